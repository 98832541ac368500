/*
 * Holds, for one x value, a list of stacked y values with a normal and a selected paint for each,
 * kept in three parallel lists that share the same indexes, and reports their sum as the value.
 */
package com.drarefen.chartlib.adapter.values;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Value holding several stacked y values, each with its own paints, for a single x value.
 */
public class StackedBarChartAdapterValue implements LinearChartAdapterValue {

    private int x_value;
    private List<Long> y_values;
    private List<Paint> y_values_paint;
    private List<Paint> y_values_selected_paint;

    public StackedBarChartAdapterValue() {
        this(0);
    }

    public StackedBarChartAdapterValue(int x_val) {
        setXVal(x_val);
        y_values = new ArrayList<>();
        y_values_paint = new ArrayList<>();
        y_values_selected_paint = new ArrayList<>();
    }

    public void setXVal(int value) {
        x_value = value;
    }

    @Override
    public int getXVal() {
        return x_value;
    }

    public void addYVal(long value, Paint paint) {
        addYVal(value, paint, paint);
    }

    /**
     * All three lists grow together, so index i of each refers to the same segment; the
     * two-argument form passes the same paint for both states.
     */
    public void addYVal(long value, Paint paint, Paint selectedPaint) {
        y_values.add(value);
        y_values_paint.add(paint);
        y_values_selected_paint.add(selectedPaint);
    }

    public void clearYValues() {
        if (y_values != null) {
            y_values.clear();
        }
        // Keep the paint lists aligned with the values
        if (y_values_paint != null) {
            y_values_paint.clear();
        }
        if (y_values_selected_paint != null) {
            y_values_selected_paint.clear();
        }
    }

    /**
     * The index runs from 0 to getValueCount() - 1; outside that range the list throws
     * IndexOutOfBoundsException.
     */
    public long getValueAtIndex(int position) {
        return y_values.get(position);
    }

    public Paint getPaintAtIndex(int position) {
        return y_values_paint.get(position);
    }

    public Paint getSelectedPaintAtIndex(int position) {
        return y_values_selected_paint.get(position);
    }

    public int getValueCount() {
        return y_values.size();
    }

    /**
     * Sum of all segments, 0 when there are none; e.g. 3, 4 and 5 give 12. Overflow wraps as Java
     * long arithmetic does.
     */
    @Override
    public long getValue() {
        long sum = 0;
        for (Long l : y_values) {
            sum += l;
        }

        return sum;
    }
}
