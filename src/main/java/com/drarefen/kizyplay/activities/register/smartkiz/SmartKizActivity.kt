/*
 * Runs a multi-step setup flow that starts from a notification, from connection content passed in
 * the launching intent, or from a QR scan, and then swaps BaseFragment steps in and out of one
 * container. setNextFragment applies each step's toolbar title, next-button label, colours and
 * visibility, then replaces the container and pushes onto the back stack. popBack undoes steps and
 * re-applies colours and visibility from whichever fragment ends up in the container. The shared
 * next button forwards taps to the current step's onClickNext. Fragments read public state such as
 * content, pinBox, hasWifi, macAddress and ssidListFilter, and scan or NFC results reach
 * receiveContent through onActivityResult.
 */
package com.drarefen.kizyplay.activities.register.smartkiz

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.drarefen.app.Kizy
import com.drarefen.app.views.dialogs.CommonDialog
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.BoxChooseBlinkFragment
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.WifiListFragment

import fr.drarefen.nfc.NFC
import fr.drarefen.parser.models.ConnectionInputContent
import fr.drarefen.parser.parser.ConnectionTagParser
import fr.drarefen.qrcode.QRCode

class SmartKizActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The step that receives next-button taps; setNextFragment and popBack update it. While it is
     * null, taps do nothing.
     */
    private var currentFragment: BaseFragment? = null

    var needReconnect = false
    var isAlreadyConnected = false
    var hasWifi = false
    var isFromNotification = false
    var hasBeenInError = false
    /**
     * Empty means no expected pin. When it is not empty, receiveContent rejects scanned content
     * whose boxPin differs from it.
     */
    var pinBox = ""

    var startPersonnalInfo = false

    /**
     * Read by WifiListFragment: the access point with this BSSID (the box's own, when known) is
     * left out of the list, and only SSIDs containing ssidListFilter are listed.
     */
    var macAddress: String? = null
    var ssidListFilter = ""

    /**
     * The views are looked up on first access, so they must not be touched before setContentView
     * has run in onCreate.
     */
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val next: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.next) }
    private val nextContainer: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.nextContainer) }

    /**
     * The colour resource ids last applied to the next button, which switchColor uses as animation
     * start values. A first step that uses white and base_green therefore gets no colour
     * animation.
     */
    private var currentBackgroundColor = R.color.white
    private var currentTextColor = R.color.base_green

    /**
     * Set in onNewIntent or receiveContent. Reading it while the QR scanner is still open and
     * nothing has arrived throws UninitializedPropertyAccessException.
     */
    lateinit var content: ConnectionInputContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smartkiz)
        setSupportActionBar(toolbar)
        findViewById<View>(R.id.nextContainer).setOnClickListener(this)

        // The launching intent goes through the same parsing as intents delivered later.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {

            // Every delivered intent re-reads each flag, so a missing extra resets the flag to
            // false rather than keeping its earlier value.
            startPersonnalInfo = it.getBooleanExtra(EXTRA_START_PERSONNAL_INFO, false)
            isAlreadyConnected = it.getBooleanExtra(EXTRA_IS_ALREADY_CONNECTED, false)
            needReconnect = it.getBooleanExtra(EXTRA_NEED_RECONNECT, false)
            hasWifi = it.getBooleanExtra(EXTRA_HAS_WIFI, false)
            pinBox = if (it.hasExtra(EXTRA_FOR_PIN_BOX)) it.getStringExtra(EXTRA_FOR_PIN_BOX)!! else ""
            isFromNotification = it.getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false)

            if (isFromNotification) {
                // Content is built from the pin plus the SSID and password extras, with an empty
                // fourth argument. EXTRA_SSID_TYPE must be present, or the !! throws before the
                // step is shown.
                content = ConnectionInputContent(pinBox, it.getStringExtra(EXTRA_SSID_BOX), it.getStringExtra(EXTRA_PASSWORD_BOX), "")
                showToolbar(false)
                setNextFragment(BoxChooseBlinkFragment.newInstance(pinBox, it.getStringExtra(EXTRA_SSID_TYPE)!!))
                stopService(Intent(this, TimerService::class.java))

            } else if (it.hasExtra("extra_barcode_content") && !isFromNotification) {
                // Content handed over directly in the intent skips scanning and goes straight to
                // the Wi-Fi list.
                content = it.extras!!.get("extra_barcode_content") as ConnectionInputContent
                setNextFragment(WifiListFragment())

            } else {
                // With neither extra present, the scanner opens, and its result comes back in
                // onActivityResult under QRCode.REQUEST_QR.
                showQR()
            }
        }
    }

    private fun showQR() {
        QRCode.Builder<ConnectionInputContent>(this@SmartKizActivity)
                .title(R.string.scan)
                .setNoQRCode(R.string.no_qr_code)
                .isTablet(Kizy.isTablet())
                .parser(ConnectionTagParser())
                .mainColor(R.color.gradient_background_light)
                .textColor(R.color.white)
                .show()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            // With only one entry left, the up button closes the activity instead of popping to an
            // empty container. super.onOptionsItemSelected is still called afterwards.
            if (supportFragmentManager.backStackEntryCount == 1) {
                finish()

            } else {
                popBack()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextContainer -> {
                currentFragment?.onClickNext(this)
            }
        }
    }

    fun setNextFragment(baseFragment: BaseFragment) {
        // A value of -1 keeps the current title or button label unchanged.
        if (baseFragment.toolbarStringId != -1)
            toolbar.setTitle(baseFragment.toolbarStringId)

        if (baseFragment.nextStringId != -1)
            next.setText(baseFragment.nextStringId)

        switchColor(baseFragment.backgroundColor, baseFragment.textColor)
        showNext(baseFragment.showNext)
        showToolbar(baseFragment.showToolbar)
        currentFragment = baseFragment

        // The chrome is updated before the transaction. commitAllowingStateLoss avoids an
        // IllegalStateException when the activity's state has already been saved, but such a
        // commit can be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, baseFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    /**
     * With all=true, the whole stack is cleared and a fresh WifiListFragment is pushed, but only
     * if the stack had entries. Otherwise one entry is popped, and at least one is always kept.
     * Title and button text are not re-applied here.
     */
    fun popBack(all: Boolean = false) {
        if (all) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                while (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStackImmediate()
                }
                setNextFragment(WifiListFragment())
            }
        } else {
            if (supportFragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStackImmediate()
            }
        }

        // Because the pops are immediate, this returns the fragment that is now on top.
        val baseFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (baseFragment is BaseFragment) {

            switchColor(baseFragment.backgroundColor, baseFragment.textColor)
            showNext(baseFragment.showNext)
            showToolbar(baseFragment.showToolbar)
            currentFragment = baseFragment
        }
    }

    private fun switchColor(@ColorRes backgroundColor: Int, @ColorRes textColor: Int) {
        // Animates when the background or the text colour differs. If neither differs,
        // nothing changes and the stored colours stay as they were.
        if (currentBackgroundColor != backgroundColor || currentTextColor != textColor) {
            val animatorSet = AnimatorSet()
            val animator = ObjectAnimator.ofArgb(nextContainer, "backgroundColor", ContextCompat.getColor(this, currentBackgroundColor), ContextCompat.getColor(this, backgroundColor))
            val animatorText = ObjectAnimator.ofArgb(next, "textColor", ContextCompat.getColor(this, currentTextColor), ContextCompat.getColor(this, textColor))

            // The new ids are stored before the animation runs, and they become the start colours
            // of the next change.
            currentBackgroundColor = backgroundColor
            currentTextColor = textColor

            animatorSet.playTogether(animator, animatorText)
            animatorSet.start()
        }
    }

    fun showNext(show: Boolean) {
        // The measured height serves as the shown or hidden state. The view animates from 0 to
        // 75dp (for example 150px at density 2) or back to 0, and only from a fully shown or fully
        // hidden height. Before layout the height is 0, so a hide request does nothing.
        val nextHeight = nextContainer.height
        val animator: ValueAnimator? = if (nextHeight > 0 && !show) {
            ValueAnimator.ofInt(nextHeight, 0)
        } else if (nextHeight == 0 && show) {
            ValueAnimator.ofInt(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, resources.displayMetrics).toInt())
        } else null

        animator?.let {
            animator.duration = 250
            animator.addUpdateListener { animation ->
                val params = nextContainer.layoutParams
                // Each frame writes the height into the layout params and reassigns them so the
                // view is laid out again.
                params.height = animation.animatedValue as Int
                nextContainer.layoutParams = params
            }
            animator.start()
        }
    }

    fun showToolbar(show: Boolean) {
        val height = toolbar.height
        val value = TypedValue()
        var maxHeight = 0
        // The shown height is the theme's actionBarSize in pixels. If the attribute does not
        // resolve, it stays 0 and showing animates from 0 to 0.
        if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            maxHeight = TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        }
        // Same state rule as showNext: the toolbar animates only between fully hidden and fully
        // shown.
        val animator: ValueAnimator? = if (height > 0 && !show) {
            ValueAnimator.ofInt(height, 0)
        } else if (height == 0 && show) {
            ValueAnimator.ofInt(0, maxHeight)
        } else null

        animator?.let {
            animator.duration = 250
            animator.addUpdateListener { animation ->
                val params = toolbar.layoutParams
                params.height = animation.animatedValue as Int
                toolbar.layoutParams = params
            }
            animator.start()
        }
    }

    fun setNextText(@StringRes resId: Int) {
        next.setText(resId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            QRCode.REQUEST_QR -> {
                // A cancelled scan or a result without data closes the activity. A failed NFC
                // read, by contrast, leaves the screen as it is.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        receiveContent(data)
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
            NFC.REQUEST_NFC -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    receiveContent(data)
                }
            }
        }
    }

    private fun receiveContent(data: Intent) {

        // The scanner and the NFC reader both return content under the same key that onNewIntent
        // reads.
        content = data.getParcelableExtra("extra_barcode_content")

        val boxPin = content.boxPin

        // Set only when the scanned pin's first two characters are "16", so a pin such as "16…"
        // sets it. A null pin leaves it false.
        var pin16ClickToBeginSetup = false
        if (boxPin != null) {
            val pinPrefix = boxPin.substring(0, 2)
            if (pinPrefix == "16") {
                pin16ClickToBeginSetup = true
            }
        }

        // Continuing needs either that prefix or hasWifi. Without both, the activity closes
        // without any message.
        if (!pin16ClickToBeginSetup && !hasWifi) {
            finish()
            return

        } else if (!TextUtils.isEmpty(pinBox) && pinBox != boxPin) {
            CommonDialog.Builder(this@SmartKizActivity, CommonDialog.DialogType.ERROR, getString(R.string.qr_code_not_valid))
                    .setConfirmBtnText(getString(R.string.retry))
                    .setCancelBtnText(getString(android.R.string.cancel))
                    .addPositiveDialogListener(object : CommonDialog.PositiveDialogListener {
                        override fun onConfirm(di: DialogInterface) {
                            // The scanner is started before the dialog is dismissed.
                            showQR()
                            di.dismiss()
                        }
                    })
                    .addNegativeDialogListener(object : CommonDialog.NegativeDialogListener {
                        override fun onCancel(di: DialogInterface) {
                            finish()
                        }
                    })
                    .build()
                    .show()
            return
        }

        // Reached only when the scanned content passes both checks.
        setNextFragment(WifiListFragment())
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Keys for the intent extras read in onNewIntent, which senders must use. The scanned content
     * uses the literal key "extra_barcode_content" instead.
     */
    companion object {
        const val EXTRA_BOX_TYPE = "extra_box_type"
        const val EXTRA_START_PERSONNAL_INFO = "extra_personnal_info"
        const val EXTRA_PASSWORD_BOX = "extra_password_box"
        const val EXTRA_SSID_BOX = "extra_ssid_box"
        const val EXTRA_FOR_PIN_BOX = "extra_pin_box"
        const val EXTRA_IS_ALREADY_CONNECTED = "extra_is_already_connected"
        const val EXTRA_HAS_WIFI = "extra_has_wifi"
        const val EXTRA_IS_FROM_NOTIFICATION = "extra_is_from_notification"
        const val EXTRA_PASSWORD = "extra_password"
        const val EXTRA_NEED_RECONNECT = "extra_need_reconnect"
        const val EXTRA_SSID_TYPE = "extra_ssid_type"
    }

    enum class BoxType {
        ONE, TWO
    }
}
