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
 * Dimmable light with an on/off state and an intensity state; every setter returns the result of
 * applyWithCommand, an error message or null.
 */
public class DimmerOnOffLight extends Device {

	/**
	 * Holds the class object itself, not a string name.
	 */
	public static final Class<DimmerOnOffLight> TAG = DimmerOnOffLight.class;

	/**
	 * Creates a new instance.
	 * 
	 * @param data
	 *            The JSON representation of the device.
	 */
	public DimmerOnOffLight(JSONObject data) {
		super(data);
	}

	/**
	 * get the actual value of the internal light intensity.
	 * @return _int  The internal light intensity.
	 */
	public int getCurrentIntensity() {
		DeviceState intensity = findStateWithName("core:IntensityState");
		return getIntensityFromState(intensity);
	}

	/**
	 * get the actual value of the internal on/off state.
	 * @return OnOffState(ON, OFF or UNKNOWN)
	 */
	@NonNull
	public EPOSDevicesStates.OnOffState getCurrentOnOffState() {
		DeviceState state = findStateWithName("core:OnOffState");
		return getOnOffStateFromState(state);
	}

	/**
	 * Decode the intensity of the light from the given state.
	 * @param state DeviceState to decode on.
	 * @return int the intensity of the light, or 0 for not defined.
	 */
	public static int getIntensityFromState(DeviceState state) {
		return getExactDeviceStateValue(state);
	}

	/**
	 * Decode the on/off state from the given state.
	 * @param state State to decode on.
	 * @return the on/off state.
	 */
	@NonNull
	public static EPOSDevicesStates.OnOffState getOnOffStateFromState(@Nullable DeviceState state) {
		// Only a decoded value of exactly 100 gives ON; any other number, such as 50, gives OFF,
		// and a null state gives UNKNOWN.
		if(state != null ) {
			return getValueForDeviceStateValue(state) == 100
					? EPOSDevicesStates.OnOffState.ON : EPOSDevicesStates.OnOffState.OFF;
		}
		return EPOSDevicesStates.OnOffState.UNKNOWN;
	}

	/**
	 * Decode the intensity of the light from the given action.
	 * @param action Action to decode on.
	 * @return int the intensity of the light, or 0 for not defined.
	 */
	public int getIntensityFromAction(@Nullable Action action) {
		if(action == null) {
			return 0;
		}

		// The first state named core:IntensityState decides, matched case-insensitively; an action
		// without one gives 0, the same as a null action.
		for(DeviceState state : getStateFromAction(action)) {
			if(state.getName().equalsIgnoreCase("core:IntensityState")) {
				return getIntensityFromState(state);
			}
		}
		return 0;
	}

