package fr.drarefen.qrcode.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import java.io.IOException

/**
 * Shows a CameraSource's preview. The camera starts once a start has been asked for and the
 * preview's surface exists, whichever comes last; the overlay, a child laid over the preview, is
 * then told the size of the frames.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SurfaceHolder.Callback {

    private val surfaceView = SurfaceView(context)
    private var startRequested = false
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null
    private var overlay: GraphicOverlay<*>? = null

    init {
        surfaceView.holder.addCallback(this)
        addView(surfaceView)
    }

    /**
     * With no camera source (the camera is not allowed yet), the preview stays stopped.
     */
    @Throws(IOException::class)
    fun start(cameraSource: CameraSource?, overlay: GraphicOverlay<*>) {
        if (cameraSource == null) {
            stop()
            return
        }
        this.cameraSource = cameraSource
        this.overlay = overlay
        startRequested = true
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    private fun startIfReady() {
        val source = cameraSource ?: return
        if (startRequested && surfaceAvailable) {
            source.start(surfaceView.holder)
            overlay?.setCameraInfo(source.frameWidth, source.frameHeight)
            startRequested = false
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceAvailable = true
        try {
            startIfReady()
        } catch (e: IOException) {
            Log.e(TAG, "Could not start camera source.", e)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceAvailable = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    companion object {
        private val TAG = CameraSourcePreview::class.java.simpleName
    }
}
