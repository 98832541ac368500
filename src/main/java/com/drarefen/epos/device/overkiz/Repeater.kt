/*
 * Represents a device that reports no states from commands: getStateFromCommandList returns an
 * empty list for any input, null included.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class Repeater(jsonObject: JSONObject) : Device(jsonObject) {

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return ArrayList()
    }

}
