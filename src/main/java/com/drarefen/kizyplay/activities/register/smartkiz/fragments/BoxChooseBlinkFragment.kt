package com.drarefen.kizyplay.activities.register.smartkiz.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.register.smartkiz.BaseFragment
import com.drarefen.kizyplay.activities.register.smartkiz.SmartKizActivity

/**
 * Shown when the user comes back from the TimerService notification: the user tells how the light
 * of the restarted box behaves, and FinishFragment shows the matching outcome.
 */
class BoxChooseBlinkFragment : BaseFragment(R.layout.fragment_smartkiz_box_choose_blink) {

    companion object {
        fun newInstance(pin: String, ssid: String) = BoxChooseBlinkFragment().apply {
            arguments = Bundle().apply {
                putString(SmartKizActivity.EXTRA_FOR_PIN_BOX, pin)
                putString(SmartKizActivity.EXTRA_SSID_TYPE, ssid)
            }
        }
    }

    override val backgroundColor: Int = R.color.white
    override val textColor: Int = R.color.base_green
    override val nextStringId: Int = -1
    override val toolbarStringId: Int = -1
    override val showNext: Boolean = false
    override val showToolbar: Boolean = false

    override fun initView(view: View) {
        val ssid = arguments?.getString(SmartKizActivity.EXTRA_SSID_TYPE) ?: ""
        view.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.smartkiz_choose_blink_title, ssid)
        // Each light behaviour leads to the outcome it stands for.
        mapOf(
            R.id.blink_success to FinishFragment.Type.SUCCESS,
            R.id.blink_no_internet to FinishFragment.Type.NO_INTERNET,
            R.id.blink_error to FinishFragment.Type.ERROR,
            R.id.blink_reboot to FinishFragment.Type.REBOOT
        ).forEach { (id, type) ->
            view.findViewById<View>(id).setOnClickListener {
                smartActivity?.setNextFragment(FinishFragment.newInstance(type, ssid))
            }
        }
    }
}
