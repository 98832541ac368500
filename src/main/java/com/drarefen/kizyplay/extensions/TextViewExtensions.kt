package com.drarefen.kizyplay.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * Extension function to set a text with resource id and start a fade animation
 *
 * @param resId The resId of the new text.
 */
fun TextView.switchText(@StringRes resId: Int): Animator {
    // Returned unstarted, so the caller runs start(). It fades out, swaps the text while alpha is
    // zero, then fades back in.
    val animatorSet = AnimatorSet()
    val alphaOn = ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f)
    val alphaOff = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.0f)
    alphaOff.addListener(object: AnimatorListenerAdapter(){
        override fun onAnimationEnd(animation: Animator?) {
            setText(resId)
        }
    })
    animatorSet.playSequentially(alphaOff, alphaOn)
    return animatorSet
}
