package com.drarefen.arcseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scale arc seek bar whose progress moves by steps: it always rests on one of the ticks of the
 * scale (scaleSteps ticks, from the start of the arc to its end), and its listener is told the
 * tick reached.
 */
public class EPStepSeekBar extends EPScaleArcSeekBar
{
    public EPStepSeekBar(Context context)
    {
        super(context);
    }

    public EPStepSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EPStepSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The progress goes to the nearest tick. For example, 4 ticks over a sweep of -90 lie at 0,
     * -30, -60 and -90, so -40 becomes -30 and -50 becomes -60.
     */
    @Override
    public void setProgress(float progress)
    {
        // The arc's own init sets the progress before the number of steps is known.
        if (m_nb_steps >= 2)
        {
            float step = getSweepAngle() / (m_nb_steps - 1);
            progress = Math.round(progress / step) * step;
        }
        super.setProgress(progress);
    }

    /**
     * The listener receives the progress of the tick reached rather than the touched angle.
     */
    @Override
    public void setOnProgressChangedListener(final OnEPArcSeekBarChangedListener listener)
    {
        super.setOnProgressChangedListener(listener == null ? null : new OnEPArcSeekBarChangedListener()
        {
            @Override
            public void onProgressChanged(EPArcSeekBar seekbar, float progress)
            {
                listener.onProgressChanged(seekbar, getRealProgress());
            }

            @Override
            public void onStopTrackingTouch(EPArcSeekBar seekbar)
            {
                listener.onStopTrackingTouch(seekbar);
            }
        });
    }
}
