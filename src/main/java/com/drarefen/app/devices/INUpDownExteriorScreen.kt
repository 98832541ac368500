/*
 * Presents an up/down exterior screen in the installer app with open/close commands built from its
 * device URL. It uses blind icons, its own layout and the roller shutter background colour. Its
 * border setting comes from InstallerDevice.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.UpDownExteriorScreen
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INUpDownExteriorScreen(json: JSONObject) : UpDownExteriorScreen(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    override fun hasBorderOnLists(): Boolean {
        return super<InstallerDevice>.hasBorderOnLists()
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_blind_unknow else R.drawable.ic_blind_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inupdownexteriorscreen
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_roller_shutter
    }

    /**
     * Builds a two-line label: the device label, then the open/close wording that CommandHelper
     * derives from the action wrapped as a KizyAction. TextUtils.concat keeps any spans from the
     * command text, and SpannableString carries them over.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(TextUtils.concat(
                getLabel(),
                "\n",
                CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)
        ))
    }

    override fun getCommands(): List<INCommand>? {
        return CommandsHelper.getOpenCloseCommands(deviceUrl)
    }
}
