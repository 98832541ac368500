package com.drarefen.chartlib.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drarefen.chartlib.adapter.values.LinearChartAdapterValue;
import com.drarefen.chartlib.formatter.AxisFormatter;

/**
 * A linear y axis: values map proportionally from min (bottom of the area) to max (top), and
 * nb_values_displayed labels are written beside the area, on the side of the axis position.
 */
public class SimpleYAxis extends Axis {

    private Rect m_text_bounds = new Rect();

    public SimpleYAxis(AxisFormatter i_axis_formatter, Paint i_text_paint, float i_axis_margin) {
        super(i_axis_formatter, i_text_paint, i_axis_margin);
    }

    @Override
    public void drawAxis(Canvas i_canvas, Rect i_canvas_bounds) {
        double limit = (double) (getMax() - getMin());
        // The same values as those measured by getSize, so the labels fit the room kept for them.
        double frequency = limit != 0 ? limit / ((double) getNbValuesDisplayed() - 1) : 1 / ((double) getNbValuesDisplayed() - 1);

        for (double cpt = 0; cpt <= limit; cpt += frequency) {
            CharSequence axis_text = getAxisFormatter().format(Math.round(cpt + (double) getMin()), (int) Math.round(cpt / frequency));
            getTextPaint().getTextBounds(axis_text.toString(), 0, axis_text.length(), m_text_bounds);

            // The label is centred on the height of its value. For example, 25 on 0..100 over an
            // area 200 high from top 10 sits at 10 + 200 - 50 = 160.
            float y = (float) (i_canvas_bounds.bottom - (limit != 0 ? cpt / limit : 0) * i_canvas_bounds.height())
                    + m_text_bounds.height() / 2.0f;

            // A left label ends the axis margin before the area, a right one starts the margin after it.
            float x;
            if (getPosition() == AxisPosition.right) {
                x = i_canvas_bounds.right + getAxisMargin();
            } else {
                x = i_canvas_bounds.left - getAxisMargin() - m_text_bounds.width();
            }

            i_canvas.drawText(axis_text.toString(), x, y, getTextPaint());
        }
    }

    @Override
    public float getPointPosition(LinearChartAdapterValue i_adapter_value, Rect i_canvas_bounds) {
        // Height above the bottom of the area: min gives 0 and max the whole height. For example,
        // 25 on 0..100 in an area 200 high gives 50. No value gives 0.
        if (i_adapter_value == null) {
            return 0;
        }
        if (getMax() - getMin() == 0) {
            return 0;
        }
        return (float) (i_adapter_value.getValue() - getMin()) / (float) (getMax() - getMin()) * i_canvas_bounds.height();
    }
}
