package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.HistoryValuesDevice;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Thermostat that reads its values from named device states and drives the unit with
 * single-command actions. Every setter returns the tag from applyWithCommand, which may be null.
 */
public class CothermThermostat extends Device implements HistoryValuesDevice {

    public static final int STATE_COMFORT = 1;
    public static final int STATE_ECO = 2;
    public static final int STATE_ANTIFROST = 3;
    public static final int STATE_OFF = 4;

    public CothermThermostat(JSONObject deviceRepresentation) {
        super(deviceRepresentation);
    }

    /**
     * Check if device is available.
     *
     * @return true if the device is available, false if the device is not available or unknown
     */
    @Override
    public boolean isAvailable() {
        // Only the exact value "available" counts. A missing state or any other value reads as
        // unavailable.
        final DeviceState deviceState = findStateWithName("core:StatusState");
        return deviceState != null && deviceState.getValue().equals("available");
    }

    /**
     * Get the number of days for holiday or PARTY mode
     *
     * @return value (int)
     */
    public int getAbscenceTime() {
        // Returns -1 when the state is absent. Integer.parseInt throws NumberFormatException if
        // the value is not a whole number.
        DeviceState abscenceTimeState = this.findStateWithName("ovp:AbscenceTimeState");
        if (abscenceTimeState != null) {
            return Integer.parseInt(abscenceTimeState.getValue());
        }
        return -1;
    }

    /**
     * Retrieve the status of the Baby Care function
     *
     * @return value (bool)
     */
    public boolean getBabyCareFunctionActivation() {
        final DeviceState stateBabyCareMode = this.findStateWithName("ovp:BabyCareFunctionActivationState");
        if (stateBabyCareMode != null) {
            return stateBabyCareMode.getValue().equals("active");
        }
        return false;
    }

    /**
     * Get the comfort temperature ordered on the ctn unit
     *
     * @return value (float)
     */
    public float getComfortTemperature() {
        // Returns -1 when the state is absent. Float.parseFloat throws NumberFormatException on a
        // non-numeric value.
        final DeviceState deviceState = findStateWithName("core:ComfortRoomTemperatureState");
        if (deviceState != null) {
            return Float.parseFloat(deviceState.getValue());
        }
        return -1;
    }

    /**
     * Retrieve the number of presence detections from the last movement detected
     *
     * @return value (int)
     */
    public int getCountDetectPresence() {
        // Returns 0, not -1, when the state is absent, so a missing state reads the same as zero
        // detections.
        final DeviceState countDetectPresenceState = this.findStateWithName("ovp:CountDetectPresenceState");
        if (countDetectPresenceState != null) {
            return Integer.parseInt(countDetectPresenceState.getValue());
        }
        return 0;
    }

