package com.drarefen.chartlib.adapter.values;

/**
 * Value of a bar chart: a bar at x with a height of y (Long.MIN_VALUE draws no bar).
 */
public class BarChartAdapterValue implements LinearChartAdapterValue {

    private int x_value;
    private long y_value;

    public BarChartAdapterValue(int x_val, long y_val) {
        x_value = x_val;
        y_value = y_val;
    }

    @Override
    public int getXVal() {
        return x_value;
    }

    @Override
    public long getValue() {
        return y_value;
    }
}
