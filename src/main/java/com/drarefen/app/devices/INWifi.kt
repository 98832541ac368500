/*
 * Adapts a Wi-Fi device parsed from JSON to the installer interface and keeps it off the home
 * screen.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.Wifi

import org.json.JSONObject

class INWifi(jsonObject: JSONObject) : Wifi(jsonObject), InstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getBackgroundColor(): Int = R.color.device_disabled

    override fun displayOnHome(): Boolean {
        return false
    }

    /**
     * Returns -1 rather than a drawable resource id, as the layout getter does.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return -1
    }

    override fun getLayoutId(): Int = -1
}
