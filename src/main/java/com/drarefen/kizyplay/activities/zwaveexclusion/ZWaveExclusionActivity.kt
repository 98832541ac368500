package com.drarefen.kizyplay.activities.zwaveexclusion

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.drarefen.epos.configurator.ZWaveConfigurator
import com.drarefen.epos.listeners.ZWaveConfiguratorListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.KizyActivity

/**
 * Removes a Z-Wave device: puts the gateway of the device in exclusion mode, asks the user to press
 * the device's button and shows the outcome. As a KizyActivity it keeps the events polled, which
 * report the mode and the removal.
 */
class ZWaveExclusionActivity : KizyActivity(), ZWaveConfiguratorListener {

    companion object {
        val EXTRA_DEVICE_URL = "extra_device_url"

        /**
         * Seconds the gateway stays in exclusion mode.
         */
        private const val TIMEOUT_SECONDS = 30
    }

    private val instruction: TextView by lazy { findViewById<TextView>(R.id.tv_exclusion_instruction) }
    private val progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.pb_exclusion) }
    private val close: Button by lazy { findViewById<Button>(R.id.btn_close) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zwave_exclusion)
        setTitle(R.string.zwave_exclusion_title)
        close.setOnClickListener { finish() }

        val device = DeviceManager.getInstance().getDeviceByUrl(intent.getStringExtra(EXTRA_DEVICE_URL))
        if (device == null) {
            onFailedExclusionMode("")
        } else {
            instruction.text = getString(R.string.zwave_exclusion_instructions, device.label)
            ZWaveConfigurator.getInstance().startExclusionMode(device.deviceGateway, TIMEOUT_SECONDS, this)
        }
    }

    private fun showResult(text: Int) {
        progress.visibility = View.GONE
        instruction.setText(text)
        close.visibility = View.VISIBLE
    }

    override fun onFinishExclusionMode(list_devices: List<String?>) {
        showResult(R.string.zwave_exclusion_done)
    }

    override fun onFailedExclusionMode(error: String) {
        showResult(R.string.zwave_exclusion_failed)
    }

    override fun onFinishInclusionMode(list_devices: List<String?>) {}

    override fun onFailedInclusionMode(error: String) {}
}
