package com.drarefen.chartlib.listener;

import com.drarefen.chartlib.chart.PieChart;

/**
 * Receives the slices selected by touching a {@link PieChart}.
 */
public interface PieChartClickListener {

    /**
     * @param chart
     *      the touched chart
     * @param index
     *      the position of the selected slice in the adapter
     */
    void onValuesSelected(PieChart chart, int index);

    /**
     * The touch fell outside the ring.
     */
    void onNothingSelected(PieChart chart);
}
