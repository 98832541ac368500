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
 * RGB dimmer with an overall intensity in core:LightIntensityState and separate red, green and
 * blue intensity states.
 */
public class DimmerRGBColouredLight extends Device {
	/**
	 * Creates a new instance.
	 * 
	 * @param data
	 *            The JSON representation of the device.
	 */
	public DimmerRGBColouredLight(JSONObject data) {
		super(data);
	}

	/**
	 * Every command in the list is read, in order, so one action can yield several states.
	 * Unrecognised commands add nothing.
	 */
	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(@Nullable List<Command> list) {
		List<DeviceState> states = new ArrayList<>();
		if (list == null) {
			return states;
		}

		for (Command command : list) {
			if (command.getParameters() != null && command.getParameters().size() != 0) {
				if ("setOnOff".equals(command.getCommandName())) {
					DeviceState deviceState = new DeviceState();
					deviceState.setName("core:OnOffState");
					deviceState.setType(CommandParameter.Type.STRING);
					deviceState.setValue(command.getParameters().get(0).getValue());
					states.add(deviceState);
				} else if ("setIntensity".equals(command.getCommandName())) {
					DeviceState deviceState = new DeviceState();
					deviceState.setName("core:LightIntensityState");
					CommandParameter commandParameter = command.getParameters().get(0);
					deviceState.setType(commandParameter.getType());
					deviceState.setValue(commandParameter.getValue());
					states.add(deviceState);
				} else if ("setRGB".equals(command.getCommandName())
						|| "setRGBWithTimer".equals(command.getCommandName())) {
					// setRGB and setRGBWithTimer need at least three parameters, read as red,
					// green and blue in that order; with fewer, the command adds no state.
					if (command.getParameters().size() > 2) {
						DeviceState redIntensityState = new DeviceState();
						redIntensityState.setName("core:RedColorIntensityState");
						CommandParameter commandParameter = command.getParameters().get(0);
						redIntensityState.setType(commandParameter.getType());
						redIntensityState.setValue(commandParameter.getValue());

						DeviceState greenIntensityState = new DeviceState();
						greenIntensityState.setName("core:GreenColorIntensityState");
						commandParameter = command.getParameters().get(1);
						greenIntensityState.setType(commandParameter.getType());
						greenIntensityState.setValue(commandParameter.getValue());

						DeviceState blueIntensityState = new DeviceState();
						blueIntensityState.setName("core:BlueColorIntensityState");
						commandParameter = command.getParameters().get(2);
						blueIntensityState.setType(commandParameter.getType());
						blueIntensityState.setValue(commandParameter.getValue());

						states.add(redIntensityState);
						states.add(greenIntensityState);
						states.add(blueIntensityState);

						// A fourth parameter is the transition timer. It is stored under
						// setRGBWithTimer, the name getTimerForAction searches for, whichever of
						// the two commands supplied it.
						if (command.getParameters().size() > 3) {
							DeviceState timerState = new DeviceState();
							timerState.setName("setRGBWithTimer");
							commandParameter = command.getParameters().get(3);
							timerState.setType(commandParameter.getType());
							timerState.setValue(commandParameter.getValue());
							states.add(timerState);
						}
					}
				} else if ("setRedColorIntensity".equals(command.getCommandName())) {
					DeviceState redIntensityState = new DeviceState();
					redIntensityState.setName("core:RedColorIntensityState");
					CommandParameter commandParameter = command.getParameters().get(0);
					redIntensityState.setType(commandParameter.getType());
					redIntensityState.setValue(commandParameter.getValue());
					states.add(redIntensityState);
				} else if ("setGreenColorIntensity".equals(command.getCommandName())) {
					DeviceState greenIntensityState = new DeviceState();
					greenIntensityState.setName("core:GreenColorIntensityState");
					CommandParameter commandParameter = command.getParameters().get(0);
					greenIntensityState.setType(commandParameter.getType());
					greenIntensityState.setValue(commandParameter.getValue());
					states.add(greenIntensityState);
				} else if ("setBlueColorIntensity".equals(command.getCommandName())) {
					DeviceState blueIntensityState = new DeviceState();
					blueIntensityState.setName("core:BlueColorIntensityState");
					CommandParameter commandParameter = command.getParameters().get(0);
					blueIntensityState.setType(commandParameter.getType());
					blueIntensityState.setValue(commandParameter.getValue());
					states.add(blueIntensityState);
				}
			} else {
				// A parameterless on or off is expressed as intensity 100 or 0 rather than as an
				// on/off state.
				if ("on".equals(command.getCommandName())) {
					DeviceState deviceState = new DeviceState();
					deviceState.setName("core:LightIntensityState");
					deviceState.setType(CommandParameter.Type.INTEGER);
					deviceState.setValue("100");
					states.add(deviceState);
				} else if ("off".equals(command.getCommandName())) {
					DeviceState deviceState = new DeviceState();
					deviceState.setName("core:LightIntensityState");
					deviceState.setType(CommandParameter.Type.INTEGER);
					deviceState.setValue("0");
					states.add(deviceState);
				}
			}
		}

		return states;
	}

