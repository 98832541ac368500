/*
 * Adapts an UpDownExteriorVenetianBlind parsed from JSON to InstallerDevice, giving the installer
 * its label, icon, layout, background color and commands.
 */
package com.drarefen.app.devices

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownExteriorVenetianBlind

import org.json.JSONObject

class INUpDownExteriorVenetianBlind(json: JSONObject) :
    UpDownExteriorVenetianBlind(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    /**
     * The unknown-state drawable is chosen when hasUnknownState is true; otherwise the white blind
     * drawable is used.
     */
    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int =
        if (hasUnknownState) R.drawable.ic_venetian_blind_unknown else
            R.drawable.ic_venitian_white


    override fun getLayoutId(): Int = R.layout.device_view_inupdownexteriorvenetianblind

    @ColorRes
    override fun getBackgroundColor() = R.color.device_venetian

    /**
     * The commands are the on/off set that CommandsHelper builds for this deviceUrl.
     */
    override fun getCommands(): List<INCommand>? = CommandsHelper.getOnOffCommands(deviceUrl)
}
