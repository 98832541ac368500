package com.drarefen.chartlib.adapter;

import android.graphics.Paint;
import android.graphics.Rect;

import com.drarefen.chartlib.adapter.values.LinearChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;
import com.drarefen.chartlib.renderer.LinearChartRenderer;

/**
 * A data set of a {@link com.drarefen.chartlib.chart.Chart}: its values keyed by x value, the
 * paints and the renderer that draws them, and the axis it is measured against.
 *
 * @param <T> the type of the values
 */
public abstract class LinearChartAdapter<T extends LinearChartAdapterValue> {

    // The axis this data set is measured against, the left one by default
    private Axis.AxisPosition m_axis_attachement = Axis.AxisPosition.left;

    public Axis.AxisPosition getAxisAttachement() {
        return m_axis_attachement;
    }

    /**
     * Measure this data set against the right axis of the chart (used only when the chart has
     * one) or the left one.
     */
    public void setAxisAttachement(Axis.AxisPosition position) {
        m_axis_attachement = position;
    }

    public abstract Paint getPaint();

    public abstract Paint getSelectedPaint();

    public abstract int getCount();

    /**
     * @return the smallest non-empty value, or null if there is none
     */
    public abstract T getMinValue();

    /**
     * @return the largest non-empty value, or null if there is none
     */
    public abstract T getMaxValue();

    /**
     * @return true if texts are drawn over the values, so the chart keeps room above them
     */
    public abstract boolean hasTopValues();

    public abstract int getMaxTopValueHeight();

    public abstract float getAverage();

    /**
     * @return the value whose x value is x_value, or null
     */
    public abstract T getItem(int x_value);

    public abstract LinearChartRenderer getRenderer();

    /**
     * @return the value at this position in ascending x order, or null
     */
    public abstract T getValueAtIndex(int index);

    /**
     * Tells whether a touch at the height px (in the view) on the x value x selects a value of
     * this data set; asked only when the chart's strict selection is on.
     */
    public abstract boolean canSelectValueAtPositionForCoordinates(float px, int x, Rect bounding_box, Axis axis);
}
