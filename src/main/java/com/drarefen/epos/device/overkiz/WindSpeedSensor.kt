/*
 * Reads the current wind speed from the stored wind-speed state and derives no states from
 * commands.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class WindSpeedSensor(jsonObject: JSONObject) : Device(jsonObject) {
    fun getCurrentWindSpeed(): Float {
        val state = findStateWithName("core:WindSpeedState")
        val value = state?.value
        if (value != null) {
            return value.toFloat()
        }
        // -1 marks an absent state or value. A value that is not numeric makes toFloat throw
        // NumberFormatException instead.
        return -1f
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }
}
