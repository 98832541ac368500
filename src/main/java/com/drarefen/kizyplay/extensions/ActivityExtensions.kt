package com.drarefen.kizyplay.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.drarefen.kizyplay.R

@SuppressLint("NewApi")
/**
 * Start circular reveal animation of a given view.
 *
 * @param view - Which view to animate.
 * @param x - X value to start the horizontal animation
 * @param y - Y value to start the vertical animation
 * @param duration - Animation duration
 * @param listenerAdapter - Animation pre/post reveal listener.
 */
fun Activity.startRevealAnimation(view: View, x: Int, y: Int, duration: Long = 400,
                                  listenerAdapter: AnimatorListenerAdapter? = null) {

    val viewTreeObserver = view.viewTreeObserver
    // If the observer is no longer alive, no listener is added and the view is never revealed.
    if (viewTreeObserver.isAlive) {
        // Waits for a layout pass so width and height are known; before layout both are zero. The
        // listener removes itself after starting, so the reveal runs only once.
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Compute animation radius
                val radius = (Math.max(view.width, view.height) * 1.1).toFloat()
                // Radius is 1.1 times the longer side, e.g. a 1000x600 view gives 1100.
                val reveal = ViewAnimationUtils.createCircularReveal(view, x, y, 0f, radius)
                reveal.duration = duration
                reveal.interpolator = AccelerateInterpolator()
                // Made visible just before start so the reveal is drawn from radius zero.
                view.visibility = View.VISIBLE

                // Set listener
                reveal.addListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        listenerAdapter?.onAnimationStart(animation)
                    }
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        listenerAdapter?.onAnimationEnd(animation)
                    }
                })
                reveal.start()
                // removing this global listener
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}

@SuppressLint("NewApi")
/**
 * Start circular unreveal animation of a given view.
 *
 * @param view - Which view to animate.
 * @param x - X value to start the horizontal animation
 * @param y - Y value to start the vertical animation
 */
fun Activity.unrevealActivity(view: View, x: Int, y: Int) {

    // Uses the current size directly, so the view must already be laid out; a 1000x600 view gives
    // 1100.
    val radius = (Math.max(view.width, view.height) * 1.1).toFloat()
    val reveal = ViewAnimationUtils.createCircularReveal(view, x, y, radius, 0f)
    reveal.duration = 400

    reveal.addListener(object: AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The view stays visible until the circle closes; only then is it hidden and the
            // activity finished.
            view.visibility = View.INVISIBLE
            finish()
        }
    })
    reveal.start()
}

fun Activity.makeMultilineSnackbar(view: View, content: Int, actionText: Int,
                                   callback: () -> Unit): Snackbar {

    // The snackbar stays until dismissed or its action is tapped. It is returned unshown, so the
    // caller must call show().
    val snackbar = Snackbar.make(view, content, Snackbar.LENGTH_INDEFINITE)
        .setAction(actionText, object: View.OnClickListener {
            override fun onClick(v: View?) {
                callback()
            }
        })
    // Make the Snackbar's text view max lines 5 (or any number you need)
    val snackbarView = snackbar.view
    // Relies on the Material snackbar_text id; up to 5 lines of the message are shown.
    val textView = snackbarView.findViewById(R.id.snackbar_text) as TextView
    textView.maxLines = 5  // show multiple line
    return snackbar
}
