package fr.drarefen.qrcode.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A transparent view over the camera preview on which graphics draw what the detector follows.
 * Graphics work in the coordinates of the upright camera frame; setCameraInfo gives the frame's
 * size so that they scale to the view.
 */
class GraphicOverlay<T : GraphicOverlay.Graphic>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val graphics = LinkedHashSet<T>()
    private var frameWidth = 0
    private var frameHeight = 0

    abstract class Graphic(private val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)

        fun scaleX(x: Int): Float =
            if (overlay.frameWidth == 0) x.toFloat() else x * overlay.width.toFloat() / overlay.frameWidth

        fun scaleY(y: Int): Float =
            if (overlay.frameHeight == 0) y.toFloat() else y * overlay.height.toFloat() / overlay.frameHeight
    }

    fun setCameraInfo(frameWidth: Int, frameHeight: Int) {
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
        postInvalidate()
    }

    /**
     * Trackers call add and remove from the detector's thread.
     */
    fun add(graphic: T) {
        synchronized(graphics) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(graphics) { graphics.remove(graphic) }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(graphics) { graphics.forEach { it.draw(canvas) } }
    }
}
