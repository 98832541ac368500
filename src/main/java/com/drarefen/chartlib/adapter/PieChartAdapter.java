package com.drarefen.chartlib.adapter;

import com.drarefen.chartlib.adapter.values.PieChartAdapterValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a {@link com.drarefen.chartlib.chart.PieChart}, drawn clockwise from the top in
 * the order they are added.
 */
public class PieChartAdapter {

    private List<PieChartAdapterValue> m_list_values;

    public PieChartAdapter() {
        m_list_values = new ArrayList<>();
    }

    public void add(PieChartAdapterValue value) {
        m_list_values.add(value);
    }

    public int getCount() {
        return m_list_values.size();
    }

    public PieChartAdapterValue getItem(int position) {
        return m_list_values.get(position);
    }

    /**
     * The total of the slices' values, which makes a full turn.
     */
    public long getValuesSum() {
        long sum = 0;
        for (PieChartAdapterValue value : m_list_values) {
            sum += value.getValue();
        }
        return sum;
    }
}
