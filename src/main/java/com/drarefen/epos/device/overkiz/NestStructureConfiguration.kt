/*
 * Models a Nest structure device whose occupancy is read from core:OccupancyState and changed
 * through two fixed commands. The command properties are computed by DeviceCommandUtils on each
 * access. The apply methods hand them to applyWithCommand with the caller's label. Commands never
 * map back to states here.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

open class NestStructureConfiguration (json: JSONObject): Device(json) {
    val currentOccupancyState: EPOSDevicesStates.OccupancyState
        get() {
            val deviceState = findStateWithName("core:OccupancyState")
            // Unlike the Nest heating interface getters, a missing state yields UNKNOWN directly,
            // without calling fromString.
            return if (deviceState != null) EPOSDevicesStates.OccupancyState.fromString(deviceState.value) else EPOSDevicesStates.OccupancyState.UNKNOWN
        }

    val commandForPersonInside: Command
        get() = DeviceCommandUtils.getCommandForPersonInside()

    val commandForNoPersonInside: Command
        get() = DeviceCommandUtils.getCommandForNoPersonInside()

    fun applyPersonInside(label: String?): String? {
        return applyWithCommand(commandForPersonInside, label, false)
    }

    fun applyNoPersonInside(label: String?): String? {
        return applyWithCommand(commandForNoPersonInside, label, false)
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return ArrayList()
    }
}
