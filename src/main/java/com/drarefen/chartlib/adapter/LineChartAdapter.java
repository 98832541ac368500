package com.drarefen.chartlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.drarefen.chartlib.adapter.values.LinearChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;
import com.drarefen.chartlib.renderer.LineChartRenderer;
import com.drarefen.chartlib.renderer.LinearChartRenderer;

import java.util.TreeMap;

/**
 * Values are keyed by their x value in a TreeMap, as in BarChartAdapter. They are drawn by a
 * LineChartRenderer unless another renderer is set (BezierChartRenderer for a curve,
 * StackedBarChartRenderer for StackedBarChartAdapterValue values).
 */
public class LineChartAdapter extends LinearChartAdapter<LinearChartAdapterValue> {

    private TreeMap<Integer, LinearChartAdapterValue> m_list_values;
    private Paint m_paint;
    private Paint m_selected_paint;
    private LinearChartRenderer renderer;

    public LineChartAdapter(Context context) {
        m_list_values = new TreeMap<>();
        // The line is 2 dp wide and the selected point has a radius of 4 dp.
        m_paint = new Paint();
        m_paint.setColor(Color.GRAY);
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, context.getResources()
                .getDisplayMetrics()));
        m_selected_paint = new Paint();
        m_selected_paint.setColor(Color.DKGRAY);
        m_selected_paint.setAntiAlias(true);
        m_selected_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, context.getResources()
                .getDisplayMetrics()));
        renderer = new LineChartRenderer();
    }

    public void add(LinearChartAdapterValue value) {
        m_list_values.put(value.getXVal(), value);
    }

    @Override
    public Paint getPaint() {
        return m_paint;
    }

    @Override
    public Paint getSelectedPaint() {
        return m_selected_paint;
    }

    @Override
    public int getCount() {
        return m_list_values.size();
    }

    @Override
    public LinearChartAdapterValue getMinValue() {
        LinearChartAdapterValue min = null;
        for (LinearChartAdapterValue value : m_list_values.values()) {
            // Don't take into account empty values
            if (value.getValue() != Long.MIN_VALUE && (min == null || min.getValue() > value.getValue())) {
                min = value;
            }
        }
        return min;
    }

    @Override
    public LinearChartAdapterValue getMaxValue() {
        LinearChartAdapterValue max = null;
        for (LinearChartAdapterValue value : m_list_values.values()) {
            // Don't take into account empty values
            if (value.getValue() != Long.MIN_VALUE && (max == null || max.getValue() < value.getValue())) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public boolean hasTopValues() {
        return false;
    }

    @Override
    public int getMaxTopValueHeight() {
        return 0;
    }

    @Override
    public float getAverage() {
        // As in BarChartAdapter, empty values are left out and no value at all gives NaN.
        float sum = 0;
        float count = 0;
        for (LinearChartAdapterValue value : m_list_values.values()) {
            if (value.getValue() != Long.MIN_VALUE) {
                sum += value.getValue();
                ++count;
            }
        }
        return sum / count;
    }

    @Override
    public LinearChartAdapterValue getItem(int index) {
        // Looks up by x value, null when no value has that x.
        return m_list_values.get(index);
    }

    @Override
    public LinearChartRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(LinearChartRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public LinearChartAdapterValue getValueAtIndex(int index) {
        Object[] list = m_list_values.values().toArray();
        if (list.length <= index) {
            return null;
        }
        return (LinearChartAdapterValue) list[index];
    }

    @Override
    public boolean canSelectValueAtPositionForCoordinates(float px, int x, Rect bounding_box, Axis axis) {
        // A line can be selected wherever it has a value, whatever the height of the touch.
        LinearChartAdapterValue value = m_list_values.get(x);
        return value != null && value.getValue() != Long.MIN_VALUE;
    }
}
