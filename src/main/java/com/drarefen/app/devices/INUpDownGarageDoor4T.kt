/*
 * Adapts an UpDownGarageDoor4T parsed from JSON to InstallerDevice, using the garage door icons,
 * color and open/close commands, with its own layout and its own action label.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.UpDownGarageDoor4T
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INUpDownGarageDoor4T(json: JSONObject) : UpDownGarageDoor4T(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int =
        if (hasUnknownState) R.drawable.ic_garage_door_unknown else R.drawable.ic_garage_white


    override fun getLayoutId(): Int = R.layout.device_view_inupdowngaragedoor_four_t

    @ColorRes
    override fun getBackgroundColor() = R.color.device_garage_door

    /**
     * CommandsHelper builds the open/close commands from this deviceUrl.
     */
    override fun getCommands(): List<INCommand>? = CommandsHelper.getOpenCloseCommands(deviceUrl)

    /**
     * Builds the device label, a newline, then the cycle-action string. Because act is never read,
     * every action gets the same two-line text.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable =
        SpannableString(TextUtils.concat(label, "\n", ctx.getString(R.string.cmd_cycle_action)))
}
