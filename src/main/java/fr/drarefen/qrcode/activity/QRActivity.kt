/*
 * Runs a portrait camera screen that scans barcodes and hands the first one found to a QRViewModel
 * taken from the launching intent. onCreate reads the view model, registers this activity as its
 * contract, styles the views from it and checks the camera permission. Once the permission is
 * granted, createCameraSource builds the detector and camera source. onResume starts the preview
 * on that source. Detections pass through a one-shot listener to the view model, which reports
 * back through onScanSuccess or onScanError. The detectedBarcode and canGoBack flags are shared
 * between these paths.
 */
package fr.drarefen.qrcode.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.hardware.Camera
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.snackbar.Snackbar

import de.hdodenhof.circleimageview.CircleImageView

import fr.drarefen.dialogs.CommonDialog
import fr.drarefen.extensions.views.displayTechnique
import fr.drarefen.qrcode.QRCode
import fr.drarefen.qrcode.R
import fr.drarefen.qrcode.barcode.BarcodeTrackerFactory
import fr.drarefen.qrcode.barcode.OnBarcodeDetectedListener
import fr.drarefen.qrcode.views.CameraSource
import fr.drarefen.qrcode.views.CameraSourcePreview
import fr.drarefen.qrcode.views.GraphicOverlay
import fr.drarefen.qrcode.views.ScanView

import java.io.IOException

/**
 * T is the Parcelable content type that the view model passes to onScanSuccess.
 */
class QRActivity<T: Parcelable>: AppCompatActivity(), QRContract<T> {

    companion object {

        val TAG = QRActivity::class.java.simpleName

        /**
         * Request code for the camera permission; onRequestPermissionsResult ignores results
         * carrying any other code.
         */
        private const val RC_HANDLE_CAMERA_PERM = 2
        /**
         * Request code handed to the Play services error dialog in startCameraSource.
         */
        private const val RC_HANDLE_GMS = 9001
    }

    // MARK - view
    private val scanActivityPreview by lazy { findViewById<CameraSourcePreview>(R.id.scan_activity_preview) }
    /**
     * Internal rather than private so helpers in this module, such as ScanErrorAnimationListener,
     * can change these views.
     */
    internal val scanActivityScanView by lazy { findViewById<ScanView>(R.id.scan_activity_scan_view) }
    internal val scanActivitySuccessImageview by lazy { findViewById<CircleImageView>(R.id.scan_activity_success_imageview) }
    private val scanActivityOverlay by lazy { findViewById<GraphicOverlay<*>>(R.id.scan_activity_overlay) }
    internal val scanLottieView by lazy { findViewById<LottieAnimationView>(R.id.scanLottieView) }
    internal val scanAnimationLayout by lazy { findViewById<FrameLayout>(R.id.scan_animation_layout) }

    private val titleView by lazy { findViewById<TextView>(R.id.title) }
    private val noqRCode by lazy { findViewById<TextView>(R.id.noQRCode) }
    private val flash by lazy { findViewById<ImageView>(R.id.scan_activity_flash_button) }
    private val exit by lazy { findViewById<ImageView>(R.id.scan_activity_exit_button) }
    private val imageQRCode by lazy { findViewById<ImageView>(R.id.imageQRCode) }
    private val toolbar by lazy { findViewById<RelativeLayout>(R.id.toolbar) }
    private val scanQRCode by lazy { findViewById<TextView>(R.id.scanQRCode) }
    private val errorLabel by lazy { findViewById<TextView>(R.id.errorLabel) }

    // MARK - vars
    internal var detectedBarcode: Boolean = false
    /**
     * Assigned in onCreate before checkPermissions, because createCameraSource reads
     * viewModel.isTablet.
     */
    private lateinit var viewModel: QRViewModel<T>
    /**
     * Stays null until the camera permission is granted, so every use goes through a safe call.
     */
    private var mCameraSource: CameraSource? = null
    private var mBarcodeDetector: BarcodeDetector? = null

