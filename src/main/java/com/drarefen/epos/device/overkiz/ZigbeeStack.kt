package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * The Zigbee application stack resource gives access to network management.
 */
open class ZigbeeStack(jsonObject: JSONObject) : Device(jsonObject) {

    /*
     * OVERRIDES
     */
    override fun getStateFromCommandList(commandList: MutableList<Command>?): List<DeviceState> {
        return listOf()
    }

    /**
     * Open network management, allowing Zigbee devices to join the network.
     */
    fun openNetworkManagement(actionLabel: String?): String? {
        // The command carries no parameters, and force is always false here. actionLabel is passed
        // on even when null.
        val command = Command("openNetworkManagement")
        return applyWithCommand(command, actionLabel, false)
    }

    /**
     * Close network management.
     */
    fun closeNetworkManagement(actionLabel: String?): String? {
        // Sent the same way as the open command, with no parameters and force false.
        val command = Command("closeNetworkManagement")
        return applyWithCommand(command, actionLabel, false)
    }
}
