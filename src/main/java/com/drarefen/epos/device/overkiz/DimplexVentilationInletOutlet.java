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
import java.util.List;

import org.json.JSONObject;

/**
 * Ventilation device whose mode is an auto command, optionally followed by an inc or dec command
 * that carries one parameter.
 */
public class DimplexVentilationInletOutlet extends Device {

	/**
	 * Creates a new instance.
	 * 
	 * @param data
	 *            The JSON representation of the device.
	 */
	public DimplexVentilationInletOutlet(JSONObject data) {
		super(data);
	}


	/**
	 * Decode the state from the given action.
	 * @param action Action to decode on.
	 * @return The ventilation state, UNKNOWN if not recognized.
	 */
	@NonNull
	public EPOSDevicesStates.DimplexVentilationState getDimplexStateFromAction(@Nullable Action action) {
		if(action == null) {
			return EPOSDevicesStates.DimplexVentilationState.UNKNOWN;
		}
		List<DeviceState> listState = getStateFromAction(action);
		// Fewer than two states, including none at all, is read as automatic mode with no inc or
		// dec step.
		if(listState.size() < 2) {
			return EPOSDevicesStates.DimplexVentilationState.STATE_AUTO;
		}

		// The first inc or dec state decides, matched case-insensitively; with neither present the
		// result is UNKNOWN.
		for(DeviceState state : listState) {
			if(state.getName().equalsIgnoreCase("inc")) {
				return getDimplexStateFromState(state);
			}
			if(state.getName().equalsIgnoreCase("dec")) {
				return getDimplexStateFromState(state);
			}
		}
		return EPOSDevicesStates.DimplexVentilationState.UNKNOWN;
	}

	/**
	 * Decode the state from the given state.
	 */
	@NonNull
	public EPOSDevicesStates.DimplexVentilationState getDimplexStateFromState(@Nullable DeviceState state) {
		if(state == null) {
			return EPOSDevicesStates.DimplexVentilationState.UNKNOWN;
		}
		String stateName = state.getName();
		String stateValue = state.getValue();

		// Names match case-sensitively here. inc 1 to 4 map to levels one to four; dec 1 to 3 map
		// to off, exhaust and supply; any other value gives UNKNOWN.
		if(stateName.equals("inc")) {
			switch(stateValue) {
				case "1":
					return EPOSDevicesStates.DimplexVentilationState.STATE_ONE;
				case "2":
					return EPOSDevicesStates.DimplexVentilationState.STATE_TWO;
				case "3":
					return EPOSDevicesStates.DimplexVentilationState.STATE_THREE;
				case "4":
					return EPOSDevicesStates.DimplexVentilationState.STATE_FOUR;
			}
		} else if(stateName.equals("dec")) {
			switch(stateValue) {
				case "1":
					return EPOSDevicesStates.DimplexVentilationState.STATE_OFF;
				case "2":
					return EPOSDevicesStates.DimplexVentilationState.STATE_EXHAUST;
				case "3":
					return EPOSDevicesStates.DimplexVentilationState.STATE_SUPPLY;
			}
		}
		return EPOSDevicesStates.DimplexVentilationState.UNKNOWN;
	}

	/**
	 * Decode the state from the given list of command to an list of device states.
	 * @param list A list of command from action.
	 * @return A list of DeviceState representing the state of the device.
	 */
	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(@Nullable List<Command> list) {
		List<DeviceState> states = new ArrayList<>();
		if(list == null || list.size() == 0) {
			return states;
		}
		// Only the first two commands are read, and nothing at all is produced unless the first
		// one is auto.
		Command auto = list.get(0);
		Command inc = null;
		if(list.size() > 1) {
			inc = list.get(1);
		}


		if("auto".equals(auto.getCommandName())) {
			DeviceState stateAuto = new DeviceState();
			stateAuto.setName("auto");
			states.add(stateAuto);
			// The second command is kept only if it has at least one parameter; its first
			// parameter's type and value are copied.
			if(inc != null && inc.getParameters() != null && ! inc.getParameters().isEmpty()) {
				DeviceState stateInc = new DeviceState();
				// inc or dec
				if(inc.getCommandName().equals("inc")) {
					stateInc.setName("inc");
				} else if(inc.getCommandName().equals("dec")) {
					stateInc.setName("dec");
				}
				stateInc.setType(inc.getParameters().get(0).getType());
				stateInc.setValue(inc.getParameters().get(0).getValue());
				states.add(stateInc);
			}
		}
		return states;
	}

	/**
	 * set the state of the Dimplex
	 * @param state DimplexVentilationState
	 */
	@Nullable
	public String setState(@NonNull EPOSDevicesStates.DimplexVentilationState state, String label) {
		List<Command> command = DeviceCommandUtils.getCommandForDimplexVentilation(state);
		return applyWithCommand(command, label, false);
	}


}