	@NonNull
	public int[] getCurrentRGBIntensity() {
		DeviceState red = findStateWithName("core:RedColorIntensityState");
		DeviceState green = findStateWithName("core:GreenColorIntensityState");
		DeviceState blue = findStateWithName("core:BlueColorIntensityState");
		// Always three entries, in red, green, blue order.
		return new int[] { getExactDeviceStateValue(red),
				getExactDeviceStateValue(green),
				getExactDeviceStateValue(blue) };
	}

	@NonNull
	public int[] getRGBIntensityFromAction(@Nullable Action action) {
		if(action == null) {
			return new int[]{0, 0, 0};
		}

		int redIntensity = 0;
		int greenIntensity = 0;
		int blueIntensity = 0;
		// A later match overwrites an earlier one, so the last state for each channel wins; a
		// channel with no state stays 0.
		for(DeviceState state : getStateFromAction(action)) {
			if(state.getName().equalsIgnoreCase("core:RedColorIntensityState")) {
				redIntensity = getExactDeviceStateValue(state);
			} else if(state.getName().equalsIgnoreCase("core:GreenColorIntensityState")) {
				greenIntensity = getExactDeviceStateValue(state);
			} else if(state.getName().equalsIgnoreCase("core:BlueColorIntensityState")) {
				blueIntensity = getExactDeviceStateValue(state);
			}
		}

		return new int[]{redIntensity, greenIntensity, blueIntensity};
	}

	/**
	 * get the actual value of the internal light intensity.
	 * 
	 * @return _int The internal light intensity.
	 */
	public int getCurrentIntensity() {
		DeviceState intensity = findStateWithName("core:LightIntensityState");
		return getIntensityFromState(intensity);
	}

	public int getIntensityFromAction(@Nullable Action action) {
		if(action == null) {
			return 0;
		}
		for(DeviceState state : getStateFromAction(action)) {
			if(state.getName().equalsIgnoreCase("core:LightIntensityState")) {
				return getIntensityFromState(state);
			}
		}
		return 0;
	}

	/**
	 * Decode the intensity of the light from the given state.
	 * @param state DeviceState to decode on.
	 * @return int the intensity of the light, or 0 for not defined.
	 */
	public static int getIntensityFromState(@Nullable DeviceState state) {
		return getExactDeviceStateValue(state);
	}

	/**
	 * Decode the intensity of the light from the given list of states.
	 * @param states List of state to search in.
	 * @return int the intensity of the light, or 0 for not defined.
	 */
	public static int getIntensityFromState(@Nullable List<DeviceState> states) {
		// A null or empty list gives 0. Otherwise the first state named exactly
		// core:LightIntensityState decides; unlike the action lookups, this match is
		// case-sensitive.
		if ((states == null) || (states.size() <= 0)) {
			return 0;
		}
		for (DeviceState state : states) {
			if ("core:LightIntensityState".equals(state.getName())) {
				return getIntensityFromState(state);
			}
		}
		return 0;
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
				if (state.getName().equalsIgnoreCase("setRGBWithTimer")) {
					// Integer.parseInt throws NumberFormatException on a non-integer timer value,
					// and it is not caught here.
					return Integer.parseInt(state.getValue());
				}
			}
			return 0;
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
	public static EPOSDevicesStates.OnOffState getOnOffStateFromState(@Nullable DeviceState state) {
		if (state != null) {
			// ON requires a decoded value of exactly 100; any other value gives OFF.
			return getValueForDeviceStateValue(state) == 100
					? EPOSDevicesStates.OnOffState.ON : EPOSDevicesStates.OnOffState.OFF;
		}
		return EPOSDevicesStates.OnOffState.UNKNOWN;
	}

	/**
	 * Decode the on/off state from the given action.
	 *
	 * @param action Action to decode on.
	 * @return the on/off state.
	 */
	@NonNull
	public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@Nullable Action action) {
		for (DeviceState state : getStateFromAction(action)) {
			if (state.getName().equalsIgnoreCase("core:OnOffState")) {
				return getOnOffStateFromState(state);
			}
		}
		return EPOSDevicesStates.OnOffState.UNKNOWN;
	}

	/**
	 * Set the light intensity.
	 * @param intensity The intensity to set.
	 * @return An error message or null.
	 */
	@Nullable
	public String setIntensity(int intensity, String label) {
		Command command = DeviceCommandUtils.getCommandForIntensity(intensity);
		return applyWithCommand(command, label, false);
	}

	/**
	 * Set the colour of the light with a transition time.
	 * @param rgb color defined by RGB values
	 * @param timer time for transition
	 * @return An error message or null.
	 */
	@Nullable
	public String setRGBWithTimer(int[] rgb, int timer, String label ) {
		// rgb must hold at least three entries, read as red, green and blue; a shorter array
		// throws ArrayIndexOutOfBoundsException.
		Command command = DeviceCommandUtils.getCommandForRGB(rgb[0], rgb[1], rgb[2], timer);
		return applyWithCommand(command, label,false);
	}


}
