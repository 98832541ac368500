/*
 * Maps a door lock's reported states and issued commands to lock and open/close enums, and sends
 * lock and unlock commands through the inherited applyWithCommand. Current states are read with
 * findStateWithName and passed to the same state-to-enum mappers that the action-based readers
 * use, so both paths agree on what a value means. getStateFromCommandList predicts the states a
 * pending command should produce, and getAssociatedControllables ties this class to two
 * controllable names.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LockUnlockDoorLockWithUnknownPosition extends Device {

	public LockUnlockDoorLockWithUnknownPosition(JSONObject data) {
		super(data);
	}

	/**
	 * Reads core:LockedUnlockedState only; a device without that state yields UNKNOWN through the
	 * null branch of the mapper.
	 */
	@NonNull
	public EPOSDevicesStates.LockStates getCurrentLockState() {
		return getLockStateFromState(findStateWithName("core:LockedUnlockedState"));
	}


	@NonNull
	public EPOSDevicesStates.OpenCloseStates getCurrentOpenCloseState() {
		return getOpenCloseStateStateFromState(findStateWithName("core:OpenClosedState"));
	}

	/**
	 * Accepts either state name. A LockedUnlockedState value of "locked" or "unlocked", in any
	 * case, maps directly. An OpenClosedState that getExactDeviceStateValue reads as 0 is taken as
	 * UNLOCKED, since 0 is the value getOpenCloseStateStateFromState maps to OPEN. Any other name
	 * or value, such as "jammed" or a level of 100, gives UNKNOWN.
	 */
	@NonNull
	public EPOSDevicesStates.LockStates getLockStateFromState(@Nullable final DeviceState deviceState) {
		if (deviceState == null) {
			return EPOSDevicesStates.LockStates.UNKNOWN;
		}

		final String stateValue = deviceState.getValue();
		if (deviceState.getName().equalsIgnoreCase("core:LockedUnlockedState")) {
			if (stateValue.equalsIgnoreCase("locked")) {
				return EPOSDevicesStates.LockStates.LOCKED;
			}
			else if (stateValue.equalsIgnoreCase("unlocked")) {
				return EPOSDevicesStates.LockStates.UNLOCKED;
			}
		}
		else if (deviceState.getName().equalsIgnoreCase("core:OpenClosedState") && getExactDeviceStateValue(deviceState) == 0) {
			return EPOSDevicesStates.LockStates.UNLOCKED;
		}

		return EPOSDevicesStates.LockStates.UNKNOWN;
	}

	/**
	 * Only the levels 100 and 0 are mapped, to CLOSE and OPEN. An intermediate level such as 50,
	 * or any other state name, gives UNKNOWN.
	 */
	@NonNull
	public EPOSDevicesStates.OpenCloseStates getOpenCloseStateStateFromState(@Nullable final DeviceState deviceState) {
		if (deviceState == null) {
			return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
		}

		if (deviceState.getName().equalsIgnoreCase("core:OpenClosedState")) {
			final int currentLevel = getExactDeviceStateValue(deviceState);
			if (currentLevel == 100) {
				return EPOSDevicesStates.OpenCloseStates.CLOSE;
			}
			else if (currentLevel == 0) {
				return EPOSDevicesStates.OpenCloseStates.OPEN;
			}
		}

		return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
	}

	/**
	 * Returns the mapping of the first core:OpenClosedState among the states derived from the
	 * action; any later match is ignored.
	 */
	@NonNull
	public EPOSDevicesStates.OpenCloseStates getOpenCloseStateFromAction(@Nullable final Action action) {
		if (action == null) {
			return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
		}

		final List<DeviceState> deviceStates = getStateFromAction(action);
		for (final DeviceState deviceState : deviceStates) {
		if (deviceState.getName().equalsIgnoreCase("core:OpenClosedState")) {
				return getOpenCloseStateStateFromState(deviceState);
			}
		}

		return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
	}

	/**
	 * Walks the derived states in order and stops at the first LockedUnlockedState, or at an
	 * OpenClosedState reading 0, which counts as UNLOCKED. An OpenClosedState with any other
	 * reading is passed over, so a later lock state can still decide the result.
	 */
	@NonNull
	public EPOSDevicesStates.LockStates getLockStateFromAction(@Nullable final Action action) {
		if (action == null) {
			return EPOSDevicesStates.LockStates.UNKNOWN;
		}

		final List<DeviceState> deviceStates = getStateFromAction(action);
		for (final DeviceState deviceState : deviceStates) {
			if (deviceState.getName().equalsIgnoreCase("core:LockedUnlockedState")) {
				return getLockStateFromState(deviceState);
			}
			else if (deviceState.getName().equalsIgnoreCase("core:OpenClosedState") && getExactDeviceStateValue(deviceState) == 0) {
				return EPOSDevicesStates.LockStates.UNLOCKED;
			}
		}

		return EPOSDevicesStates.LockStates.UNKNOWN;
	}

	/**
	 * Both lock and unlock take their command from DeviceCommandUtils and apply it with the third
	 * argument false. The returned string is handed back unchanged and may be null.
	 */
	@Nullable
	public String unlock(String label) {
		return applyWithCommand(DeviceCommandUtils.getCommandForUnlock(), label, false);
	}

	@Nullable
	public String lock(String label) {
		return applyWithCommand(DeviceCommandUtils.getCommandForLock(), label, false);
	}

	/**
	 * Only the first command is examined, and only when it carries no parameters; a command with
	 * parameters or an unrecognised name gives an empty list. "open" and "close" give one
	 * OpenClosedState. "lock"/"locked" and "unlock"/"unlocked" give two states: the
	 * OpenClosedState first, then the LockedUnlockedState. Command names are compared
	 * case-sensitively.
	 */
	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(@Nullable final List<Command> commandList) {
		final List<DeviceState> lstDeviceState = new ArrayList<>();

		if (commandList == null || commandList.size() == 0) {
			return lstDeviceState;
		}

		final Command command = commandList.get(0);
		final List<CommandParameter> parameters = command.getParameters();

		DeviceState unlockLockState = null;
		DeviceState closedOpenState = null;

		// Only commands without parameters are mapped to expected states
		if (parameters == null || command.getParameters().size() == 0) {
			if ("close".equals(command.getCommandName())) {
				closedOpenState = new DeviceState();
				closedOpenState.setName("core:OpenClosedState");
				closedOpenState.setType(CommandParameter.Type.STRING);
				closedOpenState.setValue("close");
			}
			else if ("open".equals(command.getCommandName())) {
				closedOpenState = new DeviceState();
				closedOpenState.setName("core:OpenClosedState");
				closedOpenState.setType(CommandParameter.Type.STRING);
				closedOpenState.setValue("open");
			}
			else if ("unlock".equals(command.getCommandName()) || "unlocked".equals(command.getCommandName())) {
				unlockLockState = new DeviceState();
				unlockLockState.setName("core:LockedUnlockedState");
				unlockLockState.setType(CommandParameter.Type.STRING);
				unlockLockState.setValue("unlocked");

				// Both lock and unlock predict the door as closed, alongside the new lock value.
				closedOpenState = new DeviceState();
				closedOpenState.setName("core:OpenClosedState");
				closedOpenState.setType(CommandParameter.Type.STRING);
				closedOpenState.setValue("close");
			}
			else if ("lock".equals(command.getCommandName()) || "locked".equals(command.getCommandName())) {
				unlockLockState = new DeviceState();
				unlockLockState.setName("core:LockedUnlockedState");
				unlockLockState.setType(CommandParameter.Type.STRING);
				unlockLockState.setValue("locked");

				closedOpenState = new DeviceState();
				closedOpenState.setName("core:OpenClosedState");
				closedOpenState.setType(CommandParameter.Type.STRING);
				closedOpenState.setValue("close");
			}
		}

		if (closedOpenState != null) {
			lstDeviceState.add(closedOpenState);
		}

		if (unlockLockState != null) {
			lstDeviceState.add(unlockLockState);
		}

		return lstDeviceState;
	}

	/**
	 * Returns both controllable names when this device's own controllable is either of them, so
	 * the two variants are treated as one family. Any other controllable gets an empty list.
	 */
	@Override
	public List<String> getAssociatedControllables() {
		final List<String> associatedControllablesList = Arrays.asList("io:LockUnlockDoorLockWithUnknownPositionIOComponent",
				"io:UnlockDoorLockWithUnknownPositionIOComponent");

		if (associatedControllablesList.contains(getControllable())) {
			return associatedControllablesList;
		}

		return Collections.emptyList();
	}

}
