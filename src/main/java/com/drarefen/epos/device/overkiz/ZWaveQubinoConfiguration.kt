/*
 * Builds Qubino configuration commands through DeviceCommandUtils and passes each to the inherited
 * applyWithCommand with force fixed to false, returning that call's result.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

open class ZWaveQubinoConfiguration(jsonObject: JSONObject) : Device(jsonObject) {

    /**
     * The chosen switch mode goes straight into the command, and callers cannot set force here.
     */
    fun applySetInput1SwitchTypeConfiguration(mode: EPOSDevicesStates.SwitchModeState, label: String): String? = applyWithCommand(DeviceCommandUtils.getCommandForSetInput1SwitchTypeConfiguration(mode), label, false)

    fun applySetQubinoRollerShutterOperatingModeState(mode: EPOSDevicesStates.QubinoRollerShutterOperatingModeState, label: String): String? = applyWithCommand(DeviceCommandUtils.getCommandForSetQubinoRollerShutterOperatingModeState(mode), label, false)

    fun applyRefreshQubinoRollerShutterOperatingMode(label: String): String? = applyWithCommand(DeviceCommandUtils.getCommandForRefreshQubinoRollerShutterOperatingMode(), label, false)


    /**
     * Always returns an empty list, so no device states are derived from any command list,
     * including null.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = emptyList()
}