    /**
     * Cleared on a successful scan so that back presses are ignored while the success animation
     * runs.
     */
    private var canGoBack: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Throws if the activity was started without extras.
        val bundle = intent.extras!!
        // Unchecked cast; the caller must put the view model under the key "viewModel".
        viewModel = bundle.get("viewModel") as QRViewModel<T>
        // Registering the contract lets the view model report results back through onScanSuccess
        // and onScanError.
        viewModel.contract = this

        canGoBack = true

        checkPermissions()

        titleView.text = viewModel.title
        noqRCode.text = viewModel.noQRCode
        imageQRCode.imageTintList = ColorStateList.valueOf(viewModel.color)
        toolbar.setBackgroundColor(viewModel.color)
        titleView.setTextColor(viewModel.textColor)
        noqRCode.setTextColor(viewModel.textColor)
        scanQRCode.setTextColor(viewModel.textColor)

        // -1 means no custom label; any other value is used as a string resource id.
        if(viewModel.errorLabel != -1){
            errorLabel.setText(viewModel.errorLabel)
        }

        noqRCode.setOnClickListener {
            // Finishes with QRCode.RESULT_NO_QR, so the caller can tell this choice apart from the
            // exit button's RESULT_CANCELED.
            cancel(QRCode.RESULT_NO_QR)
        }

        flash.setOnClickListener {
            configFlash()
        }

