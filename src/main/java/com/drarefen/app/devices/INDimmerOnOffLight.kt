/*
 * Adapts a dimmable on/off light for the installer app, supplying its icon, layout, background
 * colour, command list and action labels. An action label is the device label and the on/off
 * command text on two lines. testDevice first runs the InstallerDevice default, and only when that
 * sends nothing does it record an on/off state check and then toggle the light.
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
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.DimmerOnOffLight
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INDimmerOnOffLight(json: JSONObject) : DimmerOnOffLight(json), InstallerDevice {

    /**
     * An unknown state shows the unknown-light icon; any known state shows the plain white icon.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState)
            R.drawable.ic_light_unknown
        else
            R.drawable.ic_light_white
    }

    override fun getInstallerLabel(): String {
        return label
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_dimmeronofflight
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_light
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(TextUtils.concat(label, "\n", CommandHelper.getCommandLabelForOnOff(ctx, KizyAction(act), this)))
    }

    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getOnOffCommands(deviceUrl)
    }

    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        // super<InstallerDevice> picks the interface's own testDevice rather than anything
        // inherited through DimmerOnOffLight.
        var actionSent: Boolean = super<InstallerDevice>.testDevice(listener)
        if (!actionSent) {
            checkState("core:OnOffState", currentOnOffState.toString(), InstallerDevice.Case.NONE, listener)
            // Toggling from the current state gives a visible change: OFF switches on, and ON or
            // any other state switches off.
            if (currentOnOffState === EPOSDevicesStates.OnOffState.OFF) {
                switchOn("switch on for test")
            } else {
                switchOff("switch off for test")
            }
            actionSent = true
        }
        return actionSent
    }
}
