/*
 * Wraps a thermostat set-point device built from JSON, and exposes both writes to it and reads
 * from it. Each write method asks DeviceCommandUtils for a command and passes it, with the
 * caller's label and a false flag, to the inherited applyWithCommand, returning that call's
 * nullable string. Each read method fetches a named state through the inherited lookups and parses
 * its text. When the state is absent or unparsable, the getter returns a sentinel instead: -1, 0
 * or Float.MAX_VALUE, depending on the getter. getStateFromCommandList works the other way,
 * turning sent commands into state entries under names the getters read, so a command's first
 * parameter can stand for the state it sets.
 */
package com.drarefen.epos.device.overkiz;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The current room temperature does not come from this device's own states. getCurrentTemperature
 * reads it from an associated TemperatureSensor.
 */
public class ThermostatSetPoint extends Device {
    public enum TemperatureScale {
        CELSIUS, FAHRENHEIT;

        @NonNull
        public static String fromState(@Nullable TemperatureScale temperatureScale) {
            // The guard is needed because a switch on a null enum throws NullPointerException;
            // null gives an empty string instead, while CELSIUS gives "celsius" and FAHRENHEIT
            // gives "fahrenheit".
            if(temperatureScale == null) {
                return "";
            }
            String scaleState = "";
            switch (temperatureScale) {
                case CELSIUS:
                    scaleState = "celsius";
                    break;
                case FAHRENHEIT:
                    scaleState = "fahrenheit";
                    break;
                default:
                    break;
            }
            return scaleState;
        }
    }

    /**
     * All JSON parsing, including the states the getters read, is left to Device.
     */
    public ThermostatSetPoint(JSONObject json) {
        super(json);
    }

