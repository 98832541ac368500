package com.drarefen.chartlib.adapter.values;

/**
 * One value of a linear chart: its x value and its y value. A y value of Long.MIN_VALUE marks an
 * empty value.
 */
public interface LinearChartAdapterValue {

    int getXVal();

    long getValue();
}
