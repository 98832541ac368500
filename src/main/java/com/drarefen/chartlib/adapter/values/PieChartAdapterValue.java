package com.drarefen.chartlib.adapter.values;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * One slice of a pie chart: its value, its label and its colours, with an optional icon drawn in
 * the middle of the slice.
 */
public class PieChartAdapterValue {

    private String m_label;
    private long m_value;
    private int m_color;
    private int m_selected_color;
    private Bitmap m_icon_slice = null;
    private Paint m_text_paint;

    public PieChartAdapterValue(String label, long value, int color, int selected_color) {
        m_label = label;
        m_value = value;
        m_color = color;
        m_selected_color = selected_color;
        m_text_paint = new Paint();
    }

    public String getLabel() {
        return m_label;
    }

    public long getValue() {
        return m_value;
    }

    public int getColor() {
        return m_color;
    }

    public int getSelectedColor() {
        return m_selected_color;
    }

    public void setIconSlice(Bitmap icon) {
        m_icon_slice = icon;
    }

    public Bitmap getIconSlice() {
        return m_icon_slice;
    }

    public Paint getTextPaint() {
        return m_text_paint;
    }
}
