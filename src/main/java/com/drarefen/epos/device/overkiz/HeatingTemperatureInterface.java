package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Derived {@link Device} object controlling a Interface heating device
 */
public class HeatingTemperatureInterface extends Device {
    public HeatingTemperatureInterface(JSONObject rawState) {
        super(rawState);
    }

    /**
     * Send a command to the device to set the targetTemperature property
     * @param value to set
     * @param label to send
     * @return label send
     */
    @Nullable
    public String setTargetTemperature(float value, String label) {
        // The value is passed on as given, with no Kelvin or range conversion here.
        Command command = DeviceCommandUtils.getCommandForTargetTemperature(value);
        return applyWithCommand(command, label, false);
    }

    /**
     * Send a command to change the ThermalConfigurationMode
     * @param mode to apply {@link com.drarefen.epos.device.EPOSDevicesStates.HeatingInterfaceConfigurationMode}
     * @param label label of the command
     * @return label sent
     */
    @SuppressWarnings({"WeakerAccess"})
    @Nullable
    public String setThermalConfiguration(@NonNull EPOSDevicesStates.HeatingInterfaceConfigurationMode mode, String label) {
        // Each setter builds a single command and passes label on to
        // applyWithCommand. It returns that call's result, which may be null.
        Command command = DeviceCommandUtils.getCommandForSetThermalConfigurationMode(mode);
        return applyWithCommand(command, label, false);
    }

    /**
     * Send a command to change the operating mode state
     * @param mode to apply {@link com.drarefen.epos.device.EPOSDevicesStates.HeatingInterfaceOperatingMode}
     * @param label label of the command
     * @return label sent
     */
    @SuppressWarnings({"WeakerAccess"})
    @Nullable
    public String setOperatingMode(@NonNull EPOSDevicesStates.HeatingInterfaceOperatingMode mode, String label) {
        Command command = DeviceCommandUtils.getCommandForSetThermalOperatingMode(mode);
        return applyWithCommand(command, label, false);
    }

    /**
     * Send a command to refresh the modes availability
     * @param label label of the command
     * @return label sent
     */
    @SuppressWarnings({"WeakerAccess"})
    @Nullable
    public String refreshThermalConfigurationAvailability(String label) {
        // Refresh commands take no arguments, so only label varies between calls.
        Command command = DeviceCommandUtils.getCommandForRefreshThermalAvailability();
        return applyWithCommand(command, label, false);
    }

    /**
     * Send a command to refresh the system status
     * @param label label of the command
     * @return label sent
     */
    @SuppressWarnings({"WeakerAccess"})
    @Nullable
    public String refreshSystemStatus(String label) {
        Command command = DeviceCommandUtils.getCommandForRefreshSystemStatus();
        return applyWithCommand(command, label, false);
    }

    /**
     * Send a command to refresh the thermal configuration state
     * @param label label of the command
     * @return label sent
     */
    @SuppressWarnings({"WeakerAccess"})
    @Nullable
    public String refreshThermalConfiguration(String label) {
        Command command = DeviceCommandUtils.getCommandForRefreshThermalConfiguration();
        return applyWithCommand(command, label, false);
    }

    /**
     * Get the configuration mode for the device
     * @return {@link com.drarefen.epos.device.EPOSDevicesStates.HeatingInterfaceConfigurationMode}
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public EPOSDevicesStates.HeatingInterfaceConfigurationMode getConfigurationMode() {
        // A missing state maps to UNKNOWN, so this never returns null. Any present value is left
        // to fromString.
        DeviceState state = findStateWithName("core:ThermalConfigurationState");
        if (state == null) {
            return EPOSDevicesStates.HeatingInterfaceConfigurationMode.UNKNOWN;
        }

        return EPOSDevicesStates.HeatingInterfaceConfigurationMode.fromString(state.getValue());
    }

    /**
     * Get the current operating state
     * @return {@link com.drarefen.epos.device.EPOSDevicesStates.HeatingInterfaceOperatingMode}
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public EPOSDevicesStates.HeatingInterfaceOperatingMode getOperatingState() {
        // Same rule as the configuration mode: a missing state gives UNKNOWN rather than null.
        DeviceState state = findStateWithName("core:OperatingModeState");
        if (state == null) {
            return EPOSDevicesStates.HeatingInterfaceOperatingMode.UNKNOWN;
        }

        return EPOSDevicesStates.HeatingInterfaceOperatingMode.fromString(state.getValue());
    }

    /**
     * Get the temperature target
     * @return temperature
     */
    @SuppressWarnings({"WeakerAccess"})
    public float getTargetTemperature() {
        DeviceState state = findStateWithName("core:TargetTemperatureState");
        if (state == null) {
            // An absent state gives Float.MAX_VALUE. This is positive, unlike the -Float.MAX_VALUE
            // used by HeatingSetPoint, so callers must test for this value.
            return Float.MAX_VALUE;
        }

        // An unparseable value also leaves Float.MAX_VALUE, since the parse error is only printed.
        // The raw number is returned with no unit conversion.
        float result = Float.MAX_VALUE;
        try {
            result = Float.parseFloat(state.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(List<Command> commandsList) {
        // No state is derived from sent commands. The list is immutable, so callers must not add
        // to it.
        return Collections.emptyList();
    }
}
