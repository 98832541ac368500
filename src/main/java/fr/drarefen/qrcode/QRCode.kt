/*
 * Configures and launches the QR scanning screen, which returns its outcome as an activity result.
 * Builder creates a QRViewModel and fills it with default texts and colors from resources at
 * construction. Each setter then overwrites one field and returns the same builder, so calls can
 * be chained in any order before show(). show() puts the view model into an Intent for QRActivity
 * and starts it for a result with REQUEST_QR. A parser has to be set before show(), because
 * writing the view model to a parcel reads the lateinit parser.
 */
package fr.drarefen.qrcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import fr.drarefen.extensions.context.color
import fr.drarefen.parser.parser.Parser
import fr.drarefen.qrcode.activity.QRActivity
import fr.drarefen.qrcode.activity.QRViewModel

object QRCode {

    const val EXTRA_BARCODE_CONTENT = "extra_barcode_content"
    /**
     * Request code passed to startActivityForResult, so the caller's onActivityResult should
     * compare against it to recognise the scan result.
     */
    const val REQUEST_QR = 51
    const val RESULT_NO_QR = 52

    class Builder<T : Parcelable>(val context: Context, val fragment: Fragment? = null) {

        /**
         * Although this is lazy, the init block reads it at once, so the view model is created
         * together with the builder.
         */
        private val viewModel by lazy {
            QRViewModel<T>()
        }

        /**
         * Defaults are written before any setter can run, so every later setter call overrides
         * them.
         */
        init {
            viewModel.apply {
                noQRCode = context.getString(R.string.no_qr_code)
                title = context.getString(R.string.scan)
                color = this@Builder.context.color(R.color.main_color)
                textColor = this@Builder.context.color(R.color.white)
            }
        }

        fun title(@StringRes resId: Int): Builder<T> {
            viewModel.apply {
                title = this@Builder.context.getString(resId)
            }
            return this
        }

        fun title(text: String): Builder<T> {
            viewModel.apply {
                title = text
            }
            return this
        }

        fun setNoQRCode(@StringRes resId: Int): Builder<T> {
            viewModel.apply {
                noQRCode = this@Builder.context.getString(resId)
            }
            return this
        }

        fun setNoQRCode(text: String): Builder<T> {
            viewModel.apply {
                noQRCode = text
            }
            return this
        }

        fun parser(parser: Parser<T>): Builder<T> {
            viewModel.parser = parser
            return this
        }

        /**
         * Stores the raw string resource id, not the resolved text; if this is never called,
         * errorLabel keeps the default -1.
         */
        fun errorQR(@StringRes resId: Int): Builder<T> {
            viewModel.errorLabel = resId
            return this
        }

        fun isTablet(isTablet: Boolean): Builder<T> {
            viewModel.isTablet = isTablet
            return this
        }

        /**
         * The color resource is resolved to a color int here, so the view model holds final
         * colors, not resource ids.
         */
        fun mainColor(@ColorRes resId: Int): Builder<T> {
            viewModel.color = context.color(resId)
            return this
        }

        fun textColor(@ColorRes resId: Int): Builder<T> {
            viewModel.textColor = context.color(resId)
            return this
        }

        /**
         * If fragment is null and context is not an Activity, the safe-call chain launches nothing
         * and reports no error.
         */
        fun show() {
            val intent = Intent(context, QRActivity::class.java).apply {
                putExtra("viewModel", viewModel)
            }

            //Si on a un fragment en argument, on lance depuis le fragment, sinon depuis l'activité

            fragment?.startActivityForResult(intent, REQUEST_QR)
                    ?: (context as? Activity)?.startActivityForResult(intent, REQUEST_QR)
        }
    }
}
