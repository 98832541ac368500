package com.drarefen.chartlib.adapter;

import android.content.Context;
import android.graphics.Color;

import com.drarefen.chartlib.renderer.GradientLineChartRenderer;

/**
 * Line chart adapter whose line is coloured by a vertical gradient (top of the chart to its
 * bottom), drawn by a GradientLineChartRenderer or, once set, a GradientBezierChartRenderer.
 */
public class GradientLineChartAdapter extends LineChartAdapter {

    private int[] m_colors;
    private float[] m_positions;
    private float m_shadow_radius = 0;
    private float m_shadow_dx = 0;
    private float m_shadow_dy = 0;
    private int m_shadow_color = Color.TRANSPARENT;

    /**
     * @param colors
     *      the colours of the gradient, from the top (at least two)
     * @param positions
     *      the relative position (0 to 1) of each colour, or null to spread them evenly
     */
    public GradientLineChartAdapter(Context context, int[] colors, float[] positions) {
        super(context);
        m_colors = colors;
        m_positions = positions;
        setRenderer(new GradientLineChartRenderer());
    }

    /**
     * Shadow drawn under the curve by the GradientBezierChartRenderer. A radius of 0 (the
     * default) draws none.
     */
    public void setShadow(float radius, float dx, float dy, int color) {
        m_shadow_radius = radius;
        m_shadow_dx = dx;
        m_shadow_dy = dy;
        m_shadow_color = color;
    }

    public int[] getColors() {
        return m_colors;
    }

    public float[] getPositions() {
        return m_positions;
    }

    public float getShadowRadius() {
        return m_shadow_radius;
    }

    public float getShadowDx() {
        return m_shadow_dx;
    }

    public float getShadowDy() {
        return m_shadow_dy;
    }

    public int getShadowColor() {
        return m_shadow_color;
    }
}