        exit.setOnClickListener {
            cancel()
        }
    }

    /**
     * Restarts the camera.
     */
    override fun onResume() {
        super.onResume()
        startCameraSource()
    }

    /**
     * Turns off the flash and stops the camera.
     */
    override fun onPause() {
        super.onPause()
        mCameraSource?.flashMode = Camera.Parameters.FLASH_MODE_OFF
        scanActivityPreview.stop()
    }

    /**
     * Releases the camera preview.
     */
    override fun onDestroy() {
        super.onDestroy()
        scanActivityPreview.release()
    }


    // MARK - private methods

    private fun cancel(result: Int = Activity.RESULT_CANCELED){
        setResult(result)
        finish()
    }

    private fun configFlash(){
        mCameraSource?.apply {
            // Toggles the flash: FLASH_MODE_TORCH becomes OFF, and any other mode becomes TORCH.
            // The comparison is case-sensitive.
            flashMode = if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH, false)) {
                Camera.Parameters.FLASH_MODE_OFF
            } else {
                Camera.Parameters.FLASH_MODE_TORCH
            }
        }
    }

    /**
     * Called for each barcode the trackers report. The detectedBarcode guard lets only the first
     * barcode reach the view model until ScanErrorAnimationListener clears the flag after an
     * error.
     */
    private val mBarcodeTrackerFactoryListener: OnBarcodeDetectedListener = object : OnBarcodeDetectedListener {
        override fun onBarcodeDetected(barcode: Barcode) {
            if(!detectedBarcode) {
                viewModel.handleQRCode(barcode)
                // Turns the torch off once a code is found, so it does not stay lit during the
                // result animation.
                mCameraSource?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                detectedBarcode = true
            }
        }
    }

    private fun animateSuccess(content: T){
        // View changes must run on the UI thread, and this can be reached from the detection
        // callback.
        runOnUiThread {
            scanActivityScanView.setBorderColor(ContextCompat.getColor(this, R.color.main_color))
            // Plays a 400 ms bounce-in; AnimateSuccessCallback receives the scanned content.
            scanActivitySuccessImageview.displayTechnique(Techniques.BounceIn, 400, callback = AnimateSuccessCallback(this, content))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            return
        }

        // An empty result array means the request was interrupted, so it is treated like a denial
        // and the snackbar is shown again.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus = true, useFlash = false)
            return
        }

        showSnackBarAllowCamera()
    }

    override fun onScanSuccess(content: T) {
        // Back navigation stays disabled from here on; this method never sets it back to true.
        canGoBack = false
        animateSuccess(content)
    }

    override fun onScanError() {
        runOnUiThread(ScanErrorRunnable(this))
    }

    private fun requestCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // On a first request, no rationale is needed, so the system dialog is shown directly.
        // Otherwise the snackbar is shown, and its OK button asks again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM)
            return
        }
        showSnackBarAllowCamera()
    }

    private fun showSnackBarAllowCamera(){
        val permissions = arrayOf(Manifest.permission.CAMERA)
        val listener = View.OnClickListener { ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM) }

        // The snackbar stays indefinitely, until its action is tapped.
        Snackbar.make(scanActivityScanView, R.string.allow_camera, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(android.R.string.ok), listener)
                .show()
    }

    private fun checkPermissions(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus = true, useFlash = false)
        }else{
            requestCameraPermission()
        }
    }

    override fun onBackPressed() {
        if(canGoBack) {
            super.onBackPressed()
        }
    }

    /**
     * Creates the barcode detector and the camera source.
     */
    @SuppressLint("InlinedApi")
    private fun createCameraSource(autoFocus: Boolean, useFlash: Boolean) {
        val context = this

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results.  The factory is used by the
        // multi-processor to create a tracker instance for each barcode.
        val barcodeDetector = BarcodeDetector.Builder(context).build()
        mBarcodeDetector = barcodeDetector

        // The factory gets the overlay and this activity's listener, so every tracker it creates
        // reports to the same one-shot listener.
        val barcodeFactory = BarcodeTrackerFactory(scanActivityOverlay, mBarcodeTrackerFactoryListener)
        barcodeDetector.setProcessor(
                MultiProcessor.Builder(barcodeFactory).build())

        // When the detector is not ready, a dialog offers to close the screen. Building the camera
        // source still continues below.
        if (!barcodeDetector.isOperational) {
            Log.w(TAG, "Detector dependencies are not yet available.")

            CommonDialog.Builder(
                this,
                CommonDialog.DialogType.DEFAULT,
                getString(R.string.qr_code_scan_not_available)
            )
                .addPositiveDialogListener(object : CommonDialog.PositiveDialogListener {
                    override fun onConfirm(di: DialogInterface) {
                        di.dismiss()
                        finish()
                    }
                })
                .build().show()

            // Check for low storage.
            val lowstorageFilter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            // registerReceiver with a null receiver only returns the sticky low-storage broadcast,
            // so a non-null result means storage is currently low.
            val hasLowStorage = registerReceiver(null, lowstorageFilter) != null

            if (hasLowStorage) {
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.low_storage))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton(getString(android.R.string.ok)) { di, _ ->
                        di.dismiss()
                        finish()
                    }
                    .show()
            }
        }

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // Uses the back camera at 15 fps.
        val builder = CameraSource.Builder(context, barcodeDetector)
            .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
            .setRequestedFps(15.0f)

        // larger preview size on tablets
        if (viewModel.isTablet) {
            // Tablets ask for a larger 1600×1024 preview.
            builder.setRequestedPreviewSize(1600, 1024)
        }

        mCameraSource = builder
            .setFocusMode(if (autoFocus) Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE else null)
            .setFlashMode(if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else null)
            .build()
    }

    /**
     * Starts or restarts the camera source.
     */
    private fun startCameraSource() {
        // check that the device has play services available.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            this)
        // The error dialog is shown, but the code still goes on to try to start the preview.
        if (code != ConnectionResult.SUCCESS) {
            val dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS)
            dlg.show()
        }

        try {
            scanActivityPreview.start(mCameraSource, scanActivityOverlay)
        } catch (e: IOException) {
            // On an IOException the source is released, but mCameraSource keeps its reference.
            Log.e(TAG, "Unable to start camera source.", e)
            mCameraSource?.release()
        }
    }
}
