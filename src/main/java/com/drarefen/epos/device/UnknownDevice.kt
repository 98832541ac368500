package com.drarefen.epos.device

import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Class used for devices that cannot be handled by the SDK.
 */
open class UnknownDevice(jsonObject: JSONObject) : Device(jsonObject) {
    /**
     * Commands on an unsupported device never produce derived states.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }
}
