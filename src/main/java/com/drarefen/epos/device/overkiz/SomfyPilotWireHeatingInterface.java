package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SomfyPilotWireHeatingInterface extends Device {

    @NonNull
    private static String TAG = SomfyPilotWireHeatingInterface.class.getName();

    public SomfyPilotWireHeatingInterface(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        // Predicts the states the interface will report once the given commands run. Each command
        // with at least one parameter is mapped by name, and only its first parameter becomes the
        // value. Other commands, and commands without parameters, add nothing. A null or empty
        // list yields an empty list.
        List<DeviceState> result = new ArrayList<>();
        if (commandList != null && commandList.size() > 0) {
            for (Command command : commandList) {
                boolean commandWithParameter = command.getParameters() != null && command.getParameters().size() > 0;
                if ("setOnOff".equals(command.getCommandName()) && commandWithParameter) {
                    DeviceState deviceState = new DeviceState();
                    deviceState.setName("core:OnOffState");
                    deviceState.setType(CommandParameter.Type.STRING);
                    deviceState.setValue(command.getParameters().get(0).getValue());
                    result.add(deviceState);
                } else if ("setSetPointMode".equals(command.getCommandName()) && commandWithParameter) {
                    DeviceState deviceState = new DeviceState();
                    deviceState.setName("ovp:HeatingTemperatureInterfaceSetPointModeState");
                    deviceState.setType(CommandParameter.Type.STRING);
                    deviceState.setValue(command.getParameters().get(0).getValue());
                    result.add(deviceState);
                } else if ("setActiveMode".equals(command.getCommandName()) && commandWithParameter) {
                    DeviceState deviceState = new DeviceState();
                    deviceState.setName("ovp:HeatingTemperatureInterfaceActiveModeState");
                    deviceState.setType(CommandParameter.Type.STRING);
                    deviceState.setValue(command.getParameters().get(0).getValue());
                    result.add(deviceState);
                }
            }
        }
        return result;
    }

    /**
     * @return True if the heating is set to manu mode
     */
    public boolean isInManuMode() {
        String activeMode = getValueForDeviceStateName("ovp:HeatingTemperatureInterfaceActiveModeState");
        // Anything other than "auto" in any letter case counts as manual, including a missing or
        // empty active mode.
        return (TextUtils.isEmpty(activeMode) || !activeMode.equalsIgnoreCase("auto"));
    }

    /**
     * @return the current heating  state.
     */
    @NonNull
    public EPOSDevicesStates.SomfyHeatingMode getCurrentHeatingLevel() {
        // The on/off state is checked before any mode. An interface that is not "on" reports OFF
        // whatever its active mode, and a missing on/off state reports UNKNOWN.
        String onOffState = getValueForDeviceStateName("core:OnOffState");
        if (!TextUtils.isEmpty(onOffState)) {
            if (onOffState.equalsIgnoreCase("on")) {
                String activeMode = getValueForDeviceStateName("ovp:HeatingTemperatureInterfaceActiveModeState");

                // This is an exact, case-sensitive match on "auto". Any other value, including a
                // missing one, defers to the set point mode, which gives UNKNOWN when that is
                // empty too.
                if (!TextUtils.isEmpty(activeMode) && activeMode.equals("auto")) {
                    return EPOSDevicesStates.SomfyHeatingMode.AUTO;
                } else {
                    String setPointMode = getValueForDeviceStateName("ovp:HeatingTemperatureInterfaceSetPointModeState");
                    return extractModeFromValue(setPointMode);
                }
            } else {
                return EPOSDevicesStates.SomfyHeatingMode.OFF;
            }
        } else {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }
    }

    /**
     * @return the current on/off state.
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentOffOnState() {
        String onOffState = getValueForDeviceStateName("core:OnOffState");
        if (!TextUtils.isEmpty(onOffState)) {
            if (onOffState.equalsIgnoreCase("on")) {
                return EPOSDevicesStates.OnOffState.ON;
            } else {
                return EPOSDevicesStates.OnOffState.OFF;
            }
        } else {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
    }

    /**
     * Returns the current temperature read by the device.
     *
     * @return the current temperature read by the device in Celsius or Float.MAX_VALUE if no
     * temperature can be read.
     */
    public float getCurrentTemperatureInCelcius() {
        // The first associated TemperatureSensor wins. The fallback is positive Float.MAX_VALUE,
        // the opposite sign of the one SomfyThermostat uses.
        for (Device device : getAssociatedDevice()) {
            if (device instanceof TemperatureSensor) {
                return ((TemperatureSensor) device).getCurrentTemperatureCelsius();
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * Returns the mode represented by a given action.
     *
     * @param action an action to read; may be null.
     * @return the mode represented by the action.
     */
    @NonNull
    public EPOSDevicesStates.SomfyHeatingMode getHeatingLevelFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }
        List<DeviceState> states = getStateFromAction(action);
        // States are read in the order the action yields them, and the first decisive one wins. An
        // on/off state of "on" and a non-auto active mode do not decide, so the loop goes on to
        // the set point mode.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:OnOffState") && !state.getValue().equalsIgnoreCase("on")) {
                return EPOSDevicesStates.SomfyHeatingMode.OFF;
            } else if (state.getName().equalsIgnoreCase("ovp:HeatingTemperatureInterfaceActiveModeState")
                    && state.getValue().equals("auto")) {
                return EPOSDevicesStates.SomfyHeatingMode.AUTO;
            } else if (state.getName().equalsIgnoreCase("ovp:HeatingTemperatureInterfaceSetPointModeState")) {
                return extractModeFromValue(state.getValue());
            }
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    /**
     * Returns the mode represented by a given string.
     *
     * @param value a string to extract the mode from.
     * @return the mode represented by the string.
     */
    @NonNull
    private EPOSDevicesStates.SomfyHeatingMode extractModeFromValue(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }

        if (value.equalsIgnoreCase("comfort")) {
            return EPOSDevicesStates.SomfyHeatingMode.COMFORT;
        } else if (value.equalsIgnoreCase("eco")) {
            return EPOSDevicesStates.SomfyHeatingMode.ECONOMY;
        } else if (value.equalsIgnoreCase("frostprotection")) {
            return EPOSDevicesStates.SomfyHeatingMode.FROST_PROTECTION;
        } else if (value.equalsIgnoreCase("secured")) {
            return EPOSDevicesStates.SomfyHeatingMode.FROST_PROTECTION;
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    /**
     * Returns the current battery state.
     *
     * @return the current battery state.
     */
    @NonNull
    public EPOSDevicesStates.BatteryState getCurrentBatteryState() {
        String batteryState = getValueForDeviceStateName("core:BatteryState");
        if (!TextUtils.isEmpty(batteryState)) {
            if (batteryState.equalsIgnoreCase("verylow")) {
                return EPOSDevicesStates.BatteryState.VERY_LOW;
            } else if (batteryState.equalsIgnoreCase("low")) {
                return EPOSDevicesStates.BatteryState.LOW;
            } else if (batteryState.equalsIgnoreCase("dead")) {
                return EPOSDevicesStates.BatteryState.DEAD;
            } else if (batteryState.equalsIgnoreCase("lowBattery")) {
                return EPOSDevicesStates.BatteryState.LOW;
            } else if (batteryState.equalsIgnoreCase("maintenanceRequired")) {
                return EPOSDevicesStates.BatteryState.MAINTENANCE_REQUIRED;
            } else if (batteryState.equalsIgnoreCase("noDefect")) {
                return EPOSDevicesStates.BatteryState.NO_DEFECT;
            } else if (batteryState.equalsIgnoreCase("normal")) {
                return EPOSDevicesStates.BatteryState.NO_DEFECT;
            }
        }
        return EPOSDevicesStates.BatteryState.UNKNOWN;
    }

    /**
     * Set the set point mode of the electrical heater.
     *
     * @param mode the set point mode.
     * @return the link for this action.
     */
    @Nullable
    public String setSetPointMode(@NonNull EPOSDevicesStates.SomfyHeatingMode mode, String label) {
        Command cmd = DeviceCommandUtils.getCommandForSetPointMode(mode);
        return applyCommandAndRefresh(cmd, label);
    }

    /**
     * Set the active mode of the heating.
     *
     * @param state the active state
     * @return the link of the call.
     */
    @Nullable
    public String setActiveMode(@NonNull EPOSDevicesStates.SomfyHeatingMode state, String label) {
        Command cmd = DeviceCommandUtils.getCommandForActiveMode(state);
        return applyCommandAndRefresh(cmd, label);
    }

    /**
     * Set the on / off  mode of the heating.
     *
     * @param onOffState the on/off state
     * @return the link of the call.
     */
    @Nullable
    public String setOnOffMode(@NonNull EPOSDevicesStates.OnOffState onOffState, String label) {
        Command cmd = DeviceCommandUtils.getCommandForOnOffState(onOffState);
        return applyCommandAndRefresh(cmd, label);
    }

    /**
     * Apply a command to the heating interface and refresh all electrical heaters.
     *
     * @param cmd the command to execute on the heater.
     * @return the link of the apply action.
     */
    @Nullable
    private String applyCommandAndRefresh(@Nullable Command cmd, String label) {
        // Without a command nothing is sent, not even the heater refreshes, and null is returned.
        if (cmd == null) {
            return null;
        }
        List<Action> actions = new ArrayList<>();

        // The interface command goes first in the batch and the heater refreshes follow it, all
        // sent in one apply call.
        Action interfaceCmdAction = new Action(deviceUrl);
        interfaceCmdAction.addCommand(cmd);
        actions.add(interfaceCmdAction);

        actions.addAll(getActionForRefreshAll());
        return apply(actions, label, false);
    }

    /**
     * @return all the action to execute in order to refresh all electrical heater device
     * under this interface.
     */
    @NonNull
    private List<Action> getActionForRefreshAll() {
        // Every SomfyPilotWireElectricalHeater held by the DeviceManager is refreshed; the list is
        // not filtered by which interface a heater belongs to. The result is an empty list when
        // there are none.
        List<Device> devices = DeviceManager.getInstance().getDevices();
        List<Action> actionForRefresh = new ArrayList<>();
        for (Device device : devices) {
            if (device instanceof SomfyPilotWireElectricalHeater) {
                actionForRefresh.add(((SomfyPilotWireElectricalHeater) device).getActionForRefresh());
            }
        }
        return actionForRefresh;
    }

}
