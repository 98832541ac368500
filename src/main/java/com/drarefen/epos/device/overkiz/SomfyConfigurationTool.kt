/*
 * Reads a configuration device's battery level, Zigbee role, link quality, Zigbee update progress
 * and state, and MAC address, and can send it a factory-reset command. Each getter looks up a
 * fixed state or attribute name through inherited Device helpers and casts the result to the type
 * it returns. The reset command goes through applyWithCommand in the same way as other device
 * commands. Command lists never produce derived states for this device.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject
import java.util.Collections

open class SomfyConfigurationTool(jsonObject: JSONObject) : Device(jsonObject) {

    fun getBatteryLevel(): Int {
        val devicesState = findStateWithName("core:BatteryLevelState")
        return parseInt(devicesState)
    }

    fun getRole(): String {
        // The attribute value must resolve to a String, because the unchecked cast rejects any
        // other type.
        return getValueOfValueFromAttributeName(
            "zigbee:Role", EPConstant.COMMON_STRING_OPERATION
        ) as String
    }

    fun getZigbeeUpdateDownloadProgressState(): Int {
        // Casting to Number before calling toInt accepts any numeric type the integer operation
        // yields; for example, a Long 42 becomes the Int 42.
        return (getValueOfValueFromStateName(
            "zigbee:ZigbeeUpdateDownloadProgressState",
            EPConstant.COMMON_INTEGER_OPERATION
        ) as Number).toInt()
    }

    fun getLinkQualityIndicator(): Int {
        return (getValueOfValueFromStateName(
            "zigbee:LinkQualityIndicatorState",
            EPConstant.COMMON_INTEGER_OPERATION
        ) as Number).toInt()
    }

    fun getZigbeeUpdateState(): EPOSDevicesStates.ZigbeeUpdateState {
        return EPOSDevicesStates.ZigbeeUpdateState.fromString(getValueForDeviceStateName("zigbee:ZigbeeUpdateState"))
    }

    fun getMacAddress(): String {
        return (getValueOfValueFromAttributeName(
            "core:MacAddress",
            EPConstant.COMMON_STRING_OPERATION
        ) as String)
    }

    fun applyResetFactoryDefaults(actionName: String?): String? {
        return applyWithCommand(DeviceCommandUtils.getCommandForResetFactoryDefaults(), actionName, false)
    }


    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return Collections.emptyList()
    }
}