	/**
	 * Decode the on/off state from the given action.
	 * @param action Action to decode on.
	 * @return the on/off state.
	 */
	@NonNull
	public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@Nullable Action action) {
		if(action == null) {
			return EPOSDevicesStates.OnOffState.UNKNOWN;
		}
		// The first core:OnOffState decides, matched case-insensitively; with none the result is
		// UNKNOWN.
		for(DeviceState state : getStateFromAction(action)) {
			if(state.getName().equalsIgnoreCase("core:OnOffState")) {
				return getOnOffStateFromState(state);
			}
		}
		return EPOSDevicesStates.OnOffState.UNKNOWN;
	}

	/**
	 * Decode the timer of the light from the given action.
	 * @param action Action to decode on.
	 * @return int the timer of the light, or 0 for not defined.
	 */
	public int getTimerForAction(@Nullable Action action) {
		if (action == null) {
			return 0;
		}

		for (DeviceState state : getStateFromAction(action)) {
			if (state.getName().equalsIgnoreCase("setIntensityWithTimer")) {
				// Integer.parseInt throws NumberFormatException if the matched value is not a
				// plain integer, and it is not caught here.
				return Integer.parseInt(state.getValue());
			}
		}
		return 0;
	}

	/**
	 * Set the light intensity to a memorized value with a transition time.
	 * @param intensity Memorized intensity to apply.
	 * @param time Time of the transition.
	 * @return An error message or null.
	 */
	@Nullable
	public String setIntensity(@NonNull EPOSDevicesStates.MemorizeLightIntensity intensity, int time, String label) {
		Command command = DeviceCommandUtils.getCommandForIntensityWithMemorizedPosition(intensity, time);
		return applyWithCommand(command, label, false);
	}

	/**
	 * Set the on/off state of the light
	 * @param state Value of the state
	 * @return An error message or null
	 */
	@Nullable
	public String setOnOff(@NonNull EPOSDevicesStates.OnOffState state, String label) {
		// Only ON and OFF send a command; any other value, such as UNKNOWN, sends nothing and
		// returns null, just as a successful send does.
		switch (state) {
		case ON:
			Command onCommand = DeviceCommandUtils.getOnCommand();
			return applyWithCommand(onCommand, label, false);
		case OFF:
			Command offCommand = DeviceCommandUtils.getOffCommand();
			return applyWithCommand(offCommand, label, false);
		}
		return null;
	}

	/**
	 * Switch on the light.
	 * @return An error message or null.
	 */
	@Nullable
	public String switchOn(String label) {
		return setOnOff(EPOSDevicesStates.OnOffState.ON, label);
	}

	/**
	 * Switch off the light.
	 * @return An error message or null.
	 */
	@Nullable
	public String switchOff(String label) {
		return setOnOff(EPOSDevicesStates.OnOffState.OFF, label);
	}

	/**
	 * Send a negative step command to the light.
	 *
	 * @param step Step to apply.
	 * @param delay Delay of the step.
	 * @return An error message or null.
	 */
	@Nullable
	public String stepNegative(int step, int delay, String label) {
		Command command = DeviceCommandUtils.getCommandForStepNegative(step, delay);
		return applyWithCommand(command, label, false);
	}

	/**
	 * Send a positive step command to the light.
	 *
	 * @param step Step to apply.
	 * @param delay Delay of the step.
	 * @return An error message or null.
	 */
	@Nullable
	public String stepPositive(int step, int delay, String label) {
		Command command = DeviceCommandUtils.getCommandForStepPositive(step, delay);
		return applyWithCommand(command, label, false);
	}

	/**
	 * Apply the memorized position defined in the device.
	 * @return An error message or null.
	 */
	@Nullable
	public String startMy(String label) {
		Command command = DeviceCommandUtils.getMyCommand();
		return applyWithCommand(command, label, false);
	}

	/**
	 * Rebuilds the states that a command list would produce. Only the first command is read and
	 * the rest of the list is ignored. States are added in the order on/off, intensity, timer,
	 * each only when set.
	 */
	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(@Nullable List<Command> list) {
		List<DeviceState> deviceStates = new ArrayList<>();
		if(list == null || list.size() == 0) {
			return deviceStates;
		}

		Command command = list.get(0);
		DeviceState onOffState = null;
		DeviceState intensityState = null;
		DeviceState timerState = null;
		// These are commands with parameters; for setIntensity and setIntensityWithTimer the first
		// parameter carries the intensity.
		if(command.getParameters() != null && command.getParameters().size() != 0) {
			CommandParameter commandParameter = command.getParameters().get(0);
			if("onWithTimer".equals(command.getCommandName())) {
				intensityState = new DeviceState();
				intensityState.setName("core:OnOffState");
				intensityState.setType(CommandParameter.Type.STRING);
				intensityState.setValue("on");

				timerState = new DeviceState();
				timerState.setName("onWithTimer");
				timerState.setType(command.getParameters().get(0).getValue());
				timerState.setValue(command.getParameters().get(0).getValue());

				onOffState = new DeviceState();
				onOffState.setName("core:OnOffState");
				onOffState.setType(CommandParameter.Type.STRING);
				onOffState.setValue("on");

			} else if("setIntensity".equals(command.getCommandName())) {
				intensityState = new DeviceState();
				intensityState.setName("core:IntensityState");
				intensityState.setType(commandParameter.getType());
				intensityState.setValue(commandParameter.getValue());

				onOffState = new DeviceState();
				onOffState.setName("core:OnOffState");
				onOffState.setType(CommandParameter.Type.STRING);
				// Exactly "0" maps to off; any other string, including "00", maps to on.
				onOffState.setValue(commandParameter.getValue().equals("0") ? "off" : "on");
			} else if("setIntensityWithTimer".equals(command.getCommandName())) {
				intensityState = new DeviceState();
				intensityState.setName("core:IntensityState");
				intensityState.setType(commandParameter.getType());
				intensityState.setValue(commandParameter.getValue());

				timerState = new DeviceState();
				timerState.setName("setIntensityWithTimer");
				// The timer is the second parameter, so setIntensityWithTimer needs at least two
				// parameters or get(1) throws IndexOutOfBoundsException.
				timerState.setType(command.getParameters().get(1).getValue());
				timerState.setValue(command.getParameters().get(1).getValue());

				onOffState = new DeviceState();
				onOffState.setName("core:OnOffState");
				onOffState.setType(CommandParameter.Type.STRING);
				onOffState.setValue("on");

			}
		} else {
			// A parameterless on or off sets only the on/off state, and no intensity state is
			// produced.
			if("on".equals(command.getCommandName())) {
				onOffState = new DeviceState();
				onOffState.setName("core:OnOffState");
				onOffState.setType(CommandParameter.Type.STRING);
				onOffState.setValue("on");
			} else if("off".equals(command.getCommandName())) {
				onOffState = new DeviceState();
				onOffState.setName("core:OnOffState");
				onOffState.setType(CommandParameter.Type.STRING);
				onOffState.setValue("off");
			}
		}
		if (onOffState != null) {
			deviceStates.add(onOffState);
		}
		if (intensityState != null) {
			deviceStates.add(intensityState);
		}
		if (timerState != null) {
			deviceStates.add(timerState);
		}
		return deviceStates;
	}

}
