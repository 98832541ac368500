/*
 * Drives QRActivity under Robolectric with a shadowed BarcodeDetector that reports whatever text
 * is set in shownText, so each preview frame "sees" that text. The scanner is launched through
 * QRCode.Builder from a host activity and rebuilt from a parcelled copy of the started intent. The
 * test then fakes the preview surface and waits for the error animation to load. look pushes one
 * frame through the shadow camera and runs the background loopers before the main one. A parsed
 * barcode finishes with RESULT_OK and the parsed content. A refused one shows the error layout
 * until its animation has played. The exit and no-code buttons finish with RESULT_CANCELED and
 * RESULT_NO_QR.
 */
package fr.drarefen.qrcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.os.Parcel
import android.util.SparseArray
import android.view.SurfaceView
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import fr.drarefen.parser.models.ConnectionInputContent
import fr.drarefen.parser.parser.ConnectionTagParser
import fr.drarefen.qrcode.activity.QRActivity
import fr.drarefen.qrcode.views.CameraSource
import fr.drarefen.qrcode.views.CameraSourcePreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [QRCodeTest.ShadowBarcodeDetector::class])
class QRCodeTest {

    /**
     * What the camera looks at: the barcode detector, whose decoder is not on this host, reads
     * this text off each frame.
     */
    @Implements(value = BarcodeDetector::class, isInAndroidSdk = false)
    class ShadowBarcodeDetector {
        /**
         * Reports the detector as ready, so the scanner goes on to use it.
         */
        @Implementation
        fun isOperational() = true

        @Implementation
        fun detect(frame: Frame): SparseArray<Barcode> = SparseArray<Barcode>().apply {
            shownText?.let { put(0, Barcode().apply { rawValue = it }) }
        }

        companion object {
            /**
             * Set on the test thread and read where frames are detected, on a looper other than
             * the main one.
             */
            @Volatile
            var shownText: String? = null
        }
    }

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun giveTheHostACamera() {
        // The scanner needs the camera permission before it opens the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Registers a back-facing camera with id 0, so the shadow camera has one to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK
            orientation = 90
        })
    }

    @Test
    fun detectedBarcodeIsParsedAndReturnedToTheCaller() {
        val scanner = openScanner()

        look(scanner, "KIZY;1234ABCD5678;WPA;Kizy-Box;secret")
        // A second of main-looper time lets the result be posted and the scanner finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals(
            ConnectionInputContent("1234-ABCD-5678", "Kizy-Box", "secret", "WPA"),
            parcelled(shadowOf(scanner).resultIntent).getParcelableExtra<ConnectionInputContent>(QRCode.EXTRA_BARCODE_CONTENT)
        )
    }

    @Test
    fun barcodeThatDoesNotParseShowsTheErrorAndScanningGoesOn() {
        val scanner = openScanner()
        // The layout that shows the error animation.
        val errorLayout = scanner.findViewById<View>(R.id.scan_animation_layout)

        // The main looper is left undrained here; otherwise the error could show and hide again
        // before the check.
        look(scanner, "not a box tag", settle = false)

        // The error shows, then goes once its animation has played.
        val main = shadowOf(Looper.getMainLooper())
        // Runs main tasks one at a time and stops as soon as the error layout is visible, or when
        // none are left.
        while (!main.isIdle && errorLayout.visibility != View.VISIBLE) main.runOneTask()
        assertEquals(View.VISIBLE, errorLayout.visibility)
        // Three seconds of looper time let the animation play out and the layout hide.
        main.idleFor(Duration.ofSeconds(3))
        assertEquals(View.INVISIBLE, errorLayout.visibility)
        // A refused code does not end the scanner.
        assertFalse(scanner.isFinishing)

        look(scanner, "KIZY;1234ABCD5678;WPA;Kizy-Box;secret")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
    }

    @Test
    fun exitAndNoQRCodeButtonsCloseWithTheirResultCodes() {
        val exited = openScanner()
        // The exit button finishes the scanner as cancelled.
        exited.findViewById<View>(R.id.scan_activity_exit_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exited).resultCode)
        assertTrue(exited.isFinishing)

        val withoutCode = openScanner()
        // The no-code button gives its own result code, RESULT_NO_QR.
        withoutCode.findViewById<View>(R.id.noQRCode).performClick()
        assertEquals(QRCode.RESULT_NO_QR, shadowOf(withoutCode).resultCode)
    }

    /** Opens the scanner as the builder asks for it, and lets the window make its preview's surface. */
    private fun openScanner(): QRActivity<*> {
        // The builder, given the connection parser, starts the scanner for a result.
        QRCode.Builder<ConnectionInputContent>(host).parser(ConnectionTagParser()).show()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(QRCode.REQUEST_QR, started.requestCode)

        // Built from a parcelled copy of the intent, so the extras arrive written and read back as
        // on a real launch.
        val scanner = Robolectric.buildActivity(QRActivity::class.java, parcelled(started.intent)).setup().get()
        val surface = scanner.findViewById<CameraSourcePreview>(R.id.scan_activity_preview).getChildAt(0) as SurfaceView
        // Robolectric never creates the surface itself, so the test calls surfaceCreated on each
        // registered callback for the preview to go on as if it had.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        // The error animation loads in the background.
        val lottie = scanner.findViewById<LottieAnimationView>(R.id.scanLottieView)
        // Waits up to 100 rounds of 20 ms, idling the main looper each time, and gives up quietly
        // if the composition never loads.
        for (i in 0 until 100) {
            if (lottie.composition != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return scanner
    }

    /** Holds the text before the camera for one preview frame. */
    private fun look(scanner: QRActivity<*>, text: String, settle: Boolean = true) {
        ShadowBarcodeDetector.shownText = text
        // Reflection reaches the scanner's camera source and the Camera inside it that the preview
        // callback belongs to.
        val source = ReflectionHelpers.getField<CameraSource>(scanner, "mCameraSource")
        val camera = ReflectionHelpers.getField<Camera>(source, "camera")
        val size = camera.parameters.previewSize
        // The frame is width×height×3/2 bytes, the size of a 4:2:0 preview frame; a 640×480
        // preview, for example, gives 460800 bytes.
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2))
        // Idling every looper except the main one runs the detection on this frame.
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        // Leaving settle false keeps the result on the main looper for the caller to step through.
        if (settle) shadowOf(Looper.getMainLooper()).idle()
    }

    private fun parcelled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        // The finally block recycles the parcel even if writing or reading the intent throws.
        try {
            intent.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
