/*
 * Adapts a single rocker switch controller for installer screens; it reuses the two-remote icon
 * and remote-controller color also used by INRemoteControllerOneWay but has its own layout.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.RockerSwitchx1Controller

import org.json.JSONObject

open class INRockerSwitchx1Controller(json: JSONObject) : RockerSwitchx1Controller(json),
    InstallerDevice {

    override fun getInstallerLabel(): String = this.label

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_two_remote_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inrockerswitchx1controller
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_remote_controller
    }
}
