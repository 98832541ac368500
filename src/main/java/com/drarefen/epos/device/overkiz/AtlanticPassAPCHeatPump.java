/*
 * Models the main heat pump component and reads its named states into ints, floats, dates, enums
 * and JSON time programs, with a default when a state is missing. Its setters build commands
 * through DeviceCommandUtils and send them through applyWithCommand. These commands cover absence
 * periods and temperatures, the operating mode, heating/cooling auto switch, derogation and zone
 * refresh. It works with its associated devices in three ways. It forwards execution status to
 * heating-and-cooling zones. It checks heating zones for an absence profile. It looks for a fossil
 * energy consumption sensor when deciding whether the unit is hybrid. getStateFromCommandList
 * predicts the states that sent commands will produce.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.HolidayDay;
import com.drarefen.epos.parsers.JSONHolidayProgramsParser;
import com.drarefen.epos.parsers.JSONTimeProgramParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtlanticPassAPCHeatPump extends Device {

    /**
     * Replaced by a new parser on every getTimeProgramForState call, so it only ever holds the
     * parser of the most recent lookup.
     */
    private JSONTimeProgramParser parser;

    private @NonNull LinkedHashMap<Device, Command> mDerogationCommands = new LinkedHashMap<>();

	public AtlanticPassAPCHeatPump() {
		super();
	}

	public AtlanticPassAPCHeatPump(JSONObject jsonObject) {
		super(jsonObject);
	}

    /**
     * Return the number of heating zones declared on the PassAPC
     */
	public int getZonesNumberState() {
        // -1 stands for an unknown count: a missing state, a null value or a non-numeric value
        // such as "two" all return -1, while "3" returns 3.
        DeviceState state = this.findStateWithName("core:ZonesNumberState");
        int numberOfZones = -1;
        if (state != null && state.getValue() != null) {
            try {
                numberOfZones = Integer.parseInt(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return numberOfZones;
    }

    @Override
    public void setExecutingAtTime(boolean executable, long timestamp, String actionGroupLabel, Action action) {
        // The superclass records the status first, and then the same status is copied onto each
        // associated heating-and-cooling zone; any other associated device is left unchanged.
        super.setExecutingAtTime(executable, timestamp, actionGroupLabel, action);

        for (Device device : this.getAssociatedDevice()) {
            if (device instanceof AtlanticPassAPCHeatingAndCoolingZone) {
                device.setExecutingAtTime(executable, timestamp, actionGroupLabel, action);
            }
        }
    }

    /**
     * Return the error code of the PassAPC
     */
    public int getErrorCode() {
        // Parsing, including the value used when the state is missing, is left to the inherited
        // parseInt.
        return parseInt(findStateWithName("core:ErrorCodeState"));
    }

    /**
     * Apply the non-zone heating target temperature during absence
     */
    @Nullable
    public String setAbsenceHeatingTargetTemperature(float absenceTemperatureHeating, String label) {
        Command command = DeviceCommandUtils.getCommandForSetAbsenceHeatingTargetTemperature(absenceTemperatureHeating);
        return applyWithCommand(command, label, false);
    }

    /**
     * Apply the non-zone cooling target temperature during absence
     */
    @Nullable
    public String setAbsenceCoolingTargetTemperature(float absenceTemperatureCooling, String label) {
        Command command = DeviceCommandUtils.getCommandForSetAbsenceCoolingTargetTemperature(absenceTemperatureCooling);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setAbsenceStartDateTime(long startDateTime, String label) {
        Command command = DeviceCommandUtils.getCommandForSetAbsenceStartDateTimeState(startDateTime);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setAbsenceEndDateTime(long endDateTime, String label) {
        Command command = DeviceCommandUtils.getCommandForSetAbsenceEndDateTimeState(endDateTime);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setAbsenceStartAndEndTime(long startDateTime, long endDateTime, String label) {
        // Start and end go out as a list of commands in a single apply call under one label,
        // rather than through the two separate setters.
        List<Command> command = DeviceCommandUtils.getCommandForSetAbsenceStartAndEndDateTimeState(startDateTime, endDateTime);
        return applyWithCommand(command, label, false);
    }

    /**
     * Cancel the PassAPC absence
     * @param label label of the command
     */
    @Nullable
    public String cancelAbsence(String label) {
        Command command = DeviceCommandUtils.getCommandForCancelPassAPCAbsence();
        return applyWithCommand(command, label, false);
    }

    /**
     * Return whether the PassAPC is in awayMode
     */
    public boolean isInAwayMode(){
        // Away only while the current time is strictly before the absence end date; with no end
        // date the result is false, and no start date is checked.
        Date endDate = getAbsenceEndDate();
        return endDate != null
                && Calendar.getInstance().getTime().before(endDate);
    }

    public boolean isAnyZoneInAbsence(){
        // Returns true as soon as one heating zone has the ABSENCE heating profile. The cooling
        // profile is checked only for heating-and-cooling zones reached inside the heating-zone
        // branch.
        for (Device device : this.getAssociatedDevice()) {
            if (device instanceof AtlanticPassAPCHeatingZone) {
                if (((AtlanticPassAPCHeatingZone)device).getPassAPCHeatingProfile() == EPOSDevicesStates.PassAPCProfileState.ABSENCE){
                    return true;
                }
                if (device instanceof AtlanticPassAPCHeatingAndCoolingZone){
                    if (((AtlanticPassAPCHeatingAndCoolingZone)device).getPassAPCCoolingProfile() == EPOSDevicesStates.PassAPCProfileState.ABSENCE){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Nullable
    public Date getAbsenceEndDate() {
        // Returns null when the state is missing, the holiday parser rejects the value, no
        // HolidayDay is parsed, or the day or month is 0.
        DeviceState state = this.findStateWithName("core:AbsenceEndDateTimeState");
        Date date = null;
        if( state != null ){
            JSONHolidayProgramsParser holidayProgramsParser = new JSONHolidayProgramsParser();
            if( holidayProgramsParser.parse(state.getValue()) ){
                Calendar absenceEnd;
                HolidayDay holidayDay = holidayProgramsParser.getHolidayDay();
                if( holidayDay == null){
                    return date;
                }
                if (holidayDay.getDay() != 0 && holidayDay.getMonth() != 0) {
                    // A year of 0 is replaced by the current year on the parsed HolidayDay itself.
                    // For example, day 15, month 3, year 0, 18:30:00 gives 15 March of this year
                    // at 18:30:00 in the default time zone.
                    if( holidayDay.getYear() == 0 ) {
                        holidayDay.setYear(Calendar.getInstance().get(Calendar.YEAR));
                    }
                    absenceEnd = Calendar.getInstance();
                    // clear() resets every field, including the milliseconds, so no part of the
                    // current time leaks into the date built from the parsed fields.
                    absenceEnd.clear();
                    absenceEnd.set(
                            holidayDay.getYear(),
                            holidayDay.getMonth()-1, // Consider JANUARY = 0
                            holidayDay.getDay(),
                            holidayDay.getHour(),
                            holidayDay.getMinute(),
                            holidayDay.getSecond());
                    date = absenceEnd.getTime();
                }
            }
        }
        return date;
    }

    /**
     * Return the cooling target temperature set during absence for the whole installation (a.k.a non-zoned cooling absence temperature)
     */
    public float getAbsenceCoolingTargetTemperature(){
        DeviceState state = this.findStateWithName("core:AbsenceCoolingTargetTemperatureState");
        // Conversion, and the result for a null or missing state, are left to the inherited
        // parseFloat.
        return parseFloat(state);
    }

    /**
     * Return the heating target temperature set during absence for the whole installation (a.k.a non-zoned heating absence temperature)
     */
    public float getAbsenceHeatingTargetTemperature(){
        DeviceState state = this.findStateWithName("core:AbsenceHeatingTargetTemperatureState");
        return parseFloat(state);
    }

    @NonNull
    public EPOSDevicesStates.AvailabilityState getHeatingDerogationAvailabilityState() {
        DeviceState state = this.findStateWithName("core:HeatingDerogationAvailabilityState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.AvailabilityState.fromString(state.getValue());
        }
        return EPOSDevicesStates.AvailabilityState.UNKNOWN;
    }

    /**
     * Return the possibility to schedule an absence period on the PassAPC system
     */

    @NonNull
    public EPOSDevicesStates.AvailabilityState getAbsenceSchedulingAvailabilityState () {
        DeviceState state = this.findStateWithName("io:AbsenceSchedulingAvailabilityState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.AvailabilityState.fromString(state.getValue());
        }
        return EPOSDevicesStates.AvailabilityState.UNKNOWN;
    }

    /**
     * Return the absence scheduling mode of the PassAPC system
     */

    @NonNull
    public EPOSDevicesStates.AbsenceSchedulingModeState getAbsenceSchedulingModeState () {
        DeviceState state = this.findStateWithName("io:AbsenceSchedulingModeState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.AbsenceSchedulingModeState.fromString(state.getValue());
        }
        return EPOSDevicesStates.AbsenceSchedulingModeState.UNKNOWN;
    }

    /**
     * Return the thermal scheduling availability of the PassAPC system
     */

    @NonNull
    public EPOSDevicesStates.AvailabilityState getThermalSchedulingAvailabilityState () {
        DeviceState state = this.findStateWithName("io:ThermalSchedulingAvailabilityState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.AvailabilityState.fromString(state.getValue());
        }
        return EPOSDevicesStates.AvailabilityState.UNKNOWN;
    }

    /**
     * Return thermal scheduling mode
     */

    @NonNull
    public EPOSDevicesStates.ThermalSchedulingModeState getThermalSchedulingModeState () {
        DeviceState state = this.findStateWithName("io:ThermalSchedulingModeState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.ThermalSchedulingModeState.fromString(state.getValue());
        }
        return EPOSDevicesStates.ThermalSchedulingModeState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.AvailabilityState getDHWAvailabilityState() {
        DeviceState state = this.findStateWithName("io:DHWAvailabilityState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.AvailabilityState.fromString(state.getValue());
        }
        return EPOSDevicesStates.AvailabilityState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getDerogationOnOffState() {
        DeviceState state = this.findStateWithName("core:DerogationOnOffState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.OnOffState.fromString(state.getValue());
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Return the PassAPC global mode
     */
    @NonNull
    public EPOSDevicesStates.PassAPCOperatingModeState getPassAPCOperatingModeState() {
        DeviceState state = this.findStateWithName("io:PassAPCOperatingModeState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.PassAPCOperatingModeState.fromString(state.getValue());
        }
        return EPOSDevicesStates.PassAPCOperatingModeState.UNKNOWN;
    }

    /**
     * Indicates if heating and cooling mode can be automatically switched by PassAPC
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getHeatingCoolingAutoSwitchState() {
        DeviceState state = this.findStateWithName("core:HeatingCoolingAutoSwitchState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.OnOffState.fromString(state.getValue());
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.PassAPCProductTypeState getPassAPCProductTypeState(){
        DeviceState state = this.findStateWithName("io:PassAPCProductTypeState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.PassAPCProductTypeState.fromString(state.getValue());
        }
        return EPOSDevicesStates.PassAPCProductTypeState.UNKNOWN;
    }

	/**
	 * Set the PassAPC global operating mode
	 */
	@Nullable
    public String setPassAPCOperatingMode(EPOSDevicesStates.PassAPCOperatingModeState state, String label) {
        Command commandList = DeviceCommandUtils.getCommandForSetPassAPCOperatingMode(state);
        return applyWithCommand(commandList, label, false);
    }

    /**
     * Toggle the capacity for PassAPC to switch between heating and cooling mode by itself
     * @param state indicates the state
     * @param label label of the command
     */
    @Nullable
    public String setHeatingCoolingAutoSwitch(EPOSDevicesStates.OnOffState state, String label) {
        Command commandList = DeviceCommandUtils.getCommandForSetHeatingCoolingAutoSwitch(state);
        return applyWithCommand(commandList, label, false);
    }

    /**
     * Set the derogation on/off state, using the device label
     * @param state indicates the state
     */
    @Nullable
    public String setDerogationOnOffState(EPOSDevicesStates.OnOffState state) {
        // No label parameter: the command is sent with this device's inherited label field.
        Command commandList = DeviceCommandUtils.getCommandForSetDerogationOnOffState(state);
        return applyWithCommand(commandList, label, false);
    }

	/**
	 * Refresh the PassAPC profile of the heating zones
	 *
	 * <code>refreshZonesPassAPCProfile</code> and <code>refreshZonesTargetTemperature</code>
	 * are used together to fetch the zones details.
	 */
	@Nullable
    public String refreshZonesPassAPCProfile(boolean state, String label) {
        // The boolean is passed straight to the command builder. The result of this refresh and of
        // the target temperature refresh is meant to be fetched together.
        Command commandList = DeviceCommandUtils.getCommandForRefreshZonesPassAPCProfile(state);
        return applyWithCommand(commandList, label, false);

    }

	/**
	 * Refresh the target temperatures of the heating zones
	 *
	 * <code>refreshZonesPassAPCProfile</code> and <code>refreshZonesTargetTemperature</code>
	 * are used together to fetch the zones details.
	 */
	@Nullable
    public String refreshZonesTargetTemperature(String label) {
        Command commandList = DeviceCommandUtils.getCommandForRefreshZonesTargetTemperatures();
        return applyWithCommand(commandList, label, false);

    }

	/**
	 * Return all time programs
	 *
	 * @return a map of program number to <code>JSONArray</code>
	 */
	@NonNull
	public HashMap<Integer, JSONArray> getTimePrograms() {
		// Always has exactly four entries, keyed 1 to 4; a program whose state is missing or fails
		// to parse maps to an empty JSONArray.
		HashMap<Integer, JSONArray> programs = new HashMap<>();
		programs.put(1, getTimeProgram1());
		programs.put(2, getTimeProgram2());
		programs.put(3, getTimeProgram3());
		programs.put(4, getTimeProgram4());
		return programs;
	}

	/**
	 * Return time program 1
	 *
	 * @return a <code>JSONArray
	 */
	@Nullable
    public JSONArray getTimeProgram1() {
		return this.getTimeProgramForState("core:TimeProgram1State");
	}

	/**
	 * Return time program 2
	 *
	 * @return a <code>JSONArray
	 */
	@Nullable
    public JSONArray getTimeProgram2() {
		return this.getTimeProgramForState("core:TimeProgram2State");
	}

	/**
	 * Return time program 3
	 *
	 * @return a <code>JSONArray
	 */
	@Nullable
    public JSONArray getTimeProgram3() {
		return this.getTimeProgramForState("core:TimeProgram3State");
	}

	/**
	 * Return time program 4
	 *
	 * @return a <code>JSONArray
	 */
	@Nullable
    public JSONArray getTimeProgram4() {
		return this.getTimeProgramForState("core:TimeProgram4State");
	}

	/**
	 * Return time program corresponding to the given state
	 *
	 * @param stateName name of the state holding the time program
	 * @return a <code>JSONArray
	 */
	@Nullable
    public JSONArray getTimeProgramForState(@NonNull String stateName) {
		DeviceState state = this.findStateWithName(stateName);
		// A fresh parser per call keeps results of an earlier program from mixing into this one.
		parser = new JSONTimeProgramParser();
		if (state != null) {
			// Only a successful parse returns the parser's JSON; a failed parse falls through to
			// the empty array below.
			if (parser.parse(state.getValue())) {
				return parser.getTimeProgramJSON();
			}
		} else {
			return new JSONArray();
		}
		return new JSONArray();
	}

	/**
	 * Return true of the PASS APC model is a zoning model. Return false if not.
	 * The method askes the controllable name inside the class to have that information
	 *
	 * @return boolean
	 */
	public boolean isZoneControl() {
		// A substring match, so any controllable name that contains this text counts as zone
		// control; isBoiler uses the same rule.
		return getControllable().contains("AtlanticPassAPCZoneControl");
	}

    public boolean isBoiler() {
        return getControllable().contains("AtlanticPassAPCBoilerMainComponent");
    }

    public boolean isHybrid(){
        // Hybrid needs all three conditions at once. There must be a fossil energy consumption
        // sensor among the associated devices. The controllable must equal the heat pump main
        // component name exactly. The product type state must be HYBRID.
        boolean hasCumulativeFossilEnergyConsumption = false;
        for (Device device : this.getAssociatedDevice()) {
            if (device instanceof CumulativeFossilEnergyConsumptionSensor) {
                hasCumulativeFossilEnergyConsumption = true;
            }
        }
        boolean hasHeatPumpMainComponent = getControllable() != null
                && getControllable().equals("io:AtlanticPassAPCHeatPumpMainComponent");
        boolean isHybridProductType = getPassAPCProductTypeState() == EPOSDevicesStates.PassAPCProductTypeState.HYBRID;
        return hasCumulativeFossilEnergyConsumption && hasHeatPumpMainComponent && isHybridProductType;
    }

	@NonNull
	@Override
	public List<DeviceState> getStateFromCommandList(@NonNull List<Command> commandList) {
		// Unlike the hot water device, this keeps one state per matching command in command order,
		// so repeated commands produce repeated states.
		List<DeviceState> states = new ArrayList<>();
		for (Command command : commandList) {

			String commandName = command.getCommandName();
			// Commands without a name are skipped before the switch, which would otherwise fail on
			// a null string.
			if(commandName == null) {
				continue;
			}
			DeviceState state = null;

			switch (command.getCommandName()) {
				case "setPassAPCOperatingMode":
                    state = new DeviceState();
					state.setName("io:PassAPCOperatingModeState");
                    // The value comes from the first parameter only. Without parameters the state
                    // keeps its name but gets no value, and no type is set in any case.
                    if (command.getParameters() != null && !command.getParameters().isEmpty()) {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
					break;
				case "setAbsenceHeatingTargetTemperature":
                    state = new DeviceState();
					state.setName("core:AbsenceHeatingTargetTemperatureState");
                    if (command.getParameters() != null && !command.getParameters().isEmpty()) {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
					break;
				case "setAbsenceCoolingTargetTemperature":
                    state = new DeviceState();
					state.setName("core:AbsenceCoolingTargetTemperatureState");
                    if (command.getParameters() != null && !command.getParameters().isEmpty()) {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
					break;
                case "setHeatingCoolingAutoSwitch":
                    state = new DeviceState();
                    state.setName("core:HeatingCoolingAutoSwitchState");
                    if (command.getParameters() != null && !command.getParameters().isEmpty()) {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
			}
			// Unrecognised command names leave state null and add nothing.
			if (state != null) {
				states.add(state);
			}
		}
		return states;
	}
}
