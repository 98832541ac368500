/*
 * Adapts an IRBlaster for installer screens with a generic actuator icon, an RTS-generic
 * background and its own layout, labelled by the device's plain label.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.IRBlaster

import org.json.JSONObject

class INIRBlaster(json: JSONObject) : IRBlaster(json), InstallerDevice {
    override fun getInstallerLabel(): String {
        return this.label
    }

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_actuator

    override fun getBackgroundColor(): Int = R.color.device_rts_generic

    override fun getLayoutId(): Int = R.layout.device_view_inirblaster

}
