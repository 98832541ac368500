/*
 * Sends a unit-measurement group configuration command, built from the caller's unit and mode
 * strings, to a Z-Wave configuration device under the caller's label. No states are derived from
 * command lists.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class ZWaveAeotecConfiguration(jsonObject: JSONObject) : Device(jsonObject) {
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }

    fun applySetUnitMeasurementGroupConfiguration(
        unit: String,
        mode: String,
        label: String
    ): String? {
        // This method passes unit and mode to DeviceCommandUtils without checking them, and
        // returns whatever applyWithCommand returns.
        return applyWithCommand(
            DeviceCommandUtils.getCommandForUnitMeasurementGroupConfiguration(unit, mode),
            label,
            false
        )
    }
}
