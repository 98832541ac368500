package com.drarefen.chartlib.adapter;

import android.content.Context;

import com.drarefen.chartlib.renderer.GradientBarChartRenderer;
import com.drarefen.chartlib.renderer.LinearChartRenderer;

/**
 * Bar chart adapter whose bars are coloured by a vertical gradient (top of the chart to its
 * bottom), with another gradient for the selected bar. Drawn by a GradientBarChartRenderer.
 */
public class GradientBarChartAdapter extends BarChartAdapter {

    private int[] m_colors;
    private float[] m_positions;
    private int[] m_selected_colors;
    private float[] m_selected_positions;
    private GradientBarChartRenderer m_renderer;

    /**
     * Colours go from the top, at least two in each gradient; positions are relative (0 to 1), or
     * null to spread the colours evenly.
     */
    public GradientBarChartAdapter(Context context, int[] colors, float[] positions,
            int[] selected_colors, float[] selected_positions) {
        super(context);
        m_colors = colors;
        m_positions = positions;
        m_selected_colors = selected_colors;
        m_selected_positions = selected_positions;
        m_renderer = new GradientBarChartRenderer();
    }

    public int[] getColors() {
        return m_colors;
    }

    public float[] getPositions() {
        return m_positions;
    }

    public int[] getSelectedColors() {
        return m_selected_colors;
    }

    public float[] getSelectedPositions() {
        return m_selected_positions;
    }

    @Override
    public LinearChartRenderer getRenderer() {
        return m_renderer;
    }
}
