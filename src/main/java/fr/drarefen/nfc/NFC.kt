/*
 * Launches the NFC scan screen. Builder fills an NFCViewModel with a title and a parser. show()
 * then passes that view model as a parcelable extra to NFCActivity and starts it for a result
 * under REQUEST_NFC.
 */
package fr.drarefen.nfc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Parcelable
import androidx.annotation.StringRes
import fr.drarefen.nfc.activity.NFCActivity
import fr.drarefen.nfc.activity.NFCViewModel
import fr.drarefen.parser.parser.Parser

object NFC {

    /**
     * Request code that callers match in onActivityResult to recognise the scan result.
     */
    val REQUEST_NFC = 102
    const val MIME_TEXT_PLAIN = "text/plain"
    /**
     * Key under which NFCActivity puts the parsed value in its result intent on success.
     */
    val EXTRA_BARCODE_CONTENT = "extra_barcode_content"

    /**
     * True when the device has an NFC adapter at all; this does not check whether NFC is switched
     * on.
     */
    fun hasNFC(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context) != null

    class Builder<T : Parcelable>(private val activity: Activity) {
        private val viewModel: NFCViewModel<T> = NFCViewModel()

        init {
            viewModel.title = activity.getString(R.string.scan)
        }

        fun title(@StringRes resId: Int): Builder<T> {
            viewModel.title = activity.getString(resId)
            return this
        }

        fun title(text: String): Builder<T> {
            viewModel.title = text
            return this
        }

        fun parser(parser: Parser<T>): Builder<T> {
            viewModel.parser = parser
            return this
        }

        /**
         * parser must be set before this call: putExtra parcels the view model, and writeToParcel
         * reads the lateinit parser, which throws if it was never assigned.
         */
        fun show() {
            val intent = Intent(activity, NFCActivity::class.java)
            intent.putExtra("viewModel", viewModel)
            activity.startActivityForResult(intent, REQUEST_NFC)
        }
    }
}
