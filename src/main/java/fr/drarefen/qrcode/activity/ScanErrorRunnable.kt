package fr.drarefen.qrcode.activity

import com.daimajia.androidanimations.library.Techniques
import fr.drarefen.extensions.context.color
import fr.drarefen.extensions.views.displayTechnique
import fr.drarefen.qrcode.R

/**
 * Shows that the scanned code was refused: the frame turns to the error colour and the error
 * animation plays. When it ends, ScanErrorAnimationListener lets the scanner read codes again.
 */
class ScanErrorRunnable(private val activity: QRActivity<*>) : Runnable {
    override fun run() {
        activity.scanActivityScanView.setBorderColor(activity.color(R.color.commmon_dialog_error))
        activity.scanAnimationLayout.displayTechnique(Techniques.FadeIn, 400)
        activity.scanLottieView.removeAllAnimatorListeners()
        activity.scanLottieView.addAnimatorListener(ScanErrorAnimationListener(activity))
        activity.scanLottieView.playAnimation()
    }
}
