/*
 * Models an occupancy sensor whose motion status comes from the core:OccupancyState device state,
 * which is also its history state. getMotionStateFromAction picks the first state of an action
 * with that name and passes it to getMotionStateFromState, which reads an exact value of 100 as a
 * person being present. getStateFromCommandList goes the other way, turning occupancy commands
 * into INTEGER device states.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.extension.list.getSafe
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

open class MotionSensor (jsonObject: JSONObject): Sensor(jsonObject) {
    val motionState: EPOSDevicesStates.MotionState
        get() = EPOSDevicesStates.MotionState.fromString(
            getValueForDeviceStateName(
                "core:OccupancyState"
            )
        )

    /**
     * Compares the raw state text with personInside, case-sensitively, without going through
     * motionState's parsing.
     */
    fun hasDetectedMotion(): Boolean {
        return "personInside" == getValueForDeviceStateName("core:OccupancyState")
    }

    fun getMotionStateFromAction(action: Action?): EPOSDevicesStates.MotionState {
        for (deviceState in getStateFromAction(action)) {
            // The first state whose name matches getHistoryState(), ignoring case, decides the result.
            // Other states are skipped.
            if (deviceState.name.equals(getHistoryState(), ignoreCase = true)) {
                return getMotionStateFromState(deviceState)
            }
        }
        return EPOSDevicesStates.MotionState.UNKNOWN
    }

    fun getMotionStateFromState(deviceState: DeviceState?): EPOSDevicesStates.MotionState {
        return if (deviceState != null) {
            // A null state is UNKNOWN. Otherwise only an exact value of 100 means PERSON_IN, and
            // any other value, e.g. 0 or 99, means NO_PERSON.
            if (Device.getExactDeviceStateValue(deviceState) == 100) EPOSDevicesStates.MotionState.PERSON_IN else EPOSDevicesStates.MotionState.NO_PERSON
        } else EPOSDevicesStates.MotionState.UNKNOWN
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        if (commandList == null || commandList.isEmpty()) return emptyList()
        // Only commands named core:OccupancyState yield a state, holding their first parameter's
        // value or an empty string when that parameter is absent. Other commands add nothing.
        return commandList.filterCommands { name, commandParameters ->
            when (name) {
                "core:OccupancyState" -> arrayOf(DeviceState(
                        "core:OccupancyState",
                        CommandParameter.Type.INTEGER,
                        commandParameters?.getSafe(0)?.value ?: ""
                    )
                )
                else -> emptyArray()
            }
        }
    }

    override fun getHistoryState(): String {
        return HISTORY_STATE
    }

    companion object {
        const val HISTORY_STATE = "core:OccupancyState"
    }
}
