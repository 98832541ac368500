package com.drarefen.epos.device.overkiz

import androidx.annotation.IntRange

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

class ZWaveConfiguration(json: JSONObject) : Device(json) {

    /**
     * Check if button slide function activation is enabled
     * @return boolean that indicate if button slide function activation is enabled
     */
    fun isButtonSlideFunctionEnabled(): Boolean {
        // Only the exact, case-sensitive string "enabled" gives true. A missing state, a null
        // value and any other string fall into else and give false, the same as "disabled". A
        // caller therefore cannot tell an unreported setting from one that is switched off.
        // Example: a state value of "Enabled" reads as false.
        return when (findStateWithName("core:ButtonSlideFunctionActivationState")?.value) {
            "enabled" -> true
            "disabled" -> false
            else -> false
        }
    }

    /**
     * Check if report sent on pressing button is enabled
     * @return boolean that indicate if report sent on button enable is enabled
     */
    fun isReportSentOnPressingButtonEnabled(): Boolean {
        // Same rule as the slide function reader, applied to
        // core:ReportSentOnPressingButtonConfigurationState. The result is true only for
        // "enabled", and false when the state is absent or holds anything else.
        return when (findStateWithName("core:ReportSentOnPressingButtonConfigurationState")?.value) {
            "enabled" -> true
            "disabled" -> false
            else -> false
        }
    }

    /**
     * Check if touch sound is enabled
     * @return boolean that indicate if touch sound activation is enabled
     */
    fun isTouchSoundEnabled(): Boolean {
        // Same rule as the slide function reader, applied to core:TouchSoundActivationState. The
        // result is true only for "enabled", and false when the state is absent or holds anything
        // else.
        return when (findStateWithName("core:TouchSoundActivationState")?.value) {
            "enabled" -> true
            "disabled" -> false
            else -> false
        }
    }

    /**
     * Check if touch vibration is enabled
     * @return boolean that indicate if touch vibration activation is enabled
     */
    fun isTouchVibrationEnabled(): Boolean {
        // Same rule as the slide function reader, applied to core:TouchVibrationActivationState.
        // The result is true only for "enabled", and false when the state is absent or holds
        // anything else.
        return when (findStateWithName("core:TouchVibrationActivationState")?.value) {
            "enabled" -> true
            "disabled" -> false
            else -> false
        }
    }

    /**
     * Get set {@link Command} to set button slide function activation
     * <br/> It Enable or disable the slide function of the button
     * @param enabled boolean that indicate if we want to enable or disable button slide function
     * @return the {@link Command} corresponding
     */
    fun getSetButtonSlideFunctionActivation(enabled: Boolean): Command = DeviceCommandUtils.getCommandForSetButtonSlideFunctionActivation(enabled)

    /**
     * Get set {@link Command} to set low battery threshold
     * <br/> When the voltage falls below this threshold, the devices sends a low-battery report to the controller.
     * @param range the low battery threshold
     * @return the {@link Command} corresponding
     */
    fun getSetLowBatteryThreshold(@IntRange(from = 5, to = 50) range: Int): Command = DeviceCommandUtils.getCommandForSetLowBatteryThreshold(range)

    /**
     * Get set {@link Command} to set report sent on pressing button configuration
     * <br/> "Report sent on button pressure." feature allow to program if the controller is being warned on pressing button
     * @param enabled boolean that indicate if we want to enable or disable report sent on pressing button configuration
     * @return the {@link Command} corresponding
     */
    fun getSetReportSentOnPressingButtonConfiguration(enabled: Boolean): Command = DeviceCommandUtils.getCommandForSetReportSentOnPressingButtonConfiguration(enabled)

    /**
     * Get set {@link Command} to set touch sound activation
     * <br/> Enable/Disable the sound on touch
     * @param enabled boolean that indicate if we want to enable or disable touch sound activation
     * @return the {@link Command} corresponding
     */
    fun getSetTouchSoundActivation(enabled: Boolean): Command = DeviceCommandUtils.getCommandForSetTouchSoundActivation(enabled)

    /**
     * Get set {@link Command} to set touch vibration activation
     * <br/> Enable/Disable the vibration on touch
     * @param enabled boolean that indicate if we want to enable or disable touch vibration activation
     * @return the {@link Command} corresponding
     */
    fun getSetTouchVibrationActivation(enabled: Boolean): Command = DeviceCommandUtils.getCommandForSetTouchVibrationActivation(enabled)

    /**
     * Get reset {@link Command} to reset button slide function activation
     * <br/> reset the device to default configuration
     * @return the {@link Command} corresponding
     */
    fun getResetButtonSlideFunctionActivation(): Command = DeviceCommandUtils.getCommandForResetButtonSlideFunctionActivation()

    /**
     * Get reset {@link Command} to reset low battery threshold
     * <br/> reset the device to default configuration
     * @return the {@link Command} corresponding
     */
    fun getResetLowBatteryThreshold(): Command = DeviceCommandUtils.getCommandForResetLowBatteryThreshold()

    /**
     * Get reset {@link Command} to reset report sent on pressing button configuration
     * <br/> reset the device to default configuration
     * @return the {@link Command} corresponding
     */
    fun getResetReportSentOnPressingButtonConfiguration(): Command = DeviceCommandUtils.getCommandForResetReportSentOnPressingButtonConfigurationn()

