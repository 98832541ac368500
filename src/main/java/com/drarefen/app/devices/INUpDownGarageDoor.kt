/*
 * Adapts an UpDownGarageDoor parsed from JSON to InstallerDevice, giving the installer its label,
 * icon, layout, background color and commands.
 */
package com.drarefen.app.devices

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownGarageDoor

import org.json.JSONObject

class INUpDownGarageDoor(json: JSONObject) :
    UpDownGarageDoor(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    /**
     * A true hasUnknownState selects the unknown-state garage drawable, and false selects the
     * white one.
     */
    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int =
        if (hasUnknownState) R.drawable.ic_garage_door_unknown else R.drawable.ic_garage_white


    override fun getLayoutId(): Int = R.layout.device_view_inupdowngaragedoor

    @ColorRes
    override fun getBackgroundColor() = R.color.device_garage_door

    /**
     * CommandsHelper builds the open/close commands from this deviceUrl.
     */
    override fun getCommands(): List<INCommand>? = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
