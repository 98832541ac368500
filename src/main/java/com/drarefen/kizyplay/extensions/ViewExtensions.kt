/*
 * Returns an unstarted animator that scales a view on both axes from its current scale to 1 or 0.
 */
package com.drarefen.kizyplay.extensions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

fun View.scaleView(up: Boolean = true): Animator {
    val animatorSet = AnimatorSet()

    val scaleFactor = if (up) 1.0f else 0.0f
    // The start value is the view's scale when built, not when started.
    val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, scaleX, scaleFactor)
    val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, scaleY, scaleFactor)

    animatorSet.playTogether(scaleX, scaleY)
    return animatorSet
}