    /**
     * Get reset {@link Command} to reset touch sound activation
     * <br/> reset the device to default configuration
     * @return the {@link Command} corresponding
     */
    fun getResetTouchSoundActivation(): Command = DeviceCommandUtils.getCommandForResetTouchSoundActivation()

    /**
     * Get reset {@link Command} to reset touch vibration activation
     * <br/> reset the device to default configuration
     * @return the {@link Command} corresponding
     */
    fun getResetTouchVibrationActivation(): Command = DeviceCommandUtils.getCommandForResetTouchVibrationActivation()

    /**
     * Get refresh {@link Command} to refresh button slide function activation
     * <br/> refresh the state associate with slide function activation of the button
     * @return the {@link Command} corresponding
     */
    fun getRefreshButtonSlideFunctionActivation(): Command = DeviceCommandUtils.getCommandForRefreshSlideFunctionActivation()

    /**
     * Get refresh {@link Command} to refresh low battery threshold
     * <br/> refresh the state associate with the low battery threshold
     * @return the {@link Command} corresponding
     */
    fun getRefreshLowBatteryThreshold(): Command = DeviceCommandUtils.getCommandForRefreshLowBatteryThreshold()

    /**
     * Get refresh {@link Command} to refresh report sent on pressing button configuration
     * <br/> refresh the state associate with report sent on pressing button configuration
     * @return the {@link Command} corresponding
     */
    fun getRefreshReportSentOnPressingButtonConfiguration(): Command = DeviceCommandUtils.getCommandForRefreshReportSentOnPressingButtonConfiguration()

    /**
     * Get refresh {@link Command} to refresh touch sound activation
     * <br/> refresh the state associate with touch sound activation
     * @return the {@link Command} corresponding
     */
    fun getRefreshTouchSoundActivation(): Command = DeviceCommandUtils.getCommandForRefreshTouchSoundActivation()

    /**
     * Get refresh {@link Command} to refresh touch vibration activation
     * <br/> refresh the state associate with touch vibration activation
     * @return the {@link Command} corresponding
     */
    fun getRefreshTouchVibrationActivation(): Command = DeviceCommandUtils.getCommandForRefreshTouchVibrationActivation()

    /**
     * Enable or disable the slide function of the button
     * @param enabled boolean that indicate if we want to enable or disable button slide function
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applySetButtonSlideFunctionActivation(enabled: Boolean, label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForSetButtonSlideFunctionActivation(enabled), label, force)

    /**
     * When the voltage falls below this threshold, the devices sends a low-battery report to the controller.
     * @param range the low battery threshold
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applySetLowBatteryThreshold(@IntRange(from = 5, to = 50) range: Int, label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForSetLowBatteryThreshold(range), label, force)

    /**
     * "Report sent on button pressure." feature allow to program if the controller is being warned on pressing button
     * @param enabled boolean that indicate if we want to enable or disable report sent on pressing button configuration
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applySetReportSentOnPressingButtonConfiguration(enabled: Boolean, label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForSetReportSentOnPressingButtonConfiguration(enabled), label, force)

    /**
     * Enable/Disable the sound on touch
     * @param enabled boolean that indicate if we want to enable or disable touch sound activation
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applySetTouchSoundActivation(enabled: Boolean, label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForSetTouchSoundActivation(enabled), label, force)

    /**
     * Enable/Disable the vibration on touch
     * @param enabled boolean that indicate if we want to enable or disable touch vibration activation
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applySetTouchVibrationActivation(enabled: Boolean, label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForSetTouchVibrationActivation(enabled), label, force)

    /**
     * reset the device to default configuration
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyResetButtonSlideFunctionActivation(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForResetButtonSlideFunctionActivation(), label, force)

    /**
     * reset the device to default configuration
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyResetLowBatteryThreshold(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForResetLowBatteryThreshold(), label, force)

    /**
     * reset the device to default configuration
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyResetReportSentOnPressingButtonConfiguration(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForResetReportSentOnPressingButtonConfigurationn(), label, force)

    /**
     * reset the device to default configuration
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyResetTouchSoundActivation(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForResetTouchSoundActivation(), label, force)

    /**
     * reset the device to default configuration
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applytResetTouchVibrationActivation(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForResetTouchVibrationActivation(), label, force)

    /**
     * refresh the state associate with slide function activation of the button
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyRefreshButtonSlideFunctionActivation(label:String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForRefreshSlideFunctionActivation(), label, force)

    /**
     * refresh the state associate with the low battery threshold
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyRefreshLowBatteryThreshold(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForRefreshLowBatteryThreshold(), label, force)

    /**
     * refresh the state associate with report sent on pressing button configuration
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyRefreshReportSentOnPressingButtonConfiguration(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForRefreshReportSentOnPressingButtonConfiguration(), label, force)

    /**
     * refresh the state associate with touch sound activation
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyRefreshTouchSoundActivation(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForRefreshTouchSoundActivation(), label, force)

    /**
     * refresh the state associate with touch vibration activation
     * @param label label of the command
     * @param force force flag passed on to the command execution
     */
    fun applyRefreshTouchVibrationActivation(label: String, force: Boolean = false): String? = applyWithCommand(DeviceCommandUtils.getCommandForRefreshTouchVibrationActivation(), label, force)


    /**
     * Always empty, whatever the list holds and also when it is null, so no command built here
     * updates the local states in advance. After an apply call, the four readers above keep
     * returning the old values until the device's state list itself changes.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = emptyList()
}
