/*
 * Adapts an up/down venetian blind parsed from JSON to the installer device interface, supplying
 * its label, icon, layout, background colour and command list.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownVenetianBlind

import org.json.JSONObject

open class INUpDownVenetianBlind(json: JSONObject) : UpDownVenetianBlind(json), InstallerDevice {
    override fun getInstallerLabel(): String = getLabel()

    /**
     * Shows the unknown-state icon only when the caller flags the state as unknown, and the white
     * icon otherwise.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_venetian_blind_unknown else R.drawable.ic_venitian_white
    }

    override fun getLayoutId(): Int = R.layout.device_view_inupdownvenetianblind

    override fun getBackgroundColor(): Int = R.color.device_venetian

    /**
     * Commands come from the shared on/off helper, keyed by this device's URL.
     */
    override fun getCommands(): List<INCommand>? {
        return CommandsHelper.getOnOffCommands(deviceUrl)
    }
}
