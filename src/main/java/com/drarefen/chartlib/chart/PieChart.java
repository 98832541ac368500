package com.drarefen.chartlib.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.drarefen.chartlib.R;
import com.drarefen.chartlib.adapter.PieChartAdapter;
import com.drarefen.chartlib.listener.PieChartClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring-shaped pie chart. Slices come from the adapter, and the center is erased with a CLEAR
 * xfermode. It can draw scale lines, outer labels and per-slice labels, and it selects a slice on
 * touch.
 */
public class PieChart extends View{

    /**
     * Sentinel for no selection. It never equals a loop index.
     */
    public static final int NO_SELECTED_VALUE = Integer.MIN_VALUE;
    private Paint m_arc_paint;          // Pieces parts paint
    private Paint m_center_paint;       // Center paint

    private PieChartAdapter m_adapter;  // The adapter linked to this chart

    private float m_line_thickness;     // The width of circular line to draw

    private boolean m_scale_activated;
    private int m_scale_size = 1;

    private boolean m_labels_activated;
    private String[] m_labels;
    private float m_label_margin;
    private Paint m_text_paint;
    private float m_slice_highlight_size;

    private int m_selected_index;       // Selected index inside the adapter

    private boolean m_slice_hightlight_enabled;     // Boolean to indicate if slice must be highlight
    private Bitmap m_center_bitmap;                 // Bitmap to display inside the center of chart
    private float m_slices_separation_angle;        // Angle separation between qeach slices (in degrees)

    private float m_slice_label_margin;

    private RectF m_highlight_rect;                 // The rect of the drawing area when slice highlighted

    private float m_ratio_resize_slice_icon_size;   // Ratio of the line thickness to define the size of slice icons (if scaled)
    private boolean m_scale_slices_icons;           // Boolean to indicate if icons per slices need to scale with the circle or not

    private List<PieChartClickListener> m_listeners;// List of all listeners for this chart

    private Rect m_bounds;
    private StaticLayout m_tmp_text_layout;
    private TextPaint m_tmp_text_paint;

    public PieChart(Context i_context) {
        super(i_context);
        init(null);
    }

    public PieChart(Context i_context, AttributeSet i_attrs) {
        super(i_context, i_attrs);
        init(i_attrs);
    }

    public PieChart(Context i_context, AttributeSet i_attrs, int i_default_style) {
        super(i_context, i_attrs, i_default_style);
        init(i_attrs);
    }

