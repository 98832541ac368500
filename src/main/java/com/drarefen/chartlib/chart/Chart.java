package com.drarefen.chartlib.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.drarefen.chartlib.R;
import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.adapter.values.LinearChartAdapterValue;
import com.drarefen.chartlib.animation.Animator;
import com.drarefen.chartlib.animation.Dynamics;
import com.drarefen.chartlib.animation.DynamicsDecelerate;
import com.drarefen.chartlib.axis.Axis;
import com.drarefen.chartlib.axis.SimpleYAxis;
import com.drarefen.chartlib.formatter.AxisFormatter;
import com.drarefen.chartlib.formatter.BasicAxisFormatter;
import com.drarefen.chartlib.listener.ChartClickListener;

import java.util.ArrayList;
import java.util.List;

public class Chart extends View {

    /**
     * Sentinel for "no selection". It can never be a valid list index.
     */
    public static final int NO_SELECTED_VALUE = Integer.MIN_VALUE;

    private List<LinearChartAdapter<?>> m_adapters;

    private Axis m_left_axis = null;

    private Axis m_right_axis = null;

    private AxisFormatter m_x_axis_formatter = null;

    private Paint m_axis_paint;

    private Paint m_selector_paint;

    private Paint m_graph_mask_paint;

    private Rect m_area = new Rect();

    private Rect m_x_axis_bounds = new Rect();

    private TextPaint m_axis_text_paint;

    private int x_min;

    private int x_max;

    private Rect m_tmp_text_bounds;

    private boolean m_display_x_axis;

    private boolean m_display_y_axis;

    private int m_selected_index;

    protected List<Integer> m_x_vals;

    private float m_scroll_offset;

    private int m_nb_values_x_axis;

    private float m_x_axis_margin;

    private float m_values_width;

    private boolean m_scroll_enabled;

    private List<ChartClickListener> m_listeners;

    private boolean m_display_grid_x;

    private boolean m_display_grid_y;

    private Paint m_paint_grid;

    // Animator used for the smooth finger scroll
    private Animator m_animation_scroll = null;

    // Handles filtering on values or not
    private boolean m_strict_selection_enabled = false;

    // List of static layouts for each string in the x-axis
    private List<StaticLayout> m_list_dynamic_layout = new ArrayList<>();

    // The last X coordinates when the finger touches
    private float m_last_touch_x = -1;

    // The distance between now and the last touch position - used for the smooth animation effect on the scroll when you release your finger.
    private float m_dist_touch_smooth_anim = 0;

