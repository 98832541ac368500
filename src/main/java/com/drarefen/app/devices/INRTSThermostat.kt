/*
 * Adapts an RTSThermostat device, built from its JSON, for the installer views, using
 * heating-system color and sensor-style resources. The action label puts the device label above a
 * mode name tinted with the device color. The background depends only on whether the state is
 * unknown, and the commands are the auto/manual set for the device URL.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.RTSThermostat
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INRTSThermostat(json: JSONObject) : RTSThermostat(json), InstallerDevice {

    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_temperature_sensor

    override fun getLayoutId() = R.layout.device_view_rtsthermostat

    override fun getBackgroundColor() = R.color.device_heating_system

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // Only the first command's name picks the mode. For example, "ecoMode" gives the eco
        // string, while any other name, or a null command list, gives the auto string.
        val mode = if (act.commands?.get(0)?.commandName == "comfortMode") {
            ctx.getString(R.string.cmd_comfort)
        } else if (act.commands?.get(0)?.commandName == "ecoMode") {
            ctx.getString(R.string.cmd_eco)
        } else if (act.commands?.get(0)?.commandName == "freezeProtectionMode") {
            ctx.getString(R.string.cmd_frost_protection)
        } else {
            ctx.getString(R.string.cmd_auto)
        }

        // The tint comes from the same color resource as the device background, so the mode text
        // matches the tile.
        val color = ContextCompat.getColor(ctx, getBackgroundColor())
        val spannableString = SpannableString(mode)
        // The span runs from 0 to mode.length, so it covers the whole mode text. The label and
        // newline added below stay untinted.
        spannableString.setSpan(
            ForegroundColorSpan(color),
            0, mode.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return SpannableString(
            TextUtils.concat(
                this@INRTSThermostat.label, "\n",
                spannableString
            )
        )
    }

    override fun getInstallerLabel(): String = this@INRTSThermostat.label

    override fun getBackgroundAtState(
        context: Context,
        action: Action?,
        hasUnknownState: Boolean
    ): Drawable? {
        // The action is ignored. An unknown state gets the unknown-sensor background, and any
        // known state gets the gradient.
        return if (hasUnknownState) {
            ContextCompat.getDrawable(context, R.drawable.background_sensor_unknown)
        } else {
            ContextCompat.getDrawable(context, R.drawable.background_sensor_gradient)
        }
    }

    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getThermostatAutoManuCommands(deviceUrl)
    }
}
