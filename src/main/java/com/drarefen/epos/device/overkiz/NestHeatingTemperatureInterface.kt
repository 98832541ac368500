/*
 * Exposes a Nest heating interface device. Read-only properties turn named states into operating
 * mode, lock state and temperature settings and bounds. Each getCommandFor method only delegates
 * to DeviceCommandUtils. Each apply method passes the matching command, the caller's label and
 * false to applyWithCommand and returns its string result. Commands never map back to states here,
 * since getStateFromCommandList returns an empty list.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

open class NestHeatingTemperatureInterface (json: JSONObject): Device(json) {
    /**
     * A missing state passes null to fromString, so NestOperatingMode.fromString alone decides how
     * an absent mode is reported, and the same holds for LockStates below.
     */
    val currentOperatingState: EPOSDevicesStates.NestOperatingMode
        get() = EPOSDevicesStates.NestOperatingMode
            .fromString(findStateWithName("nest:NestOperatingModeState")?.value)

    val currentLockUnlockState: EPOSDevicesStates.LockStates
        get() = EPOSDevicesStates.LockStates
            .fromString(findStateWithName("core:LockedUnlockedState")?.value)

    /**
     * Each temperature getter reads the TEMPERATURE entry of its named state and needs it to be a
     * Number, or the cast throws.
     */
    val currentTargetTemperature: Float
        get() = (getValueOfValueFromStateName(
            "core:TargetTemperatureState",
            EPConstant.TEMPERATURE
        ) as Number).toFloat()

    val currentMaxTargetTemperature: Float
        get() = (getValueOfValueFromStateName(
            "core:MaximumTargetTemperatureState",
            EPConstant.TEMPERATURE
        ) as Number).toFloat()

    val currentMinTargetTemperature: Float
        get() = (getValueOfValueFromStateName(
            "core:MinimumTargetTemperatureState",
            EPConstant.TEMPERATURE
        ) as Number).toFloat()

    /**
     * Reads the nest-prefixed locked maximum, not core:MaximumTargetTemperatureState.
     */
    val currrentMaximumLockTemperature: Float
        get() = (getValueOfValueFromStateName(
            "nest:NestMaximumLockedTemperatureState",
            EPConstant.TEMPERATURE
        ) as Number).toFloat()

    val currentMinimumLockTemperature: Float
        get() = (getValueOfValueFromStateName(
            "nest:NestMinimumLockedTemperatureState",
            EPConstant.TEMPERATURE
        ) as Number).toFloat()

    /**
     * Only delegates: temp is not checked here against the minimum, maximum or locked bounds
     * above.
     */
    fun getCommandForSetTargetTemperature(temp: Float): Command {
        return DeviceCommandUtils.getCommandForTargetTemperature(temp)
    }

    fun getCommandForSetThermalConfiguration(mode: EPOSDevicesStates.HeatingInterfaceConfigurationMode): Command {
        return DeviceCommandUtils.getCommandForSetThermalConfigurationMode(mode)
    }

    fun getCommandForSetOperatingMode(mode: EPOSDevicesStates.NestOperatingMode): Command {
        return DeviceCommandUtils.getCommandForNestOperatingMode(mode)
    }

    fun getCommandForRefreshThermalConfigurationAvailability(): Command {
        return DeviceCommandUtils.getCommandForRefreshThermalAvailability()
    }

    fun getCommandForRefreshSystemStatus(): Command {
        return DeviceCommandUtils.getCommandForRefreshSystemStatus()
    }

    fun getCommandForRefreshThermalConfiguration(): Command {
        return DeviceCommandUtils.getCommandForRefreshThermalConfiguration()
    }

    /**
     * Unlike the other refresh commands, this one and getCommandForRefreshOperatingMode have no
     * apply method in this class.
     */
    fun getCommandForRefreshTargetTemperature(): Command {
        return DeviceCommandUtils.getCommandForRefreshTargetTemperature()
    }

    fun getCommandForRefreshOperatingMode(): Command {
        return DeviceCommandUtils.getCommandForRefreshOperatingMode()
    }

    fun applyTargetTemperature(temp: Float, label: String?): String? {
        // The label may be null and passes through unchanged. The third argument to
        // applyWithCommand is false in every apply method here.
        return applyWithCommand(getCommandForSetTargetTemperature(temp), label, false)
    }

    fun applyThermalConfiguration(
        mode: EPOSDevicesStates.HeatingInterfaceConfigurationMode,
        label: String?
    ): String? {
        return applyWithCommand(getCommandForSetThermalConfiguration(mode), label, false)
    }

    fun applyOperatingMode(mode: EPOSDevicesStates.NestOperatingMode, label: String?): String? {
        return applyWithCommand(getCommandForSetOperatingMode(mode), label, false)
    }

    fun applyRefreshThermalConfigurationAvailability(label: String?): String? {
        return applyWithCommand(getCommandForRefreshThermalConfigurationAvailability(), label, false)
    }

    fun applyRefreshSystemStatus(label: String?): String? {
        return applyWithCommand(getCommandForRefreshSystemStatus(), label, false)
    }

    fun applyRefreshThermalConfiguration(label: String?): String? {
        return applyWithCommand(getCommandForRefreshThermalConfiguration(), label, false)
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        // Returns a new empty list on each call.
        return ArrayList()
    }
}
