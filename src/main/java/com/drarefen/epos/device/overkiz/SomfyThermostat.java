package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents the Thermostat.
 */

public class SomfyThermostat extends Device {


    public SomfyThermostat(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * @see Device#getStateFromCommandList(List)
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> result = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return result;
        }

        // Only the first command is examined; any further commands in the list add no states. A
        // null or empty list yields an empty list.
        Command cmd = commandList.get(0);
        if (cmd.getParameters() == null || cmd.getParameters().size() == 0) {
            // A command without parameters predicts a state only for exitDerogation, which ends
            // the derogation by setting the activation state to "inactive".
            if (cmd.getCommandName().equals("exitDerogation")) {
                DeviceState derogationDeviceState = new DeviceState();
                derogationDeviceState.setName("core:DerogationActivationState");
                derogationDeviceState.setType(CommandParameter.Type.STRING);
                derogationDeviceState.setValue("inactive");
                result.add(derogationDeviceState);
            }
        } else if (cmd.getParameters().size() > 1 && cmd.getCommandName().equals("setDerogation")) {
            CommandParameter modeParameter = cmd.getParameters().get(0);
            String derogatedHeatingMode = modeParameter.getValue();
            // A first parameter that parses as a number is a manual temperature. "21" makes the
            // derogated mode MANUAL_MODE and is also written below as the derogated target and the
            // manual-mode target temperature. Any other value is kept as the mode name, and the
            // parse failure is only logged.
            try {
                Float.parseFloat(modeParameter.getValue());
                derogatedHeatingMode = EPOSDevicesStates.SomfyThermostatMode.MANUAL_MODE.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            CommandParameter durationParameter = cmd.getParameters().get(1);
            String additionalInformationValue = durationParameter.getValue();
            // A numeric second parameter is a duration: it is stored as is under
            // core:DerogationEndDateTimeState and the type becomes DATE. Otherwise the raw value
            // itself is taken as the derogation type. So "3600" gives an end state of "3600" and
            // type DATE.
            try {
                Float.parseFloat(durationParameter.getValue());
                DeviceState derogationEndDeviceState = new DeviceState();
                // This predicted value is a duration in seconds, which
                // getDerogationEndDateTimeStateFromAction adds to a reference time.
                // getDerogationEndDateTimeState instead parses the device's own value as epoch
                // milliseconds.
                derogationEndDeviceState.setName("core:DerogationEndDateTimeState");
                derogationEndDeviceState.setType(durationParameter.getType());
                derogationEndDeviceState.setValue(additionalInformationValue);
                result.add(derogationEndDeviceState);

                additionalInformationValue = EPOSDevicesStates.SomfyThermostatDerogatedType.DATE.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The type state takes the second parameter's type even when its value was replaced by
            // DATE.
            DeviceState derogationTypeDeviceState = new DeviceState();
            derogationTypeDeviceState.setName("somfythermostat:DerogationTypeState");
            derogationTypeDeviceState.setType(durationParameter.getType());
            derogationTypeDeviceState.setValue(additionalInformationValue);
            result.add(derogationTypeDeviceState);

            DeviceState derogationActivationDeviceState = new DeviceState();
            derogationActivationDeviceState.setName("core:DerogationActivationState");
            derogationActivationDeviceState.setType(CommandParameter.Type.STRING);
            derogationActivationDeviceState.setValue("active");
            result.add(derogationActivationDeviceState);

            DeviceState derogationHeatingModeDeviceState = new DeviceState();
            derogationHeatingModeDeviceState.setName("somfythermostat:DerogationHeatingModeState");
            derogationHeatingModeDeviceState.setType(modeParameter.getType());
            derogationHeatingModeDeviceState.setValue(derogatedHeatingMode);
            result.add(derogationHeatingModeDeviceState);

            // Temperature states are added only for manual mode. Both the derogated target and the
            // manual-mode target get the same value, so either getter reads it.
            if (derogatedHeatingMode.equals(EPOSDevicesStates.SomfyThermostatMode.MANUAL_MODE.toString())) {
                DeviceState coreTargetTemperatureDeviceState = new DeviceState();
                coreTargetTemperatureDeviceState.setName("core:DerogatedTargetTemperatureState");
                coreTargetTemperatureDeviceState.setType(CommandParameter.Type.INTEGER);
                coreTargetTemperatureDeviceState.setValue(modeParameter.getValue());
                result.add(coreTargetTemperatureDeviceState);

                String targetStateName = getTargetTemperatureStateNameForMode(EPOSDevicesStates.SomfyThermostatMode.MANUAL_MODE);
                DeviceState targetDeviceState = new DeviceState();
                targetDeviceState.setName(targetStateName);
                targetDeviceState.setType(CommandParameter.Type.INTEGER);
                targetDeviceState.setValue(modeParameter.getValue());
                result.add(targetDeviceState);
            }
        }
        return result;
    }

    /**
     * Returns the current temperature read by the device.
     *
     * @return the current temperature read by the device in Celsius or -Float.MAX_VALUE
     * if no temperature can be read.
     */
    public float getCurrentTemperature() {
        // The fallback is -Float.MAX_VALUE, not the positive Float.MAX_VALUE that
        // SomfyPilotWireHeatingInterface returns, so callers must test for the right sign. The
        // first associated TemperatureSensor wins.
        if (associatedDevices == null || associatedDevices.size() == 0) {
            return -Float.MAX_VALUE;
        }
        for (Device device : associatedDevices) {
            if (device instanceof TemperatureSensor) {
                return ((TemperatureSensor) device).getCurrentTemperatureCelsius();
            }
        }

        return -Float.MAX_VALUE;
    }

    public int getBatteryLevel() {
        // The level may carry a percent sign, which is removed before parsing. The fraction is
        // truncated, so "87.9%" gives 87. A level of -1 means none is reported.
        String batteryLevelString = getValueForDeviceStateName("core:BatteryLevelState");
        int batteryLevel = -1;

        if (!TextUtils.isEmpty(batteryLevelString)) {
            batteryLevelString = batteryLevelString.replace("%", "");
            float level = Float.parseFloat(batteryLevelString);
            batteryLevel = (int) level;
        }
        return batteryLevel;
    }

    /**
     * Check if a given action corresponds to a derogation.
     *
     * @param action the action to check.
     * @return true if the action corresponds to a derogation; false otherwise.
     */
    public boolean isDerogationActivationStateActive(@Nullable Action action) {
        if (action == null) {
            return false;
        }
        List<DeviceState> states = getStateFromAction(action);
        // The first activation state in the action decides, and only the exact, case-sensitive
        // value "active" counts.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:DerogationActivationState")) {
                return isDerogationActivationStateActive(state);
            }
        }
        return false;
    }

    public boolean isDerogation() {
        // A stored end date decides alone: the derogation holds only while now is before it.
        // Without an end date, only a FURTHER_NOTICE type counts. The activation state is not
        // consulted here.
        Date derogationEndDateTimeState = getDerogationEndDateTimeState();
        if (derogationEndDateTimeState != null) {
            Calendar calendar = Calendar.getInstance();
            return calendar.getTimeInMillis() < derogationEndDateTimeState.getTime();
        } else {
            return getDerogationTypeState() == EPOSDevicesStates.SomfyThermostatDerogatedType.FURTHER_NOTICE;
        }
    }

    /**
     * Returns the derogation Activation state of the Thermostat.
     *
     * @return true if the derogation activation state is active; false otherwise.
     */
    public boolean isDerogationActivationStateActive() {
        return isDerogationActivationStateActive(findStateWithName("core:DerogationActivationState"));
    }

    /**
     * Returns the action's derogation Activation state of the Thermostat.
     *
     * @param state the state to check; may be null.
     * @return true if the derogation activation state is active; false otherwise.
     */
    private boolean isDerogationActivationStateActive(@Nullable DeviceState state) {
        return state != null && !TextUtils.isEmpty(state.getValue())
                && state.getValue().equals("active");
    }

    /**
     * Returns the date specified for the derogation.
     *
     * @param derogationEndTime the endTime of the derogation in sec.
     * @return the date specified for the derogation or 0 if invalid.
     */
    public int getDerogationDate(long derogationEndTime) {
        // Both values are seconds since the epoch. With an end 90 s from now this returns 90, and
        // an end already past gives 0. The difference is cast to int.
        long currentTimeInSec = System.currentTimeMillis() / 1000;
        if (currentTimeInSec > derogationEndTime) {
            return 0;
        }

        return (int) (derogationEndTime - currentTimeInSec);
    }

    /**
     * Returns the start date time of the derogation.
     *
     * @return the start date time of the derogation or null if no date has been set as derogation start date time.
     */
    @CheckResult
    @Nullable
    public Date getDerogationStartDateTimeState() {
        DeviceState state = findStateWithName("core:DerogationStartDateTimeState");
        String dateTime = state != null ? state.getValue() : null;
        if (!TextUtils.isEmpty(dateTime)) {
            // The stored value is read as epoch milliseconds.
            long millis = Long.parseLong(dateTime);
            return new Date(millis);
        } else {
            return null;
        }
    }

    /**
     * Returns the end date time of the derogation.
     *
     * @return the end date time of the derogation or null if no date has been set as derogation end date time.
     */
    @CheckResult
    @Nullable
    public Date getDerogationEndDateTimeState() {
        DeviceState state = findStateWithName("core:DerogationEndDateTimeState");
        String dateTime = state != null ? state.getValue() : null;
        if (!TextUtils.isEmpty(dateTime)) {
            long millis = Long.parseLong(dateTime);
            return new Date(millis);
        } else {
            return null;
        }
    }

    /**
     * Returns the derogation end date time state of the given action.
     *
     * @param action      the action to check; may be null.
     * @param getDateTime the timeInMillis on which we get date time.
     * @return the end date time of the derogation or null if no date has been set as derogation end date time.
     */
    @Nullable
    public Date getDerogationEndDateTimeStateFromAction(@Nullable Action action, long getDateTime) {
        if (action == null) {
            return null;
        }
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:DerogationEndDateTimeState")) {
                // Here the value is a number of seconds after getDateTime. With getDateTime at t
                // and a value of "3600" the result is t plus one hour. A value that is not an
                // integer, such as "3600.5", gives null. Only the first matching state is read.
                String durationSecondString = state.getValue();

                try {
                    int durationSecond = Integer.parseInt(durationSecondString);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(getDateTime);
                    cal.add(Calendar.SECOND, durationSecond);
                    return cal.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the heating mode of the current derogation.
     *
     * @return the heating mode of the current derogation; or {@link EPOSDevicesStates.SomfyThermostatMode#UNKNOWN} if no derogation is set.
     */
    @CheckResult
    @NonNull
    public EPOSDevicesStates.SomfyThermostatMode getDerogationHeatingModeState() {
        DeviceState state = findStateWithName("somfythermostat:DerogationHeatingModeState");
        return getHeatingModeStateFromState(state);
    }

    /**
     * Returns the heating mode of the current derogation.
     *
     * @param action the action to check.
     * @return the heating mode of the current derogation; or {@link EPOSDevicesStates.SomfyThermostatMode#UNKNOWN} if no derogation is set.
     */
    @CheckResult
    @NonNull
    public EPOSDevicesStates.SomfyThermostatMode getDerogationHeatingModeStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.SomfyThermostatMode.UNKNOWN;
        }
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("somfythermostat:DerogationHeatingModeState")) {
                return getHeatingModeStateFromState(state);
            }
        }
        return EPOSDevicesStates.SomfyThermostatMode.UNKNOWN;
    }

    /**
     * Returns the current heating mode of the thermostat.
     *
     * @return the current heating mode.
     */
    @CheckResult
    @NonNull
    public EPOSDevicesStates.SomfyThermostatMode getHeatingModeState() {
        DeviceState state = findStateWithName("somfythermostat:HeatingModeState");
        return getHeatingModeStateFromState(state);
    }

    /**
     * Returns the current heating mode state of the action.
     *
     * @param action the action to check.
     * @return the current heating mode state or {@link EPOSDevicesStates.SomfyThermostatMode#UNKNOWN} if
     * no mode could be read from the action.
     */
    @CheckResult
    @NonNull
    public EPOSDevicesStates.SomfyThermostatMode getHeatingModeStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.SomfyThermostatMode.UNKNOWN;
        }
        // The action's commands are turned into the states they would produce, and the first one
        // with the heating mode name decides.
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("somfythermostat:HeatingModeState")) {
                return getHeatingModeStateFromState(state);
            }
        }
        return EPOSDevicesStates.SomfyThermostatMode.UNKNOWN;
    }

    /**
     * Returns the mode represented by a given device state.
     *
     * @param state the state to check.
     * @return the represented mode; or {@link EPOSDevicesStates.SomfyThermostatMode#UNKNOWN}  if the state could not be read.
     */
    @CheckResult
    @NonNull
    private EPOSDevicesStates.SomfyThermostatMode getHeatingModeStateFromState(@Nullable DeviceState state) {
        if (state == null) {
            return EPOSDevicesStates.SomfyThermostatMode.UNKNOWN;
        }
        return EPOSDevicesStates.SomfyThermostatMode.fromString(state.getValue());
    }

    /**
     * Returns the type of derogation.
     *
     * @return the type of derogation; or {@link EPOSDevicesStates.SomfyThermostatDerogatedType#UNKNOWN} if no derogation is specified.
     */
    @CheckResult
    @NonNull
    public EPOSDevicesStates.SomfyThermostatDerogatedType getDerogationTypeState() {
        DeviceState state = findStateWithName("somfythermostat:DerogationTypeState");
        return getTypeStateFromState(state);
    }

    /**
     * Returns the derogation type represented by a given device state.
     *
     * @param state the state to check.
     * @return the represented type; or {@link EPOSDevicesStates.SomfyThermostatDerogatedType#UNKNOWN} if the state could not be read.
     */
    @CheckResult
    @NonNull
    private EPOSDevicesStates.SomfyThermostatDerogatedType getTypeStateFromState(@Nullable DeviceState state) {
        if (state == null) {
            return EPOSDevicesStates.SomfyThermostatDerogatedType.UNKNOWN;
        }
        return EPOSDevicesStates.SomfyThermostatDerogatedType.fromString(state.getValue());
    }

    /**
     * Returns the type of derogation of the action.
     *
     * @param action the action to check.
     * @return the type of derogation of the action; or {@link EPOSDevicesStates.SomfyThermostatDerogatedType#UNKNOWN} if no type is set.
     */
    @CheckResult
    @NonNull
    public EPOSDevicesStates.SomfyThermostatDerogatedType getDerogationTypeStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.SomfyThermostatDerogatedType.UNKNOWN;
        }
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("somfythermostat:DerogationTypeState")) {
                return getTypeStateFromState(state);
            }
        }
        return EPOSDevicesStates.SomfyThermostatDerogatedType.UNKNOWN;

    }

    /**
     * Returns the derogated manual mode temperature state.
     *
     * @return the derogated manual mode temperature; or -Float.MAX_VALUE if the temperature is unknown.
     */
    @CheckResult
    public float getDerogateTargetTemperatureState() {
        DeviceState state = findStateWithName("core:DerogatedTargetTemperatureState");
        return getTargetTemperatureForState(state);
    }

    /**
     * Returns the core target temperature state.
     *
     * @return the core target temperature; or -Float.MAX_VALUE if the temperature is unknown.
     */
    @CheckResult
    public float getCoreTargetTemperatureState() {
        DeviceState state = findStateWithName("core:TargetTemperatureState");
        return getTargetTemperatureForState(state);
    }

    /**
     * Returns the derogated manual mode temperature from an action.
     *
     * @param action the action to check; may be null.
     * @return the derogated manual mode temperature; or -Float.MAX_VALUE if the temperature is unknown.
     */
    @CheckResult
    public float getDerogateTargetTemperatureStateFromAction(@Nullable Action action) {
        if (action == null) {
            return -Float.MAX_VALUE;
        }
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:DerogatedTargetTemperatureState")) {
                return getTargetTemperatureForState(state);
            }
        }
        return -Float.MAX_VALUE;
    }

    /**
     * Returns the target temperature set for a given mode.
     *
     * @param mode the mode to read.
     * @return the target temperature set for a given mode; or -Float.MAX_VALUE if it can't be read.
     */
    @CheckResult
    public float getTargetTemperatureForMode(@NonNull EPOSDevicesStates.SomfyThermostatMode mode) {
        // UNKNOWN has no target temperature state, so the fallback is returned without a lookup.
        if (mode == EPOSDevicesStates.SomfyThermostatMode.UNKNOWN) {
            return -Float.MAX_VALUE;
        }
        String stateName = getTargetTemperatureStateNameForMode(mode);
        DeviceState state = findStateWithName(stateName);
        return getTargetTemperatureForState(state);
    }

    /**
     * Returns the target temperature set for a given mode from an action.
     *
     * @param mode   the mode to read.
     * @param action the action to read; may be null.
     * @return the target temperature set for a given mode; or -Float.MAX_VALUE if it can't be read.
     */
    @CheckResult
    public float getTargetTemperatureFromAction(@NonNull EPOSDevicesStates.SomfyThermostatMode mode, @Nullable Action action) {
        if (action == null) {
            return -Float.MAX_VALUE;
        }
        List<DeviceState> states = getStateFromAction(action);
        // Names are matched ignoring case; the first state with the mode's target name wins.
        String stateName = getTargetTemperatureStateNameForMode(mode);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase(stateName)) {
                return getTargetTemperatureForState(state);
            }
        }
        return -Float.MAX_VALUE;
    }

    /**
     * Returns the target temperature represented by a device state.
     *
     * @param state the state to read; may be null.
     * @return the target temperature represented by the state; or -Float.MAX_VALUE if it can't be parsed.
     */
    private float getTargetTemperatureForState(@Nullable DeviceState state) {
        try {
            // Only the text before the first space is parsed, so a trailing unit is dropped and
            // "21.5 C" gives 21.5. A null value or an unparsable one is caught and yields
            // -Float.MAX_VALUE.
            return state == null ? -Float.MAX_VALUE : Float.parseFloat(state.getValue().split(" ")[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return -Float.MAX_VALUE;
        }
    }

    /**
     * Returns the name of the state containing the target temperature for a mode.
     *
     * @param mode the mode to read.
     * @return the name of the state containing the target temperature for a mode; or
     * an empty String if it can't be read.
     */
    private String getTargetTemperatureStateNameForMode(EPOSDevicesStates.SomfyThermostatMode mode) {
        // Modes not listed here, UNKNOWN included, return an empty name.
        String result = "";
        switch (mode) {
            case MANUAL_MODE:
                result = "somfythermostat:ManualModeTargetTemperatureState";
                break;
            case SLEEPING_MODE:
                result = "somfythermostat:SleepingModeTargetTemperatureState";
                break;
            case GEOFENCING_MODE:
                result = "somfythermostat:GeofencingModeTargetTemperatureState";
                break;
            case AT_HOME_MODE:
                result = "somfythermostat:AtHomeTargetTemperatureState";
                break;
            case AWAY_MODE:
                result = "somfythermostat:AwayModeTargetTemperatureState";
                break;
            case FREEZE_MODE:
                result = "somfythermostat:FreezeModeTargetTemperatureState";
                break;
            case SUDDEN_DROP_MODE:
                result = "somfythermostat:SuddenDropModeTargetTemperatureState";
                break;
            default:
                break;
        }
        return result;

    }

    /**
     * Refreshes the registers of the thermostat.
     *
     * @param label the additional information on the action.
     * @return the link of the action; or {@code null} if it can't be applied.
     */
    @Nullable
    public String refreshState(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshState(), label, false, true);
    }

    /**
     * Exits the derogation to go back to the programmed values.
     *
     * @param label the additional information on the action.
     * @return the link of the action; or {@code null} if it can't be applied.
     */
    @Nullable
    public String setAutoProgramming(String label) {
        // exitDerogation is the command that getStateFromCommandList predicts as an "inactive"
        // activation state.
        return applyWithCommand(DeviceCommandUtils.getCommandForExitDerogation(), label, false);
    }

    /**
     * Sets the target temperature of a mode.
     *
     * @param mode        the mode to set the temperature.
     * @param temperature the target temperature to set.
     * @param label   the additional information on the action.
     * @return the link of the action; or {@code null} if it can't be applied.
     */
    @Nullable
    public String setModeTemperature(@NonNull EPOSDevicesStates.SomfyThermostatMode mode, float temperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetModeTemperature(mode, temperature), label, false);
    }

    /**
     * Sets a derogation on the thermostat.
     *
     * @param heatingMode the derogation mode.
     * @param type        the type of derogation.
     * @param duration    the duration of the derogation.
     * @param temperature value from 15 to 26 °C; required if mode is {@link EPOSDevicesStates.SomfyThermostatMode#MANUAL_MODE}
     * @param label   the additional information on the action.
     * @return the link of the action; or {@code null} if it can't be applied.
     */
    @Nullable
    public String setDerogation(@NonNull EPOSDevicesStates.SomfyThermostatMode heatingMode, @NonNull EPOSDevicesStates.SomfyThermostatDerogatedType type, int duration,
                                @FloatRange(from = 15, to = 26) float temperature, String label) {
        // The helper takes temperature before duration, the reverse of this method's parameter
        // order. The 15 to 26 range on temperature is a lint annotation only and is not checked at
        // run time. The temperature is always passed, whatever the mode.
        List<Command> cmds = new ArrayList<>(1);
        cmds.add(DeviceCommandUtils.getCommandForSetDerogation(heatingMode, type, temperature, duration));
        return applyWithCommand(cmds, label, false);
    }

}
