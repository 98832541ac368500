/*
 * Collects the wifi credentials for a SmartKiz box during registration. The SSID is either passed
 * in or typed by the user. initView reads the arguments once to choose between these two modes and
 * fill the title. onClickNext then checks the fields for that mode. If they are filled, it asks
 * the hosting SmartKizActivity to move on to a BoxBlinkFragment with box type ONE, the SSID and
 * the password.
 */
package com.drarefen.kizyplay.activities.register.smartkiz.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.register.smartkiz.BaseFragment
import com.drarefen.kizyplay.activities.register.smartkiz.SmartKizActivity

class WifiPasswordFragment : BaseFragment(R.layout.fragment_smartkiz_wifi_password) {
    override val backgroundColor: Int = R.color.base_green
    override val nextStringId: Int = R.string.connexion
    override val textColor: Int = R.color.white
    override val showNext: Boolean = true
    override val showToolbar: Boolean = true
    override val toolbarStringId: Int = R.string.go_back

    private lateinit var title: AppCompatTextView
    private lateinit var password: TextInputEditText
    private lateinit var lottie: LottieAnimationView
    private lateinit var ssidEdit: TextInputLayout
    private lateinit var ssidText: TextInputEditText
    private lateinit var passwordContainer: TextInputLayout
    private lateinit var editContainer: LinearLayout


    /**
     * Set only in SSID mode. It stays empty in manual mode, and then the typed SSID is used
     * instead.
     */
    private var ssid = ""

    /**
     * Defaults to true, so a fragment built without EXTRA_HAS_SSID, or with no arguments at all,
     * runs in SSID mode.
     */
    private var hasSsid = true

    override fun initView(view: View) {
        title = view.findViewById(R.id.title)
        password = view.findViewById(R.id.key)
        lottie = view.findViewById(R.id.lottie)
        ssidEdit = view.findViewById(R.id.ssidContainer)
        ssidText = view.findViewById(R.id.ssid)
        passwordContainer = view.findViewById(R.id.passwordContainer)
        editContainer = view.findViewById(R.id.editContainer)
        // With null arguments nothing here runs: the title keeps its layout text and ssid stays
        // empty.
        arguments?.let {
            hasSsid = it.getBoolean(EXTRA_HAS_SSID, true)
            if (hasSsid) {
                // Falls back to an empty string when the key is absent.
                ssid = it.getString(SmartKizActivity.EXTRA_SSID_TYPE, "")
                title.text = getString(R.string.smartkiz_box_password_title, ssid)
            } else {
                // Manual mode reveals the SSID input so the user can type the network name.
                ssidEdit.isVisible = true
                title.text = getString(R.string.smartkiz_box_info)
            }
        }
    }

    override fun onClickNext(smartKizActivity: SmartKizActivity) {
        if (hasSsid) {
            // In SSID mode only the password is required.
            if (password.text.isNullOrEmpty()) {
                passwordContainer.error =
                    if (password.text.isNullOrEmpty()) getString(R.string.register_form_empty_field) else ""
            } else {
                getSmartActivity()?.setNextFragment(
                    BoxBlinkFragment.newInstance(
                        SmartKizActivity.BoxType.ONE,
                        if (ssid.isEmpty()) ssidText.text.toString() else ssid,
                        password.text.toString()
                    )
                )
            }
        } else {
            // Both fields are checked at once, so every empty field shows its error in a single
            // click. An empty string clears an error left from an earlier attempt.
            if (ssidText.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
                ssidEdit.error =
                    if (ssidText.text.isNullOrEmpty()) getString(R.string.register_form_empty_field) else ""
                passwordContainer.error =
                    if (password.text.isNullOrEmpty()) getString(R.string.register_form_empty_field) else ""
            } else {
                // Here ssid is always empty, so the typed SSID is sent.
                getSmartActivity()?.setNextFragment(
                    BoxBlinkFragment.newInstance(
                        SmartKizActivity.BoxType.ONE,
                        if (ssid.isEmpty()) ssidText.text.toString() else ssid,
                        password.text.toString()
                    )
                )
            }
        }
    }

    companion object {
        const val EXTRA_HAS_SSID = "extra_has_ssid"

        /**
         * Stores only the SSID, so hasSsid keeps its true default.
         */
        fun newInstance(ssid: String): WifiPasswordFragment {
            return WifiPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(SmartKizActivity.EXTRA_SSID_TYPE, ssid)
                }
            }
        }

        /**
         * Passing false gives manual SSID entry.
         */
        fun newInstance(has: Boolean): WifiPasswordFragment {
            return WifiPasswordFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_HAS_SSID, has)
                }
            }
        }
    }
}
