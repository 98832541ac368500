/*
 * Reads a rain sensor's core:RainState and converts it to an EPOSDevicesStates.RainState. The
 * current value comes from the device's own states, while getRainStateFromAction scans states
 * derived from an action. Both paths end in getRainStateFromState, and getStateFromCommandList
 * builds such states from commands named after that state.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.extension.list.getSafe
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class RainSensor(jsonObject: JSONObject) : Sensor(jsonObject) {

    override fun getHistoryState(): String {
        return HISTORY_STATE
    }

    fun getCurrentRainState(): EPOSDevicesStates.RainState {
        return getRainStateFromState(this.findStateWithName(getHistoryState()))
    }

    fun getRainStateFromAction(action: Action?): EPOSDevicesStates.RainState {
        // Returns on the first state whose name matches getHistoryState() ignoring case; no match,
        // including an empty list, gives UNKNOWN.
        getStateFromAction(action).forEach { state ->
            if (state.name.equals(getHistoryState(), true)) {
                return getRainStateFromState(state)
            }
        }
        return EPOSDevicesStates.RainState.UNKNOWN
    }

    fun getRainStateFromState(state: DeviceState?): EPOSDevicesStates.RainState {
        return if (state != null) {
            // This check is case-sensitive against the constant, so a null state or any other name
            // yields UNKNOWN without parsing the value.
            if (state.name == HISTORY_STATE) {
                EPOSDevicesStates.RainState.fromString(state.value)
            } else {
                EPOSDevicesStates.RainState.UNKNOWN
            }
        } else EPOSDevicesStates.RainState.UNKNOWN
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        if (commandList.isNullOrEmpty()) return listOf()

        return commandList.filterCommands { name, list ->
            when (name) {
                // Uses the first parameter's value as a string state; with no parameter the state
                // gets an empty value.
                HISTORY_STATE -> arrayOf(DeviceState(HISTORY_STATE, CommandParameter.Type.STRING, list?.getSafe(0)?.value
                        ?: ""))
                else -> arrayOf()
            }
        }
    }

    companion object {
        const val HISTORY_STATE = "core:RainState"
    }
}
