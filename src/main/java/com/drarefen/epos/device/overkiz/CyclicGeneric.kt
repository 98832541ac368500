/*
 * Generic cyclic device that adds nothing to Device except deriving no states from any command
 * list.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class CyclicGeneric(jsonObject: JSONObject) : Device(jsonObject) {

    override fun getStateFromCommandList(commandList: MutableList<Command>?): List<DeviceState> =
        emptyList()
}
