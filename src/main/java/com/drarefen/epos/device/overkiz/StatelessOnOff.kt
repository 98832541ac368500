/*
 * Sends on, off and timed-on commands to a device built on RTSDevice. Each command comes from
 * DeviceCommandUtils and is applied with the caller's label, and the method returns whatever
 * applyWithCommand returns.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.DeviceCommandUtils
import org.json.JSONObject

open class StatelessOnOff(jsonObject: JSONObject) : RTSDevice(jsonObject) {
    fun switchOn(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getOnCommand(), label, false)
    }

    fun switchOff(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getOffCommand(), label, false)
    }

    /**
     * The timer value is handed to DeviceCommandUtils unchanged.
     */
    fun switchOnWithTimer(label: String, timer: Int): String? {
        return applyWithCommand(DeviceCommandUtils.getOnCommandWithTimer(timer), label, false)
    }
}