    /**
     * Retrieve the status of the given thermostat
     *
     * @return value (STATE_COMFORT, STATE_ECO, STATE_ANTIFROST, STATE_OFF, STATE_USER_PROGRAM, STATE_PILOT_WIRE, STATE_ERROR_CTN, STATE_WINDOW_OPEN, SET_PAIRING_RF, SET_TIME, SET_PROG, SET_OFFSET, SET_POWER_HEATING, SET_ENERGY_COUNTER, SET_WINDOW_OPEN, SET_PIR_ABSENCE_TIME, SET_PIR_LIGHT_MODE)
     */
    @NonNull
    public EPOSDevicesStates.CothermThermostatState getCurrentState() {
        // Start from the last reported state. While an action is executing, it may be replaced
        // below.
        DeviceState currentState = this.findStateWithName("ovp:CurrentStateState");

        // While an action runs, the state it targets replaces the reported one. The result then
        // shows the mode being applied, not the last confirmed one.
        if (isExecuting()) {
            List<Action> actions = getCurrentExecutedActions();
            for (Action action : actions) {
                List<DeviceState> states = getStateFromAction(action);

                for (DeviceState state : states) {
                    if (state.getName().equals("ovp:CurrentStateState")) {
                        currentState = state;
                        // This break only leaves the inner loop. A later action that also carries
                        // the state overrides an earlier one, so the last matching action wins.
                        break;
                    }
                }
            }
        }

        // An absent state or an unlisted value gives UNKNOWN, so this method never returns null.
        if (currentState != null) {
            switch (currentState.getValue()) {
                case "STATE_COMFORT":
                    return EPOSDevicesStates.CothermThermostatState.COMFORT;
                case "STATE_ECO":
                    return EPOSDevicesStates.CothermThermostatState.ECO;
                case "STATE_ANTIFROST":
                    return EPOSDevicesStates.CothermThermostatState.ANTI_FROST;
                case "STATE_OFF":
                    return EPOSDevicesStates.CothermThermostatState.OFF;
                case "STATE_USER_PROGRAM":
                    return EPOSDevicesStates.CothermThermostatState.AUTO_PROG;
                case "STATE_PILOT_WIRE":
                    return EPOSDevicesStates.CothermThermostatState.PILOT_WIRE;
                case "STATE_ERROR_CTN":
                    return EPOSDevicesStates.CothermThermostatState.ERROR;
                case "STATE_WINDOW_OPEN":
                    return EPOSDevicesStates.CothermThermostatState.WINDOW_OPEN;
                case "SET_PAIRING_RF":
                    return EPOSDevicesStates.CothermThermostatState.PAIRING_RF;
                case "SET_TIME":
                    return EPOSDevicesStates.CothermThermostatState.SET_TIME;
                case "SET_PROG":
                    return EPOSDevicesStates.CothermThermostatState.SET_PROG;
                case "SET_OFFSET":
                    return EPOSDevicesStates.CothermThermostatState.SET_POWER_HEATING;
                case "SET_POWER_HEATING":
                    return EPOSDevicesStates.CothermThermostatState.SET_POWER_HEATING;
                case "SET_ENERGY_COUNTER":
                    return EPOSDevicesStates.CothermThermostatState.SET_ENERGY_COUNTER;
                case "SET_WINDOW_OPEN":
                    return EPOSDevicesStates.CothermThermostatState.SET_WINDOW_OPEN;
                case "SET_PIR_ABSENCE_TIME":
                    return EPOSDevicesStates.CothermThermostatState.SET_PIR_ABSENCE_TIME;
                case "SET_PIR_LIGHT_MODE":
                    return EPOSDevicesStates.CothermThermostatState.SET_PIR_ABSENCE_TIME;
            }
        }
        return EPOSDevicesStates.CothermThermostatState.UNKNOWN;
    }

    /**
     * Get Eco temperature if there is an ordered value on the unit, otherwise send the configured eco temperature
     *
     * @return value (float)
     */
    public float getEcoTemperature() {
        final DeviceState deviceState = findStateWithName("core:EcoRoomTemperatureState");
        if (deviceState != null) {
            return Float.parseFloat(deviceState.getValue());
        }
        return -1;
    }

    /**
     * Get the antifrost temperature ordered on the ctn unit
     *
     * @return value (float)
     */
    public float getFrostProtectionTemperature() {
        final DeviceState deviceState = findStateWithName("core:FrostProtectionRoomTemperatureState");
        if (deviceState != null) {
            return Float.parseFloat(deviceState.getValue());
        }
        return -1;
    }

    /**
     * Retrieve the status of the Open window detection
     *
     * @return value (bool)
     */
    public boolean getOpenWindowDetectionActivation() {
        // Only "active" yields true. "inactive", any other value and an absent state all give
        // false.
        final DeviceState state = findStateWithName("core:OpenWindowDetectionActivationState");
        if (state != null) {
            if (state.getValue().equals("active")) {
                return true;
            }
            if (state.getValue().equals("inactive")) {
                return false;
            }
        }
        return false;
    }

    /**
     * Retrieve the ambient temperature from ctn unit sensor
     *
     * @return value (float)
     */
    public float getRoomTemperature() {
        // Returns -1 when the state is absent. A non-numeric value throws NumberFormatException.
        DeviceState ctnRoomTemperatureState = this.findStateWithName("ovp:RoomTemperatureState");
        if (ctnRoomTemperatureState != null) {
            return Float.parseFloat(ctnRoomTemperatureState.getValue());
        }
        return -1;
    }

    /**
     * Get temporary temperature request when in TEMPORARY state
     *
     * @return value (float)
     */
    public float getTemporaryTemperatureState() {
        // Returns -1 when the state is absent. A non-numeric value throws NumberFormatException.
        final DeviceState deviceState = findStateWithName("ovp:TemporaryTemperatureState");
        if (deviceState != null) {
            return Float.parseFloat(deviceState.getValue());
        }
        return -1;
    }

