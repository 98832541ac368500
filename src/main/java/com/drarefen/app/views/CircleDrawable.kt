/*
 * Draws a bitmap icon centered on its canvas, optionally inside five faint concentric white rings,
 * and tints it with a color resource. init decodes the bitmap from the drawable resource and reads
 * the scaleSensorIcon flag. onBoundsChange rescales a working copy from that original, and draw
 * paints the rings and then the current copy. setIconTint swaps the color and requests a redraw.
 */
package com.drarefen.app.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.drarefen.app.R

class CircleDrawable(
    context: Context,
    @DrawableRes iconRes: Int,
    private val circle : Boolean = true,
    @ColorRes private var mIconTint : Int = R.color.white,
    private val wantTint : Boolean = true
    ): BaseDrawable<Int>(
    context,
    iconRes
) {
    private val paintBitmap = Paint(Paint.ANTI_ALIAS_FLAG)
    private var icon: Bitmap? = null
    private var originalIcon: Bitmap? = null
    private var mScaleIcon = false

    override fun init(context: Context) {
        originalIcon = BitmapFactory.decodeResource(context.resources, value)
        icon = originalIcon
        mScaleIcon = context.resources.getBoolean(R.bool.scaleSensorIcon)
    }

    override fun draw(canvas: Canvas?) {
        if (canvas == null) return
        if (circle){
            // Loops from the outermost ring inwards; with a canvas 800 wide, baseRadius is 100, so
            // i = 5 gives radius 350 at alpha 30 and i = 1 gives radius 150 at alpha 150.
            for (i in 5 downTo 1){
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                val baseRadius = canvas.width/8f
                paint.strokeWidth = 6f
                paint.style = Paint.Style.STROKE
                paint.color = Color.WHITE
                paint.alpha = 150/i
                canvas.drawCircle(
                    (canvas.width / 2f),
                    (canvas.height / 2f),
                    baseRadius + i * (baseRadius / 2),
                    paint
                )
            }

        }
        icon?.let {
            // SRC_IN keeps the icon's shape but replaces its colors with the tint, which is
            // resolved on every draw so a setIconTint change shows at the next redraw.
            val colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, mIconTint),
                PorterDuff.Mode.SRC_IN
            )
            paintBitmap.colorFilter =colorFilter
            // A null paint when wantTint is false draws the bitmap with its own colors.
            canvas.drawBitmap(
                it,
                (canvas.width / 2f) - (it.width / 2),
                (canvas.height / 2f) - (it.height / 2),
                if(wantTint) paintBitmap else null
            )
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    fun setIconTint(@ColorRes iconTint: Int){
        mIconTint = iconTint
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Always scaled from originalIcon, so repeated bounds changes do not compound quality
        // loss.
        icon = if(mScaleIcon){
            BaseDrawable.scaleDown(originalIcon, 3.5f * (height/6), false)
        }else {
            BaseDrawable.scaleDown(originalIcon, bounds.width(), false)
        }
    }
}
