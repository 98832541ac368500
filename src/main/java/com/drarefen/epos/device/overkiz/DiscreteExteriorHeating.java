package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.DeviceStateCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Heating device with only an on/off state.
 */
public class DiscreteExteriorHeating extends Device {
	/**
	 * Creates a new instance.
	 * 
	 * @param data
	 *            The JSON representation of the device.
	 */
	public DiscreteExteriorHeating(JSONObject data) {
		super(data);
	}

	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
		List<DeviceState> deviceStates = new ArrayList<>();
		if(commands == null || commands.size() == 0) {
			return deviceStates;
		}

		DeviceState onOffState = null;
		// Only the first command is read, and only a parameterless on or off yields a state;
		// anything else gives an empty list.
		Command command = commands.get(0);
		if(command.getParameters() == null || command.getParameters().size() == 0) {
			if("on".equals(command.getCommandName())) {
				onOffState = DeviceStateCommandUtils.getOnOffState(true);
			} else if("off".equals(command.getCommandName())) {
				onOffState = DeviceStateCommandUtils.getOnOffState(false);
			}
		}
		if (onOffState != null) {
			deviceStates.add(onOffState);
		}
		return deviceStates;
	}

	/**
	 * get the actual value of the internal on/off state.
	 *
	 * @return OnOffState(ON, OFF or UNKNOWN)
	 */
	@NonNull
	public EPOSDevicesStates.OnOffState getCurrentOnOffState() {
		DeviceState state = findStateWithName("core:OnOffState");
		return getOnOffStateFromState(state);
	}

	/**
	 * Decode the on/off state from the given state.
	 *
	 * @param state State to decode on.
	 * @return the on/off state.
	 */
	@NonNull
	private static EPOSDevicesStates.OnOffState getOnOffStateFromState(@Nullable DeviceState state) {
		// The name check is case-sensitive while the action lookup is not, so a state named
		// CORE:OnOffState is found by the lookup but gives UNKNOWN here. The value is parsed as
		// text by fromString, not compared with 100.
		if ((state == null) || (!state.getName().equals("core:OnOffState"))) {
			return EPOSDevicesStates.OnOffState.UNKNOWN;
		}
		return EPOSDevicesStates.OnOffState.fromString(state.getValue());
	}

	/**
	 * Decode the on/off state from the given action.
	 *
	 * @param action Action to decode on.
	 * @return the on/off state.
	 */
	@NonNull
	public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@Nullable Action action) {
		if(action == null) {
			return EPOSDevicesStates.OnOffState.UNKNOWN;
		}
		for(DeviceState state : getStateFromAction(action)) {
			if(state.getName().equalsIgnoreCase("core:OnOffState")) {
				return getOnOffStateFromState(state);
			}
		}
		return EPOSDevicesStates.OnOffState.UNKNOWN;
	}


	/**
	 * Switch on the heating.
	 *
	 * @return An error message or null.
	 */
	@Nullable
	public String switchOn(String label) {
		Command command = DeviceCommandUtils.getOnCommand();
		return applyWithCommand(command, label,false);
	}

	/**
	 * Switch off the heating.
	 *
	 * @return An error message or null.
	 */
	@Nullable
	public String switchOff(String label) {
		Command command = DeviceCommandUtils.getOffCommand();
		return applyWithCommand(command, label,false);
	}
}