    public Chart(Context context) {
        super(context);
        init(null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {

        // A software layer gives the view its own bitmap, so the CLEAR rectangles drawn in onDraw
        // erase only this view's pixels and leave transparent strips beside the drawing area.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        m_adapters = new ArrayList<>();

        m_x_vals = new ArrayList<>();

        m_axis_paint = new Paint();
        m_axis_paint.setColor(Color.BLACK);
        m_axis_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics()));

        m_selector_paint = new Paint();
        m_selector_paint.setColor(Color.BLACK);
        m_selector_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics()));

        m_graph_mask_paint = new Paint();
        m_graph_mask_paint.setAntiAlias(true);
        // CLEAR erases whatever was drawn under the shape. onDraw uses it to wipe series that a
        // scroll has pushed past the left or right edge of the drawing area.
        m_graph_mask_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        x_min = 0;
        x_max = 0;
        m_x_axis_formatter = new BasicAxisFormatter();
        m_axis_text_paint = new TextPaint();
        m_axis_text_paint.setColor(Color.BLACK);
        m_axis_text_paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));
        m_axis_text_paint.setAntiAlias(true);
        m_axis_text_paint.setTypeface(Typeface.DEFAULT);
        m_nb_values_x_axis = 5;
        m_x_axis_margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());

        float minimumDistToBorder = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());

        Paint yAxisPaint = new Paint();
        yAxisPaint.setColor(Color.BLACK);
        yAxisPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));
        yAxisPaint.setAntiAlias(true);
        yAxisPaint.setTypeface(Typeface.DEFAULT);

        m_left_axis = new SimpleYAxis(new BasicAxisFormatter(), yAxisPaint, minimumDistToBorder);

        m_tmp_text_bounds = new Rect();
        m_display_x_axis = true;
        m_display_y_axis = true;

        m_selected_index = NO_SELECTED_VALUE;

        m_scroll_offset = 0;

        // This value is in pixels and only matters with scroll on; setScroll replaces it with a
        // dip-converted width.
        m_values_width = 20;

        m_scroll_enabled = false;

        m_listeners = new ArrayList<>();

        m_display_grid_x = false;

        m_display_grid_y = false;

        m_paint_grid = new Paint();
        m_paint_grid.setColor(Color.GRAY);
        m_paint_grid.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics()));

        // Attribute defaults match the values set above, so a missing attribute changes nothing.
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Chart, 0, 0);

            m_display_grid_x = typedArray.getBoolean(R.styleable.Chart_showGridX, false);
            m_display_grid_y = typedArray.getBoolean(R.styleable.Chart_showGridY, false);
            m_strict_selection_enabled = typedArray.getBoolean(R.styleable.Chart_strictSelection, false);
            m_nb_values_x_axis = typedArray.getInteger(R.styleable.Chart_nbValuesXAxis, 5);
            m_selector_paint.setColor(typedArray.getColor(R.styleable.Chart_selectorColor, m_selector_paint.getColor()));
            typedArray.recycle();
        }
    }

    public void setOnChartClickListener(ChartClickListener listener) {
        m_listeners.add(listener);
    }

    /**
     * @return
     *      the number of pixels the chart take on it's horizontal axis (practically charts width without padding)
     */
    public int getMaxValuesCount() {
        // One value per pixel: this is the pixel width of the drawing area.
        return getDrawingArea().width();
    }

    /**
     * Add a dataset to the graph
     *
     * @param adapter
     *      the adapter providing the values of the dataset
     */
    public void addDataSet(LinearChartAdapter<?> adapter) {

        // Hide the selection when the chart changes
        m_selected_index = NO_SELECTED_VALUE;

        m_adapters.add(adapter);

        // Redefine min and max bounds
        recalculateAxisBounds();

        invalidate();
    }

    /**
     * Remove all present datasets
     */
    public void clearDataSet() {

        // Hide the selection when the chart changes
        m_selected_index = NO_SELECTED_VALUE;

        // Reset the X scroll offset
        m_scroll_offset = 0;

        // Clear the adapters
        m_adapters.clear();

        // Redefine min and max bounds
        recalculateAxisBounds();

        invalidate();
    }

    /**
     * @return the adapters
     */
    public List<LinearChartAdapter<?>> getAdapters() {
        // This is the live list; changes made through it skip the bound recalculation done by
        // addDataSet.
        return m_adapters;
    }

    public void setXValues(List<Integer> values) {

        // Hide the selection when the chart changes
        m_selected_index = NO_SELECTED_VALUE;

        m_x_vals.clear();
        m_x_vals.addAll(values);

        // The x-axis labels must be rebuilt for the new values
        m_list_dynamic_layout.clear();

        invalidate();
    }

    /**
     * This returns a copy, so callers cannot change the chart's x values through it.
     */
    public List<Integer> getXValues() {
        List<Integer> vals = new ArrayList<>();
        for (Integer i : m_x_vals) {
            vals.add(i);
        }
        return vals;
    }

    /**
     * Set the left axis. You should not use this function unless you know what you are doing.
     * Please use {@link #getLeftAxis()}, pass as parameter the result of the function, modify
     * the axis and them call this method with the axis as parameter.
     *
     * @param axis
     *      the new left axis
     */
    public void setLeftAxis(Axis axis) {
        m_left_axis = axis;
    }

    /**
     * @return The left axis.
     */
    public Axis getLeftAxis() {
        return m_left_axis;
    }

    /**
     * Set the right axis. You should not use this function unless you know what you are doing.
     * Please use {@link #getRightAxis()}, pass as parameter the result of the function, modify
     * the axis and them call this method with the axis as parameter.
     *
     * @param axis
     *      the new Right axis
     */
    public void setRightAxis(Axis axis) {
        m_right_axis = axis;
        // The axis is forced to the right position, so the argument must not be null.
        m_right_axis.setPosition(Axis.AxisPosition.right);
    }

    /**
     * @return The right axis.
     */
    public Axis getRightAxis() {
        return m_right_axis;
    }

    public void notifyDataSetChange() {
        recalculateAxisBounds();
        invalidate();
    }

    /**
     * Bounds only change while at least one adapter is present; clearing all adapters leaves the
     * previous axis bounds as they are. MAX/MIN sentinels are set first so that any real adapter
     * value replaces them.
     */
    private void recalculateAxisBounds() {

        if (m_adapters.size() > 0) {

            x_min = Integer.MAX_VALUE;
            x_max = Integer.MIN_VALUE;

            for (Integer val : m_x_vals) {
                if (x_min > val)
                    x_min = val;
                if (x_max < val)
                    x_max = val;
            }

            m_left_axis.setMin(Long.MAX_VALUE);
            m_left_axis.setMax(Long.MIN_VALUE);

            if (m_right_axis != null) {
                m_right_axis.setMin(Long.MAX_VALUE);
                m_right_axis.setMax(Long.MIN_VALUE);
            }

            for (int i = 0; i < m_adapters.size(); i++) {

                LinearChartAdapterValue min = m_adapters.get(i).getMinValue();
                LinearChartAdapterValue max = m_adapters.get(i).getMaxValue();

                // An adapter whose min is null or Long.MIN_VALUE counts as having no values and
                // does not move any bound.
                if (min != null && min.getValue() != Long.MIN_VALUE) {

                    // A right-attached adapter feeds the left axis when no right axis is set,
                    // matching the axis it is rendered against in onDraw.
                    if (m_adapters.get(i).getAxisAttachement() == Axis.AxisPosition.right && m_right_axis != null) {
                        if (min != null && m_right_axis.getMin() > min.getValue())
                            m_right_axis.setMin(min.getValue());
                        if (max != null && m_right_axis.getMax() < max.getValue())
                            m_right_axis.setMax(max.getValue());
                    } else {
                        if (min != null && m_left_axis.getMin() > min.getValue())
                            m_left_axis.setMin(min.getValue());
                        if (max != null && m_left_axis.getMax() < max.getValue())
                            m_left_axis.setMax(max.getValue());
                    }
                }
            }

            // Untouched sentinels mean no adapter gave a usable value, so a 0..100 range is used.
            if (m_left_axis.getMin() == Long.MAX_VALUE && m_left_axis.getMax() == Long.MIN_VALUE) {
                m_left_axis.setMin(0);
                m_left_axis.setMax(100);
            }

            if ( m_right_axis != null &&  m_right_axis.getMin() == Long.MAX_VALUE &&  m_right_axis.getMax() == Long.MIN_VALUE) {
                m_right_axis.setMin(0);
                m_right_axis.setMax(100);
            }

            // Equal min and max would give a zero range, and the grid divides by that range.
            if (m_left_axis.getMin() == m_left_axis.getMax())
                m_left_axis.setMax(m_left_axis.getMin() + 1);

            if (m_right_axis != null && m_right_axis.getMin() == m_right_axis.getMax())
                m_right_axis.setMax(m_right_axis.getMin() + 1);
        }
    }

    /**
     * Show or hide the x axis (values and y = 0 line)
     *
     * @param display
     *      true if the axis have to be displayed, false otherwise.
     */
    public void setDisplayXAxis(boolean display) {
        m_display_x_axis = display;
    }

    /**
     * Show or hide the y axis (values and x = 0 line)
     *
     * @param display
     *      true if the axis have to be displayed, false otherwise.
     */
    public void setDisplayYAxis(boolean display) {
        m_display_y_axis = display;
    }

    /**
     * Set the number of value that are displayed on the X axis
     *
     * @param num
     *      the number of value that are displayed on the X axis
     */
    public void setNbValuesXAxis(int num) {
        m_nb_values_x_axis = num;
    }

    /**
     * Set the AxisFormatter formatter to apply to the x axis
     *
     * @param axis_formatter
     *      the new formatter
     */
    public void setXAxisFormatter(AxisFormatter axis_formatter) {
        if (axis_formatter != null) {
            m_x_axis_formatter = axis_formatter;
            // The x-axis labels must be rebuilt with the new formatter
            m_list_dynamic_layout.clear();
        }
    }

    /**
     * Set the margin (in pixel) between the x axis and the labels
     *
     * @param m
     *      the new margin value
     */
    public void setXAxisMargin(float m) {
        m_x_axis_margin = m;
    }

    /**
     * Set the color used for the label text
     *
     * @param color
     *      the new colo
     */
    @Deprecated
    public void setXAxisColor(int color) {
        m_axis_text_paint.setColor(color);
    }

    /**
     * Set the color used for the label text
     *
     * @param color
     *      the new colo
     */
    public void setXAxisTextColor(int color) {
        m_axis_text_paint.setColor(color);
    }


    /**
     * Set a new Typeface for the label text
     *
     * @param typeface
     *      the new Typeface
     */
    public void setXAxisTypeface(Typeface typeface) {
        if (typeface != null)
            m_axis_text_paint.setTypeface(typeface);
    }

    /**
     * Set the color used for axis
     *
     * @param color
     *      the new color
     */
    public void setAxisColor(int color) {
        m_axis_paint.setColor(color);
    }

    /**
     * Set the color used for grid
     *
     * @param color
     *      the new color
     */
    public void setGridColor(int color) {
        m_paint_grid.setColor(color);
    }

    /**
     * Set the color used to high light a value
     *
     * @param color
     *      the new color
     */
    public void setSelectorColor(int color) {
        m_selector_paint.setColor(color);
    }

    /**
     * Enable or not the horizontal scroll.
     * Also set the width (in dip) for each value.
     *
     * @param scroll_enabled
     *      true to enable the scroll
     * @param dip_width
     *      the new width for the values
     */
    public void setScroll(boolean scroll_enabled, float dip_width) {
        m_scroll_enabled = scroll_enabled;
        // The dip width is converted once, using the display metrics current at this call.
        m_values_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip_width, getContext().getResources().getDisplayMetrics());
    }

    /**
     * @return
     *      true if the scroll is enabled, false otherwise
     */
    protected boolean isScrollEnabled() {
        return m_scroll_enabled;
    }

    /**
     * Show or not the vertical lines
     * @param display_grid_x
     *      true to display lines, false otherwise
     */
    public void setDisplayGridX(boolean display_grid_x) {
        this.m_display_grid_x = display_grid_x;
        invalidate();
    }

    /**
     * Show or not the horizontal lines
     * @param display_grid_y
     *      true to display lines, false otherwise
     */
    public void setDisplayGridY(boolean display_grid_y) {
        this.m_display_grid_y = display_grid_y;
        invalidate();
    }

    /**
     * If true, you can only select the abscisse when at least one value of all data sets is available.
     * @param strict
     *      defines if selection enabled or not.
     */
    public void setStrictSelectionEnabled(boolean strict) {
        m_strict_selection_enabled = strict;
    }

    /**
     * The scroll offset in pixels
     * @return
     *      The scroll offset in pixels
     */
    protected float getScrollOffset() {
        return m_scroll_offset;
    }

    /**
     * Scroll the chart data positioning at a X value
     * @param xValue
     *      the xValue to center
     */
    public void setScrollToPosition(final int xValue) {
        // The work is posted so it runs after layout, once the view width and the drawing area are
        // known.
        post(new Runnable() {
            @Override
            public void run() {

                //  Init rect of the chart data drawing area if not done
                if (m_area.width()==0)
                    getDrawingArea();

                // Centering is only possible when the values are wider than the drawing area
                if (m_scroll_enabled && m_x_vals.size() * m_values_width > m_area.width()) {

                    // The loop does not stop at a match, so a duplicated x value centres on its
                    // last occurrence.
                    int index = -1;
                    for (int i = 0; i < m_x_vals.size(); i++) {
                        if (m_x_vals.get(i) == xValue)
                            index = i;
                    }

                    // Center if we have found the value
                    if (index!=-1) {
                        // This centres the slot in the area. For example, index 10, width 20 and
                        // an area 300 wide give 10 * 20 + 10 - 150 = 60, which is then clamped to
                        // [0, values * width - area width].
                        m_scroll_offset = index*m_values_width + m_values_width/2;
                        m_scroll_offset = m_scroll_offset - m_area.width()/2.0F;
                        if(m_scroll_offset<0){
                            m_scroll_offset = 0;
                        }else if(m_scroll_offset>m_x_vals.size()*m_values_width-m_area.width()){
                            m_scroll_offset = m_x_vals.size()*m_values_width-m_area.width();
                        }
                        invalidate();
                    }
                }
            }
        });
    }

    /**
     * @return
     *      true if vertical lines are displayed, false otherwise
     */
    public boolean getDisplayGridX() {
        return m_display_grid_x;
    }

    /**
     * @return
     *      true if horizontal lines are displayed, false otherwise
     */
    public boolean getDisplayGridY() {
        return m_display_grid_y;
    }

    protected Paint getGraphMaskPaint() {
        return m_graph_mask_paint;
    }

    public float getYForAdapterAndPosition(LinearChartAdapter adapter, int position) {
        if (adapter.getAxisAttachement() == Axis.AxisPosition.right && m_right_axis != null) {
            return m_area.height() - getRightAxis().getPointPosition(adapter.getItem(position), m_area);
        } else {
            return m_area.height() - getLeftAxis().getPointPosition(adapter.getItem(position), m_area);
        }
    }

    public float getXForAdapterAndPosition(LinearChartAdapter adapter, int xValue) {
        for (int i = 0; i < m_x_vals.size(); i++) {
            int val = m_x_vals.get(i);

            // The first slot holding xValue is used, and its centre is returned with the scroll
            // applied. When the value is absent, 0 is returned.
            if (val == xValue)
                return i * getValuesWidth(m_area) + getValuesWidth(m_area) / 2 + m_area.left - m_scroll_offset;
        }

        return 0;
    }

    /**
     * The cache is checked by size only. setXValues clears it so that a new list of the same
     * length is rebuilt.
     */
    private void allocateAndFillXAxisLayouts() {
        if (m_list_dynamic_layout.size() == m_x_vals.size())
            return;

        m_list_dynamic_layout.clear();

        for (int i = 0; i < m_x_vals.size(); i++) {
            CharSequence xAxisDesc = m_x_axis_formatter.format(m_x_vals.get(i), 0);

            String[] multiline_values = xAxisDesc.toString().split("\n");
            int maxWidth = 0;
            for (String value : multiline_values) {
                m_axis_text_paint.measureText(value);
                m_axis_text_paint.getTextBounds(value, 0, value.length(), m_tmp_text_bounds);
                maxWidth = Math.max(maxWidth, Math.round(m_axis_text_paint.measureText(value)));
            }

            // The layout width is the widest line, so the text breaks only at its own newlines.
            StaticLayout dynamicLayout = new StaticLayout(xAxisDesc, m_axis_text_paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            m_list_dynamic_layout.add(dynamicLayout);
        }
    }

    /**
     * Return the area where the mentioned data will be displayed
     */
    protected Rect getDrawingArea() {

        // When there are no x values, the axis sizes stay 0 and the x-axis bounds keep what they
        // held last time.
        int axis_width = 0;
        int axis_height = 0;
        int right_axis_width = 0;
        int right_axis_height = 0;

        if (m_x_vals.size() > 0) {

            m_x_axis_formatter.format(m_x_vals.get(0), 0).toString();

            allocateAndFillXAxisLayouts();

            // The label height comes from the first label only. A top of -10 adds 10 px, so a 40
            // px layout reserves 50 px.
            m_x_axis_bounds.bottom = m_list_dynamic_layout.get(0).getHeight();
            m_x_axis_bounds.top = -10;
            m_x_axis_bounds.left = 0;
            m_x_axis_bounds.right = m_list_dynamic_layout.get(0).getWidth();

            Rect left_axis_size = m_left_axis.getSize();
            axis_width = left_axis_size.right;
            axis_height = left_axis_size.bottom;

            if (m_right_axis != null) {
                Rect right_axis_size = m_right_axis.getSize();
                right_axis_width = right_axis_size.right;
                right_axis_height = right_axis_size.bottom;
            }
        }

        m_area.left = ((int) m_left_axis.getAxisMargin()) + axis_width;
        m_area.right = getWidth();

        if (m_right_axis != null) {
            m_area.right -= Math.round(m_right_axis.getAxisMargin()) + right_axis_width;
        }

        // Half the tallest axis label size is kept above the area, so the top y label is not
        // clipped.
        m_area.top = axis_height / 2;

        if (right_axis_height / 2 > m_area.top) {
            m_area.top = right_axis_height / 2;
        }

        for (LinearChartAdapter<?> adapter : m_adapters) {
            if (adapter.hasTopValues()) {
                // An adapter with top values overrides that margin. When several adapters have top
                // values, the last one wins even if it is smaller.
                m_area.top = adapter.getMaxTopValueHeight();
            }
        }

        // The extra 1 dp leaves room for the x-axis line, which has the same 1 dp stroke and is
        // drawn just below area.bottom.
        m_area.bottom = (int) ((float) getHeight() - m_x_axis_bounds.height() - m_x_axis_margin - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics()));

        return m_area;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        getDrawingArea();

        if (m_x_vals.size() > 0) {

            int sel_value = NO_SELECTED_VALUE;

            if (m_selected_index != NO_SELECTED_VALUE)
                sel_value = m_x_vals.get(m_selected_index);

            drawGrid(canvas, m_area);

            if (m_selected_index != NO_SELECTED_VALUE)
                drawSelectedArea(canvas, m_area);

            for (LinearChartAdapter<?> adapter : m_adapters) {

                if (adapter.getAxisAttachement() == Axis.AxisPosition.right && m_right_axis != null) {
                    adapter.getRenderer().render(canvas, adapter, m_x_vals, m_area, m_right_axis, sel_value,
                            m_scroll_enabled, m_values_width, m_scroll_offset);
                } else {
                    adapter.getRenderer().render(canvas, adapter, m_x_vals, m_area, m_left_axis, sel_value,
                            m_scroll_enabled, m_values_width, m_scroll_offset);
                }
            }

            // The series are drawn before this mask and the axes after it. Drawing the axes first
            // would let the mask erase the axis labels that sit outside the area.
            if (isScrollEnabled()){
                canvas.drawRect(0,0,m_area.left,getHeight(),m_graph_mask_paint);
                canvas.drawRect(m_area.right,0,getWidth(),getHeight(),m_graph_mask_paint);
            }

            // Draw axis
            drawAxis(canvas, m_area);
        }
    }

    protected void drawGrid(Canvas canvas, Rect area) {
        if (m_display_grid_x) {
            float shart_width = getValuesWidth(area);

            // This shows about m_nb_values_x_axis lines. For example, 23 values / 5 = step 4. With
            // fewer values than wanted, the step rounds to 0 and is raised to 1.
            int step = (int) ((float) m_x_vals.size() / (float) m_nb_values_x_axis);
            if (step == 0)
                step = 1;

            for (int i = 0; i < m_x_vals.size(); i += step) {
                float x = (float) (i * shart_width + area.left + shart_width * 0.5);

                if (m_scroll_enabled)
                    x -= m_scroll_offset;

                canvas.drawLine(x, area.top, x, area.bottom, m_paint_grid);
            }
        }
        if (m_display_grid_y) {

            // This is the value gap between horizontal lines, taken from the left axis only. For
            // example, 0..100 with 5 displayed values gives 25, so lines are drawn at 0, 25, 50,
            // 75 and 100.
            double vertical_display_step_values = (m_left_axis.getMax() - m_left_axis.getMin()) / ((double) m_left_axis.getNbValuesDisplayed() - 1);
            if (vertical_display_step_values == 0)
                vertical_display_step_values = 1;

            for (double i = 0; i <= m_left_axis.getMax() - m_left_axis.getMin(); i += vertical_display_step_values) {
                float proportion_height = (float) i / ((float) m_left_axis.getMax() - m_left_axis.getMin());
                float y = area.height() - area.height() * (proportion_height) + area.top;

                canvas.drawLine(area.left, y, area.right, y, m_paint_grid);
            }
        }
    }

    protected void drawSelectedArea(Canvas canvas, Rect area) {
        float shart_width = getValuesWidth(area);
        float x = (float) (m_selected_index * shart_width + shart_width / 2 + area.left - m_scroll_offset);
        canvas.drawLine(x, area.bottom, x, area.top, m_selector_paint);
    }

    /**
     * Draw x axis, y axis and their labels
     *
     * @param canvas
     *      the canvas the chart will be drawn on
     */
    protected void drawAxis(Canvas canvas, Rect area) {

        float shart_width = getValuesWidth(area);

        // Draw x axis
        if (m_display_x_axis) {
            // The line is offset by half the stroke so it lies just outside the area instead of
            // over the bottom row of data.
            canvas.drawLine(area.left, area.bottom + m_axis_paint.getStrokeWidth() / 2, area.right,
                    area.bottom + m_axis_paint.getStrokeWidth() / 2, m_axis_paint);
        }

        // This uses the same step rule as the vertical grid lines, so labels line up with those
        // lines.
        int text_step_mod = m_x_vals.size() < m_nb_values_x_axis ? 1 :
                (int)((float)m_x_vals.size() / (float)m_nb_values_x_axis);

        for (int i = 0; i < m_x_vals.size(); i += text_step_mod) {

            // The label is centred on its value slot. For example, i 2, width 20 and left 40 give
            // a centre of 90; a label 30 wide starts at 75.
            float x = (float) (i * shart_width + area.left + shart_width * 0.5f - m_list_dynamic_layout.get(i).getWidth() / 2.0F);

            if (m_scroll_enabled)
                x -= m_scroll_offset;

            canvas.save();
            canvas.translate(x, area.bottom + m_x_axis_margin);

            m_list_dynamic_layout.get(i).draw(canvas);

            canvas.restore();
        }

        // Draw y axis
        if (m_display_y_axis) {
            canvas.drawLine(area.left + m_axis_paint.getStrokeWidth() / 2, area.bottom, area.left
                    + m_axis_paint.getStrokeWidth() / 2, area.top, m_axis_paint);
        }

        m_left_axis.drawAxis(canvas, area);
        if (m_right_axis != null) {
            if (m_display_y_axis) {
                canvas.drawLine(area.right - m_axis_paint.getStrokeWidth() / 2, area.bottom,
                        area.right - m_axis_paint.getStrokeWidth() / 2, area.top, m_axis_paint);
            }
            m_right_axis.drawAxis(canvas, area);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (m_x_vals.size() > 0) {

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {

                // A new touch stops a running fling, so the finger takes over the offset at once.
                if (m_animation_scroll!=null) {
                    m_animation_scroll.cancel();
                }

                Rect area = getDrawingArea();
                if (event.getX() >= area.left && event.getX() <= area.right
                        && event.getY() >= area.top && event.getY() <= area.bottom) {
                    float values_width = getValuesWidth(area);
                    // This maps a touch to a value slot, counting the scroll. For example, x 130,
                    // left 40, offset 60 and width 20 give floor(150 / 20) = 7. An index at or
                    // past the number of x values means the touch is past the last value, so
                    // nothing is selected.
                    int index = (int) Math.floor((event.getX() - area.left + m_scroll_offset) / values_width);

                    boolean is_selectable = true;

                    // In strict mode every adapter must accept the touch; a single refusal clears
                    // the selection.
                    if (m_strict_selection_enabled && index < m_x_vals.size()) {
                        for (LinearChartAdapter<?> adapter : m_adapters) {
                            boolean can_select = adapter.getAxisAttachement() != Axis.AxisPosition.right || m_right_axis == null ?
                                    adapter.canSelectValueAtPositionForCoordinates(event.getY(),  m_x_vals.get(index), area, getLeftAxis()) :
                                    adapter.canSelectValueAtPositionForCoordinates(event.getY(), m_x_vals.get(index), area, getRightAxis());
                            if (!can_select)
                                is_selectable = false;
                        }
                    }

                    if (index < m_x_vals.size() && is_selectable) {
                        m_selected_index = index;
                        // Listeners are called on every DOWN and MOVE, even when the index has not
                        // changed.
                        for (ChartClickListener listener : m_listeners) {
                            listener.onValuesSelected(this, m_x_vals.get(index));
                        }
                    } else {
                        m_selected_index = NO_SELECTED_VALUE;
                        for (ChartClickListener listener : m_listeners) {
                            listener.onNothingSelected(this);
                        }
                    }
                } else {
                    m_selected_index = NO_SELECTED_VALUE;
                    for (ChartClickListener listener : m_listeners) {
                        listener.onNothingSelected(this);
                    }
                }

                if (m_scroll_enabled) {

                    // On touch event, gets the starting position
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        m_last_touch_x = event.getX();
                        m_dist_touch_smooth_anim = 0;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        // Update the offset if needed
                        if (area.width() < m_x_vals.size() * m_values_width) {
                            // Only the delta of the latest MOVE is kept. On release it seeds the
                            // deceleration of the fling.
                            m_dist_touch_smooth_anim = event.getX() - m_last_touch_x;
                            // Dragging the finger right lowers the offset. The offset is kept
                            // within [0, values * width - area width], so the last value can reach
                            // the right edge and no further.
                            m_scroll_offset -= event.getX() - m_last_touch_x;
                            if (m_scroll_offset > m_x_vals.size() * m_values_width - area.width())
                                m_scroll_offset = m_x_vals.size() * m_values_width - area.width();
                            if (m_scroll_offset < 0)
                                m_scroll_offset = 0;
                        }

                        m_last_touch_x = event.getX();
                    } else {
                        m_last_touch_x = -1;
                    }
                }

                invalidate();

            } else {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && m_scroll_enabled) {

                    // Animate the scroll when the event is done to slow it down
                    m_animation_scroll = new Animator(this, new DynamicsDecelerate(m_dist_touch_smooth_anim), new Animator.AnimatorUpdate() {

                        @Override
                        public void onDynamicsUpdate(Dynamics dynamics) {

                            // Update the offset if needed
                            m_scroll_offset -= dynamics.getCurrentPosition();
                            if (m_scroll_offset > m_x_vals.size() * m_values_width - m_area.width())
                                m_scroll_offset = m_x_vals.size() * m_values_width - m_area.width();
                            if (m_scroll_offset < 0)
                                m_scroll_offset = 0;
                            invalidate();

                        }

                        @Override
                        public void onAnimatorFinished(Dynamics dynamics) {
                        }
                    });
                    post(m_animation_scroll);
                }
            }
        }

        // Every event is consumed, even with no x values, so the view keeps receiving MOVE and UP
        // after DOWN.
        return true;
    }

    /**
     * @return
     *      the selected value index or NO_SELECTED_VALUE if no value is selected
     */
    public int getSelectedIndex() {
        return m_selected_index;
    }

    /**
     * Select the value at index. NO_SELECTED_VALUE if no value are selected
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // Any negative index clears the selection. A non-negative index must be below the number
        // of x values, because onDraw reads m_x_vals at it. The chart is not redrawn here.
        if (index >= 0)
            m_selected_index = index;
        else
            m_selected_index = NO_SELECTED_VALUE;
    }

    /**
     * Return the width in pixels of each value
     *
     * @return
     *      the value width
     */
    public float getValuesWidth() {
        return getValuesWidth(getDrawingArea());
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private float getValuesWidth(Rect area) {
        // With scroll on, each value has a fixed width; otherwise the area is split evenly, for
        // example 300 px / 15 values = 20 px. An empty x list would divide by zero, so callers
        // check the size first.
        return m_scroll_enabled ? m_values_width : area.width() / (float) m_x_vals.size();
    }

    /**
     * Get Chart drawing area
     *
     * @return
     *      chart drawing area
     */
    public Rect getChartArea() {
        return m_area;
    }
}
