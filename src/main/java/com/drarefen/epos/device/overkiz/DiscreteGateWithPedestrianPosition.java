package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.DeviceState;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * A discrete gate that can be partially open (pedestrian position).
 */
public class DiscreteGateWithPedestrianPosition extends PositionableGateWithPedestrianPosition {
	/**
	 * Creates a new instance.
	 * 
	 * @param data
	 *            The JSON representation of the device.
	 */
	public DiscreteGateWithPedestrianPosition(JSONObject data) {
		super(data);
	}

	/**
	 * get the current gate state, falling back to the open/closed/pedestrian state
	 * @return Gate state.
	 */
	@Override
	@NonNull
	public EPOSDevicesStates.PortalStates getCurrentGateState() {
		// The closure-or-pedestrian state takes priority. The open/closed/pedestrian state is used
		// only when it is absent, and may itself be null.
		DeviceState state = findStateWithName("core:ClosureOrPedestrianPositionState");
		if(state != null) {
			return getGateStateFromState(state);
		}

		DeviceState state2 = findStateWithName("core:OpenClosedPedestrianState");
		return getGateStateFromState(state2);
	}

	@Override
	public List<String> getAssociatedControllables() {
		// Both controllable names belong to this device type; a device whose controllable is
		// neither gets an empty list.
		List<String> controllables = Arrays.asList("io:DiscreteGateOpenerIOComponent",
				"io:SlidingDiscreteGateOpenerIOComponent");
		if (controllables.contains(getControllable())) {
			return controllables;
		}

		return Collections.emptyList();
	}
}