    @Nullable
    public String setMultiLevelSwitch(int value, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetMultiLevelSwitch(value), label, false);
    }

    @Nullable
    public String setOpeningPercentage(int opening, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetOpeningPercentage(opening), label, false);
    }

    @Nullable
    public String setSetPointTypeAndTargetTemperature(EPOSDevicesStates.SetPointState setPoint, float targetTemperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetPointTypeAndTargetTemperature(setPoint, targetTemperature), label, false);
    }

    /**
     * An int argument selects this overload and the int command builder; a fractional target such
     * as 21.5f must go through the float overload below to keep its fraction.
     */
    @Nullable
    public String setTargetTemperature(int targetTemperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForTargetTemperature(targetTemperature), label, false);
    }

    @Nullable
    public String setTargetTemperature(float targetTemperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForTargetTemperature(targetTemperature), label, false);
    }

    @Nullable
    public String setThermostatMode(EPOSDevicesStates.ThermostatState mode, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetThermostatMode(mode), label, false);
    }

    @Nullable
    public String setThermostatSetpoint(int type, EPOSDevicesStates.SetPointState mode, TemperatureScale scale, int precision, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetThermostatSetPoint(
                type, mode, scale, precision), label, false);
    }

    /**
     * Any percent sign is stripped before parsing, so "85%" gives 85. A missing or empty state
     * gives -1, and so does non-integer text such as "85.5", which parseInt rejects.
     */
    public int getBatteryLevel() {
        String value = getValueForDeviceStateName("core:BatteryLevelState");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value.replace("%", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @NonNull
    public EPOSDevicesStates.BatteryState getBatteryState() {
        String value = getValueForDeviceStateName("core:BatteryState");
        if (!TextUtils.isEmpty(value)) {
            // Matching ignores case: "dead" and "verylow" map to DEAD, "lowBattery" and "low" to
            // LOW, "normal" and "full" to NO_DEFECT. Any other text, or an empty state, falls
            // through to UNKNOWN.
            if (value.equalsIgnoreCase("dead") ||
                    value.equalsIgnoreCase("verylow")) {
                return EPOSDevicesStates.BatteryState.DEAD;
            } else if (value.equalsIgnoreCase("lowBattery") ||
                    value.equalsIgnoreCase("low")) {
                return EPOSDevicesStates.BatteryState.LOW;
            } else if (value.equalsIgnoreCase("normal") ||
                    value.equalsIgnoreCase("full")) {
                return EPOSDevicesStates.BatteryState.NO_DEFECT;
            }
        }
        return EPOSDevicesStates.BatteryState.UNKNOWN;
    }

    /**
     * The whole state value must be one integer; any other text fails parseInt and returns -1.
     */
    public int getNeighboursAddresses() {
        DeviceState state = findStateWithName("core:NeighboursAddressesState");
        if (state != null && state.getValue() != null) {
            int value = -1;
            try {
                value = Integer.parseInt(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return -1;
    }

    /**
     * Float.MAX_VALUE marks both a missing state and an unparsable one.
     * getCurrentTargetTemperature reads the same state name but returns 0 in those cases, so a
     * caller must test the sentinel of the getter it uses.
     */
    @Deprecated
    public float getTargetTemperature() {
        DeviceState state = findStateWithName("core:TargetTemperatureState");
        if (state != null && state.getValue() != null) {
            // Starting from the sentinel means a failed parse falls through and returns it, so the
            // result is never a partial value.
            float value = Float.MAX_VALUE;
            try {
                value = Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return Float.MAX_VALUE;
    }

    public float getSetPointHeatingValue() {
        DeviceState state = findStateWithName("zwave:SetPointHeatingValueState");
        if (state != null && state.getValue() != null) {
            float value = Float.MAX_VALUE;
            try {
                value = Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return Float.MAX_VALUE;
    }

    public float getSetPointEnergyHeatValue() {
        DeviceState state = findStateWithName("zwave:SetPointEnergyheatValueState");
        if (state != null && state.getValue() != null) {
            float value = Float.MAX_VALUE;
            try {
                value = Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return Float.MAX_VALUE;
    }

    /**
     * Using -1 for missing or invalid input keeps a real reading of 0 distinguishable from no
     * reading.
     */
    public int getOpeningPercentage() {
        DeviceState openingPercentageState = findStateWithName("zwave:OpeningPercentageState");
        if (openingPercentageState != null && openingPercentageState.getValue() != null) {
            int value = -1;
            try {
                value = Integer.parseInt(openingPercentageState.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return -1;
    }

    @NonNull
    public EPOSDevicesStates.SetPointState getSetPointType() {
        DeviceState state = findStateWithName("zwave:SetPointTypeState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.SetPointState.fromString(state.getValue());
        }
        return EPOSDevicesStates.SetPointState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.ThermostatState getThermostatMode() {
        DeviceState state = findStateWithName("zwave:ThermostatModeState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.ThermostatState.fromString(state.getValue());
        }
        return EPOSDevicesStates.ThermostatState.UNKNOWN;
    }

    /**
     * Unlike the getters above, the value is not checked for null. A null value makes parseInt
     * throw NumberFormatException, which is caught, so the method returns 0. As a result, 0 means
     * both "unknown" and a real zero interval.
     */
    public int getWakeUpIntervalTime() {
        DeviceState state = findStateWithName("zwave:WakeUpIntervalTimeState");
        if(state != null) {
            try {
                return Integer.parseInt(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Long.parseLong(null) also throws NumberFormatException, so a null value ends at the same 0
     * as a missing state.
     */
    public long getWakeUpNotificationTime() {
        DeviceState state = findStateWithName("zwave:WakeUpNotificationTimeState");
        if(state != null) {
            try {
                return Long.parseLong(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public float getTemperatureForMode(@NonNull EPOSDevicesStates.ThermostatState thermostatState) {
        // The mode names its own getter state, so each thermostat mode reads its own set-point
        // temperature. Missing or unparsable text gives Float.MAX_VALUE.
        DeviceState state = findStateWithName(thermostatState.getGetterStateName());
        if (state != null && state.getValue() != null) {
            float value = Float.MAX_VALUE;
            try {
                value = Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return Float.MAX_VALUE;
    }

    /**
     * The method scans associated devices in order and returns the first TemperatureSensor whose
     * URL fragment is exactly "2", for example a URL ending in "#2". If no device matches, it
     * returns Float.MAX_VALUE.
     */
    public float getCurrentTemperature() {
        List<Device> devices = getAssociatedDevice();
        for (Device d : devices) {
            d.getDeviceUrl();
            Uri deviceUri = Uri.parse(d.getDeviceUrl());
            if (deviceUri != null) {
                // getFragment returns null when the URL has no '#' part, which is why address is
                // checked for null before equals.
                String address = deviceUri.getFragment();
                if(address != null && d instanceof TemperatureSensor && address.equals("2")) {
                    return ((TemperatureSensor) d).getCurrentTemperature();
                }
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * This getter gives the same result as getWakeUpIntervalTime, but it reuses the static parser
     * below.
     */
    public int getWakeUpIntervalTimeState() {
        return getWakeUpIntervalFromState(findStateWithName("zwave:WakeUpIntervalTimeState"));
    }

    public long getWakeUpNotificationTimeState() {
        return getWakeUpNotificationTimeStateFromState(findStateWithName("zwave:WakeUpNotificationTimeState"));
    }

    /**
     * Being static, this parser lets code that holds a DeviceState without a device instance read
     * it with the same rule: 0 when the state is missing or unparsable.
     */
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
     * A missing state, a null value or non-numeric text all give 0.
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
     * The broad catch also covers Float.parseFloat(null), which throws NullPointerException, so a
     * null value gives 0 rather than a crash.
     */
    public static float getTargetTemperatureFromState(@Nullable DeviceState state) {
        if (state != null) {
            try {
                return Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public float getCurrentTargetTemperature() {
        return getTargetTemperatureFromState(findStateWithName("core:TargetTemperatureState"));
    }

    /**
     * This reads a different state name from getCurrentTargetTemperature but parses it the same
     * way, with the same 0 fallback.
     */
    public float getCurrentTargetRoomTemperatureState() {
        return getTargetTemperatureFromState(findStateWithName("core:TargetRoomTemperatureState"));
    }

    @Nullable
    public String refreshBatteryLevel(@Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshBatteryLevel(), label, false);
    }

    @Nullable
    public String refreshManufacturerSpecific(@Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshManufacturerSpecific(), label, false);
    }

    @Nullable
    public String refreshMultiLevelSwitch(@Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshMultiLevelSwitch(), label, false);
    }

    @Nullable
    public String refreshOpeningPercentage(@Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshOpeningPercentage(), label, false);
    }

    @Nullable
    public String refreshThermostatMode(@Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshThermostatMode(), label, false);
    }

    /**
     * The mode chooses which set point the refresh command targets.
     */
    @Nullable
    public String refreshThermostatSetPoint(EPOSDevicesStates.ThermostatState mode, @Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshThermostatSetPoint(mode), label, false);
    }

    @Nullable
    public String refreshThermostatSupportedMode(@Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshThermostatSupportedMode(), label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@NonNull List<Command> commands) {
        // Each command is checked once, against its name ignoring case, and it must carry at least
        // one parameter. If it matches, the first parameter's value becomes the value of a new
        // state under the mapped name. Commands that do not match add nothing. The output keeps
        // the input order and is not de-duplicated. For example, setOpeningPercentage with
        // parameters [40] gives zwave:OpeningPercentageState = "40".
        List<DeviceState> deviceStateList = new ArrayList<>();
        for (Command command : commands) {
            DeviceState state = null;
            if(command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setTargetTemperature") &&
                    command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("core:TargetTemperatureState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if(command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setOpeningPercentage") &&
                    command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("zwave:OpeningPercentageState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if(command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setSetPointTypeAndTargetTemperature") &&
                    command.getParameters() != null && command.getParameters().size() > 0) {
                // setSetPointTypeAndTargetTemperature maps to the same state name as
                // setTargetTemperature, so a list holding both commands yields two entries with
                // that name.
                state = new DeviceState();
                state.setName("core:TargetTemperatureState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if(command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setThermostatMode") &&
                    command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("zwave:ThermostatModeState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if(command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setThermostatSetpoint") &&
                    command.getParameters() != null && command.getParameters().size() > 0) {
                // For setThermostatSetpoint, the first parameter is stored as the set-point type
                // state, not as a temperature.
                state = new DeviceState();
                state.setName("zwave:SetPointTypeState");
                state.setValue(command.getParameters().get(0).getValue());
            }
            if(state != null) {
                deviceStateList.add(state);
            }
        }
        return deviceStateList;
    }
}
