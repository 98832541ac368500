/*
 * Shows a scan screen and, while resumed, registers foreground dispatch so that text/plain NDEF
 * tags arrive through onNewIntent. Each accepted tag goes to NdefReaderTask, with this activity as
 * listener. Text from a tag goes to the view model, which calls back onNFCSuccess or onNFCError
 * through NFCContract. Success returns the parsed value as the activity result. isScanEnabled and
 * canGoBack together block new tags and the back button while a result is pending.
 */
package fr.drarefen.nfc.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.daimajia.androidanimations.library.Techniques
import fr.drarefen.extensions.views.displayTechnique
import fr.drarefen.nfc.NFC
import fr.drarefen.nfc.R
import fr.drarefen.nfc.helpers.NdefReaderTask

class NFCActivity<T : Parcelable> : AppCompatActivity(), NdefReaderTask.OnNfcTagEventListener, NFCContract<T> {

    private lateinit var viewModel: NFCViewModel<T>

    private var mNfcAdapter: NfcAdapter? = null
    private var dialog: AlertDialog? = null
    /**
     * While false, onBackPressed does nothing: from accepting tag content until an error reopens
     * scanning.
     */
    private var canGoBack = false
    /**
     * True while a tag's content is being handled; onNfcTagDetected ignores further tags until
     * onNFCError sets it back to false.
     */
    private var isScanEnabled = false
    private val titleView by lazy { findViewById<TextView>(R.id.title) }
    private val nfcImageView by lazy { findViewById<ImageView>(R.id.nfc_imageView) }
    private val fragmentNfcPhoneImageView by lazy { findViewById<ImageView>(R.id.fragment_nfc_phone_imageView) }
    private val resultLayout by lazy { findViewById<FrameLayout>(R.id.result_layout) }
    private val scanActivitySuccessImageview by lazy { findViewById<ImageView>(R.id.scan_activity_success_imageview) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc)

        // The view model arrives rebuilt from a parcel with only title and parser, so contract
        // must be assigned before any tag is handled.
        @Suppress("UNCHECKED_CAST")
        viewModel = intent.extras!!.get("viewModel") as NFCViewModel<T>
        viewModel.contract = this

        canGoBack = true

        initAnimation()
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // The launch intent goes through the same handling, so a tag that came with the start
        // intent is read without waiting for onNewIntent.
        handleIntent(intent)
        titleView.text = viewModel.title
    }

    private fun initAnimation() {
        nfcImageView.displayTechnique(Techniques.ZoomIn, 300)
        fragmentNfcPhoneImageView.displayTechnique(Techniques.ZoomIn, 300)

        // Moves the phone image 50 px left and 90 px up over one second, then back, repeating
        // without end.
        val anim = TranslateAnimation(0f, -50f, 0f, -90f)
        anim.duration = 1000
        anim.repeatCount = TranslateAnimation.INFINITE
        anim.repeatMode = Animation.REVERSE
        anim.interpolator = LinearInterpolator()
        fragmentNfcPhoneImageView.animation = anim
    }

    override fun onResume() {
        super.onResume()
        setupForegroundDispatch()
    }

    override fun onPause() {
        // Dispatch is released before super.onPause(), because the platform requires
        // disableForegroundDispatch to be called while the activity is still resumed.
        stopForegroundDispatch()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen ends it, so a scan never continues in the background; the caller gets
        // a cancelled result unless onNFCSuccess already set one.
        finish()
    }

    /**
     * The dispatch intent is SINGLE_TOP, so later tags are delivered to this instance instead of
     * starting a new activity.
     */
    override fun onNewIntent(intent: Intent) = handleIntent(intent)

    private fun handleIntent(intent: Intent) {
        val action = intent.action
        // NDEF intents are read only for the text/plain MIME type; tech intents are read only when
        // the tag's tech list names the Ndef class.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED == action) {
            val type = intent.type
            if (NFC.MIME_TEXT_PLAIN == type) {
                val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
                NdefReaderTask(this).execute(tag)
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED == action) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)!!
            val techList = tag.techList
            val searchedTech = Ndef::class.java.name

            for (tech in techList) {
                if (searchedTech == tech) {
                    NdefReaderTask(this).execute(tag)
                    break
                }
            }
        }
    }

    private fun setupForegroundDispatch() {
        // Targets this same activity class and copies the view model extra onto the dispatch
        // intent.
        val intent = Intent(applicationContext, javaClass)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

        intent.putExtra("viewModel", this.intent.extras!!.get("viewModel") as Parcelable)

        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, 0)
        val filters = arrayOfNulls<IntentFilter>(1)
        val techList = arrayOf<Array<String>>()
        filters[0] = IntentFilter()
        filters[0]!!.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
        filters[0]!!.addCategory(Intent.CATEGORY_DEFAULT)
        try {
            // addDataType throws a checked MalformedMimeTypeException; here it is rethrown
            // unchecked.
            filters[0]!!.addDataType(NFC.MIME_TEXT_PLAIN)
        } catch (ex: IntentFilter.MalformedMimeTypeException) {
            throw RuntimeException("Check your mime type.")
        }
        // Does nothing on devices without an adapter, since mNfcAdapter is then null.
        mNfcAdapter?.enableForegroundDispatch(this, pendingIntent, filters, techList)
    }

    private fun stopForegroundDispatch() {
        try {
            // disableForegroundDispatch throws IllegalStateException when the activity is not
            // resumed; that is logged and ignored.
            mNfcAdapter?.disableForegroundDispatch(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onNfcTagDetected(content: String?) {
        if (isScanEnabled) return
        // Null content leaves all state unchanged, so scanning simply continues.
        if (content != null) {
            isScanEnabled = true
            canGoBack = false
            viewModel.handleContent(content)
        }
    }

    override fun onNFCSuccess(content: T) {
        resultLayout.displayTechnique(Techniques.FadeIn, 200)
        // The success image, the RESULT_OK result carrying the parsed value under
        // EXTRA_BARCODE_CONTENT, and finish() all wait 200 ms after the fade-in starts.
        Handler().postDelayed({
            scanActivitySuccessImageview.displayTechnique(Techniques.ZoomIn, 300)
            val data = Intent()
            data.putExtra(NFC.EXTRA_BARCODE_CONTENT, content)
            setResult(Activity.RESULT_OK, data)
            finish()
        }, 200)
    }


    override fun onNFCError() {
        // The dialog is built once and reused, and the isShowing check keeps repeated errors from
        // showing it twice; OK replays the intro animation.
        if (dialog == null)
            dialog = AlertDialog.Builder(this)
                .setMessage(R.string.nfc_tag_not_valid)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss();initAnimation() }
                .create()

        dialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
        // Reopens scanning and back navigation so another tag can be tried.
        isScanEnabled = false
        canGoBack = true
    }

    override fun onBackPressed() {
        if (canGoBack) {
            super.onBackPressed()
        }
    }
}
