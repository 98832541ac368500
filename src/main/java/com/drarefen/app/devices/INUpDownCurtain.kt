/*
 * Presents an up/down curtain in the installer app with on/off commands built from its device URL
 * and its own layout. It uses the venetian background colour and takes its border setting from
 * InstallerDevice. Its curtain icon switches to an unknown variant when the state is unknown.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownCurtain

import org.json.JSONObject

open class INUpDownCurtain(json: JSONObject) : UpDownCurtain(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    override fun hasBorderOnLists(): Boolean {
        return super<InstallerDevice>.hasBorderOnLists()
    }

    override fun getCommands(): List<INCommand>? {
        return CommandsHelper.getOnOffCommands(deviceUrl)
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_curtain_unknown else R.drawable.ic_curtain_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inupdowncurtain
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_venetian
    }
}
