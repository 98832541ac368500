/*
 * Represents an alarm remote that predicts no states from commands, so every command list,
 * including null, yields an empty list.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class AlarmRemoteController(json: JSONObject) : Device(json) {
    override fun getStateFromCommandList(commandList: List<Command?>?): List<DeviceState> {
        return emptyList()
    }
}
