/*
 * Reads a smoke detector's core:SmokeState and two maintenance battery states, and can start a
 * check by sending an event-trigger command. Smoke state from the device or from an action is
 * parsed by the companion's getSmokeStateFromState. getStateFromCommandList builds that state from
 * commands named after it.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.extension.list.getSafe
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class SmokeSensor(jsonObject: JSONObject) : Sensor(jsonObject) {

    override fun getHistoryState(): String {
        return HISTORY_STATE
    }

    fun getCurrentSmokeState(): EPOSDevicesStates.SmokeStates {
        // Looks up HISTORY_STATE directly, whereas getSmokeStateFromAction matches against
        // getHistoryState(), which a subclass may override.
        return getSmokeStateFromState(this.findStateWithName(HISTORY_STATE))
    }

    val maintenanceRadioPartBatteryState: EPOSDevicesStates.MaintenanceBatteryState
        get() = EPOSDevicesStates.MaintenanceBatteryState.fromString(getValueForDeviceStateName("io:MaintenanceRadioPartBatteryState"))

    val maintenanceSensorPartBatteryState: EPOSDevicesStates.MaintenanceBatteryState
        get() = EPOSDevicesStates.MaintenanceBatteryState.fromString(getValueForDeviceStateName("io:MaintenanceSensorPartBatteryState"))

    fun isSmokeDetected(): Boolean {
        // Identity comparison works because each enum constant is a single instance.
        return getCurrentSmokeState() === EPOSDevicesStates.SmokeStates.DETECTED
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        if (commandList.isNullOrEmpty()) return listOf()

        return commandList.filterCommands { name, list ->
            when (name) {
                // The first parameter's value becomes the state's string value; without one the
                // value is empty.
                HISTORY_STATE -> arrayOf(DeviceState(HISTORY_STATE, CommandParameter.Type.STRING, list?.getSafe(0)?.value
                        ?: ""))
                else -> arrayOf()
            }
        }
    }

    fun getSmokeStateFromAction(action: Action?): EPOSDevicesStates.SmokeStates {
        getStateFromAction(action).forEach { state ->
            if (state.name.equals(getHistoryState(), true)) {
                return getSmokeStateFromState(state)
            }
        }
        return EPOSDevicesStates.SmokeStates.UNKNOWN
    }

    fun startCheckEventTrigger(label: String): String? {
        // Sends the check-event-trigger command built with the argument short, without force.
        return applyWithCommand(DeviceCommandUtils.getCommandForCheckEventTrigger("short"), label, false)
    }

    companion object {
        const val HISTORY_STATE = "core:SmokeState"

        /**
         * Unlike RainSensor, this does not check the state's name: any non-null state has its
         * value parsed, and null gives UNKNOWN.
         */
        fun getSmokeStateFromState(state: DeviceState?): EPOSDevicesStates.SmokeStates {
            return if (state == null) EPOSDevicesStates.SmokeStates.UNKNOWN else EPOSDevicesStates.SmokeStates.fromString(state.value)
        }
    }
}
