/*
 * Stores bar values keyed by x value in a sorted map and serves them to a linear chart renderer,
 * along with the paints for normal and selected bars and the min, max and average of the non-empty
 * values. Values equal to Long.MIN_VALUE count as empty and are skipped by those statistics. Each
 * add, addAll or formatter change rebuilds one StaticLayout per value, in ascending x order,
 * holding the formatted text drawn above the bars. The tallest of these layouts sets the height
 * that getMaxTopValueHeight reports. Whether top values are shown is a separate flag, read through
 * hasTopValues.
 */
package com.drarefen.chartlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.drarefen.chartlib.adapter.values.BarChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;
import com.drarefen.chartlib.formatter.AxisFormatter;
import com.drarefen.chartlib.formatter.BasicAxisFormatter;
import com.drarefen.chartlib.renderer.BarChartRenderer;
import com.drarefen.chartlib.renderer.LinearChartRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BarChartAdapter extends LinearChartAdapter<BarChartAdapterValue> {

    private Context context;
    /**
     * Sorted by x, so iteration, index lookups and top value layouts all follow ascending x; a
     * second value with the same x replaces the first.
     */
    private TreeMap<Integer, BarChartAdapterValue> m_list_values;
    private Paint m_paint;
    private Paint m_selected_paint;
    private BarChartRenderer renderer;
    private boolean m_display_top_values;
    private AxisFormatter m_top_values_formatter;
    private Rect m_top_text_bounds = new Rect();
    private TextPaint m_top_text_paint;
    /**
     * One layout per entry of m_list_values, in the same order; it is rebuilt whenever the values
     * or the formatter change.
     */
    private List<StaticLayout> m_list_static_layout = new ArrayList<>();

    public BarChartAdapter(Context context) {
        this.context = context;
        m_list_values = new TreeMap<>();
        m_paint = new Paint();
        m_paint.setColor(Color.GRAY);
        m_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources()
                .getDisplayMetrics()));
        m_selected_paint = new Paint();
        m_selected_paint.setColor(Color.LTGRAY);
        m_selected_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources()
                .getDisplayMetrics()));
        renderer = new BarChartRenderer();
        m_display_top_values = false;
        m_top_values_formatter = new BasicAxisFormatter();
        m_top_text_paint = new TextPaint();
        m_top_text_paint.setColor(Color.BLACK);
        m_top_text_paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, context.getResources()
                .getDisplayMetrics()));
        m_top_text_paint.setAntiAlias(true);
    }

    /**
     * Clearing the layouts first forces allocateAndFillXAxisLayouts to rebuild them all, because
     * it skips work when the counts already match; a replaced x value would otherwise keep its old
     * text.
     */
    public void add(BarChartAdapterValue value) {
        m_list_values.put(value.getXVal(), value);
        m_list_static_layout.clear();
        allocateAndFillXAxisLayouts();
    }

    /**
     * Rebuilds the layouts once after the whole list, rather than once per item as repeated add
     * calls would.
     */
    public void addAll(List<BarChartAdapterValue> list) {
        for (BarChartAdapterValue value : list) {
            m_list_values.put(value.getXVal(), value);
        }
        m_list_static_layout.clear();
        allocateAndFillXAxisLayouts();
    }

    /**
     * Only toggles drawing; the layouts are kept up to date either way.
     */
    public void setDisplayTopValues(boolean display_top_values) {
        m_display_top_values = display_top_values;
    }

    public void setTopValuesFormatter(AxisFormatter axisFormatter) {
        m_top_values_formatter = axisFormatter;
        m_list_static_layout.clear();
        allocateAndFillXAxisLayouts();
    }

    public AxisFormatter getTopValuesFormatter() {
        return m_top_values_formatter;
    }

    public TextPaint getTopTextPaint() {
        return m_top_text_paint;
    }

    /**
     * Sets both paints, so call setSelectedColor afterwards to get a distinct selection color.
     */
    public void setColor(int color) {
        m_paint.setColor(color);
        m_selected_paint.setColor(color);
    }

    public void setSelectedColor(int color) {
        m_selected_paint.setColor(color);
    }

    @Override
    public Paint getPaint() {
        return m_paint;
    }

    @Override
    public Paint getSelectedPaint() {
        return m_selected_paint;
    }

    @Override
    public int getCount() {
        return m_list_values.size();
    }

    /**
     * The strict comparison keeps the first of equal values, which is the lowest x; returns null
     * when there are no values or all of them are empty.
     */
    @Override
    public BarChartAdapterValue getMinValue() {
        BarChartAdapterValue min = null;
        for (BarChartAdapterValue value : m_list_values.values()) {
            // Don't take into account empty values
            if (value.getValue() != Long.MIN_VALUE) {
                if (min == null) {
                    min = value;
                } else if (min.getValue() > value.getValue()) {
                    min = value;
                }
            }
        }
        return min;
    }

    @Override
    public BarChartAdapterValue getMaxValue() {
        BarChartAdapterValue max = null;
        for (BarChartAdapterValue value : m_list_values.values()) {
            // Don't take into account empty values
            if (value.getValue() != Long.MIN_VALUE) {
                if (max == null) {
                    max = value;
                } else if (max.getValue() < value.getValue()) {
                    max = value;
                }
            }
        }
        return max;
    }

    @Override
    public boolean hasTopValues() {
        return m_display_top_values;
    }

    public List<StaticLayout> getTopValuesLayouts() {
        return m_list_static_layout;
    }

    /**
     * Text for entry i is the formatter output for the i-th value in ascending x. The early size
     * check makes this a no-op when the counts match, which is why callers clear the list first.
     */
    private void allocateAndFillXAxisLayouts() {
        if (m_list_static_layout.size() != m_list_values.size()) {
            m_list_static_layout.clear();
            for (int i = 0; i < m_list_values.size(); ++i) {
                CharSequence formated = m_top_values_formatter.format(m_list_values.get(m_list_values.keySet().toArray()[i]).getValue(), 0);
                // The layout width is the widest line in pixels, e.g. lines of 40 and 55 px give a
                // 55 px layout.
                String[] splited_text = formated.toString().split("\n");

                int width = 0;
                for (String text : splited_text) {
                    width = Math.max(width, Math.round(m_top_text_paint.measureText(text)));
                }

                // Layout as wide as the widest line, so multi-line values wrap only on their line breaks
                StaticLayout item_layout = new StaticLayout(formated, m_top_text_paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                m_list_static_layout.add(item_layout);
            }
        }
    }

    @Override
    public int getMaxTopValueHeight() {
        int height = 0;
        for (StaticLayout layout : m_list_static_layout) {
            height = Math.max(height, layout.getHeight());
        }
        return height;
    }

    /**
     * With no non-empty values both sum and count stay 0, and the float division 0/0 yields NaN
     * instead of throwing.
     */
    @Override
    public float getAverage() {
        float sum = 0;
        float count = 0;
        for (BarChartAdapterValue value : m_list_values.values()) {
            // Don't take into account empty values
            if (value.getValue() != Long.MIN_VALUE) {
                sum += value.getValue();
                ++count;
            }
        }
        return sum / count;
    }

    /**
     * Looks up by x key, not by position; use getValueAtIndex for the i-th value in sorted order.
     */
    @Override
    public BarChartAdapterValue getItem(int index) {
        return m_list_values.get(index);
    }

    @Override
    public LinearChartRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(BarChartRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Returns null for an index past the end, e.g. index 3 when there are three values.
     */
    @Override
    public BarChartAdapterValue getValueAtIndex(int index) {
        Object[] list = m_list_values.values().toArray();
        if (list == null || list.length <= index) {
            return null;
        }
        return (BarChartAdapterValue)list[index];
    }

    /**
     * Selectable when the position the axis gives for the value at key x exceeds the box height
     * minus px: with a height of 200 and px of 50, positions above 150 qualify.
     */
    @Override
    public boolean canSelectValueAtPositionForCoordinates(float px, int x,
            Rect bounding_box, Axis axis) {
        float position = axis.getPointPosition(m_list_values.get(x), bounding_box);
        return position > bounding_box.height() - px;
    }
}
