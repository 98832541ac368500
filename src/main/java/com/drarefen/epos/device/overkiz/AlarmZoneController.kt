/*
 * Models an alarm zone as an on/off device. Its current state is read from "core:OnOffState", and
 * its on and off commands come from DeviceCommandUtils. getStateFromCommandList predicts the
 * OnOffState that "on" and "off" commands set. Unlike the panel, the apply methods accept a null
 * label and let callers choose force.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class AlarmZoneController(json: JSONObject) : Device(json) {
    val currentOnOffState: EPOSDevicesStates.OnOffState
        get() = getOnOffStateFromState(findStateWithName("core:OnOffState"))

    /**
     * Parsing, including what a null value becomes, is left to OnOffState.fromString.
     */
    fun getOnOffStateFromState(state: DeviceState?): EPOSDevicesStates.OnOffState {
        return EPOSDevicesStates.OnOffState.fromString(state?.value)
    }

    fun getCommandForOnOffState(state: EPOSDevicesStates.OnOffState): Command? {
        return DeviceCommandUtils.getCommandForState(state)
    }

    /**
     * The command may be null, and it is passed on to applyWithCommand as it is.
     */
    fun applySwitchOn(label: String?, force: Boolean = false): String? {
        return applyWithCommand(getCommandForOnOffState(EPOSDevicesStates.OnOffState.ON), label, force)
    }

    fun applySwitchOff(label: String?, force: Boolean = false): String? {
        return applyWithCommand(getCommandForOnOffState(EPOSDevicesStates.OnOffState.OFF), label, force)
    }

    override fun getStateFromCommandList(commandList: List<Command?>?): List<DeviceState> {
        if (commandList == null || commandList.isEmpty())
            return emptyList()

        // Each command maps to a one-element array. Names other than "on" and "off" yield a
        // DeviceState built with no arguments, where the panel's mapping yields an empty array.
        return commandList.filterNotNull().filterCommands { name, _ ->
            arrayOf(
                when (name) {
                    "on" -> DeviceState("core:OnOffState", CommandParameter.Type.STRING, "on")
                    "off" -> DeviceState("core:OnOffState", CommandParameter.Type.STRING, "off")
                    else -> DeviceState()
                }
            )
        }
    }
}