    /**
     * Get temporary temperature min when in TEMPORARY state
     *
     * @return value (float)
     */
    public float getTemporaryTemperatureMinState() {
        final DeviceState deviceState = findStateWithName("ovp:TemporaryTemperatureMinState");
        if (deviceState != null) {
            return Float.parseFloat(deviceState.getValue());
        }
        return -1;
    }

    /**
     * Get temporary temperature max when in TEMPORARY state
     *
     * @return value (float)
     */
    public float getTemporaryTemperatureMaxState() {
        final DeviceState deviceState = findStateWithName("ovp:TemporaryTemperatureMaxState");
        if (deviceState != null) {
            return Float.parseFloat(deviceState.getValue());
        }
        return -1;
    }

    /**
     * Get the current electric power
     *
     * @return value (int)
     */
    public int getElectricPower() {
        // Returns -1 when the state is absent. Integer.parseInt throws on a decimal or non-numeric
        // value.
        DeviceState electricPowerState = this.findStateWithName("ovp:ElectricPowerState");
        if (electricPowerState != null) {
            return Integer.parseInt(electricPowerState.getValue());
        }
        return -1;
    }

    /**
     * Get the current prog mode
     *
     * @return value (STATE_COMFORT, STATE_ECO, STATE_ANTIFROST, STATE_OFF)
     */
    @NonNull
    public EPOSDevicesStates.CothermThermostatState getMiniboxProgModeState() {
        // These values carry no "STATE_" prefix, except the off case. They match the strings sent
        // by setMiniboxProgMode.
        DeviceState ctnMiniboxProgModeState = this.findStateWithName("ovp:MiniboxProgModeState");
        if (ctnMiniboxProgModeState != null) {
            switch (ctnMiniboxProgModeState.getValue()) {
                case "COMFORT":
                    return EPOSDevicesStates.CothermThermostatState.COMFORT;
                case "ECO":
                    return EPOSDevicesStates.CothermThermostatState.ECO;
                case "ANTIFROST":
                    return EPOSDevicesStates.CothermThermostatState.ANTI_FROST;
                case "STATE_OFF":
                    return EPOSDevicesStates.CothermThermostatState.OFF;
            }
        }
        return EPOSDevicesStates.CothermThermostatState.UNKNOWN;
    }

    /**
     * Retrieve the state of the locking button (true = locked)
     *
     * @return value (bool)
     */
    public boolean getLockedButtonState() {
        final DeviceState state = findStateWithName("core:LockedButtonState");
        // Only "locked" counts as locked. An absent state reads as unlocked.
        return state != null && state.getValue().equals("locked");

    }

    /**
     * Retrieve the hardware errors detected on the thermostat.
     *
     * @return value (str)
     */
    public String getErrorThermostatState() {
        // Returns an empty string, not null, when the state is absent.
        final DeviceState state = findStateWithName("ovp:ErrorThermostatState");
        if (state != null) {
            return state.getValue();
        }
        return "";
    }

    /**
     * Retrieve the number of seconds since the last detection
     *
     * @return value (int)
     */
    public int getNbSecAfterLastDetectState() {
        // Returns 0 when the state is absent, so it can't be told apart from a detection just now.
        final DeviceState state = findStateWithName("ovp:NbSecAfterLastDetectState");
        if (state != null) {
            return Integer.parseInt(state.getValue());
        }
        return 0;
    }

    /**
     * Retrieve the consign set by the regulation algorithm
     *
     * @return value (float)
     */
    public float getConsignRegulState() {
        // Returns -1 when the state is absent. A non-numeric value throws NumberFormatException.
        final DeviceState state = findStateWithName("ovp:ConsignRegulState");
        if (state != null) {
            return Float.parseFloat(state.getValue());
        }
        return -1;

    }

