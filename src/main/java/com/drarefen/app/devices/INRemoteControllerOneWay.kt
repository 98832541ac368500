/*
 * Adapts a one-way remote controller for installer screens, supplying its own label, the
 * two-remote icon whatever hasUnknownState is, its own layout and the remote-controller background
 * color.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.RemoteControllerOneWay

import org.json.JSONObject

open class INRemoteControllerOneWay(json: JSONObject) : RemoteControllerOneWay(json),
    InstallerDevice {

    override fun getInstallerLabel(): String = this.label

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_two_remote_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inremotecontrolleroneway
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_remote_controller
    }

}
