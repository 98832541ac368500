/*
 * Exposes a siren's battery level by mapping the text of its core:BatteryState state to
 * EPOSDevicesStates.BatteryState.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class SirenStatus(jsonObject: JSONObject) : Device(jsonObject) {
    val currentBatteryState: EPOSDevicesStates.BatteryState
        get() = when (getValueForDeviceStateName("core:BatteryState")) {
            "normal" -> EPOSDevicesStates.BatteryState.NORMAL
            "lowBattery", "low" -> EPOSDevicesStates.BatteryState.LOW
            "dead" -> EPOSDevicesStates.BatteryState.DEAD
            "full" -> EPOSDevicesStates.BatteryState.FULL
            "noDefect" -> EPOSDevicesStates.BatteryState.NO_DEFECT
            "verylow" -> EPOSDevicesStates.BatteryState.VERY_LOW
            "maintenanceRequired" -> EPOSDevicesStates.BatteryState.MAINTENANCE_REQUIRED
            else -> EPOSDevicesStates.BatteryState.UNKNOWN
        }

    /**
     * Returns an empty list for every command list, so commands never yield states here.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }

}
