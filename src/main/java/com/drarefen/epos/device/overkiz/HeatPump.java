/*
 * Reads and sets the heating mode and room temperatures of a heat pump. Temperature getters parse
 * named device states as floats and use -1 when a state is absent or empty. The FromAction
 * variants read the same names from the states getStateFromAction returns. getStateFromCommandList
 * predicts states from every queued command. getCurrentMode combines the active-modes string with
 * the target, comfort, eco and away temperatures to name the mode, and setMode queues up to two
 * commands built for the chosen mode.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates.SomfyHeatingMode;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeatPump extends Device {

    public HeatPump(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0) {
            return states;
        }

        DeviceState tempDeviceState = null;
        // Each command in the list is examined, not just the first, and the resulting states keep
        // the command order.
        for (int index = 0; index < commands.size(); index++) {
            // Reset for each command so a command with an unrecognised name adds nothing instead
            // of repeating the previous state.
            tempDeviceState = null;
            Command command = commands.get(index);
            if ("setActiveMode".equals(command.getCommandName())) {
                tempDeviceState = new DeviceState();
                tempDeviceState.setName("io:HeatPumpActivesModesState");
                // A matching command without parameters still yields a named state, only with no
                // type or value set.
                if (command.getParameters() != null && command.getParameters().size() > 0) {
                    tempDeviceState.setType(command.getParameters().get(0).getType());
                    tempDeviceState.setValue(command.getParameters().get(0).getValue());
                }
            } else if ("setComfortTemperature".equals(command.getCommandName())) {
                // Comfort and eco commands both map to the target room temperature, so a list
                // holding both yields two target states in command order.
                tempDeviceState = new DeviceState();
                tempDeviceState.setName("core:TargetRoomTemperatureState");
                if (command.getParameters() != null && command.getParameters().size() > 0) {
                    tempDeviceState.setType(command.getParameters().get(0).getType());
                    tempDeviceState.setValue(command.getParameters().get(0).getValue());
                }
            } else if ("setEcoTemperature".equals(command.getCommandName())) {
                tempDeviceState = new DeviceState();
                tempDeviceState.setName("core:TargetRoomTemperatureState");
                if (command.getParameters() != null && command.getParameters().size() > 0) {
                    tempDeviceState.setType(command.getParameters().get(0).getType());
                    tempDeviceState.setValue(command.getParameters().get(0).getValue());
                }
            }
            if (tempDeviceState != null) {
                states.add(tempDeviceState);
            }
        }

        return states;
    }

    public float getCurrentTemperature() {
        String currentTemperature = getValueForDeviceStateName("core:TemperatureState");
        float returnedValue = -1f;
        // TextUtils.isEmpty covers both null and "", so either gives -1. A non-empty value is
        // parsed directly, and parseFloat throws NumberFormatException if it is not a number.
        if (!TextUtils.isEmpty(currentTemperature)) {
            returnedValue = Float.parseFloat(currentTemperature);
        }

        return returnedValue;
    }

    public float getCurrentTargetTemperature() {
        String value = getValueForDeviceStateName("core:TargetRoomTemperatureState");
        float returnedValue = -1f;
        if (!TextUtils.isEmpty(value)) {
            returnedValue = Float.parseFloat(value);
        }

        return returnedValue;
    }

    public float getCurrentTargetTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        // Names match case-insensitively and the first target state decides the result. -1 means
        // the action yields no target temperature.
        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("core:TargetRoomTemperatureState")) {
                return Float.parseFloat(deviceState.getValue());
            }
        }

        return -1f;
    }

    public float getComfortTemperature() {
        String value = getValueForDeviceStateName("core:ComfortRoomTemperatureState");
        float returnedValue = -1f;
        if (!TextUtils.isEmpty(value)) {
            returnedValue = Float.parseFloat(value);
        }

        return returnedValue;
    }

    public float getComfortTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("core:ComfortRoomTemperatureState")) {
                return Float.parseFloat(deviceState.getValue());
            }
        }

        return -1f;
    }

    public float getEcoTemperature() {
        String value = getValueForDeviceStateName("core:EcoRoomTemperatureState");
        float returnedValue = -1f;
        if (!TextUtils.isEmpty(value)) {
            returnedValue = Float.parseFloat(value);
        }

        return returnedValue;
    }

    public float getEcoTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("core:EcoRoomTemperatureState")) {
                return Float.parseFloat(deviceState.getValue());
            }
        }

        return -1f;
    }

    public float getAwayTemperature() {
        String value = getValueForDeviceStateName("core:HaltedRoomTemperatureState");
        float returnedValue = -1f;
        if (!TextUtils.isEmpty(value)) {
            returnedValue = Float.parseFloat(value);
        }

        return returnedValue;
    }

    public float getAwayTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("core:HaltedRoomTemperatureState")) {
                return Float.parseFloat(deviceState.getValue());
            }
        }

        return -1f;
    }

    @NonNull
    public SomfyHeatingMode getCurrentMode() {
        DeviceState deviceState = findStateWithName("io:HeatPumpActivesModesState");
        if (deviceState == null) {
            return SomfyHeatingMode.UNKNOWN;
        }

        String value = deviceState.getValue();
        if (value != null) {
            // The check is case-sensitive and matches any value containing "Off". It applies
            // before any temperature comparison.
            if (value.contains("Off")) {
                return SomfyHeatingMode.OFF;
            }

            float currentTemperature = getCurrentTargetTemperature();
            float comfortTemperature = getComfortTemperature();
            float awayTemperature = getAwayTemperature();
            float ecoTemperature = getEcoTemperature();

            // The target is compared with each preset by exact float equality. With comfort 21 and
            // eco 18, a target of 21 gives COMFORT and a target of 18 gives ECONOMY. When comfort
            // and eco both equal the target, neither branch applies, so only a match with the away
            // temperature can still give a mode.
            if (currentTemperature == comfortTemperature && currentTemperature != ecoTemperature) {
                return SomfyHeatingMode.COMFORT;
            } else if (currentTemperature == ecoTemperature && currentTemperature != comfortTemperature) {
                return SomfyHeatingMode.ECONOMY;
            } else if (currentTemperature == awayTemperature) {
                return SomfyHeatingMode.FROST_PROTECTION;
            }
        }
        return SomfyHeatingMode.UNKNOWN;
    }

    @NonNull
    public SomfyHeatingMode getModeFromAction(@Nullable Action action) {
        if (action == null) {
            return SomfyHeatingMode.UNKNOWN;
        }

        // The active-modes state returns at once, decoded from its value, even when that gives
        // UNKNOWN. Any other state's name is matched against the same mode words, and only a known
        // mode ends the loop early.
        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("io:HeatPumpActivesModesState")) {
                return getModeFromState(deviceState);
            } else {
                SomfyHeatingMode newMode = getModeFromName(deviceState.getName());
                if (newMode != SomfyHeatingMode.UNKNOWN) {
                    return newMode;
                }
            }
        }

        return SomfyHeatingMode.UNKNOWN;
    }

    @NonNull
    private SomfyHeatingMode getModeFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return SomfyHeatingMode.UNKNOWN;
        }

        String stateName = deviceState.getName();
        // The name picks the source: the two setter names map straight to a mode, the active-modes
        // state is decoded from its value, and any other name gives UNKNOWN.
        switch (stateName) {
            case "setComfortTemperature":
                return SomfyHeatingMode.COMFORT;
            case "setEcoTemperature":
                return SomfyHeatingMode.ECONOMY;
            case "io:HeatPumpActivesModesState":
                return getModeFromName(deviceState.getValue());
            default:
                return SomfyHeatingMode.UNKNOWN;
        }
    }

    /**
     * Matches comfort, eco, halted and off, ignoring case. Null or any other text gives UNKNOWN.
     */
    @NonNull
    private SomfyHeatingMode getModeFromName(@Nullable String modeName) {
        if (modeName == null) {
            return SomfyHeatingMode.UNKNOWN;
        }

        if (modeName.equalsIgnoreCase("comfort")) {
            return SomfyHeatingMode.COMFORT;
        } else if (modeName.equalsIgnoreCase("eco")) {
            return SomfyHeatingMode.ECONOMY;
        } else if (modeName.equalsIgnoreCase("halted")) {
            return SomfyHeatingMode.FROST_PROTECTION;
        } else if (modeName.equalsIgnoreCase("off")) {
            return SomfyHeatingMode.OFF;
        }

        return SomfyHeatingMode.UNKNOWN;
    }

    @Nullable
    public String setMode(@NonNull SomfyHeatingMode mode, float targetTemperature, String label) {
        List<Command> commands = new ArrayList<>();
        // The temperature-carrying command is added before the mode-only one. Either is skipped
        // when DeviceCommandUtils returns null for this mode.
        Command command1 = DeviceCommandUtils.getCommandForActiveMode(mode, targetTemperature);
        Command command2 = DeviceCommandUtils.getCommandForActiveMode(mode);
        if (command1 != null) {
            commands.add(command1);
        }

        if (command2 != null) {
            commands.add(command2);
        }

        return applyWithCommand(commands, label, false);
    }

    @Nullable
    public String refreshStates(String label) {
        // The refresh is a list of commands applied together in one call.
        ArrayList<Command> command = DeviceCommandUtils.getCommandForHeatPumpRefresh();
        return applyWithCommand(command, label, false);
    }

}
