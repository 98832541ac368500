/*
 * Drives NFCActivity under Robolectric the way an app does. NFC.Builder starts it for a result
 * from a host activity, and the test rebuilds it from a parcelled copy of that intent. Tags are
 * held by building a mock NDEF tag, checking it passes the reader's foreground-dispatch filters,
 * and delivering the filled-in dispatch intent as a new intent. Reading runs on a background
 * thread, so the tests idle the main looper until the reader finishes or a dialog appears. A
 * parsed text record ends with RESULT_OK and the RTNDevice; an unparsable one shows a dialog and
 * the reader keeps going.
 */
package fr.drarefen.nfc

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import fr.drarefen.nfc.activity.NFCActivity
import fr.drarefen.parser.models.RTNDevice
import fr.drarefen.parser.parser.RTNParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NFCTest {

    /**
     * A plain started activity that launches the reader and records the intent it starts for a
     * result.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun tagWithATextRecordComesBackParsed() {
        val reader = openReader()

        // Text in the layout RTNParser accepts; its three values come back as the RTNDevice
        // fields.
        hold(reader, NdefRecord.createTextRecord("en", "id48%A1B2C3 imei%0042 freq%868"))
        idleUntil { reader.get().isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(reader.get()).resultCode)
        assertEquals(
            RTNDevice("A1B2C3", "0042", "868"),
            shadowOf(reader.get()).resultIntent.getParcelableExtra<RTNDevice>(NFC.EXTRA_BARCODE_CONTENT)
        )
    }

    @Test
    fun tagThatDoesNotParseShowsTheErrorAndReadingGoesOn() {
        val reader = openReader()

        hold(reader, NdefRecord.createTextRecord("en", "not an RTN tag"))
        // The parse error is shown in a dialog once the background read comes back.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(reader.get().isFinishing)

        // After a refused tag the same reader still takes the next tag.
        hold(reader, NdefRecord.createTextRecord("en", "id48%A1B2C3 imei%0042 freq%868"))
        idleUntil { reader.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(reader.get()).resultCode)
    }

    @Test
    fun afterARefusedTagBackLeavesTheReader() {
        val reader = openReader()

        hold(reader, NdefRecord.createTextRecord("en", "not an RTN tag"))
        idleUntil { ShadowDialog.getLatestDialog() != null }
        // With the error dialog gone, back reaches the reader and finishes it.
        ShadowDialog.getLatestDialog().dismiss()
        reader.get().onBackPressed()

        assertTrue(reader.get().isFinishing)
    }

    @Test
    fun tagWithoutATextRecordIsIgnored() {
        val reader = openReader()

        // Tags are read one after the other.
        hold(reader, NdefRecord.createUri("https://example.org"))
        // The URI record is not a text record, so no result and no dialog follow it; only this
        // second tag ends the reader.
        hold(reader, NdefRecord.createTextRecord("en", "id48%A1B2C3 imei%0042 freq%868"))
        idleUntil { reader.get().isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(reader.get()).resultCode)
        // The ignored tag raised no error dialog either.
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** Opens the reader as the builder asks for it. */
    private fun openReader(): ActivityController<NFCActivity<*>> {
        // The device is made to report NFC hardware and the NFC feature before the builder runs;
        // the reader keeps an NFC adapter in mNfcAdapter, which hold uses.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        NFC.Builder<RTNDevice>(host).parser(RTNParser()).show()
        // The builder started the reader for a result under REQUEST_NFC.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(NFC.REQUEST_NFC, started.requestCode)

        // A Parcel round trip gives the reader extras written and read back, as a real launch
        // delivers them, rather than the test's own objects.
        val parcel = Parcel.obtain()
        started.intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(NFCActivity::class.java, intent).setup() as ActivityController<NFCActivity<*>>
    }

    /**
     * Holds a tag with this record to the phone: the tag's intent, if the reader's foreground
     * dispatch filters take it, fills in the intent the reader registered.
     */
    private fun hold(reader: ActivityController<NFCActivity<*>>, record: NdefRecord) {
        // The NDEF message goes in the extras the mock tag holds for its NDEF technology.
        val extras = Bundle().apply { putParcelable(Ndef.EXTRA_NDEF_MSG, NdefMessage(record)) }
        // The tech list and extras arrays pair by index, so extras[0] belongs to NDEF.
        val tag = Tag.createMockTag(byteArrayOf(4, 1, 2, 3), intArrayOf(TagTechnology.NDEF), arrayOf(extras), 0L)
        // Typed text/plain so it can match the reader's NDEF filters.
        val discovered = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(NFC.MIME_TEXT_PLAIN).putExtra(NfcAdapter.EXTRA_TAG, tag)

        // The shadow of the reader's adapter exposes the filters and pending intent passed to
        // foreground dispatch.
        val dispatch = shadowOf(ReflectionHelpers.getField<NfcAdapter>(reader.get(), "mNfcAdapter"))
        // IntentFilter.match returns a negative code on no match, so this asserts that some
        // registered filter takes the tag.
        assertTrue(dispatch.filters.any { it.match(null, discovered, false, "NFCTest") >= 0 })
        // fillIn copies the tag's action and type where the registered intent leaves them empty
        // and merges in the extras; newIntent then hands the result to the reader as onNewIntent.
        reader.newIntent(Intent(shadowOf(dispatch.intent).savedIntent).apply { fillIn(discovered, 0) })
    }

    /** The tag is read on a background thread; its result comes back on the main thread. */
    private fun idleUntil(condition: () -> Boolean) {
        // Bounded at 50 rounds: about one second of real waiting and five seconds of looper time.
        // If the condition never holds it returns quietly, and the assertions after it report the
        // failure.
        for (i in 0 until 50) {
            if (condition()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
