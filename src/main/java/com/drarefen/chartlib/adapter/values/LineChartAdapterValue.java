package com.drarefen.chartlib.adapter.values;

/**
 * Value of a line chart: a point at x with a y value (Long.MIN_VALUE breaks the line).
 */
public class LineChartAdapterValue implements LinearChartAdapterValue {

    private int x_value;
    private long y_value;

    public LineChartAdapterValue(int x_val, long y_val) {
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