    /**
     * Defines the number of days for holiday or PARTY mode
     *
     * @param abscenceTimeState (int)
     * @param label
     */
    @Nullable
    public String setAbscenceTime(int abscenceTimeState, @Nullable String label) {
        Command command = getCommandForAbscence(abscenceTimeState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Activate or deactivate the Baby Care function
     *
     * @param babyCareFunctionActivationState (bool)
     * @param label
     * @return
     */
    @Nullable
    public String setBabyCareFunctionActivation(boolean babyCareFunctionActivationState, @Nullable String label) {
        Command command = getCommandForBabyCareActivation(babyCareFunctionActivationState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Defines the comfort temperature (residence activity) desired. The value is then sent to the thermostat.
     *
     * @param comfortTemperature (float)
     * @param label
     * @return
     */
    @Nullable
    public String setComfortTemperature(float comfortTemperature, @Nullable String label) {
        Command command = DeviceCommandUtils.getCommandForComfortTemperature(comfortTemperature);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Set the number of presence detections from the last movement detected
     *
     * @param countDetectPresenceState (int)
     * @param label
     * @return
     */
    @Nullable
    public String setCountDetectPresence(int countDetectPresenceState, @Nullable String label) {
        Command command = getCommandForCountDetectPresence(countDetectPresenceState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Sets the status of the given thermostat
     *
     * @param state (STATE_COMFORT, STATE_ECO, STATE_ANTIFROST, STATE_OFF, STATE_USER_PROGRAM)
     * @param label
     * @return
     */
    @Nullable
    public String setCurrentState(@NonNull EPOSDevicesStates.CothermThermostatState state, @Nullable String label) {
        // The strings sent here are the same ones getCurrentState decodes. A round trip through
        // getStateFromCommandList therefore gives back the same enum value.
        String stringState = "";
        switch (state) {
            case COMFORT:
                stringState = "STATE_COMFORT";
                break;
            case ECO:
                stringState = "STATE_ECO";
                break;
            case ANTI_FROST:
                stringState = "STATE_ANTIFROST";
                break;
            case OFF:
                stringState = "STATE_OFF";
                break;
            case AUTO_PROG:
                stringState = "STATE_USER_PROGRAM";
                break;
        }

        Command command = getCommandForCurrentState(stringState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Defines the Eco temperature (residence activity) desired. The value is transmitted to the thermostat.
     *
     * @param ecoTemperature (float)
     * @param label
     * @return
     */
    @Nullable
    public String setEcoTemperature(float ecoTemperature, @Nullable String label) {
        Command command = DeviceCommandUtils.getCommandForEcoTemperature(ecoTemperature);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Apply the electric power
     *
     * @param electricPowerState (int)
     * @param label
     * @return
     */
    @Nullable
    public String setElectricPower(int electricPowerState, @Nullable String label) {
        Command command = getCommandForElectricPower(electricPowerState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Sets the Anti-frost temperature.
     *
     * @param antiFrostTemperatureState (float)
     * @param label
     * @return
     */
    @Nullable
    public String setFrostProtectionTemperature(float antiFrostTemperatureState, @Nullable String label) {
        Command command = DeviceCommandUtils.getCommandForFrostProtectionTemperature(antiFrostTemperatureState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Locked/unlocked the button
     *
     * @param lockedButtonState (bool)
     * @param label
     * @return
     */
    @Nullable
    public String setLockedUnlockedButton(boolean lockedButtonState, @Nullable String label) {
        Command command = getCommandForLockKeyboard(lockedButtonState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Applies the prog mode
     *
     * @param miniboxProgModeState (STATE_COMFORT, STATE_ECO, STATE_ANTIFROST)
     * @param label
     * @return
     */
    @Nullable
    public String setMiniboxProgMode(@NonNull EPOSDevicesStates.CothermThermostatState miniboxProgModeState, @Nullable String label) {
        // Sends the same strings that getMiniboxProgModeState decodes back.
        String stringState = "";
        switch (miniboxProgModeState) {
            case COMFORT:
                stringState = "COMFORT";
                break;
            case ECO:
                stringState = "ECO";
                break;
            case ANTI_FROST:
                stringState = "ANTIFROST";
                break;
        }
        Command command = getCommandForMiniboxProgState(stringState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Change the device name
     */
    @Nullable
    public String setName(String name, @Nullable String label) {
        // Sends the name as a single STRING parameter of the "setName" command.
        Command command = new Command();
        command.setCommandName("setName");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.STRING);
        parameter.setValue(name);
        command.addParameter(parameter);

        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Activate or deactivate the Open window detection
     *
     * @param openWindowDetectionActivationState (bool)
     * @param label
     * @return
     */
    @Nullable
    public String setOpenWindowDetectionActivation(boolean openWindowDetectionActivationState, @Nullable String label) {
        Command command = DeviceCommandUtils.getCommandForOpenWindowDetectionActivationState(openWindowDetectionActivationState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Defines the temperature measured by the sensor integrated in the thermostat.
     *
     * @param roomTemperatureState (float)
     * @param label
     * @return
     */
    @Nullable
    public String setRoomTemperature(float roomTemperatureState, @Nullable String label) {
        Command command = getCommandForRoomTemperature(roomTemperatureState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Defines and apply temporary temperature (state is automatically switched to TEMPORARY)
     *
     * @param temporaryTemperatureState (float)
     * @param label
     * @return
     */
    @Nullable
    public String setTemporaryTemperature(float temporaryTemperatureState, @Nullable String label) {
        Command command = getCommandForTemporaryTemperature(temporaryTemperatureState);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Defines the real time on the thermostat.
     *
     * @param date
     * @param label
     * @return
     */
    @Nullable
    public String setThermostatRTC(Date date, @Nullable String label) {
        Command command = getCommandForSetThermostatRTC(date);
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

    /**
     * Get a list of state linked to a command list
     *
     * @param commandList the command list
     * @return DeviceState list not null
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        // Collections.emptyList is immutable, so callers must not add to the list returned on null
        // or empty input.
        if (commandList == null || commandList.size() == 0) {
            return Collections.emptyList();
        }

        List<DeviceState> deviceStates = new ArrayList<>();
        DeviceState state;
        for (Command command : commandList) {
            // Only setCurrentState commands that have at least one parameter produce a state. All
            // other commands are ignored.
            if (command.getCommandName().equals("setCurrentState")) {
                if ((command.getParameters() != null) && !command.getParameters().isEmpty()) {
                    CommandParameter parameter = command.getParameters().get(0);
                    state = new DeviceState();
                    // This name must match the one getCurrentState looks up. Otherwise pending
                    // actions would not override the reported state.
                    state.setName("ovp:CurrentStateState");
                    state.setValue(parameter.getValue());
                    deviceStates.add(state);
                }
            }

        }
        return deviceStates;
    }

    private static @NonNull
    Command getCommandForAbscence(int abscenceTime) {
        Command command = new Command();
        command.setCommandName("setAbscenceTime");
        // Integer concatenation gives the plain decimal text, e.g. 3 becomes "3".
        command.addParameter(new CommandParameter("" + abscenceTime, CommandParameter.Type.INTEGER));
        return command;
    }

    private static @NonNull
    Command getCommandForRoomTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setRoomTemperature");
        // Float concatenation uses Float.toString, e.g. 19.5f becomes "19.5" and 20f becomes
        // "20.0".
        command.addParameter(new CommandParameter("" + temperature, CommandParameter.Type.FLOAT));
        return command;
    }

    private static @NonNull
    Command getCommandForTemporaryTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setTemporaryTemperature");
        command.addParameter(new CommandParameter("" + temperature, CommandParameter.Type.FLOAT));
        return command;
    }

    private static @NonNull
    Command getCommandForSetThermostatRTC(Date date) {
        Command command = new Command();

        // Calendar.getInstance uses the default time zone, so the fields below are local
        // wall-clock time.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = 0;
        // Calendar numbers days Sunday=1 to Saturday=7. The thermostat expects Monday=1 to
        // Sunday=7.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                day = 1;
                break;
            case Calendar.TUESDAY:
                day = 2;
                break;
            case Calendar.WEDNESDAY:
                day = 3;
                break;
            case Calendar.THURSDAY:
                day = 4;
                break;
            case Calendar.FRIDAY:
                day = 5;
                break;
            case Calendar.SATURDAY:
                day = 6;
                break;
            case Calendar.SUNDAY:
                day = 7;
                break;
        }

        // HOUR_OF_DAY is 0-23, MINUTE and SECOND are 0-59, so each fits in one byte.
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);

        // Packed as day | hours | minutes | seconds, one byte each
        int time = day;
        // Example: Monday 14:30:15 gives (1<<24)|(14<<16)|(30<<8)|15 = 16777216 + 917504 + 7680 +
        // 15 = 17702415.
        time <<= 8;
        time |= hours;
        time <<= 8;
        time |= minutes;
        time <<= 8;
        time |= seconds;

        command.setCommandName("setThermostatRTC");
        command.addParameter(new CommandParameter("" + time, CommandParameter.Type.INTEGER));
        return command;
    }

    private static @NonNull
    Command getCommandForBabyCareActivation(boolean isActivated) {
        Command command = new Command();
        command.setCommandName("setBabyCareFunctionActivation");
        // "active" and "inactive" are the same strings getBabyCareFunctionActivation compares
        // against.
        command.addParameter(new CommandParameter(isActivated ? "active" : "inactive", CommandParameter.Type.STRING));
        return command;
    }

    private static @NonNull
    Command getCommandForCountDetectPresence(int state) {
        Command command = new Command();
        command.setCommandName("setCountDetectPresence");
        command.addParameter(new CommandParameter("" + state, CommandParameter.Type.INTEGER));
        return command;
    }

    private static @NonNull
    Command getCommandForCurrentState(String state) {
        Command command = new Command();
        command.setCommandName("setCurrentState");
        command.addParameter(new CommandParameter("" + state, CommandParameter.Type.STRING));
        return command;
    }

    private static @NonNull
    Command getCommandForMiniboxProgState(String state) {
        Command command = new Command();
        command.setCommandName("setMiniboxProgMode");
        command.addParameter(new CommandParameter("" + state, CommandParameter.Type.STRING));
        return command;
    }

    private static @NonNull
    Command getCommandForElectricPower(int state) {
        Command command = new Command();
        command.setCommandName("setElectricPower");
        command.addParameter(new CommandParameter("" + state, CommandParameter.Type.INTEGER));
        return command;
    }

    private static @NonNull
    Command getCommandForLockKeyboard(boolean state) {
        Command command = new Command();
        command.setCommandName("setLockedUnlockedButton");
        // "locked" is the value getLockedButtonState tests, so reads match what was written.
        if (state) {
            command.addParameter(new CommandParameter("locked", CommandParameter.Type.STRING));
        } else {
            command.addParameter(new CommandParameter("unlocked", CommandParameter.Type.STRING));
        }
        return command;
    }

    @Override
    public void requestStatesHistoryValues(long startTimeInMillis, long endTimeInMillis) {
        // Delegates to Device unchanged, with no state name.
        super.requestStatesHistoryValues(startTimeInMillis, endTimeInMillis);
    }

    @Override
    public void requestDailyHistoryValues(long startTimeInMillis, long endTimeInMillis) {
        // All history requests below query the same "ovp:HoursEnergyCounterState" state.
        requestDailyHistoryValues(startTimeInMillis, endTimeInMillis, "ovp:HoursEnergyCounterState");
    }

    @Override
    public void requestMonthlyHistoryValues(long startTimeInMillis, long endTimeInMillis) {
        requestMonthlyHistoryValues(startTimeInMillis, endTimeInMillis, "ovp:HoursEnergyCounterState");
    }

    @Override
    public void requestHistoryValues(long startTimeInMillis, long endTimeInMillis) {
        requestHistoryValues(startTimeInMillis, endTimeInMillis, "ovp:HoursEnergyCounterState");
    }

    @Override
    public void requestStackedDailyHistoryValues(long startTimeInMillis, long endTimeInMillis) {
        requestDailyStackedHistoryValues(startTimeInMillis, endTimeInMillis, "ovp:HoursEnergyCounterState");
    }

    @Override
    public void requestStackedMonthlyHistoryValues(long startTimeInMillis, long endTimeInMillis) {
        requestMonthlyStackedHistoryValues(startTimeInMillis, endTimeInMillis, "ovp:HoursEnergyCounterState");
    }

    @Override
    public void requestStackedHistoryValues(long startTimeInMillis, long endTimeInMillis) {
        requestHistoryStackedValues(startTimeInMillis, endTimeInMillis, "ovp:HoursEnergyCounterState");
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public Action getActionForStateHistory(@NotNull String stateName, long from, long to, @NotNull SensorHistoryValuesManager.HistoryType historyType) {
        // No specific implementation, so null is returned here.
        return null;
    }
}
