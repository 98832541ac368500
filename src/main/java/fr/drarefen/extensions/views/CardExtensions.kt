/*
 * Builds an unstarted animator that moves the card's elevation from its current value to `to`,
 * then to `from`, both given in dp and converted to pixels.
 */
package fr.drarefen.extensions.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.util.TypedValue

import androidx.cardview.widget.CardView

fun CardView.click(to: Float, from: Float): Animator =
    ObjectAnimator.ofFloat(
        this,
        "cardElevation",
        this.cardElevation,
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            to,
            this.resources.displayMetrics
        ),
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            from,
            this.resources.displayMetrics
        )
    )
