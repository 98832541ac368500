package com.drarefen.chartlib.listener;

import com.drarefen.chartlib.chart.Chart;

/**
 * Receives the selections made by touching a {@link Chart}.
 */
public interface ChartClickListener {

    /**
     * @param chart
     *      the touched chart
     * @param x_value
     *      the x value under the finger
     */
    void onValuesSelected(Chart chart, int x_value);

    /**
     * The touch fell outside the values, or no value could be selected there.
     */
    void onNothingSelected(Chart chart);
}
