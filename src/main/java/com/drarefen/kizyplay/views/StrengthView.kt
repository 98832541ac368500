/*
 * Draws a horizontal strength bar: a full-width background track, overlaid from the left by a
 * colored segment whose length and color follow currentStrength out of numberStrength steps.
 * Setting either property redraws the view.
 */
package com.drarefen.kizyplay.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.drarefen.kizyplay.R

class StrengthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val paintBackground = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintStrength = Paint(Paint.ANTI_ALIAS_FLAG)

    var currentStrength = 0
        set(value) {
            field = value
            invalidate()
        }
    var numberStrength = 4
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Color resources indexed by currentStrength, so it needs an entry for every level below
     * numberStrength.
     */
    var array = intArrayOf(
        R.color.password_strength_low,
        R.color.password_strength_medium,
        R.color.password_strength_high,
        R.color.password_strength_very_high
    )

    init {
        paintBackground.color =
            ContextCompat.getColor(context, R.color.password_strength_background)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return

        // Integer step width; a 400 px canvas with numberStrength 4 gives 100 px per level, and
        // numberStrength must not be zero.
        val spaceBetweenLine = canvas.width / numberStrength
        val centerY = canvas.height / 2f
        // A stroke as wide as the view height, drawn along the vertical center, fills the whole
        // height.
        paintBackground.strokeWidth = height.toFloat()
        paintStrength.strokeWidth = height.toFloat()
        canvas.drawLine(
            0f, centerY, canvas.width.toFloat(), centerY, paintBackground
        )

        // A level at or above numberStrength shows only the track; level 1 of 4 on 400 px fills
        // 100 × 2 = 200 px in array[1].
        if (currentStrength < numberStrength) {
            paintStrength.color = ContextCompat.getColor(context, array[currentStrength])
            canvas.drawLine(
                0f, centerY, spaceBetweenLine * (currentStrength + 1f), centerY, paintStrength
            )
        }
    }
}
