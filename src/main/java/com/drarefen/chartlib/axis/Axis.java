package com.drarefen.chartlib.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drarefen.chartlib.adapter.values.LinearChartAdapterValue;
import com.drarefen.chartlib.formatter.AxisFormatter;

/**
 * Base for a value axis. It keeps the [min, max] range, the number of labels and the text paint.
 * Subclasses draw the axis and map a value to a coordinate.
 */
public abstract class Axis {
    public enum AxisPosition {
        left,
        right
    }

    // A formatter to print the axis text (for the values)
    private AxisFormatter m_axis_formatter;

    // The minimum value to display on this axis
    private long m_min;

    // The maximum value to be displayed on this axis
    private long m_max;

    // The numbe of values diplayed on this axis (by defaut 5)
    private int m_nb_values_displayed;

    // The minimum size of this axis
    private Rect m_rect_size;

    // A temporary rect for some tests on text
    private Rect m_rect_tmp;

    // The paint for the text inside this axis
    private Paint m_axis_text_paint;

    // A margin for text and content
    private float m_axis_margin;

    // The position of this axis (left or right)
    private AxisPosition m_position;

    public Axis(AxisFormatter i_axis_formatter, Paint i_text_paint, float i_axis_margin) {
        // Init all vars for this axis
        m_axis_formatter = null;
        m_min = 0;
        m_max = 0;
        m_nb_values_displayed = 5;
        m_rect_size = null;
        m_rect_tmp = null;
        m_axis_text_paint = null;
        m_axis_margin = 0;

        // Set the vars to their values
        this.setAxisFormatter(i_axis_formatter);
        // getSize dereferences both the formatter and the paint.
        this.setTextPaint(i_text_paint);
        m_rect_size = new Rect();
        m_rect_tmp = new Rect();
        m_axis_margin = i_axis_margin;
        m_position = AxisPosition.left;
    }

    public AxisFormatter getAxisFormatter() {
        return m_axis_formatter;
    }

    public void setAxisFormatter(AxisFormatter i_axis_formatter) {
        this.m_axis_formatter = i_axis_formatter;
    }

    public void setMin(long i_min) {
        m_min = i_min;
    }

    public long getMin() {
        return m_min;
    }

    public void setMax(long i_max) {
        m_max = i_max;
    }

    public long getMax() {
        return m_max;
    }

    public void setNbValuesDisplayed(int i_nb_values_displayed) {
        this.m_nb_values_displayed = i_nb_values_displayed;
    }

    public int getNbValuesDisplayed() {
        return this.m_nb_values_displayed;
    }

    public void setTextPaint(Paint i_text_paint) {
        this.m_axis_text_paint = i_text_paint;
    }

    public Paint getTextPaint() {
        return this.m_axis_text_paint;
    }

    public float getAxisMargin() {
        return m_axis_margin;
    }

    public void setAxisMargin(float i_axis_margin) {
        this.m_axis_margin = i_axis_margin;
    }

    public abstract void drawAxis(Canvas i_canvas, Rect i_canvas_bounds);

    public abstract float getPointPosition(LinearChartAdapterValue i_adapter_value, Rect i_canvas_bounds);

    public AxisPosition getPosition() {
        return m_position;
    }

    public void setPosition(AxisPosition i_position) {
        this.m_position = i_position;
    }

    /**
     * Measures the widest and tallest formatted label over the range, using nb_values_displayed
     * evenly spaced values. With min 0, max 100 and 5 values, the step is 25, so labels 0, 25, 50,
     * 75 and 100 are measured.
     */
    public Rect getSize() {
        // Get the frequency
        double limit = (double) (m_max - m_min);
        double frequency = 0;
        if ((m_max - m_min) != 0) {
            frequency = limit / ((double) m_nb_values_displayed - 1);
        }
        else {
            // When min equals max, the step is 1/(n-1) and limit is 0, so only the label at min is
            // measured.
            frequency = 1 / ((double) m_nb_values_displayed - 1);
        }

        // Run through all values
        for (double cpt = 0; cpt <= limit; cpt += frequency) {
            // Ge the point's values
            CharSequence axis_text = m_axis_formatter.format(Math.round(cpt + (double)m_min), (int) Math.round(cpt / frequency));

            // Measure the text bounds
            m_axis_text_paint.getTextBounds(axis_text.toString(), 0, axis_text.length(), m_rect_tmp);

            // Set the minimum size of the rectangle
            if (m_rect_size.right < m_rect_tmp.width()) {
                // m_rect_size is never reset, so across calls the size only grows. The returned
                // Rect is the field itself.
                m_rect_size.right = m_rect_tmp.width();
            }
            if (m_rect_size.bottom < m_rect_tmp.height()) {
                m_rect_size.bottom = m_rect_tmp.height();
            }
        }

        return m_rect_size;
    }

}
