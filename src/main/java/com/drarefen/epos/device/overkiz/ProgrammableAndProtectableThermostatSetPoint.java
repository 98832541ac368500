/*
 * Models a thermostat set point that reports target, per-mode and current temperatures, battery
 * level, heating mode, set point type and wake-up timing through named device states. It sends
 * commands to change the target temperature, set point type, heating mode and wake-up interval.
 * Static parsers turn a DeviceState into a number or enum, falling back to 0 or UNKNOWN, and the
 * instance getters feed them the state found by findStateWithName.
 * getCurrentOrScheduledTargetTemperature combines the target heating mode, the last executed
 * action and the current state to choose one temperature, and getStateFromCommandList predicts the
 * states that outgoing commands will set.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProgrammableAndProtectableThermostatSetPoint extends Device {

    public static final Class<ProgrammableAndProtectableThermostatSetPoint> TAG = ProgrammableAndProtectableThermostatSetPoint
            .class;

    public ProgrammableAndProtectableThermostatSetPoint(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Reads the thermostat offset as an integer, giving 0 when the state or its value is missing;
     * unlike the static parsers below, a non-numeric value is not caught, so Integer.parseInt
     * throws NumberFormatException to the caller.
     */
    private int getThermostatOffset() {
        DeviceState deviceState = findStateWithName("core:ThermostatOffsetState");
        return deviceState != null && deviceState.getValue() != null ? Integer.parseInt(deviceState.getValue()) : 0;
    }

    /**
     * Parses the state's value as a float. A null state, null value or unparsable text prints the
     * stack trace and returns 0, so 0 also stands for "unknown".
     */
    public static float getTargetTemeperatureFromState(@Nullable DeviceState state) {
        if (state != null) {
            try {
                return Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Follows the same pattern as the temperature parser but for an integer battery level; any
     * parse failure yields 0.
     */
    public static int getBatteryLevelFromState(@Nullable DeviceState state) {
        if (state != null) {
            try {
                return Integer.parseInt(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public
    @Nullable
    String setTargetTemperature(float temperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForTargetTemperature(temperature), label, false);
    }

    public
    @Nullable
    String setSetPointStateAndTargetTemperature(EPOSDevicesStates.SetPointState setPointState, float temperature,
                                                String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetPointStateAndTargetTemperature(setPointState, temperature), label, false);
    }

    public
    @Nullable
    String setWakeUpInterval(int wakeUpInterval, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForWakeUpInterval(wakeUpInterval), label, false);
    }

    /**
     * Maps the raw value to a SetPointState through fromString without changing its case; a
     * missing state or value gives UNKNOWN.
     */
    public static @NonNull
    EPOSDevicesStates.SetPointState getSetPointStateFromState(@Nullable DeviceState state) {
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.SetPointState.fromString(state.getValue());
        }

        return EPOSDevicesStates.SetPointState.UNKNOWN;
    }

    public static int getWakeUpIntervalFromState(@Nullable DeviceState state) {
        if (state != null) {
            try {
                return Integer.parseInt(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Parses the wake-up notification time as a long; getCurrentCommunicationState compares it
     * with System.currentTimeMillis(), so it is treated as milliseconds.
     */
    public static long getWakeUpNotificationTimeStateFromState(@Nullable DeviceState state) {
        if (state != null) {
            try {
                return Long.parseLong(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Returns -1 for a null action or one whose predicted states lack
     * "core:TargetTemperatureState". This keeps that case apart from the 0 that
     * getTargetTemeperatureFromState returns for an unparsable value.
     */
    public float getTargetTemperatureFromAction(@Nullable Action action) {
        if (action != null) {
            for (DeviceState state : getStateFromAction(action)) {
                if (state.getName().equalsIgnoreCase("core:TargetTemperatureState")) {
                    return getTargetTemeperatureFromState(state);
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    public @NonNull
    EPOSDevicesStates.SetPointHeatingModeState getCurrentHeatingMode() {
        return getSetPointHeatingModeFromState(findStateWithName("zwave:ThermostatModeAliasState"));
    }

    public @NonNull
    EPOSDevicesStates.SetPointHeatingModeState getCurrentTargetHeatingMode() {
        return getSetPointHeatingModeFromState(findStateWithName("zwave:ThermostatTargetModeAliasState"));
    }

    public void setHeatingMode(@NonNull EPOSDevicesStates.SetPointHeatingModeState thermostatHeatingModeState, String label) {
        applyWithCommand(DeviceCommandUtils.getCommandForSetPointHeatingMode(thermostatHeatingModeState), label, false);
    }

    /**
     * Lower-cases the value before passing it to fromString, unlike getSetPointStateFromState.
     */
    public @NonNull
    EPOSDevicesStates.SetPointHeatingModeState getSetPointHeatingModeFromState(@Nullable DeviceState state) {
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.SetPointHeatingModeState.fromString(state.getValue().toLowerCase());
        }

        return EPOSDevicesStates.SetPointHeatingModeState.UNKNOWN;
    }

    public @NonNull
    EPOSDevicesStates.SetPointState getCurrentSetPointState() {
        return getSetPointStateFromState(findStateWithName("zwave:SetPointTypeState"));
    }

    /**
     * Chooses a temperature in three steps. First, if the target heating mode is COMFORT, ECO,
     * HOLIDAYS or FROST_PROTECTION, the matching per-mode temperature state is returned, and any
     * other known mode falls through. Second, the last of the currently executed actions is
     * checked for a predicted target temperature, so a pending command wins over the reported
     * state. Finally, the current "core:TargetTemperatureState" is used.
     */
    public float getCurrentOrScheduledTargetTemperature() {
        EPOSDevicesStates.SetPointHeatingModeState setPointState = getCurrentTargetHeatingMode();
        if (setPointState != EPOSDevicesStates.SetPointHeatingModeState.UNKNOWN) {
            switch (setPointState) {
                case COMFORT:
                    return getComfortTemperature();
                case ECO:
                    return getEcoTemperature();
                case HOLIDAYS:
                    return getHolidaysTemperature();
                case FROST_PROTECTION:
                    return getFrostProtectionTemperature();
            }
        }

        List<Action> actions = getCurrentExecutedActions();
        if (actions != null && actions.size() > 0) {
            // Only the last action in the list is consulted; earlier ones are ignored even if they
            // also set a temperature.
            Action action = actions.get(actions.size() - 1);
            List<DeviceState> deviceStates = getStateFromAction(action);
            DeviceState targetTemperatureState = findStateInListWithName("core:TargetTemperatureState",
                    deviceStates);
            if (targetTemperatureState != null) {
                return getTargetTemeperatureFromState(targetTemperatureState);
            }
        }

        return getCurrentTargetTemperature();
    }

    public float getCurrentTargetTemperature() {
        return getTargetTemeperatureFromState(findStateWithName("core:TargetTemperatureState"));
    }

    public float getComfortTemperature() {
        return getTargetTemeperatureFromState(findStateWithName(
                "core:ComfortTargetTemperatureState"));
    }

    public float getEcoTemperature() {
        return getTargetTemeperatureFromState(findStateWithName("core:EcoTargetTemperatureState"));
    }

    public float getFrostProtectionTemperature() {
        return getTargetTemeperatureFromState(findStateWithName(
                "core:FrostProtectionTargetTemperatureState"));
    }

    public float getHolidaysTemperature() {
        return getTargetTemeperatureFromState(findStateWithName(
                "core:HolidaysTargetTemperatureState"));
    }

    public int getCurrentBatteryState() {
        return getBatteryLevelFromState(findStateWithName("core:BatteryLevelState"));
    }

    public int getWakeUpIntervalTimeState() {
        return getWakeUpIntervalFromState(findStateWithName("zwave:WakeUpIntervalTimeState"));
    }

    public long getWakeUpNotificationTimeState() {
        return getWakeUpNotificationTimeStateFromState(findStateWithName(
                "zwave:WakeUpNotificationTimeState"));
    }

    /**
     * Decides whether the device has reported in within its wake-up interval plus a 30 second
     * margin. For example, an interval of 300 gives a window of (300 + 30) * 1000 = 330000 ms. A
     * notification time 200000 ms before now then gives WORKING, and one 400000 ms before now
     * gives INTERRUPTED. A stored value of -1 in either state yields INTERRUPTED straight away.
     */
    public @NonNull
    EPOSDevicesStates.CommunicationState getCurrentCommunicationState() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        if (getWakeUpIntervalTimeState() == -1) {
            return EPOSDevicesStates.CommunicationState.INTERRUPTED;
        }
        if (getWakeUpNotificationTimeState() == -1) {
            return EPOSDevicesStates.CommunicationState.INTERRUPTED;
        } else {
            // The absolute difference is taken, so a notification time less than one window in the
            // future also counts as working.
            long value = Math.abs(timestamp.getTime() - getWakeUpNotificationTimeState());
            // The product is computed in int arithmetic and only then widened to long.
            long intervalCalc = (getWakeUpIntervalTimeState() + 30) * 1000;
            return value < intervalCalc ? EPOSDevicesStates.CommunicationState.WORKING : EPOSDevicesStates
                    .CommunicationState.INTERRUPTED;
        }

    }

    /**
     * Predicts states from every command in the list, not just the first. "setTargetTemperature"
     * with at least one parameter yields a FLOAT target temperature state.
     * "setSetPointTypeAndTargetTemperature" with at least two parameters yields a STRING set point
     * type state from parameter 0, followed by a FLOAT target temperature from parameter 1. Types
     * are fixed here rather than copied from the parameters, and commands with other names or too
     * few parameters add nothing.
     */
    @Override
    public @NonNull
    List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands != null && commands.size() > 0) {
            for (Command command : commands) {
                if ("setTargetTemperature".equals(command.getCommandName()) && command
                        .getParameters() != null && command.getParameters().size() > 0) {
                    DeviceState targetTemperatureState = new DeviceState();
                    targetTemperatureState.setName("core:TargetTemperatureState");
                    targetTemperatureState.setType(CommandParameter.Type.FLOAT);
                    targetTemperatureState.setValue(command.getParameters().get(0).getValue());
                    states.add(targetTemperatureState);
                } else if ("setSetPointTypeAndTargetTemperature".equals(command.getCommandName()) && command
                        .getParameters
                                () != null && command.getParameters().size() > 1) {
                    DeviceState setPointTypeState = new DeviceState();
                    setPointTypeState.setName("zwave:SetPointTypeState");
                    setPointTypeState.setType(CommandParameter.Type.STRING);
                    setPointTypeState.setValue(command.getParameters().get(0).getValue());
                    states.add(setPointTypeState);
                    DeviceState targetTemperatureState = new DeviceState();
                    targetTemperatureState.setName("core:TargetTemperatureState");
                    targetTemperatureState.setType(CommandParameter.Type.FLOAT);
                    targetTemperatureState.setValue(command.getParameters().get(1).getValue());
                    states.add(targetTemperatureState);
                } else if ("setTargetTemperature".equals(command.getCommandName()) && command
                        .getParameters() != null && command.getParameters().size() > 0) {
                    DeviceState deviceState = new DeviceState();
                    deviceState.setName("core:TargetTemperatureState");
                    deviceState.setType(CommandParameter.Type.FLOAT);
                    deviceState.setValue(command.getParameters().get(0).getValue());
                    states.add(deviceState);
                }
            }

            return states;
        } else {
            return states;
        }
    }
}
