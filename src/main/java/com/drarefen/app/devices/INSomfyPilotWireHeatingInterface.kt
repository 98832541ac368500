/*
 * Adapts the pilot-wire heating interface model for installer screens by giving its icon, layout,
 * colour, commands and label. An action is rendered as the label plus a coloured, bold manu or
 * auto word. Its device test reports the on/off state and then flips it.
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
import com.drarefen.epos.device.overkiz.SomfyPilotWireHeatingInterface
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INSomfyPilotWireHeatingInterface(json: JSONObject) : SomfyPilotWireHeatingInterface(json), InstallerDevice {
    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_thermostat_white

    override fun getLayoutId(): Int = R.layout.device_view_insomfypilotwireheatinginterface

    override fun getBackgroundColor(): Int = R.color.device_heating_system

    override fun getLabelForAction(ctx: Context, act: Action) : Spannable {
        // Only the first command's first parameter is read, and a missing list entry along the
        // chain yields null.
        val commandValue = act.commands?.get(0)?.parameters?.get(0)?.value
        val commandState : String
        // Only "manu" maps to the manual label, so null or any other value is shown as auto.
        if(commandValue == "manu") {
            commandState = ctx.getString(R.string.cmd_manu)
        }
        else {
            commandState = ctx.getString(R.string.cmd_auto)
        }
        val color = ContextCompat.getColor(ctx, getBackgroundColor())
        val state = SpannableString(commandState)
        state.setSpan(ForegroundColorSpan(color), 0, commandState.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        state.setSpan(StyleSpan(Typeface.BOLD), 0, commandState.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The output has two lines, the plain device label and then the state, which is coloured
        // and bold across its whole length.
        return SpannableString(TextUtils.concat(label, "\n", state))
    }

    override fun getCommands(): List<INCommand> = CommandsHelper.getSomfyPilotWireHeatingInterfaceCommands(deviceUrl)

    override fun getInstallerLabel(): String = label

    override fun testDevice(listener: InstallerDevice.OnTestResultListener) : Boolean {
        // This device's own test runs only when the InstallerDevice default returns false, and
        // otherwise that result is passed through.
        val superReturn = super<InstallerDevice>.testDevice(listener)
        if(!superReturn) {
            // The current on/off value is reported before the toggle below changes it.
            checkState("core:OnOffState", currentOffOnState.toString(), InstallerDevice.Case.NONE, listener)
            // OFF becomes ON, and any other state becomes OFF, so the test always sends a change.
            if (currentOffOnState == EPOSDevicesStates.OnOffState.OFF) setOnOffMode(EPOSDevicesStates.OnOffState.ON, "turn on for test")
            else setOnOffMode(EPOSDevicesStates.OnOffState.OFF, "turn off for test")
            return true
        }
        else return superReturn
    }
}
