package fr.drarefen.qrcode.barcode

import com.google.android.gms.vision.barcode.Barcode

/**
 * Told of each barcode the trackers see, on the detector's thread.
 */
interface OnBarcodeDetectedListener {
    fun onBarcodeDetected(barcode: Barcode)
}
