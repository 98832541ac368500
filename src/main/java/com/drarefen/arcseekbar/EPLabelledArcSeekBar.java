/*
 * Draws an arc seek bar with a text label at each end of the arc, such as the default off and on
 * strings. The labels are drawn so that they cut through the track and thumb instead of painting
 * over them. init sets up the text paint, thumb and labels. setHiddenAngle turns the thumb's
 * half-height into an angle, and it runs again whenever the thumb or the measured radius changes.
 * onDraw uses that angle to shorten the track at both ends, then draws the thumb and the two
 * labels.
 */
package com.drarefen.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public class EPLabelledArcSeekBar extends EPArcSeekBar
{
    public EPLabelledArcSeekBar(Context context)
    {
        super(context);
        init(null);
    }

    public EPLabelledArcSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public EPLabelledArcSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        // The label paint's SRC_OUT mode composites against what the view has already drawn, and
        // the software layer gives that compositing the view's own pixels to work with.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //init text paint
        m_text_paint = new Paint();

        m_text_paint.setAntiAlias(true);
        // With SRC_OUT, text pixels that fall on existing track or thumb pixels clear them rather
        // than covering them, so labels appear knocked out of the arc.
        m_text_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        m_tmp_text_bounds  = new Rect();

        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                20, getContext().getResources().getDisplayMetrics()));
        setTextColor(ContextCompat.getColor(getContext(), R.color.material_design_green));

        setThumb(R.drawable.labelled_thumb);
        m_start_text = getContext().getString(R.string.labelled_seebar_off);
        m_end_text = getContext().getString(R.string.labelled_seebar_on);

        // Computed once here from the thumb set above; the Drawable setThumb override and
        // onMeasure keep it current afterwards.
        setHiddenAngle();
    }

    private void setHiddenAngle()
    {
        if (getThumb() != null)
        {
            // Converts half the thumb height into an angle at the current radius: for a 40 px
            // thumb and radius 100, atan(20 / 100) gives about 11.31 degrees.
            m_angle_hidden = (float) Math.toDegrees(Math.atan((getThumb().getIntrinsicHeight()/2)/getRadius()));
        }
        else
        {
            m_angle_hidden = 0;
        }
        if (getSweepAngle() > 0)
        {
            // The sign follows the sweep direction, so that start minus this angle always moves
            // into the arc. With sweep 180, start 0 and a hidden angle of 11.31, the track runs
            // from 11.31 to 168.69 degrees.
            m_angle_hidden *= -1;
        }
    }

    private String m_start_text = null;
    public void setStartText(String text)
    {
        m_start_text = text;
    }

    private String m_end_text = null;
    public void setEndText(String text)
    {
        m_end_text = text;
    }

    public void setTextSize(float size)
    {
        m_text_paint.setTextSize(size);
    }

    public void setTextColor(int color)
    {
        m_text_paint.setColor(color);
    }

    @Override
    public void setThumb(Drawable thumb)
    {
        super.setThumb(thumb);
        setHiddenAngle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius can change during measurement, so the angle is recomputed after the base
        // class measures.
        setHiddenAngle();
    }

    private Paint m_text_paint;
    private Rect m_tmp_text_bounds;

    private float m_angle_hidden;

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        
        // Draws the track trimmed by the hidden angle at each end. Because super.onDraw is not
        // called, this is the only track drawn.
        drawTrack(canvas, getStartAngle()-m_angle_hidden, getSweepAngle()+m_angle_hidden*2, getRealProgress());
        drawThumb(canvas, getRealProgress());
        // Labels are placed relative to the arc centre, on top of the padding offset above.
        canvas.translate(getSliderCenterX(), getSliderCenterY());
        float x = getRadius() * (float) Math.cos(Math.toRadians(getStartAngle()));
        // Negated because screen y grows downward while the angle is measured counter-clockwise.
        float y = getRadius() * (float) -Math.sin(Math.toRadians(getStartAngle()));
        m_text_paint.getTextBounds(m_start_text, 0, m_start_text.length(), m_tmp_text_bounds);
        // Centres the label on the arc end point: half its width to the left, and the baseline
        // half its height down. The start and end texts must be non-null here, since their length
        // is read.
        canvas.drawText(m_start_text, x - m_tmp_text_bounds.width() / 2, y + m_tmp_text_bounds.height() / 2, m_text_paint);
        
        x = getRadius() * (float) Math.cos(Math.toRadians(getStartAngle() + getSweepAngle()));
        y = getRadius() * (float) -Math.sin(Math.toRadians(getStartAngle() + getSweepAngle()));
        m_text_paint.getTextBounds(m_end_text, 0, m_end_text.length(), m_tmp_text_bounds);
        canvas.drawText(m_end_text, x - m_tmp_text_bounds.width() / 2, y + m_tmp_text_bounds.height() / 2, m_text_paint);

        canvas.restore();
    }
}
