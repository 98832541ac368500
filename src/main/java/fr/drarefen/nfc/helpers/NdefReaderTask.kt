package fr.drarefen.nfc.helpers

import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.AsyncTask

/**
 * Reads the first NDEF text record of a tag off the main thread and hands its text to the
 * listener on the main thread, or null when the tag holds no such record.
 */
class NdefReaderTask(private val listener: OnNfcTagEventListener) : AsyncTask<Tag, Void, String?>() {

    interface OnNfcTagEventListener {
        fun onNfcTagDetected(content: String?)
    }

    override fun doInBackground(vararg params: Tag?): String? {
        val tag = params.firstOrNull() ?: return null
        // The message read when the tag was discovered; the tag is not connected again.
        val message = Ndef.get(tag)?.cachedNdefMessage ?: return null
        return message.records
            .firstOrNull { it.tnf == NdefRecord.TNF_WELL_KNOWN && it.type.contentEquals(NdefRecord.RTD_TEXT) }
            ?.let { readText(it.payload) }
    }

    /**
     * A text record's payload is a status byte (bit 7 set for UTF-16, bits 0-5 the length of the
     * language code), the language code, then the text.
     */
    private fun readText(payload: ByteArray): String {
        val charset = if (payload[0].toInt() and 0x80 == 0) Charsets.UTF_8 else Charsets.UTF_16
        val languageLength = payload[0].toInt() and 0x3F
        return String(payload, 1 + languageLength, payload.size - 1 - languageLength, charset)
    }

    override fun onPostExecute(result: String?) {
        listener.onNfcTagDetected(result)
    }
}
