/*
 * Wraps a heating thermostat interface. It reads the on/off, set-point mode, active mode, preset
 * temperature and battery states into typed values, and sends commands for mode, preset
 * temperatures and refresh. The current heating mode is found in two steps: the on/off state
 * first, and only when that is on, the set-point mode string, which extractModeFromValue turns
 * into a SomfyHeatingMode. Room temperature is not read from this device's states but from the
 * first associated TemperatureSensor. getStateFromCommandList predicts the single state the first
 * command of a list would set, and getHeatingModeFromAction reads a mode out of the states
 * getStateFromAction returns for an action.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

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

public class SomfyHeatingTemperatureInterface extends Device {

    public SomfyHeatingTemperatureInterface(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String refreshState(String label) {
        // Sent with isUserForce off. The same holds for every command method
        // in this class.
        return applyWithCommand(DeviceCommandUtils.getRefreshCommandForSomfyHeatingMode(), label, false);
    }

    @Nullable
    public String setHeatingMode(@NonNull EPOSDevicesStates.SomfyHeatingMode mode, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSomfyHeatingMode(mode), label, false);
    }

    @Nullable
    public String setComfortTemperature(float temp, String label) {
        // The temperature is passed unchanged to DeviceCommandUtils; no range check happens here,
        // and the same goes for the eco and secured-position setters.
        return applyWithCommand(DeviceCommandUtils.getCommandForComfortTemperature(temp), label, false);
    }

    @Nullable
    public String setEcoTemperature(float temp, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForEcoTemperature(temp), label, false);
    }

    @Nullable
    public String setSecuredPositionTemperature(float temp, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSecuredPositionTemperature(temp), label, false);
    }

    @NonNull
    private EPOSDevicesStates.SomfyHeatingMode extractModeFromValue(@Nullable String value) {
        // TextUtils.isEmpty covers both null and empty strings, so a missing state gives UNKNOWN
        // instead of a NullPointerException on the comparisons below.
        if (TextUtils.isEmpty(value)) {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }
        if (value.equalsIgnoreCase("comfort")) {
            return EPOSDevicesStates.SomfyHeatingMode.COMFORT;
        }
        if (value.equalsIgnoreCase("eco")) {
            return EPOSDevicesStates.SomfyHeatingMode.ECONOMY;
        }
        // 'secured' maps to FROST_PROTECTION; any other word, such as 'auto', gives UNKNOWN.
        if (value.equalsIgnoreCase("secured")) {
            return EPOSDevicesStates.SomfyHeatingMode.FROST_PROTECTION;
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.SomfyHeatingMode getHeatingModeFromState(@Nullable DeviceState state) {
        if (state == null) {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }
        // A state with any other name, even one carrying a valid mode word like 'eco', gives
        // UNKNOWN, so callers must pass the set-point mode state itself.
        if (state.getName().equalsIgnoreCase("ovp:HeatingTemperatureInterfaceSetPointModeState")) {
            return extractModeFromValue(state.getValue());
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.SomfyHeatingMode getCurrentHeatingMode() {
        // There are three outcomes. No on/off state gives UNKNOWN, and any value other than 'on'
        // (e.g. 'off') gives OFF. A value of 'on' defers to the set-point mode state, which still
        // yields UNKNOWN if that state is missing.
        String state = getValueForDeviceStateName("core:OnOffState");
        if (!TextUtils.isEmpty(state)) {
            if (state.equalsIgnoreCase("on")) {
                String stringMode = getValueForDeviceStateName("ovp:HeatingTemperatureInterfaceSetPointModeState");
                return extractModeFromValue(stringMode);
            } else {
                return EPOSDevicesStates.SomfyHeatingMode.OFF;
            }
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.SomfyHeatingMode getHeatingModeFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }
        List<DeviceState> states = getStateFromAction(action);
        // States are checked in list order and the first on/off or set-point mode state decides.
        // An on/off state with an empty value is skipped, and the loop goes on to the next state.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:OnOffState")) {
                String stringState = state.getValue();
                if (!TextUtils.isEmpty(stringState)) {
                    if (stringState.equalsIgnoreCase("on")) {
                        // When the action switches the device on, the mode is read from the
                        // device's current stored set-point state, not from the action's own
                        // states.
                        return extractModeFromValue(getValueForDeviceStateName("ovp:HeatingTemperatureInterfaceSetPointModeState"));
                    } else {
                        return EPOSDevicesStates.SomfyHeatingMode.OFF;
                    }
                }
            } else if (state.getName().equalsIgnoreCase("ovp:HeatingTemperatureInterfaceSetPointModeState")) {
                return getHeatingModeFromState(state);
            }
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    public boolean isInManuMode() {
        String mode = getValueForDeviceStateName("ovp:HeatingTemperatureInterfaceActiveModeState");
        // Only an active mode of 'auto', in any case, counts as automatic; a missing or empty
        // state is treated as manual.
        return TextUtils.isEmpty(mode) || !mode.equalsIgnoreCase("auto");
    }

    public float getCurrentTemperature() {
        // The first associated device that is a TemperatureSensor supplies the reading, and later
        // sensors are ignored.
        for (Device associatedDevice : getAssociatedDevice()) {
            if (associatedDevice instanceof TemperatureSensor) {
                return ((TemperatureSensor) associatedDevice).getCurrentTemperatureCelsius();
            }
        }
        // No associated temperature sensor
        return Float.MAX_VALUE;
    }

    public float getComfortTemperature() {
        // Returns -1 when the state is absent or empty, while a non-numeric value makes
        // Float.parseFloat throw NumberFormatException. getEcoTemperature and getAwayTemperature
        // behave the same way with their own states.
        String tempStr = getValueForDeviceStateName("core:ComfortRoomTemperatureState");
        if (!TextUtils.isEmpty(tempStr)) {
            return Float.parseFloat(tempStr);
        }
        return -1;
    }

    public float getEcoTemperature() {
        String tempStr = getValueForDeviceStateName("core:EcoRoomTemperatureState");
        if (!TextUtils.isEmpty(tempStr)) {
            return Float.parseFloat(tempStr);
        }
        return -1;
    }

    public float getAwayTemperature() {
        String tempStr = getValueForDeviceStateName("core:SecuredPositionTemperatureState");
        if (!TextUtils.isEmpty(tempStr)) {
            return Float.parseFloat(tempStr);
        }
        return -1;
    }

    @NonNull
    public EPOSDevicesStates.BatteryState getCurrentBatteryState() {
        String batteryStateStr = getValueForDeviceStateName("core:BatteryState");

        if (!TextUtils.isEmpty(batteryStateStr)) {
            // Several device words collapse onto one level: 'dead' and 'verylow' both give DEAD,
            // 'lowBattery' and 'low' give LOW, and 'full' gives NO_DEFECT like 'noDefect'.
            // Matching ignores case, and anything unlisted gives UNKNOWN.
            if (batteryStateStr.equalsIgnoreCase("dead") || batteryStateStr.equalsIgnoreCase("verylow")) {
                return EPOSDevicesStates.BatteryState.DEAD;
            } else if (batteryStateStr.equalsIgnoreCase("lowBattery") || batteryStateStr.equalsIgnoreCase("low")) {
                return EPOSDevicesStates.BatteryState.LOW;
            } else if (batteryStateStr.equalsIgnoreCase("maintenanceRequired")) {
                return EPOSDevicesStates.BatteryState.MAINTENANCE_REQUIRED;
            } else if (batteryStateStr.equalsIgnoreCase("noDefect")) {
                return EPOSDevicesStates.BatteryState.NO_DEFECT;
            } else if (batteryStateStr.equalsIgnoreCase("normal")) {
                return EPOSDevicesStates.BatteryState.NORMAL;
            } else if (batteryStateStr.equalsIgnoreCase("full")) {
                return EPOSDevicesStates.BatteryState.NO_DEFECT;
            }
        }

        return EPOSDevicesStates.BatteryState.UNKNOWN;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStates = new ArrayList<>();
        // Only the first command is looked at, so the result has at most one state.
        if (commands != null && commands.size() != 0) {
            DeviceState state = null;
            Command command = commands.get(0);
            if (command.getParameters() != null && command.getParameters().size() != 0) {
                // Commands with parameters copy the first parameter's type and value into the
                // state. For example, setOnOff with 'off' yields core:OnOffState = 'off'.
                CommandParameter param = command.getParameters().get(0);
                if ("setManuAndSetPointModes".equals(command.getCommandName())) {
                    state = new DeviceState();
                    state.setName("ovp:HeatingTemperatureInterfaceSetPointModeState");
                    state.setType(param.getType());
                    state.setValue(param.getValue());
                } else if ("setOnOff".equals(command.getCommandName())) {
                    state = new DeviceState();
                    state.setName("core:OnOffState");
                    state.setType(param.getType());
                    state.setValue(param.getValue());
                } else if ("ovp:HeatingTemperatureInterfaceActiveModeState".equals(command.getCommandName())) {
                    state = new DeviceState();
                    state.setName("ovp:HeatingTemperatureInterfaceActiveModeState");
                    state.setType(param.getType());
                    state.setValue(param.getValue());
                }
            } else {
                // Parameterless close/down and open/up map to a closure state of 100 and 0; any
                // other parameterless command name produces no state.
                if ("close".equals(command.getCommandName()) || "down".equals(command.getCommandName())) {
                    state = new DeviceState();
                    state.setName("core:ClosureState");
                    state.setType(CommandParameter.Type.INTEGER);
                    state.setValue("100");
                } else if ("open".equals(command.getCommandName()) || "up".equals(command.getCommandName())) {
                    state = new DeviceState();
                    state.setName("core:ClosureState");
                    state.setType(CommandParameter.Type.INTEGER);
                    state.setValue("0");
                }
            }
            if (state != null) {
                deviceStates.add(state);
            }
        }
        return deviceStates;
    }
}
