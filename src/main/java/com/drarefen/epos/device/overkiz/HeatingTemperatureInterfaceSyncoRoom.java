package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Derived {@link Device} object controlling a Synco room heating interface device
 */
public class HeatingTemperatureInterfaceSyncoRoom extends Device {
    public HeatingTemperatureInterfaceSyncoRoom(JSONObject rawState) {
        super(rawState);
    }

    /**
     * Get the comfort target temperature in celsius get from a command state
     * @return Comfort target temperature
     */
    public float getComfortTargetTemperature() {
        // Reads with a fixed CELSIUS type instead of getTemperatureMeasuredType(), so the stored
        // value is taken as Celsius.
        DeviceState state = findStateWithName("core:ComfortTargetTemperatureState");
        return getTemperatureCelsiusFromState(state, EPOSDevicesStates.TemperatureMeasuredType.CELSIUS);
    }

    /**
     * Get the eco target temperature in celsius get from a command state
     * @return eco target temperature
     */
    public float getEcoTargetTemperature() {
        // Same fixed CELSIUS reading as the comfort target.
        DeviceState state = findStateWithName("core:EcoTargetTemperatureState");
        return getTemperatureCelsiusFromState(state, EPOSDevicesStates.TemperatureMeasuredType.CELSIUS);
    }

    /**
     * Get the precomfort target temperature in celsius get from a command state
     * @return precomfort target temperature
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public float getPrecomfortTargetTemperature() {
        final DeviceState state = findStateWithName("core:PrecomfortTargetTemperatureState");
        return getTemperatureCelsiusFromState(state, EPOSDevicesStates.TemperatureMeasuredType.CELSIUS);
    }

    /**
     * Get the HVAC mode for the device
     * @return {@link com.drarefen.epos.device.EPOSDevicesStates.HVACModeState}
     */
    public @NonNull EPOSDevicesStates.HVACModeState getHVACMode(){
        // HVAC mode comes from a knx: state, not a core: one. A missing state gives UNKNOWN, so
        // this never returns null.
        DeviceState state = findStateWithName("knx:HVACModeState");
        if (state != null) {
            return EPOSDevicesStates.HVACModeState.fromString(state.getValue());
        }
        return EPOSDevicesStates.HVACModeState.UNKNOWN;
    }

    /**
     * Set the comfort temperature target
     * @param target temperature in celsius type
     * @param label label of the execution
     * @return the command sent
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public @Nullable String setComfortTargetTemperature(float target, String label) {
        // The command is built by the local static helpers, not DeviceCommandUtils.
        Command command = getCommandForDHWComfortTargetTemperature(target);
        return applyWithCommand(command, label, false);
    }

    /**
     * Set the eco temperature target
     * @param target temperature in celsius type
     * @param label label of the command
     * @return the command sent
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public @Nullable String setEcoTargetTemperature(float target, String label) {
        Command command = getCommandForDHWEcoTargetTemperature(target);
        return applyWithCommand(command, label, false);
    }

    /**
     * Set the precomfort temperature target
     * @param target temperature in celsius type
     * @param label label of the command
     * @return the command sent
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public @Nullable String setPrecomfortTargetTemperature(float target, String label) {
        Command command = getCommandForDHWPrecomfortTargetTemperature(target);
        return applyWithCommand(command, label, false);
    }

    /**
     * Set the HVAC mode for the target hvac
     * @param mode target
     * @param label label of the command
     * @return the command sent
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public @Nullable String setHVACMode(EPOSDevicesStates.HVACModeState mode, String label) {
        // Unlike the target setters, the mode command comes from DeviceCommandUtils. The mode is
        // passed on without a null check here.
        Command command = DeviceCommandUtils.getCommandForSetHVACModeState(mode);
        return applyWithCommand(command, label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(List<Command> commandsList) {
        // No state is derived from sent commands. The empty list is immutable, so callers must not
        // add to it.
        return Collections.emptyList();
    }

    /**
     * Get the command for the set the comfort target temperature
     * @param target temperature in celsius type
     * @return a command for the device
     */
    public static @NonNull Command getCommandForDHWComfortTargetTemperature(float target) {
        // String.valueOf keeps the fraction, so 21f becomes "21.0" and 21.5f becomes "21.5". The
        // parameter is tagged FLOAT.
        Command command = new Command();
        command.setCommandName("setComfortTargetTemperature");
        command.addParameter(new CommandParameter(String.valueOf(target), CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Get the command for the set the precomfort target temperature
     * @param target temperature in celsius type
     * @return a command for the device
     */
    public static @NonNull Command getCommandForDHWPrecomfortTargetTemperature(float target) {
        // Same encoding as the comfort command: the float text is kept and tagged FLOAT.
        Command command = new Command();
        command.setCommandName("setPrecomfortTargetTemperature");
        command.addParameter(new CommandParameter(String.valueOf(target), CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Get the command for the set the eco target temperature
     * @param target temperature in celsius type
     * @return a command for the device
     */
    public static @NonNull Command getCommandForDHWEcoTargetTemperature(float target) {
        // Same encoding as the comfort command, under the eco command name.
        Command command = new Command();
        command.setCommandName("setEcoTargetTemperature");
        command.addParameter(new CommandParameter(String.valueOf(target), CommandParameter.Type.FLOAT));
        return command;
    }
}
