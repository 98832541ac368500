package com.drarefen.kizyplay.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks a view from its height to none; the caller hides it when the animation ends, and the
 * view gets its wrap-content height back for the next time it shows.
 */
public class CollapseAnimation extends Animation {

    private final View m_view;
    private final int m_initial_height;

    public CollapseAnimation(View view, int duration) {
        m_view = view;
        m_initial_height = view.getMeasuredHeight();
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        m_view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : m_initial_height - (int) (m_initial_height * interpolatedTime);
        m_view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
