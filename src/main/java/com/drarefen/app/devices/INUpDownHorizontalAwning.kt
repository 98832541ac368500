/*
 * Presents an awning device, built from JSON, to the installer UI by supplying its label, icon,
 * layout, background color and command list. Only the icon depends on input: it switches on
 * whether the device state is unknown. Commands come from the shared open/close helper, keyed by
 * the device URL.
 */
package com.drarefen.app.devices

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownHorizontalAwning

import org.json.JSONObject

/**
 * Installer device implementation of [UpDownHorizontalAwning]
 */
class INUpDownHorizontalAwning(json: JSONObject) :
    UpDownHorizontalAwning(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int {
        // An unknown state gets the dedicated unknown-state icon; every other case uses the white
        // awning icon.
        return if (hasUnknownState) {
            R.drawable.ic_horizontal_awning_unknown
        } else {
            R.drawable.ic_up_down_horizontal_awning_white
        }
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.device_view_inupdownhorizontalawning
    }

    @ColorRes
    override fun getBackgroundColor(): Int {
        return R.color.device_awning
    }

    /**
     * The helper's nullable list is passed through unchanged, so callers must handle null.
     */
    override fun getCommands(): MutableList<INCommand>? = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
