/*
 * Presents an up/down screen, built from JSON, to the installer UI by supplying its label, icon,
 * layout, background color and commands. The icon switches on whether the device state is unknown.
 * Unlike the awning and shutter classes, it builds its commands with the on/off helper instead of
 * the open/close one.
 */
package com.drarefen.app.devices

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownScreen

import org.json.JSONObject

/**
 * Installer device implementation of [UpDownScreen]
 */
class INUpDownScreen(json: JSONObject) : UpDownScreen(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int {
        // An unknown state shows the unknown blind icon; every other case shows the white blind
        // icon.
        return if (hasUnknownState) {
            R.drawable.ic_blind_unknow
        } else {
            R.drawable.ic_blind_white
        }
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.device_view_inupdownscreen
    }

    @ColorRes
    override fun getBackgroundColor(): Int {
        return R.color.device_venetian
    }

    /**
     * On/off commands, not open/close, keyed by this device's URL.
     */
    override fun getCommands(): MutableList<INCommand>? = CommandsHelper.getOnOffCommands(deviceUrl)
}
