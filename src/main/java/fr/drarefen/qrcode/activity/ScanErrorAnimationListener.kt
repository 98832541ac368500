/*
 * Once the scan-error animation ends, this resets QRActivity so it can scan again: it fades out
 * the animation layout and turns the scan border white.
 */
package fr.drarefen.qrcode.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.daimajia.androidanimations.library.Techniques

import fr.drarefen.extensions.context.color
import fr.drarefen.extensions.views.hideTechnique

class ScanErrorAnimationListener(private val activity: QRActivity<*>): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        // Clearing the flag lets the detection listener pass the next barcode to the view model
        // again.
        activity.detectedBarcode = false
        activity.scanAnimationLayout.hideTechnique(
                Techniques.FadeOut, 400
        )
        activity.scanActivityScanView.setBorderColor(activity.color(android.R.color.white))
    }
}
