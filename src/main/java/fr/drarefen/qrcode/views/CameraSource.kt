package fr.drarefen.qrcode.views

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Runs the device camera for a detector: shows its preview on a surface and hands the preview
 * frames, upright for the display, to the detector on a thread of its own. A frame that comes
 * while the detector still works on the last one is dropped.
 */
@Suppress("DEPRECATION")
class CameraSource private constructor(private val context: Context, private val detector: Detector<*>) {

    private var facing = Camera.CameraInfo.CAMERA_FACING_BACK
    private var requestedFps = 30f
    private var requestedWidth = 1024
    private var requestedHeight = 768
    private var focusMode: String? = null
    private var camera: Camera? = null
    private var frameThread: HandlerThread? = null
    private val detecting = AtomicBoolean(false)
    private var rotation = Frame.ROTATION_0

    /** Size of the upright frames the detector gets, known once started. */
    var frameWidth = 0
        private set
    var frameHeight = 0
        private set

    /**
     * One of Camera.Parameters' FLASH_MODE_ values; applied at once while the camera runs, when
     * the camera supports it.
     */
    var flashMode: String? = null
        set(value) {
            field = value
            camera?.let { camera ->
                val parameters = camera.parameters
                if (value != null && parameters.supportedFlashModes.orEmpty().contains(value)) {
                    parameters.flashMode = value
                    camera.parameters = parameters
                }
            }
        }

    class Builder(context: Context, detector: Detector<*>) {
        private val source = CameraSource(context, detector)

        fun setFacing(facing: Int) = apply { source.facing = facing }

        fun setRequestedFps(fps: Float) = apply { source.requestedFps = fps }

        fun setRequestedPreviewSize(width: Int, height: Int) = apply {
            source.requestedWidth = width
            source.requestedHeight = height
        }

        /** One of Camera.Parameters' FOCUS_MODE_ values, or null for the camera's own. */
        fun setFocusMode(mode: String?) = apply { source.focusMode = mode }

        fun setFlashMode(mode: String?) = apply { source.flashMode = mode }

        fun build(): CameraSource = source
    }

    /**
     * Opens the camera facing the chosen way and starts its preview on the holder's surface.
     */
    @Throws(IOException::class)
    fun start(holder: SurfaceHolder): CameraSource {
        if (camera != null) return this
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull { Camera.getCameraInfo(it, info); info.facing == facing }
            ?: throw IOException("No camera facing $facing")
        val camera = Camera.open(id) ?: throw IOException("Camera $id could not be opened")

        val parameters = camera.parameters
        parameters.supportedPreviewSizes?.minByOrNull { abs(it.width - requestedWidth) + abs(it.height - requestedHeight) }
            ?.let { parameters.setPreviewSize(it.width, it.height) }
        val fps = (requestedFps * 1000).toInt()
        parameters.supportedPreviewFpsRange?.minByOrNull { abs(fps - it[0]) + abs(fps - it[1]) }
            ?.let { parameters.setPreviewFpsRange(it[0], it[1]) }
        parameters.previewFormat = ImageFormat.NV21
        focusMode?.takeIf { parameters.supportedFocusModes.orEmpty().contains(it) }?.let { parameters.focusMode = it }
        flashMode?.takeIf { parameters.supportedFlashModes.orEmpty().contains(it) }?.let { parameters.flashMode = it }
        camera.parameters = parameters

        // The angle that turns the camera's picture upright on the display as it is turned now.
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val displayDegrees = when (display.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val angle = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (info.orientation + displayDegrees) % 360
                    else (info.orientation - displayDegrees + 360) % 360
        // The front camera's preview is mirrored, so it turns the other way.
        camera.setDisplayOrientation(if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - angle) % 360 else angle)
        rotation = angle / 90

        val size = camera.parameters.previewSize
        frameWidth = if (angle % 180 == 0) size.width else size.height
        frameHeight = if (angle % 180 == 0) size.height else size.width

        val thread = HandlerThread("CameraSource frames").apply { start() }
        val handler = Handler(thread.looper)
        camera.setPreviewCallback { data, _ ->
            if (detecting.compareAndSet(false, true)) {
                handler.post {
                    try {
                        detector.receiveFrame(Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                            .setRotation(rotation)
                            .build())
                    } finally {
                        detecting.set(false)
                    }
                }
            }
        }
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            camera.setPreviewCallback(null)
            camera.release()
            thread.quitSafely()
            throw e
        }
        this.camera = camera
        frameThread = thread
        return this
    }

    /**
     * Stops the preview and frees the camera for other apps; start opens it again.
     */
    fun stop() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        frameThread?.quitSafely()
        frameThread = null
    }

    /**
     * Stops the camera and frees the detector: this source is not started again.
     */
    fun release() {
        stop()
        detector.release()
    }
}
