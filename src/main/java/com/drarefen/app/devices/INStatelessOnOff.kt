/*
 * Maps a stateless on/off socket to installer icons, layout, colour and the shared on/off commands
 * for deviceUrl.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.StatelessOnOff

import org.json.JSONObject

open class INStatelessOnOff(json: JSONObject) : StatelessOnOff(json), InstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int {
        // An unknown state shows the stateless-unknown icon. Otherwise the plain socket icon is
        // shown, which never varies between on and off.
        return if (hasUnknownState) {
            R.drawable.ic_stateless_unknown
        } else R.drawable.ic_socket_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_instatelessonoff
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_on_off
    }

    override fun getCommands(): MutableList<INCommand>? {
        return CommandsHelper.getOnOffCommands(deviceUrl)
    }

    override fun getInstallerLabel(): String {
        return label
    }
}
