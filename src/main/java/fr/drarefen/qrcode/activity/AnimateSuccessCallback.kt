package fr.drarefen.qrcode.activity

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.daimajia.androidanimations.library.YoYo
import fr.drarefen.extensions.animator.addOnEndAnimation
import fr.drarefen.qrcode.QRCode

/**
 * Runs as the success image starts to show: once it has, the scanned content goes back to the
 * caller under QRCode.EXTRA_BARCODE_CONTENT and the scanner closes.
 */
class AnimateSuccessCallback<T : Parcelable>(private val activity: QRActivity<T>, private val content: T) : YoYo.AnimatorCallback {
    override fun call(animator: Animator) {
        animator.addOnEndAnimation {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(QRCode.EXTRA_BARCODE_CONTENT, content))
            activity.finish()
        }
    }
}
