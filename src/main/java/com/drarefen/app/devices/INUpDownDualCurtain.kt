/*
 * Presents a dual up/down curtain in the installer app with on/off commands built from its device
 * URL and the venetian background colour. Only the unknown-state icon is specific to the dual
 * curtain. The known-state icon is the same white curtain that INUpDownCurtain shows.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownDualCurtain

import org.json.JSONObject

open class INUpDownDualCurtain(json: JSONObject) : UpDownDualCurtain(json), InstallerDevice {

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
        return if (hasUnknownState) R.drawable.ic_dual_curtain_unknown else R.drawable.ic_curtain_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inupdowndualcurtain
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_venetian
    }
}
