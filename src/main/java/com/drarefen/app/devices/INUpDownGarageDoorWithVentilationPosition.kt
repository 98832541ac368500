/*
 * Adapts an UpDownGarageDoorWithVentilationPosition parsed from JSON to InstallerDevice, with
 * garage icons, the gate background color, open/close commands and an action label that depends on
 * the action itself.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.UpDownGarageDoorWithVentilationPosition
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INUpDownGarageDoorWithVentilationPosition(json: JSONObject) :
    UpDownGarageDoorWithVentilationPosition(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int =
        if (hasUnknownState) R.drawable.ic_garage_door_unknown else R.drawable.ic_garage_white


    override fun getLayoutId(): Int = R.layout.device_view_inupdowngaragedoorwithventilationposition

    @ColorRes
    override fun getBackgroundColor() = R.color.device_gate
    /**
     * Builds a two-line label: the device label, a newline, then the open/close text that
     * CommandHelper returns for the action wrapped in a KizyAction, with this device passed in.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        val openClose =
            CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)
        return SpannableString(TextUtils.concat(label, "\n", openClose))
    }

    /**
     * The return type is declared non-null. The list is the CommandsHelper open/close set for this
     * deviceUrl.
     */
    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
