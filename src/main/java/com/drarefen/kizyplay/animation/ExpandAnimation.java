/*
 * Animates a view open. It measures the height its content needs at the parent's width, drops the
 * view to one pixel, then raises the layout height with the interpolated time up to that height
 * and ends on WRAP_CONTENT.
 */
package com.drarefen.kizyplay.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from no height to its measured height.
 */
public class ExpandAnimation extends Animation {

    private final View m_view;
    private final int m_target_height;

    public ExpandAnimation(View view, int duration) {
        m_view = view;
        // The width is fixed to the parent's so that wrapped content gets its real height, and the
        // height is UNSPECIFIED so nothing caps it. This needs a parent that is already laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        m_target_height = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: a target of 200 px at time 0.5 gives 100 px.
        m_view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (m_target_height * interpolatedTime);
        m_view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
