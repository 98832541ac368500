/*
 * Adapts a repeater for installer screens with a fixed icon, background color and layout, taking
 * its installer label straight from the device's own label.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.Repeater

import org.json.JSONObject

class INRepeater(json: JSONObject) : Repeater(json), InstallerDevice {
    override fun getInstallerLabel(): String = this.label

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_repeater
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_repeater
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inrepeater
    }
}
