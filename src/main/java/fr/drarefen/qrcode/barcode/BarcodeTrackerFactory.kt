/*
 * The MultiProcessor calls create once per new barcode id, and that tracker keeps one graphic for
 * the barcode's whole life. The graphic is added on first sight, removed when the barcode drops
 * out or is done, and added back when it returns.
 */
package fr.drarefen.qrcode.barcode

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import fr.drarefen.qrcode.views.GraphicOverlay

/**
 * Makes one tracker for each barcode the detector finds. While the barcode stays in sight its
 * tracker outlines it on the overlay and hands it to the listener on every frame.
 */
class BarcodeTrackerFactory(
    overlay: GraphicOverlay<*>,
    private val listener: OnBarcodeDetectedListener
) : MultiProcessor.Factory<Barcode> {

    /**
     * Unchecked cast, so the overlay accepts BarcodeGraphic, the only graphic this factory adds.
     */
    @Suppress("UNCHECKED_CAST")
    private val overlay = overlay as GraphicOverlay<BarcodeGraphic>

    override fun create(barcode: Barcode): Tracker<Barcode> = BarcodeTracker(BarcodeGraphic(overlay, barcode))

    private inner class BarcodeTracker(private val graphic: BarcodeGraphic) : Tracker<Barcode>() {

        // True while the barcode is out of sight, so the next update puts the graphic back.
        private var missing = false

        override fun onNewItem(id: Int, item: Barcode) {
            overlay.add(graphic)
            // Reuses onUpdate, so the first sighting also stores the barcode, redraws and
            // notifies.
            onUpdate(null, item)
        }

        override fun onUpdate(detections: Detector.Detections<Barcode>?, item: Barcode) {
            if (missing) {
                overlay.add(graphic)
                missing = false
            }
            // The field is volatile because draw reads it on another thread.
            graphic.barcode = item
            // postInvalidate is used because updates come from the detector's thread.
            overlay.postInvalidate()
            listener.onBarcodeDetected(item)
        }

        override fun onMissing(detections: Detector.Detections<Barcode>?) {
            missing = true
            overlay.remove(graphic)
        }

        override fun onDone() {
            overlay.remove(graphic)
        }
    }

    /**
     * The outline of a barcode's bounding box.
     */
    class BarcodeGraphic(overlay: GraphicOverlay<*>, @Volatile var barcode: Barcode) : GraphicOverlay.Graphic(overlay) {
        private val paint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 4f
        }

        override fun draw(canvas: Canvas) {
            // Read once, so all four edges come from the same barcode even if onUpdate swaps it
            // meanwhile.
            val box = barcode.boundingBox
            canvas.drawRect(RectF(scaleX(box.left), scaleY(box.top), scaleX(box.right), scaleY(box.bottom)), paint)
        }
    }
}
