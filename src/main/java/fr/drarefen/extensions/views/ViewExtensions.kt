/*
 * Extension functions on View that build or run animations. Most return an Animator that the
 * caller must start; unreveal, displayTechnique, hideTechnique and playAnimation start their own
 * effects. Several of them change visibility when an animation starts or ends, so the view is
 * shown before it appears and hidden only after it disappears. The size animators write each frame
 * into layoutParams, so the view must already have layout params. The keyboard helpers forward to
 * the context extensions of the same name.
 */
package fr.drarefen.extensions.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.core.view.ViewCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.daimajia.androidanimations.library.YoYo.AnimatorCallback
import fr.drarefen.extensions.animator.addOnEndAnimation
import fr.drarefen.extensions.context.hideKeyboard
import fr.drarefen.extensions.context.showKeyboard
import kotlin.math.hypot
import kotlin.math.max

/**
 * The view is made visible before the reveal starts. The final radius is the view's diagonal, the
 * farthest any inner point can be from the center, so the circle covers the whole view. For
 * example, a 300x400 view gives 500. Calls with only two arguments use this overload, not the
 * defaulted one below, because Kotlin prefers the candidate that needs no default values.
 */
fun View.reveal(centerX: Int, centerY: Int): Animator {
    this.visibility = View.VISIBLE
    val finalRadius = hypot(this.width.toDouble(), this.height.toDouble()).toFloat()
    return ViewAnimationUtils.createCircularReveal(this, centerX, centerY, 0f, finalRadius).apply {
        duration = 400L
    }
}

fun View.unreveal(centerX: Int, centerY: Int) {
    // The shrink starts from the longer side, not the diagonal. For example, a 300x400 view starts
    // at 400. INVISIBLE at the end keeps the view's layout space.
    val initialRadius = max(this.width, this.height).toFloat()
    val anim = ViewAnimationUtils.createCircularReveal(this, centerX, centerY, initialRadius, 0f)
    anim.interpolator = AccelerateDecelerateInterpolator()
    anim.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            this@unreveal.visibility = View.INVISIBLE
        }
    })
    anim.start()
}

fun View.fadeIn(): ObjectAnimator {
    return ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
        addListener(object : AnimatorListenerAdapter() {
            // Showing the view on start lets the fade be seen even if the view was hidden before.
            override fun onAnimationStart(animation: Animator?) {
                this@fadeIn.visibility = View.VISIBLE
            }
        })
    }
}

fun View.fadeOut(): ObjectAnimator {
    return ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
        .apply {
            // GONE, set only after the fade ends, also removes the view from layout.
            addOnEndAnimation {
                this@fadeOut.visibility = View.GONE
            }
        }
}

fun View.displayTechnique(techniques: Techniques,
                          duration: Long,
                          delay: Long = 0,
                          callback: AnimatorCallback? = null) {
    YoYo.with(techniques)
        .duration(duration)
        .delay(delay)
        .onStart {
            // Visibility changes only when the effect starts, so the view keeps its old state
            // during the delay.
            this@displayTechnique.visibility = View.VISIBLE
            callback?.call(it)
        }
        .playOn(this)
}

fun View.hideTechnique(techniques: Techniques,
                          duration: Long,
                          delay: Long = 0,
                          callback: AnimatorCallback? = null) {
    YoYo.with(techniques)
        .duration(duration)
        .delay(delay)
        .onEnd {
            // Here this is the view receiver, since the callback lambda has no receiver of its
            // own.
            this.visibility = View.INVISIBLE
            callback?.call(it)
        }
        .playOn(this)
}

/**
 * A duration of -1 keeps the duration defined in the animation resource. The no-argument Handler
 * posts to the calling thread's Looper, so this must be called on a thread that has one. The delay
 * is in milliseconds.
 */
fun View.playAnimation(id: Int, duration: Long = -1L, delay: Long = 0L) {
    Handler().postDelayed({
        this.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(context, id).apply {
            if (duration != -1L) {
                this.duration = duration
            }
        }
        this.startAnimation(anim)
    }, delay)
}

