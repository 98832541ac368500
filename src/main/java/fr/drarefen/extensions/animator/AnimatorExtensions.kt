/*
 * Chainable Animator helpers that configure the animator and return it for further calls.
 */
package fr.drarefen.extensions.animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.animation.Interpolator

/**
 * The inner call resolves to Animator's own member method, because members win over extensions, so
 * there is no recursion.
 */
fun Animator.addListener(listener: Animator.AnimatorListener): Animator {
    addListener(listener)
    return this
}

fun Animator.addOnEndAnimation(callback: () -> Unit): Animator {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            callback()
        }
    })
    return this
}

fun Animator.setInterpolatorExt(interpolator: Interpolator): Animator {
    setInterpolator(interpolator)
    return this
}
