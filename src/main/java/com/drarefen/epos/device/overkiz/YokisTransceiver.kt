/*
 * Reads the current operating version attribute as an integer and derives no states from command
 * lists.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class YokisTransceiver(jsonObject: JSONObject) : Device(jsonObject) {
    fun getCurrentOperatingVersion(): Int {
        val devicesAttribute: String = getValueForAttributeName("yokis:CurrentOperatingVersion")
        var value = -1
        try {
            value = devicesAttribute.toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return value
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }
}