fun View.bounce(): Animator {
    // The set's duration applies to both children. Each axis goes from its current scale up to 1.2
    // and back to 1 in 200 ms.
    return AnimatorSet().apply {
        val duration = 200L
        val scaleX = ObjectAnimator.ofFloat(this@bounce, "scaleX", this@bounce.scaleX, 1.2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(this@bounce, "scaleY", this@bounce.scaleY, 1.2f, 1f)
        this.duration = duration

        playTogether(scaleX, scaleY)
    }
}

fun View.bounceInversed(): Animator {
    return AnimatorSet().apply {
        val duration = 200L
        // Same as bounce, but the scale dips to 0.8 instead of rising.
        val scaleX = ObjectAnimator.ofFloat(this@bounceInversed, "scaleX", this@bounceInversed.scaleX, 0.8f, 1f)
        val scaleY = ObjectAnimator.ofFloat(this@bounceInversed, "scaleY", this@bounceInversed.scaleY, 0.8f, 1f)
        this.duration = duration

        playTogether(scaleX, scaleY)
    }
}

fun View.scaleTo(to: Float): Animator {
    return AnimatorSet().apply {
        val duration = 200L
        val scaleX = ObjectAnimator.ofFloat(this@scaleTo, "scaleX", this@scaleTo.scaleX, to)
        val scaleY = ObjectAnimator.ofFloat(this@scaleTo, "scaleY", this@scaleTo.scaleY, to)
        this.duration = duration

        playTogether(scaleX, scaleY)
    }
}

fun View.alphaTo(to: Float): Animator {
    return ObjectAnimator.ofFloat(this@alphaTo, View.ALPHA, this@alphaTo.alpha, to).apply {
        duration = 200L
    }
}

/**
 * Explicit width and height let the radius be computed before the view has its own size.
 */
fun View.reveal(centerX: Int, centerY: Int, width: Int = this.width, height: Int = this.height): Animator {
    this.visibility = View.VISIBLE
    val finalRadius = hypot(width.toDouble(), height.toDouble()).toFloat()
    // A circular reveal needs an attached view; otherwise fall back to a placeholder animator
    return (if (ViewCompat.isAttachedToWindow(this)) ViewAnimationUtils.createCircularReveal(this, centerX, centerY, 0f, finalRadius) else ValueAnimator.ofInt(0, 1))
        .apply {
            duration = 400L
        }
}

fun View.expand(height: Int): Animator {
    val valueAnimator: ValueAnimator
    // The target is in dp and is converted to pixels. For example, 100 dp at density 2.0 becomes
    // 200 px. The start is the current measured height.
    valueAnimator = ValueAnimator.ofFloat(this@expand.height.toFloat(),
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), this@expand.resources.displayMetrics))
    valueAnimator.addUpdateListener { animation ->
        val layoutParams = this@expand.layoutParams
        // Each frame truncates the value to an int. Assigning the params back makes the view
        // request a new layout; changing the field alone would not.
        layoutParams.height = (animation.animatedValue as Float).toInt()
        this@expand.layoutParams = layoutParams
    }
    return valueAnimator
}

fun View.collapse(): Animator {
    val valueAnimator: ValueAnimator
    // Visibility is left unchanged, so the view stays VISIBLE at zero height.
    valueAnimator = ValueAnimator.ofFloat(this@collapse.height.toFloat(), 0f)
    valueAnimator.addUpdateListener { animation ->
        val layoutParams = this@collapse.layoutParams
        layoutParams.height = (animation.animatedValue as Float).toInt()
        this@collapse.layoutParams = layoutParams
    }
    return valueAnimator
}

fun View.rotate(to: Float): Animator {
    return ObjectAnimator.ofFloat(this@rotate, View.ROTATION, this@rotate.rotation, to)
}

fun View.rotateX(to: Float): Animator {
    return ObjectAnimator.ofFloat(this@rotateX, View.ROTATION_X, this@rotateX.rotationX, to)
}

fun View.showKeyboard() = context.showKeyboard(this)

fun View.hideKeyboard() = context.hideKeyboard(this)


fun View.heightTo(to: Int): Animator {
    val valueAnimator: ValueAnimator
    // Unlike expand, the target is in raw pixels.
    valueAnimator = ValueAnimator.ofFloat(this@heightTo.height.toFloat(), to.toFloat())
    valueAnimator.addUpdateListener { animation ->
        val layoutParams = this@heightTo.layoutParams
        layoutParams.height = (animation.animatedValue as Float).toInt()
        this@heightTo.layoutParams = layoutParams
    }
    return valueAnimator
}

fun View.widthTo(to: Int): Animator {
    val valueAnimator: ValueAnimator
    valueAnimator = ValueAnimator.ofFloat(width.toFloat(), to.toFloat())
    valueAnimator.addUpdateListener { animation ->
        val layoutParams = this@widthTo.layoutParams
        layoutParams.width = (animation.animatedValue as Float).toInt()
        this@widthTo.layoutParams = layoutParams
    }
    return valueAnimator
}

fun View.xTo(to: Float): ObjectAnimator {
    return ObjectAnimator.ofFloat(this@xTo, View.X, this@xTo.x, to)
}

fun View.yTo(to: Float): ObjectAnimator {
    return ObjectAnimator.ofFloat(this@yTo, View.Y, this@yTo.y, to)
}

fun View.leftTo(to: Int): Animator {
    // The left edge is moved directly, without a layout pass. At the end, right minus left is
    // stored as the layout width so a later layout keeps the new size. For example, moving left
    // from 0 to 50 with right at 300 stores 250.
    return ObjectAnimator.ofInt(this@leftTo, "left", left, to).addOnEndAnimation {
        val params = this@leftTo.layoutParams
        params.width = this.right - this.left
        this@leftTo.layoutParams = params
    }
}

fun View.rightTo(to: Int): Animator {
    // Same as leftTo, but for the right edge. For example, moving right from 300 to 200 with left
    // at 0 stores 200.
    return ObjectAnimator.ofInt(this@rightTo, "right", right, to).addOnEndAnimation {
        val params = this@rightTo.layoutParams
        params.width = this.right - this.left
        this@rightTo.layoutParams = params
    }
}
