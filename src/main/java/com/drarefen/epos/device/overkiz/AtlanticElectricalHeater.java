/*
 * Models an electrical heater. It turns heating-level commands into the io:TargetHeatingLevelState
 * they would set. It sends mode commands built by DeviceCommandUtils through the inherited
 * applyWithCommand. It reads named device states into enums, numbers or strings, with fallback
 * values when a state is absent. Every heating-level read, whether from a stored state or from an
 * action, goes through getHeatingLevelFromState, so all of them convert the same way.
 * getAmbianceTemperature finds a temperature sensor among the associated devices by matching the
 * integer fragment of its URL.
 */
package com.drarefen.epos.device.overkiz;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * State reads go through findStateWithName and commands through applyWithCommand, both inherited
 * from Device.
 */
public class AtlanticElectricalHeater extends Device {
    public AtlanticElectricalHeater() {
    }

    public AtlanticElectricalHeater(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    /**
     * Predicts the states a command list would produce, in command order. Four command names are
     * recognised, and each yields one string state named io:TargetHeatingLevelState. Any other
     * command is skipped, so the result can be shorter than the input. Null or empty input gives
     * an empty list, never null.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> stateList = new ArrayList<>();
        if (commandList == null || commandList.size() < 1) {
            return stateList;
        }

        DeviceState state = null;

        for (Command command : commandList) {
            // Reset on each pass, so an unrecognised command cannot add the state built for the
            // previous command a second time.
            state = null;
            if ("setHeatingLevel".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("io:TargetHeatingLevelState");
                state.setType(CommandParameter.Type.STRING);
                // Without a parameter the state is still added, but with no value set.
                if (command.getParameters() != null && command.getParameters().size() > 0) {
                    state.setValue(command.getParameters().get(0).getValue());
                }
            } else if ("setHeatingLevelForTrigger".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("io:TargetHeatingLevelState");
                state.setType(CommandParameter.Type.STRING);
                if (command.getParameters() != null && command.getParameters().size() > 0) {
                    state.setValue(command.getParameters().get(0).getValue());
                }
            } else if ("off".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("io:TargetHeatingLevelState");
                state.setType(CommandParameter.Type.STRING);
                state.setValue("off");

            } else if ("cancelHeatingLevel".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("io:TargetHeatingLevelState");
                state.setType(CommandParameter.Type.STRING);
                state.setValue("off");
            }

            if (state != null) {
                stateList.add(state);
            }
        }

        return stateList;
    }

    /**
     * Both overloads pass isThermostat on to DeviceCommandUtils and false as the third argument.
     * This one uses the device label as the action name. The result is whatever applyWithCommand
     * returns and may be null.
     */
    @Nullable
    public String setHeatingMode(@NonNull EPOSDevicesStates.AtlanticElectricalHeaterModeState state, boolean isThermostat) {
        return applyWithCommand(DeviceCommandUtils.getCommandForHeatingMode(state, isThermostat), label, false);
    }

    @Nullable
    public String setHeatingMode(@NonNull EPOSDevicesStates.AtlanticElectricalHeaterModeState state, boolean isThermostat, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForHeatingMode(state, isThermostat), actionName, false);
    }

    /**
     * The value is lowercased before fromString, so "Eco" and "eco" give the same mode.
     */
    @NonNull
    public static EPOSDevicesStates.AtlanticElectricalHeaterModeState getHeatingLevelFromState(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.AtlanticElectricalHeaterModeState.UNKNOWN;
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterModeState.fromString(state.getValue().toLowerCase());
    }

    @Nullable
    public String cancelHeatingMode(@NonNull EPOSDevicesStates.AtlanticElectricalHeaterModeState mode) {
        return applyWithCommand(DeviceCommandUtils.getCommandForCancelHeatingMode(mode), label, false);
    }

    /**
     * Reads the cached state only and sends no command.
     */
    public EPOSDevicesStates.AtlanticElectricalHeaterModeState getCurrentTargetHeatingLevel() {
        return getHeatingLevelFromState(findStateWithName("io:TargetHeatingLevelState"));
    }

    /**
     * Walks the states derived from the action and converts the first one whose name matches
     * either string, ignoring case. Returns UNKNOWN when nothing matches.
     */
    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterModeState getHeatingLevelFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.AtlanticElectricalHeaterModeState.UNKNOWN;
        }

        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("io:TargetHeatingLevelState")) {
                return getHeatingLevelFromState(state);
            } else if (state.getName().equalsIgnoreCase("setHeatingLevelForTrigger")) {
                return getHeatingLevelFromState(state);
            }
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterModeState.UNKNOWN;
    }

    /**
     * @return The current working rate, or -1 when unknown.
     */
    public float getCurrentWorkingRateState() {
        // -1 marks a missing state or a missing value, kept apart from a parsed rate.
        DeviceState state = findStateWithName("io:CurrentWorkingRateState");

        if (state == null || state.getValue() == null) {
            return -1;
        }

        return Float.parseFloat(state.getValue());
    }

    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterRegulationMode getRegulationMode() {
        DeviceState state = findStateWithName("core:RegulationModeState");
        if (state == null) {
            return EPOSDevicesStates.AtlanticElectricalHeaterRegulationMode.UNKNOWN;
        }
        return EPOSDevicesStates.AtlanticElectricalHeaterRegulationMode.fromString(state.getValue());

    }

    /**
     * @return The timer for transitory state, or Integer.MAX_VALUE when missing or invalid
     */
    public int getTimerForTransitoryState() {
        DeviceState state = findStateWithName("io:TimerForTransitoryStateState");
        if (state == null) {
            return Integer.MAX_VALUE;
        }

        // Any exception, including the one Integer.parseInt throws on a null or non-numeric value
        // such as "abc", falls back to Integer.MAX_VALUE.
        try {
            return Integer.parseInt(state.getValue());

        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Set timer for transitory state
     *
     * @param value The temporary state value
     */
    @Nullable
    public String setTimerForTransitoryState(long value) {
        return applyWithCommand(DeviceCommandUtils.getCommandForTimerForTransitoryState(value), label, false);
    }

    /**
     * Get the on/off power
     *
     * @return The raw power state value, or null when absent
     */
    @Nullable
    public String getPowerState() {
        DeviceState state = findStateWithName("io:PowerState");
        return state == null ? null : state.getValue();
    }

    /**
     * request is compared with the integer fragment of each sensor URL. For example, a request of
     * 7 matches a sensor whose URL ends in "#7". If the heater's own URL has no fragment, the
     * result is Float.MAX_VALUE at once.
     */
    public float getAmbianceTemperature(int request) {
        Uri uri = Uri.parse(getDeviceUrl());
        if (uri == null) {
            return Float.MAX_VALUE;
        }

        if (uri.getFragment() == null) {
            return Float.MAX_VALUE;
        }

        // The first matching TemperatureSensor wins. Float.MAX_VALUE means no match was found.
        for (Device device : getAssociatedDevice()) {
            if (device instanceof TemperatureSensor) {
                Uri deviceUri = Uri.parse(device.getDeviceUrl());
                if (deviceUri == null) {
                    continue;
                }

                String fragment = deviceUri.getFragment();
                if (fragment == null) {
                    continue;
                }

                if (Integer.parseInt(fragment) == request) {
                    return ((TemperatureSensor) device).getCurrentTemperature();
                }
            }
        }
        return Float.MAX_VALUE;
    }

}
