/*
 * Models a gate driven by a single cycle command: it derives no states from commands, and
 * startCycle sends the cycle command with the given label.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class CyclicGate(jsonObject: JSONObject) : Device(jsonObject) {

    override fun getStateFromCommandList(commandList: MutableList<Command>?): List<DeviceState> =
        emptyList()

    fun startCycle(label: String): String? {
        // Returns whatever applyWithCommand returns for the cycle command, with false as its third
        // argument.
        return applyWithCommand(DeviceCommandUtils.getCommandCycle(), label, false)
    }
}
