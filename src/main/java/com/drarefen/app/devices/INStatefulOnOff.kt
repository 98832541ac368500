/*
 * Adapts a stateful on/off socket, built from JSON by StatefulOnOff, to the installer views
 * through InstallerDevice. The icon follows currentState. The background follows currentState or
 * the state a given Action would set. Commands come from CommandsHelper, keyed by deviceUrl.
 * testDevice first reports the on/off state through checkState, then sends the opposite state so
 * the installer can watch the socket toggle.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.devices.InstallerDevice.Case
import com.drarefen.app.devices.InstallerDevice.OnTestResultListener
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.StatefulOnOff
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INStatefulOnOff(json: JSONObject) : StatefulOnOff(json), InstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_socket_white
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        return ContextCompat.getDrawable(
            context,
            if (currentState == EPOSDevicesStates.OnOffState.ON) R.drawable.ic_socket_white else R.drawable.ic_socket_white_off
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_instatefulonoff
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_on_off
    }

    override fun getBackgroundAtState(context: Context, action: Action?, hasUnknownState: Boolean): Drawable? {
        // A null action means the background shows the live state. Otherwise it shows the state
        // the action would set, so an action that switches off gives gray_actions even while the
        // socket is on.
        val actionValue = if (action == null) currentState else getOnOffStateFromAction(action)
        return ContextCompat.getDrawable(
            context,
            if (actionValue === EPOSDevicesStates.OnOffState.OFF) R.color.gray_actions else R.color.device_on_off
        )
    }

    override fun getCommands(): MutableList<INCommand>? {
        return CommandsHelper.getOnOffCommands(deviceUrl)
    }

    override fun getInstallerLabel(): String {
        return label
    }

    override fun testDevice(listener: OnTestResultListener): Boolean {
        // A true result from the parent test is passed straight back, and no state check or toggle
        // happens here.
        if (super.testDevice(listener)) {
            return true
        }
        // States
        checkState("core:OnOffState", currentState.toString(), Case.NONE, listener)
        // OFF sends ON, and any other value of currentState sends OFF. testDevice returns true on
        // every path.
        if (this.currentState === EPOSDevicesStates.OnOffState.OFF) {
            setOnOffState(EPOSDevicesStates.OnOffState.ON, "switch on for test", 0)
        }
        else {
            setOnOffState(EPOSDevicesStates.OnOffState.OFF, "switch off for test", 0)
        }
        return true
    }

}