    private void init(AttributeSet i_attr) {
        // Set the layer type of the chart to software to support paint MODE's (Used to clear a portion of the canvas)
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Init the poperties
        m_adapter = null;
        m_line_thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
        m_slice_highlight_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        m_slice_label_margin = 0;
        m_slices_separation_angle = 0;
        m_selected_index = NO_SELECTED_VALUE;

        // Init the paints
        m_arc_paint = new Paint();
        m_arc_paint.setAntiAlias(true);

        m_center_paint = new Paint();
        m_center_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics()));
        m_center_paint.setAntiAlias(true);
        m_center_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        m_text_paint = new Paint();
        m_text_paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));
        m_text_paint.setColor(Color.BLACK);
        m_text_paint.setAntiAlias(true);
        m_label_margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());

        m_listeners = new ArrayList<>();
        m_bounds = new Rect();
        m_highlight_rect = new RectF();

        // Initialize only if set
        m_center_bitmap = null;
        m_scale_slices_icons = false;
        m_ratio_resize_slice_icon_size = 0.5f;

        // If a received a AttributeSet object
        if (i_attr != null) {
            // Gets the PieChart specific developer defined values
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(i_attr, R.styleable.PieChart, 0 ,0);

            // Init the attributes
            m_line_thickness = ta.getDimension(R.styleable.PieChart_thickness, m_line_thickness);
            setSliceHighlight(ta.getBoolean(R.styleable.PieChart_sliceHighlight, false));
            setCenterBitmap(ta.getResourceId(R.styleable.PieChart_centerBitmap, 0));
            setSliceSeparationAngle(ta.getFloat(R.styleable.PieChart_sliceSeparationAngle, 0));

            // A value of 0 leaves the scale off. setScale also forces it off for 0, so the 360F /
            // m_scale_size division in onDraw never runs with zero.
            int scaleSteps = ta.getInteger(R.styleable.PieChart_scaleSteps, 0);
            if (scaleSteps != 0) {
                setScale(true, scaleSteps);
            }
            setScaleSliceIcon(ta.getBoolean(R.styleable.PieChart_scaleSliceIcons, false));
            setSliceLabelMargin(ta.getDimension(R.styleable.PieChart_sliceLabelMargin, 0));
            ta.recycle();
        }
    }

    public void setOnChartClickListener(PieChartClickListener i_listener) {
        // Duplicates are allowed, and a listener added twice is notified twice. unregister removes
        // one occurrence per call.
        m_listeners.add(i_listener);
    }

    public void unregister(PieChartClickListener i_listener) {
        if (m_listeners.contains(i_listener)) {
            m_listeners.remove(m_listeners.indexOf(i_listener));
        }
    }

    public void setAdapter(PieChartAdapter i_adapter) {
        m_adapter = i_adapter;
        invalidate();
    }

    public void setLineThickness(float i_line_thickness) {
        // The argument is in dp.
        m_line_thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i_line_thickness, getContext().getResources().getDisplayMetrics());
        invalidate();
    }

    public void setScale(boolean i_activated, int i_scale_size) {
        m_scale_activated = i_activated;
        m_scale_size = i_scale_size;
        if (i_scale_size == 0) {
            m_scale_activated = false;
        }
        invalidate();
    }

    /**
     * When activated, i_labels must hold at least one entry because getDrawingArea reads
     * m_labels[0]. This setter and the ones below do not invalidate, so changes show on the next
     * redraw.
     */
    public void setLabels(boolean i_activated, String [] i_labels) {
        m_labels_activated = i_activated;
        m_labels = i_labels;
    }

    public void setMargin(float i_margin) {
        m_label_margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i_margin, getContext().getResources().getDisplayMetrics());
        invalidate();
    }

    public Paint getTextPaint() {
        return m_text_paint;
    }

    public void setTextColor(int i_color) {
        m_text_paint.setColor(i_color);
    }

    public void setSliceHighlight(boolean i_highlight) {
        m_slice_hightlight_enabled = i_highlight;
    }

    public void setSliceLabelMargin(float i_margin) {
        m_slice_label_margin = i_margin;
    }


    public void setSliceSeparationAngle(float i_angle) {
        m_slices_separation_angle = i_angle;
    }

    public void setCenterBitmap(Bitmap i_center_bitmap) {
        m_center_bitmap = i_center_bitmap;
    }

    public void setCenterBitmap(int i_resource_id) {
        if (i_resource_id == 0) {
            m_center_bitmap = null;
        }
        else {
            m_center_bitmap = BitmapFactory.decodeResource(getContext().getResources(), i_resource_id);
        }
    }

    public void setScaleSliceIcon(boolean i_activated) {
        m_scale_slices_icons = i_activated;
    }

    /**
     * Returns a square drawing area centered in the view. Its side is the smaller of the usable
     * width and height. For a 400x300 view with no labels, no margins and no adapter, the side is
     * 300, top is 0 and left is 50.
     */
    private RectF getDrawingArea(boolean i_minimum_labels) {
        Rect bounds = new Rect();
        RectF drawing_area = new RectF();
        int height = 0;
        int width = 0;

        // If labels enabled
        if (i_minimum_labels) {
            // Initialize the final width and height
            m_text_paint.getTextBounds(m_labels[0], 0, m_labels[0].length(), bounds);
            width = bounds.width();
            height = bounds.height();

            // Lets pass for all labels (start at one, index 0 already set)
            for (int label_number = 1; label_number < m_labels.length; ++label_number) {
                // Get the relative label testing bounds
                m_text_paint.getTextBounds(m_labels[label_number], 0, m_labels[label_number].length(), bounds);

                // Update width and height values
                if (width < bounds.width()) { width = bounds.width(); }
                if (height < bounds.height()) { height = bounds.height(); }
            }

            // Calcul the final width and height for the drawing area
            width = (int)(getWidth() - (float)(width + m_label_margin) * 2);
            height = (int)(getHeight() - (float)(height + m_label_margin) * 2);
        }
        // If no labels to display
        else {
            // Calcul the final width and height for the drawing area
            width = getWidth();
            height = getHeight();
        }

        // Substract the space for the highlight or the slice label margin, whichever is larger
        if (m_slice_hightlight_enabled && m_slice_highlight_size > m_slice_label_margin) {
            height = (int)(height - (float)m_slice_highlight_size * 2);
            width = (int)(width - (float)m_slice_highlight_size * 2);
        }
        else {
            height = (int)(height - (float)m_slice_label_margin * 2);
            width = (int)(width - (float)m_slice_label_margin * 2);
        }

        // If an adapter has been set
        if (m_adapter != null) {
            // Get the label area from all label per slices
            int max_height = 0;
            for (int adapter_item = 0; adapter_item < m_adapter.getCount(); ++adapter_item) {
                // Only the layout height is used. The tallest slice label is subtracted from the
                // height alone.
                StaticLayout layout = getTextLayoutAtPosition(adapter_item, this.getWidth() / 2, Layout.Alignment.ALIGN_NORMAL);

                if (layout.getHeight() > max_height) {
                    max_height = layout.getHeight();
                }
            }
            height -= max_height;
        }

        // Keep the smallest dimension so the drawing area is square
        if (width > height) { width = height; }

        // Get the left, top and buttom/right positions for the drawing area
        float span_top = (this.getHeight() - width) / 2f;
        float span_left = (this.getWidth() - width) / 2f;
        drawing_area.top = span_top;
        drawing_area.left = span_left;
        drawing_area.bottom = span_top + width;
        drawing_area.right = span_left + width;

        // Return the rectangle
        return drawing_area;
    }

    // Return a layout for the layout at the position asked (in the adapter)
    private StaticLayout getTextLayoutAtPosition(int i_position, int i_width, Layout.Alignment i_alignment) {
        // Get the string for this piece of the center of the label
        String label = m_adapter.getItem(i_position).getLabel();

        // Create the text paint if needed
        if (m_tmp_text_paint == null) {
            m_tmp_text_paint = new TextPaint();
        }
        m_tmp_text_paint.setAntiAlias(true);
        // Size and color are copied on every call so slice labels follow later changes made
        // through getTextPaint or setTextColor.
        m_tmp_text_paint.setTextSize(m_text_paint.getTextSize());
        m_tmp_text_paint.setColor(m_text_paint.getColor());

        // Create the static layout
        m_tmp_text_layout  = new StaticLayout(label, m_tmp_text_paint, i_width, i_alignment, 1, 0, false);

        // Return the layout for this text paint and text
        return m_tmp_text_layout;
    }

    @Override
    protected void onDraw(Canvas i_canvas) {
        // If no adapter, return
        if (m_adapter == null) { return; }

        // Get the draing area dimension
        long total_values = m_adapter.getValuesSum();
        RectF drawing_area = this.getDrawingArea(m_labels_activated);
        float start_angle;

        // The offscreen layer keeps the CLEAR paint from erasing below the chart. Only this layer
        // becomes transparent, and the view background shows through. It is matched by the restore
        // at the end.
        i_canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        // Draw the arcs
        if (m_slice_hightlight_enabled) {
            m_highlight_rect.left = drawing_area.left - m_slice_highlight_size;
            m_highlight_rect.top = drawing_area.top - m_slice_highlight_size;
            m_highlight_rect.bottom = drawing_area.bottom + m_slice_highlight_size;
            m_highlight_rect.right = drawing_area.right + m_slice_highlight_size;
        }
        else {
            m_highlight_rect.left = drawing_area.left;
            m_highlight_rect.top = drawing_area.top;
            m_highlight_rect.bottom = drawing_area.bottom;
            m_highlight_rect.right = drawing_area.right;
        }

        // Initialise the run through start angle
        start_angle = -90f;
        for (int adapter_cpt = 0; adapter_cpt < m_adapter.getCount(); ++adapter_cpt) {
            float angle = (float) m_adapter.getItem(adapter_cpt).getValue() / total_values * 360F;
            // If this particular value doens't need to be taken care of
            if (!(angle > 0)) { continue; }

            // Get the starting angle for the slice
            float start_angle_slice = start_angle + m_slices_separation_angle / 2f;
            float slice_angle = angle - m_slices_separation_angle;

            // If this is a selected item
            if (adapter_cpt == m_selected_index) {
                m_arc_paint.setColor(m_adapter.getItem(adapter_cpt).getSelectedColor());
                if (m_slice_hightlight_enabled) {
                    // The selected slice is drawn on the larger rect, so it sticks out by the
                    // highlight size.
                    i_canvas.drawArc(m_highlight_rect, start_angle_slice, slice_angle, true, m_arc_paint);
                }
                else {
                    i_canvas.drawArc(drawing_area, start_angle_slice, slice_angle, true, m_arc_paint);
                }
            }
            // If not a selected item
            else {
                m_arc_paint.setColor(m_adapter.getItem(adapter_cpt).getColor());
                i_canvas.drawArc(drawing_area, start_angle_slice, slice_angle, true, m_arc_paint);
            }
            // Add the arc angle to the start angle
            start_angle += angle;
        }

        // If the scale is enabled
        if (m_scale_activated) {
            float scale_size_angle = 360F / m_scale_size;

            // Run through all scale steps
            for (int scale_cpt = 0; scale_cpt < m_scale_size; ++scale_cpt) {
                // The +90 and the subtracted cos/sin put step 0 at the top, and later steps go
                // clockwise. At 90° the line ends at the top, and at 180° it ends at the right.
                float scale_angle = scale_cpt * scale_size_angle + 90;

                float line_x = this.m_highlight_rect.centerX() - (float)((double)(this.m_highlight_rect.width() / 2f) * Math.cos(scale_angle * Math.PI / 180));
                float line_y = this.m_highlight_rect.centerY() - (float)((double)(this.m_highlight_rect.height() / 2f) * Math.sin(scale_angle * Math.PI / 180));

                // m_center_paint clears pixels, so each scale line cuts a 2dp gap through the
                // slices.
                i_canvas.drawLine(this.m_highlight_rect.centerX(), this.m_highlight_rect.centerY(), line_x, line_y, m_center_paint);
            }
        }

        // Draw the center circle
        i_canvas.drawCircle(drawing_area.centerX(), drawing_area.centerY(), (float)(drawing_area
                .width() / 2f) - m_line_thickness, m_center_paint);

        // Draw the futur bitmap if any
        if (m_center_bitmap != null) {
            i_canvas.drawBitmap(m_center_bitmap,
                                drawing_area.width() / 2f + drawing_area.left - (float)m_center_bitmap.getWidth() / 2,
                                drawing_area.height() / 2f + drawing_area.top - (float)m_center_bitmap.getHeight() / 2,
                                m_arc_paint);
        }

        // Pass all values to be displayed the string (and bitmap if any)
        start_angle = -90f;
        for (int adapter_cpt = 0; adapter_cpt < m_adapter.getCount(); ++adapter_cpt) {
            float angle = (float) m_adapter.getItem(adapter_cpt).getValue() / total_values * 360F;
            float middle_angle = start_angle;
            middle_angle += angle / 2f;

            // Get the radius to the middle of the circular line
            float radius = drawing_area.width() / 2f - m_line_thickness / 2;

            // Get the center of the arc to put the text and where to center the icon
            float x_pos = drawing_area.left + (drawing_area.width() / 2f);
            float y_pos = drawing_area.top + (drawing_area.height() / 2f);

            // If the slice highlight is enabled, base the radius and center on the highlight area
            if (m_slice_hightlight_enabled) {
                // The highlight rect extends by the highlight size on every side, so this gives
                // the same radius and center as the drawing area.
                radius = m_highlight_rect.width() / 2f - m_line_thickness / 2 - m_slice_highlight_size;
                x_pos = m_highlight_rect.left + (m_highlight_rect.width() / 2f);
                y_pos = m_highlight_rect.top + (m_highlight_rect.height() / 2f);
            }

            // Get the displacement x and y coordinates
            float x = (float)(radius * Math.cos(middle_angle * Math.PI / 180));
            float y = (float)(radius * Math.sin(middle_angle * Math.PI / 180));

            // If a slice icon as been set
            if (m_adapter.getItem(adapter_cpt).getIconSlice() != null) {
                Bitmap bitmap;

                bitmap = m_adapter.getItem(adapter_cpt).getIconSlice();

                // If the system need to scale it icon
                if (m_scale_slices_icons) {
                    // A scaled icon is a square with a side of half the ring thickness.
                    int width = (int)(m_line_thickness * m_ratio_resize_slice_icon_size);
                    int height = (int)(m_line_thickness * m_ratio_resize_slice_icon_size);

                    m_bounds.left = (int)(x + x_pos - (float)width / 2f);
                    m_bounds.top = (int)(y + y_pos - (float)height / 2f);
                    m_bounds.right = m_bounds.left + width;
                    m_bounds.bottom = m_bounds.top + height;

                    i_canvas.drawBitmap(bitmap, null, m_bounds, m_arc_paint);
                }
                // if no scaling to do
                else {
                    i_canvas.drawBitmap(bitmap,
                            x + x_pos - (float)bitmap.getWidth() / 2f,
                            y + y_pos - (float)bitmap.getHeight() / 2f,
                            m_arc_paint);
                }
            }

            // If there is something to display on the inside of this slice
            if (m_adapter.getItem(adapter_cpt).getLabel().length() > 0) {
                // Get the string for this piece of the center of the label
                String label = m_adapter.getItem(adapter_cpt).getLabel();
                m_adapter.getItem(adapter_cpt).getTextPaint();

                // If this particular slice has got a value of zero
                if (m_adapter.getItem(adapter_cpt).getValue() == 0) {
                    // If this slice isn't the first one and the previous slice has a value != 0
                    if (adapter_cpt > 0 && m_adapter.getItem(adapter_cpt - 1).getValue() != 0) {
                        int secondary_adapter_cpt = adapter_cpt + 1;

                        // Run through the secondary pieces adapters to count adjencent slices
                        while (secondary_adapter_cpt < m_adapter.getCount() &&
                                m_adapter.getItem(secondary_adapter_cpt).getValue() == 0) {
                            // Add the next value and and a carriage return
                            label = label + ",\n" + m_adapter.getItem(secondary_adapter_cpt).getLabel();

                            // Increment the secondary bucle counter
                            secondary_adapter_cpt++;
                        }
                    }
                    // If the slice is the first one or the previous slice is equal to zero
                    else if (adapter_cpt > 0) {
                        label = "";
                    }
                }

                if (label.length() > 0) {
                    // Start drawin the center label and icon if asked
                    radius += (m_line_thickness / 2) + m_slice_label_margin;
                    x = (float) (radius * Math.cos(middle_angle * Math.PI / 180));
                    y = (float) (radius * Math.sin(middle_angle * Math.PI / 180));

                    // On the right half, text runs from the anchor to the view's right edge and is
                    // left-aligned. On the left half, the width is the distance from the view's
                    // left edge to the anchor, and the text is right-aligned so it ends at the
                    // anchor. For x_pos 200 and x -150, the width is 50.
                    int text_width = (int)((float) this.getMeasuredWidth() - (x_pos + x));
                    Layout.Alignment alignement = Layout.Alignment.ALIGN_NORMAL;
                    if (x < 0) {
                        text_width = (int)(x_pos + x);
                        alignement = Layout.Alignment.ALIGN_OPPOSITE;
                    }

                    i_canvas.save();

                    StaticLayout text_layout  = getTextLayoutAtPosition(adapter_cpt, text_width, alignement);

                    if (x < 0) {
                        // The layout is vertically centered on the anchor point.
                        i_canvas.translate(0, y_pos + y - text_layout.getHeight() / 2);
                    }
                    else {
                        i_canvas.translate(x_pos + x, y_pos + y - text_layout.getHeight() / 2);
                    }
                    text_layout.draw(i_canvas);

                    i_canvas.restore();
                }
            }

            start_angle += angle;
        }

        // Draw the labels
        if (m_labels_activated) {
            // Labels are spaced evenly, clockwise from the top, using the same angle scheme as the
            // scale lines.
            float labels_angle_size = 360F / m_labels.length;
            for (int label_cpt = 0; label_cpt < m_labels.length; ++label_cpt) {
                float scale_angle = label_cpt * labels_angle_size + 90;

                float pos_x = this.m_highlight_rect.centerX() - (float) ((double) ((this.m_highlight_rect.width() / 2f) + m_label_margin) * Math.cos(scale_angle * Math.PI / 180));
                float pos_y = this.m_highlight_rect.centerY() - (float) ((double) ((this.m_highlight_rect.height() / 2f) + m_label_margin) * Math.sin(scale_angle * Math.PI / 180));

                // Adapt the position according to the text size
                m_text_paint.getTextBounds(m_labels[label_cpt], 0, m_labels[label_cpt].length(), m_bounds);
                // At the top (90) and bottom (270), text is centered horizontally. On the left
                // half (270 to 450), it is shifted so it ends at the point. Exact matches need
                // angles that land on these values, as with 4 labels.
                if (scale_angle == 90 || scale_angle == 270) {
                    pos_x -= (float) m_bounds.width() / 2f;
                }
                else if (scale_angle > 270 && scale_angle < 450) {
                    pos_x -= m_bounds.width();
                }

                // At the right (180) and left (360), the text is centered vertically. On the
                // bottom half it hangs below the point, and on the top half its baseline sits on
                // the point.
                if (scale_angle == 180 || scale_angle == 360) {
                    pos_y += (float) m_bounds.height() / 2f;
                }
                else if (scale_angle > 180 && scale_angle < 360) {
                    pos_y += m_bounds.height();
                }

                i_canvas.drawText(m_labels[label_cpt], pos_x, pos_y, m_text_paint);
            }
        }

        i_canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent i_event) {
        // Only ACTION_DOWN is handled, so selection happens on press. true is returned for every
        // event.
        switch (i_event.getActionMasked()) {
            // If the touch event is applied
            case MotionEvent.ACTION_DOWN:
                // Get the drawing areas for the arcs (inside circular line) and the outside drawing area
                RectF drawing_area = this.getDrawingArea(m_labels_activated);

                // Get the center position
                float pos_x = (float)this.getWidth() / 2;
                float pos_y = (float)this.getHeight() / 2;

                // Get the distance from the center
                pos_x = i_event.getX() - pos_x;
                // y is flipped so up is positive. acos then gives the angle clockwise from 12
                // o'clock, matching the drawing start. A touch straight right gives π/2.
                pos_y = pos_y - i_event.getY();
                double distance = Math.sqrt(pos_x * pos_x + pos_y * pos_y);

                // If the distance match the circle line area
                if (m_adapter != null &&
                        (distance <= (float) drawing_area.height() / 2f) &&
                        (distance >= (float)drawing_area.width() / 2f - m_line_thickness)) {
                    double angle = Math.acos(pos_y / distance);
                    long total_values = m_adapter.getValuesSum();

                    // If the x coordinate is negative, the angle goes from 180 to 360 degrees
                    if (pos_x < 0) {
                        // Mirrors the left half into the π to 2π range.
                        angle = -angle + Math.PI * 2;
                    }

                    // Expressed in rad as agle has been adapted for drawing the arc
                    float tmp_end_angle = 0;
                    // Selects the first slice whose cumulative end passes the angle. Zero-valued
                    // slices never match because of the strict >. If none matches, the last index
                    // stays selected. With an empty adapter, the previous selection is kept.
                    for (int adapter_cpt = 0; adapter_cpt < m_adapter.getCount(); ++adapter_cpt) {
                        tmp_end_angle += (float) m_adapter.getItem(adapter_cpt).getValue() / total_values * (Math.PI * 2);
                        m_selected_index = adapter_cpt;
                        if (tmp_end_angle > angle) {
                            break;
                        }
                    }

                    for (PieChartClickListener listener : m_listeners) {
                        listener.onValuesSelected(this, m_selected_index);
                    }
                }
                // If the user click outside of the pie chart
                else {
                    m_selected_index = NO_SELECTED_VALUE;
                    for (PieChartClickListener listener : m_listeners) {
                        listener.onNothingSelected(this);
                    }
                }

                // Invalidate the view
                invalidate();
                break;
        }
        return true;
    }

}
