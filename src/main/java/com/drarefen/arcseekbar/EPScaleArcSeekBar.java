/*
 * Draws an arc seek bar with radial tick marks just outside the arc, spaced evenly from the start
 * angle to the end of the sweep. init first applies code defaults, then overrides them with any
 * XML attributes. After that, it widens the padding so that the ticks have room past the arc.
 * onDraw draws the ticks around the arc centre and then lets the base class draw the bar over
 * them. The calculate methods give each tick's inner and outer end points in math orientation,
 * with y pointing up.
 */
package com.drarefen.arcseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

public class EPScaleArcSeekBar extends EPArcSeekBar
{
    public EPScaleArcSeekBar(Context context)
    {
        super(context);
        init(context, null, R.style.EPScaleArcSeekBar);
    }

    public EPScaleArcSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, R.style.EPScaleArcSeekBar);
    }

    public EPScaleArcSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, R.style.EPScaleArcSeekBar);
    }
    protected void init(Context context, AttributeSet attrs, int defStyle)
    {

        // Code defaults: 4 ticks, each 8 dp long, starting 12 dp outside the arc, with both end
        // ticks shown.
        setNbSteps(4);
        setStepsSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, getContext().getResources().getDisplayMetrics()));
        setStepsGap(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, getContext().getResources().getDisplayMetrics()));
        setShowFirst(true);
        setShowLast(true);


        TypedValue typedValue = new TypedValue();
        // Reads colorAccent from the context's theme; if the theme has no such attribute, the tick
        // colour falls back to 0.
        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        int color = a.getColor(0, 0);
        a.recycle();

        m_step_paint = new Paint();
        m_step_paint.setColor(color);
        m_step_paint.setAntiAlias(true);
        m_step_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getContext().getResources().getDisplayMetrics()));
        if (attrs != null)
        {
            final TypedArray styled_attributes = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.EPScaleArcSeekBar, 0, 0);
            // XML values override the defaults just set. Any attribute that is absent keeps the
            // same default value.
            setNbSteps(styled_attributes.getInt(R.styleable.EPScaleArcSeekBar_scaleSteps, 4));
            setStepsSize(styled_attributes.getFloat(R.styleable.EPScaleArcSeekBar_stepsSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            8, getContext().getResources().getDisplayMetrics())));
            setStepsGap(styled_attributes.getFloat(R.styleable.EPScaleArcSeekBar_stepsGap,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            12, getContext().getResources().getDisplayMetrics())));
            setStepsColor(styled_attributes.getColor(R.styleable.EPScaleArcSeekBar_stepsColor, m_step_paint.getColor()));
            setShowFirst(styled_attributes.getBoolean(R.styleable.EPScaleArcSeekBar_showFirst, true));
            setShowLast(styled_attributes.getBoolean(R.styleable.EPScaleArcSeekBar_showLast, true));
            styled_attributes.recycle();
        }
        // The extra room the ticks need beyond the thumb. For example, with a gap of 12 and a size
        // of 8 at density 1, and a 24 px thumb, this is 20 - 12 = 8 px.
        int height = 0;
        if (getThumb() != null)
        {
            height = (int) (m_steps_gap + m_steps_size) - getThumb().getIntrinsicHeight()/2;
        } else {
            height = (int) (m_steps_gap + m_steps_size);
        }

        //Adapt View size to steps offset
        Rect rect = new Rect();
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = getPaddingRight();
        rect.bottom = getPaddingBottom();
        // Each side gets the extra room unless the centre position names that side. For example,
        // topLeft adds room only on the right and bottom.
        if (getCenterPosition() == CenterPosition.center
        || getCenterPosition() == CenterPosition.topRight
        || getCenterPosition() == CenterPosition.bottomRight
        || getCenterPosition() == CenterPosition.top
        || getCenterPosition() == CenterPosition.right
        || getCenterPosition() == CenterPosition.bottom)
        {
            rect.left += height;
        }
        if (getCenterPosition() == CenterPosition.center
        || getCenterPosition() == CenterPosition.bottomLeft
        || getCenterPosition() == CenterPosition.bottomRight
        || getCenterPosition() == CenterPosition.left
        || getCenterPosition() == CenterPosition.right
        || getCenterPosition() == CenterPosition.bottom)
        {
            rect.top += height;
        }
        if (getCenterPosition() == CenterPosition.center
        || getCenterPosition() == CenterPosition.topLeft
        || getCenterPosition() == CenterPosition.bottomLeft
        || getCenterPosition() == CenterPosition.left
        || getCenterPosition() == CenterPosition.top
        || getCenterPosition() == CenterPosition.bottom)
        {
            rect.right += height;
        }
        if (getCenterPosition() == CenterPosition.center
        || getCenterPosition() == CenterPosition.topLeft
        || getCenterPosition() == CenterPosition.topRight
        || getCenterPosition() == CenterPosition.left
        || getCenterPosition() == CenterPosition.top
        || getCenterPosition() == CenterPosition.right)
        {
            rect.bottom += height;
        }
        // Runs once from construction, on top of whatever padding was already set.
        this.setPadding(rect.left, rect.top, rect.right, rect.bottom);


    }

    protected float m_nb_steps;
    public void setNbSteps(int nb)
    {
        // At least 2 ticks are kept, so the division by (m_nb_steps - 1) in onDraw is never by
        // zero.
        if (nb < 2)
        {
            m_nb_steps = 2;
        } else
        {
            m_nb_steps = nb;
        }
    }

    protected float m_steps_size;
    public void setStepsSize(float size)
    {
        m_steps_size = size;
    }

    private Paint m_step_paint;

    public void setStepsColor(int color)
    {
        m_step_paint.setColor(color);
    }

    private float m_steps_gap;

    public void setStepsGap(float gap)
    {
        m_steps_gap = gap;
    }

    private boolean m_show_first;

    public void setShowFirst(boolean show_first)
    {
        m_show_first = show_first;
    }

    private boolean m_show_last;

    public void setShowLast(boolean show_last)
    {
        m_show_last = show_last;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Same origin as the base class's arc centre, so the tick angles line up with the track.
        canvas.translate(getSliderCenterX(), getSliderCenterY());
        for (int i = 0; i < m_nb_steps; i++)
        {
            // Spreads the ticks evenly over the sweep. With 4 ticks, start 180 and sweep -180,
            // they fall at 180, 120, 60 and 0 degrees.
            float angle = getStartAngle() + getSweepAngle() * i / (m_nb_steps - 1);
            float start_x = calculateStartX(angle);
            float start_y = calculateStartY(angle);
            float end_x = calculateEndX(angle);
            float end_y = calculateEndY(angle);
            // The first and last ticks can each be hidden on their own; every tick in between is
            // always drawn.
            if (i == 0)
            {
                if (m_show_first)
                {
                    //we are on start limit
                    canvas.drawLine(start_x, -start_y, end_x, -end_y, m_step_paint);
                }
            } else if (i == m_nb_steps - 1)
            {
                //we are on end limit
                if (m_show_last)
                {
                    canvas.drawLine(start_x, -start_y, end_x, -end_y, m_step_paint);
                }
            } else
            {
                canvas.drawLine(start_x, -start_y, end_x, -end_y, m_step_paint);
            }
        }
        // The canvas is restored before the base class draws, so the base class starts from an
        // untransformed canvas. Drawing it afterwards puts the track and thumb above the ticks.
        canvas.restore();
        super.onDraw(canvas);
    }

    protected float calculateStartX(float angle)
    {
        // The inner end sits gap pixels beyond the arc. With radius 100 and gap 12, a tick at
        // angle 0 starts at (112, 0).
        return (float) ((getRadius() + m_steps_gap) * Math.cos(Math.toRadians(angle)));
    }

    protected float calculateStartY(float angle)
    {
        return (float) ((getRadius() + m_steps_gap) * Math.sin(Math.toRadians(angle)));
    }

    protected float calculateEndX(float angle)
    {
        // The outer end adds the tick length. With size 8, the same tick ends at (120, 0), so each
        // tick is size pixels long along the radius.
        return (float) ((getRadius() + m_steps_size + m_steps_gap) * Math.cos(Math.toRadians(angle)));
    }

    protected float calculateEndY(float angle)
    {
        return (float) ((getRadius() + m_steps_size + m_steps_gap) * Math.sin(Math.toRadians(angle)));
    }
}
