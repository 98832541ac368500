package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.TimeSlot;
import com.drarefen.epos.parsers.JSONTimeSwitcherProgramParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * @brief Allows to control the time switch program
 */

public class TimeSwitchProgram extends Device {

	/**
	 * One parser is shared by every slot lookup on this device. Each lookup calls parse again
	 * before it reads the slots.
	 */
	@NonNull
	private JSONTimeSwitcherProgramParser parser = new JSONTimeSwitcherProgramParser();

	public TimeSwitchProgram(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Builds at most one state, from the first command only. Any later commands in the list are
	 * ignored, and an unrecognised command name yields an empty list.
	 */
	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(@Nullable List<Command> p_commands) {
		List<DeviceState> states_list = new ArrayList<>();
		DeviceState tmp_state = null;

		// Null or empty input returns an empty, mutable list rather than null.
		if (p_commands == null || p_commands.size() < 1) {
			return states_list;
		}
		// Only this first command is examined.
		Command tmp_command = p_commands.get(0);
		// Each branch below maps one command name to one state name, typed as a string, and copies
		// the value from the first parameter.
		if ("setMondayTimeSwitchSchedule".equals(tmp_command.getCommandName())) {
			tmp_state = new DeviceState();
			tmp_state.setName("lpb:MondayTimeSwitchScheduleState");
			tmp_state.setType(CommandParameter.Type.STRING);

			// Without parameters the state is still added, just with no value set.
			if (tmp_command.getParameters() != null && tmp_command.getParameters().size() > 0) {
				tmp_state.setValue(tmp_command.getParameters().get(0).getValue());
			}
		} else if ("setTuesdayTimeSwitchSchedule".equals(tmp_command.getCommandName())) {
			tmp_state = new DeviceState();
			tmp_state.setName("lpb:TuesdayTimeSwitchScheduleState");
			tmp_state.setType(CommandParameter.Type.STRING);

			if (tmp_command.getParameters() != null && tmp_command.getParameters().size() > 0) {
				tmp_state.setValue(tmp_command.getParameters().get(0).getValue());
			}
		} else if ("setWednesdayTimeSwitchSchedule".equals(tmp_command.getCommandName())) {
			tmp_state = new DeviceState();
			tmp_state.setName("lpb:WednesdayTimeSwitchScheduleState");
			tmp_state.setType(CommandParameter.Type.STRING);

			if (tmp_command.getParameters() != null && tmp_command.getParameters().size() > 0) {
				tmp_state.setValue(tmp_command.getParameters().get(0).getValue());
			}
		} else if ("setThirsdayTimeSwitchSchedule".equals(tmp_command.getCommandName())) {
			tmp_state = new DeviceState();
			tmp_state.setName("lpb:ThursdayTimeSwitchScheduleState");
			tmp_state.setType(CommandParameter.Type.STRING);

			if (tmp_command.getParameters() != null && tmp_command.getParameters().size() > 0) {
				tmp_state.setValue(tmp_command.getParameters().get(0).getValue());
			}
		} else if ("setFridayTimeSwitchSchedule".equals(tmp_command.getCommandName())) {
			tmp_state = new DeviceState();
			tmp_state.setName("lpb:FridayTimeSwitchScheduleState");
			tmp_state.setType(CommandParameter.Type.STRING);

			if (tmp_command.getParameters() != null && tmp_command.getParameters().size() > 0) {
				tmp_state.setValue(tmp_command.getParameters().get(0).getValue());
			}
		} else if ("setSaturdayTimeSwitchSchedule".equals(tmp_command.getCommandName())) {
			tmp_state = new DeviceState();
			tmp_state.setName("lpb:SaturdayTimeSwitchScheduleState");
			tmp_state.setType(CommandParameter.Type.STRING);

			if (tmp_command.getParameters() != null && tmp_command.getParameters().size() > 0) {
				tmp_state.setValue(tmp_command.getParameters().get(0).getValue());
			}
		} else if ("setSundayTimeSwitchSchedule".equals(tmp_command.getCommandName())) {
			tmp_state = new DeviceState();
			tmp_state.setName("lpb:SundayTimeSwitchScheduleState");
			tmp_state.setType(CommandParameter.Type.STRING);

			if (tmp_command.getParameters() != null && tmp_command.getParameters().size() > 0) {
				tmp_state.setValue(tmp_command.getParameters().get(0).getValue());
			}
		}
		// tmp_state stays null when no branch matched, which leaves the list empty.
		if (tmp_state != null) {
			states_list.add(tmp_state);
		}

		return states_list;
	}

	/**
	 * @brief Gets the value contained in a state and tries to parse a list of time slots from it
	 *
	 * @param p_state Device's state to get the value from.
	 * @return List of time slots parsed from the state. Empty if the value can't be parsed.
	 */
	@NonNull
	private List<TimeSlot> getTimeSwitchProgramSlotsFromState(DeviceState p_state) {
		// This is the default when parsing fails, so callers never get null.
		List<TimeSlot> time_switch_program_slots = new ArrayList<>();

		// parse must run before getTimeSwitchProgramSlots, since the slots come from the parser's
		// last parse. p_state must be non-null because its value is read directly.
		if (parser.parse(p_state.getValue())) {
			time_switch_program_slots = parser.getTimeSwitchProgramSlots();
		}
		return time_switch_program_slots;
	}


//	MONDAY
	@NonNull
	public List<TimeSlot> getMondayTimeSwitchProgramSlots() {
		// Reads the schedule from the device's current states. A new, mutable empty list is
		// returned when the state is absent.
		DeviceState mode_state = findStateWithName("lpb:MondayTimeSwitchScheduleState");
		if (mode_state == null) {
			return new ArrayList<>();
		}
		return getTimeSwitchProgramSlotsFromState(mode_state);
	}

	/**
	 * @brief Gets the time slots found in action's states, if available.
	 *
	 * @param p_action Action to get the time slots from.
	 * @return Time slots found in the action. Empty if the action doesn't contain a matching DeviceState.
	 */
	@NonNull
	public List<TimeSlot> getMondayTimeSwitchScheduleStateFromAction(Action p_action) {
		// The name comparison ignores case and accepts either the state name or the command name.
		// The first matching entry wins and later entries are not examined.
		for (DeviceState action_state : getStateFromAction(p_action)) {
			if (action_state.getName().equalsIgnoreCase("lpb:MondayTimeSwitchScheduleState")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			} else if (action_state.getName().equalsIgnoreCase("setMondayTimeSwitchSchedule")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * @brief Sends a command to set the time switch schedule of the day
	 *
	 * @param p_mode_settings Schedule to set for the device.
	 * @return Action token, can be null.
	 */
	@Nullable
	public String setMondayTimeSwitchSchedule(String p_mode_settings) {
		// Day numbers run from Sunday 1 to Saturday 7, so Monday is 2. The device label is passed
		// as the action reference.
		return applyWithCommand(DeviceCommandUtils.getCommandForDayTimeSwitchSchedule(2, p_mode_settings), this.label, false);
	}

//	TUESDAY
	@NonNull
	public List<TimeSlot> getTuesdayTimeSwitchProgramSlots() {
		DeviceState mode_state = findStateWithName("lpb:TuesdayTimeSwitchScheduleState");
		// Collections.emptyList() is immutable, so callers must not add to the result when the
		// state is absent.
		if (mode_state == null) return Collections.emptyList();
		return getTimeSwitchProgramSlotsFromState(mode_state);
	}

	/**
	 * @brief Gets the time slots found in action's states, if available.
	 *
	 * @param p_action Action to get the time slots from.
	 * @return Time slots found in the action. Empty if the action doesn't contain a matching DeviceState.
	 */
	@NonNull
	public List<TimeSlot> getTuesdayTimeSwitchScheduleStateFromAction(Action p_action) {
		for (DeviceState action_state : getStateFromAction(p_action)) {
			if (action_state.getName().equalsIgnoreCase("lpb:TuesdayTimeSwitchScheduleState")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			} else if (action_state.getName().equalsIgnoreCase("setTuesdayTimeSwitchSchedule")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * @brief Sends a command to set the time switch schedule of the day
	 *
	 * @param p_mode_settings Schedule to set for the device.
	 * @return Action token, can be null.
	 */
	@Nullable
	public String setTuesdayTimeSwitchSchedule(String p_mode_settings) {
		// Tuesday is day 3 in the Sunday-first numbering.
		return applyWithCommand(DeviceCommandUtils.getCommandForDayTimeSwitchSchedule(3, p_mode_settings), this.label, false);
	}

//	WEDNESDAY
	@NonNull
	public List<TimeSlot> getWednesdayTimeSwitchProgramSlots() {
		DeviceState mode_state = findStateWithName("lpb:WednesdayTimeSwitchScheduleState");
		if (mode_state == null) return Collections.emptyList();
		return getTimeSwitchProgramSlotsFromState(mode_state);
	}

	/**
	 * @brief Gets the time slots found in action's states, if available.
	 *
	 * @param p_action Action to get the time slots from.
	 * @return Time slots found in the action. Empty if the action doesn't contain a matching DeviceState.
	 */
	@NonNull
	public List<TimeSlot> getWednesdayTimeSwitchScheduleStateFromAction(Action p_action) {
		for (DeviceState action_state : getStateFromAction(p_action)) {
			if (action_state.getName().equalsIgnoreCase("lpb:WednesdayTimeSwitchScheduleState")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			} else if (action_state.getName().equalsIgnoreCase("setWednesdayTimeSwitchSchedule")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * @brief Sends a command to set the time switch schedule of the day
	 *
	 * @param p_mode_settings Schedule to set for the device.
	 * @return Action token, can be null.
	 */
	@Nullable
	public String setWednesdayTimeSwitchSchedule(String p_mode_settings) {
		// Wednesday is day 4.
		return applyWithCommand(DeviceCommandUtils.getCommandForDayTimeSwitchSchedule(4, p_mode_settings), this.label, false);
	}

//	THURSDAY
	@NonNull
	public List<TimeSlot> getThursdayTimeSwitchProgramSlots() {
		DeviceState mode_state = findStateWithName("lpb:ThursdayTimeSwitchScheduleState");
		if (mode_state == null) return Collections.emptyList();
		return getTimeSwitchProgramSlotsFromState(mode_state);
	}

	/**
	 * @brief Gets the time slots found in action's states, if available.
	 *
	 * @param p_action Action to get the time slots from.
	 * @return Time slots found in the action. Empty if the action doesn't contain a matching DeviceState.
	 */
	@NonNull
	public List<TimeSlot> getThursdayTimeSwitchScheduleStateFromAction(Action p_action) {
		for (DeviceState action_state : getStateFromAction(p_action)) {
			if (action_state.getName().equalsIgnoreCase("lpb:ThursdayTimeSwitchScheduleState")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			} else if (action_state.getName().equalsIgnoreCase("setThirsdayTimeSwitchSchedule")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * @brief Sends a command to set the time switch schedule of the day
	 *
	 * @param p_mode_settings Schedule to set for the device.
	 * @return Action token, can be null.
	 */
	@Nullable
	public String setThursdayTimeSwitchSchedule(String p_mode_settings) {
		// Thursday is day 5.
		return applyWithCommand(DeviceCommandUtils.getCommandForDayTimeSwitchSchedule(5, p_mode_settings), this.label, false);
	}

//	FRIDAY
	@NonNull
	public List<TimeSlot> getFridayTimeSwitchProgramSlots() {
		DeviceState mode_state = findStateWithName("lpb:FridayTimeSwitchScheduleState");
		// Friday through Sunday return a new mutable list when the state is absent, unlike Tuesday
		// through Thursday.
		if (mode_state == null) return new ArrayList<>();
		return getTimeSwitchProgramSlotsFromState(mode_state);
	}

	/**
	 * @brief Gets the time slots found in action's states, if available.
	 *
	 * @param p_action Action to get the time slots from.
	 * @return Time slots found in the action. Empty if the action doesn't contain a matching DeviceState.
	 */
	@NonNull
	public List<TimeSlot> getFridayTimeSwitchScheduleStateFromAction(Action p_action) {
		for (DeviceState action_state : getStateFromAction(p_action)) {
			if (action_state.getName().equalsIgnoreCase("lpb:FridayTimeSwitchScheduleState")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			} else if (action_state.getName().equalsIgnoreCase("setFridayTimeSwitchSchedule")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * @brief Sends a command to set the time switch schedule of the day
	 *
	 * @param p_mode_settings Schedule to set for the device.
	 * @return Action token, can be null.
	 */
	@Nullable
	public String setFridayTimeSwitchSchedule(String p_mode_settings) {
		// Friday is day 6.
		return applyWithCommand(DeviceCommandUtils.getCommandForDayTimeSwitchSchedule(6, p_mode_settings), this.label, false);
	}

//	SATURDAY
	@NonNull
	public List<TimeSlot> getSaturdayTimeSwitchProgramSlots() {
		DeviceState mode_state = findStateWithName("lpb:SaturdayTimeSwitchScheduleState");
		if (mode_state == null) return new ArrayList<>();
		return getTimeSwitchProgramSlotsFromState(mode_state);
	}

	/**
	 * @brief Gets the time slots found in action's states, if available.
	 *
	 * @param p_action Action to get the time slots from.
	 * @return Time slots found in the action. Empty if the action doesn't contain a matching DeviceState.
	 */
	@NonNull
	public List<TimeSlot> getSaturdayTimeSwitchScheduleStateFromAction(Action p_action) {
		for (DeviceState action_state : getStateFromAction(p_action)) {
			if (action_state.getName().equalsIgnoreCase("lpb:SaturdayTimeSwitchScheduleState")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			} else if (action_state.getName().equalsIgnoreCase("setSaturdayTimeSwitchSchedule")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * @brief Sends a command to set the time switch schedule of the day
	 *
	 * @param p_mode_settings Schedule to set for the device.
	 * @return Action token, can be null.
	 */
	@Nullable
	public String setSaturdayTimeSwitchSchedule(String p_mode_settings) {
		// Saturday is day 7.
		return applyWithCommand(DeviceCommandUtils.getCommandForDayTimeSwitchSchedule(7, p_mode_settings), this.label, false);
	}

//	SUNDAY
	@NonNull
	public List<TimeSlot> getSundayTimeSwitchProgramSlots() {
		DeviceState mode_state = findStateWithName("lpb:SundayTimeSwitchScheduleState");
		if (mode_state == null) return new ArrayList<>();
		return getTimeSwitchProgramSlotsFromState(mode_state);
	}

	/**
	 * @brief Gets the time slots found in action's states, if available.
	 *
	 * @param p_action Action to get the time slots from.
	 * @return Time slots found in the action. Empty if the action doesn't contain a matching DeviceState.
	 */
	@NonNull
	public List<TimeSlot> getSundayTimeSwitchScheduleStateFromAction(Action p_action) {
		for (DeviceState action_state : getStateFromAction(p_action)) {
			if (action_state.getName().equalsIgnoreCase("lpb:SundayTimeSwitchScheduleState")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			} else if (action_state.getName().equalsIgnoreCase("setSundayTimeSwitchSchedule")) {
				return getTimeSwitchProgramSlotsFromState(action_state);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * @brief Sends a command to set the time switch schedule of the day
	 *
	 * @param p_mode_settings Schedule to set for the device.
	 * @return Action token, can be null.
	 */
	@Nullable
	public String setSundayTimeSwitchSchedule(String p_mode_settings) {
		// Sunday is day 1, the start of the numbering, not 7.
		return applyWithCommand(DeviceCommandUtils.getCommandForDayTimeSwitchSchedule(1, p_mode_settings), this.label, false);
	}

}
