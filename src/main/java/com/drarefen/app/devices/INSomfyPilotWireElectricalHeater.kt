/*
 * Adapts the pilot-wire electrical heater model for installer screens by supplying its icon,
 * layout, colour, commands and label. An action is shown as the device label followed by a
 * coloured, bold heating level. The device test records the current target level and then switches
 * the heating mode.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.SomfyPilotWireElectricalHeater
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INSomfyPilotWireElectricalHeater(json: JSONObject) : SomfyPilotWireElectricalHeater(json), InstallerDevice {
    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_heater_white

    override fun getLayoutId(): Int = R.layout.device_view_insomfypilotwireelectricalheater

    override fun getBackgroundColor(): Int = R.color.device_heating_system

    override fun getLabelForAction(ctx: Context, act: Action) : Spannable {
        val color = ContextCompat.getColor(ctx, getBackgroundColor())
        // Only the first parameter of the first command is read, and a null at any step leaves
        // commandValue null.
        val commandValue = act.commands?.get(0)?.parameters?.get(0)?.value
        // Any value other than "comfort", including null, gets the eco label, so a value such as
        // "off" also shows as eco.
        val commandState : String =
            if(commandValue == "comfort") {
                ctx.getString(R.string.cmd_comfort)
            }
            else {
                ctx.getString(R.string.cmd_eco)
            }
        val state = SpannableString(commandState)
        state.setSpan(ForegroundColorSpan(color), 0, commandState.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        state.setSpan(StyleSpan(Typeface.BOLD), 0, commandState.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The result is the label, a line break, then the styled state, and concat keeps the spans
        // on the state part.
        return SpannableString(TextUtils.concat(label, "\n", state))
    }

    override fun getCommands(): List<INCommand> = CommandsHelper.getThermostatHeatingLevelCommands(deviceUrl)

    override fun getInstallerLabel(): String = label

    override fun testDevice(listener: InstallerDevice.OnTestResultListener) : Boolean {
        // The InstallerDevice default runs first, and this device's own test takes over only when
        // it returns false.
        val superReturn = super<InstallerDevice>.testDevice(listener)
        if(!superReturn) {
            checkState("ovp:TargetHeatingLevelState", currentHeatingLevel.toString(), InstallerDevice.Case.NONE, listener)
            // This toggle always changes the device: OFF goes to AUTO, and any other level goes to
            // OFF.
            if (currentHeatingLevel == EPOSDevicesStates.SomfyHeatingMode.OFF) setHeatingMode(EPOSDevicesStates.SomfyHeatingMode.AUTO, "set auto for test")
            else setHeatingMode(EPOSDevicesStates.SomfyHeatingMode.OFF, "turn off for test")
            return true
        }
        else return superReturn
    }
}
