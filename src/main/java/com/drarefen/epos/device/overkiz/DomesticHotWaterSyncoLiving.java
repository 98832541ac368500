/*
 * Controls a domestic hot water device by reading its named states and sending it commands. Each
 * setter builds a Command with one of the class's static factories and passes it to the inherited
 * applyWithCommand with isUserForce false, returning that nullable result. Each getter fetches a
 * named state with findStateWithName and decodes its string value, either into a DHWMModeState or
 * into a float temperature.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DomesticHotWaterSyncoLiving extends Device {

    public DomesticHotWaterSyncoLiving(JSONObject jsonObject) {
        super(jsonObject);
    }


    @Nullable
    public String setDHWMMode(EPOSDevicesStates.DHWMModeState dhwmModeState, String label) {
        return applyWithCommand(getCommandForDHWMModeState(dhwmModeState), label, false);
    }

    @Nullable
    public String setForceHeating(String label) {
        return applyWithCommand(getCommandForForceHeating(), label, false);
    }

    @Nullable
    public String setTargetTemperature(float temp, String label) {
        // temp + "" yields Float's decimal text, so 52.5f is sent as "52.5" in a FLOAT parameter.
        return applyWithCommand(getCommandForDHWTargetTemperature(temp + ""), label, false);
    }

    public float getTargetTemperature() {
        // Yields 0 when the state is absent or its value cannot be parsed.
        return getTemperatureFromState(findStateWithName("core:TargetTemperatureState"));
    }


    @NonNull
    public EPOSDevicesStates.DHWMModeState getDHWMMode() {
        return getStateFromDeviceState(findStateWithName("knx:DHWMModeState"));
    }


    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // Always empty, so sending a command leaves no predicted state for this device.
        return Collections.emptyList();
    }

    @NonNull
    public static Command getCommandForForceHeating() {
        Command command = new Command();
        command.setCommandName("setForceHeating");
        return command;
    }

    @NonNull
    public static Command getCommandForDHWMModeState(EPOSDevicesStates.DHWMModeState mode) {
        Command command = new Command();
        command.setCommandName("setDHWMMode");
        // The mode is sent as its DHWMModeState.toString text in a STRING parameter.
        command.addParameter(new CommandParameter(EPOSDevicesStates.DHWMModeState.toString(mode), CommandParameter.Type.STRING));
        return command;
    }

    @NonNull
    public static Command getCommandForDHWTargetTemperature(@NonNull String newTemperature) {
        Command command = new Command();
        command.setCommandName("setTargetTemperature");
        command.addParameter(new CommandParameter(newTemperature, CommandParameter.Type.FLOAT));
        return command;
    }


    @NonNull
    private EPOSDevicesStates.DHWMModeState getStateFromDeviceState(@Nullable DeviceState deviceState) {
        // A missing state or value gives UNKNOWN, and matching ignores case, so "FrostProtection"
        // maps to FROST_PROTECTION; any unrecognised text falls through to UNKNOWN.
        if (deviceState == null || deviceState.getValue() == null) return EPOSDevicesStates.DHWMModeState.UNKNOWN;
        String value = deviceState.getValue();
        if (value.equalsIgnoreCase("auto")) {
            return EPOSDevicesStates.DHWMModeState.AUTO;
        } else if (value.equalsIgnoreCase("frostprotection")) {
            return EPOSDevicesStates.DHWMModeState.FROST_PROTECTION;
        } else if (value.equalsIgnoreCase("legionellaprotection")) {
            return EPOSDevicesStates.DHWMModeState.LEGIONELLA_PROTECTION;
        } else if (value.equalsIgnoreCase("normal")) {
            return EPOSDevicesStates.DHWMModeState.NORMAL;
        } else if (value.equalsIgnoreCase("reduced")) {
            return EPOSDevicesStates.DHWMModeState.REDUCED;
        }
        return EPOSDevicesStates.DHWMModeState.UNKNOWN;
    }

    private float getTemperatureFromState(@Nullable DeviceState state) {
        try {
            // Only the text before the first space is parsed, so "48.5" followed by a space and
            // more text still gives 48.5; a null value or a bad number throws and is caught,
            // giving 0.
            return state == null ? 0 : Float.parseFloat(state.getValue().split(" ")[0]);
        } catch (Exception e) {
            return 0;
        }
    }
}
