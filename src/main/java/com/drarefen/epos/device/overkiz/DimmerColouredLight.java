/*
 * Models a light with an overall intensity and separate red, green and blue intensities, each held
 * as a named device state. Readers fetch a state by name and convert it with the inherited
 * getExactDeviceStateValue, returning 0 when the state is absent. Setters build a command through
 * DeviceCommandUtils and send it with applyWithCommand. getStateFromCommandList maps on, off and
 * the set commands back to matching states, which the FromAction readers pick out of the list from
 * getStateFromAction. getCurrentARGBIntensity packs the three current colour values into one
 * colour int.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DimmerColouredLight extends Device {
    public DimmerColouredLight(JSONObject overkizDevice) {
        super(overkizDevice);
    }

    /**
     * Each known command yields one state, in command order. On becomes intensity 100 and off
     * becomes 0, while setIntensity and the three colour setters copy the type and value of their
     * first parameter. A set command with no parameters still adds a state that carries only its
     * name, and unknown commands add nothing. A null list returns early; an empty list passes
     * through the loop and gives the same empty result.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> list) {
        List<DeviceState> deviceStates = new ArrayList<>();
        if (list == null) {
            return deviceStates;
        }
        DeviceState state = null;
        for (Command command : list) {
            state = null;
            if ("on".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:LightIntensityState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("100");
            } else if ("off".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:LightIntensityState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("0");
            } else if ("setIntensity".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:LightIntensityState");
                if (command.getParameters() != null && command.getParameters().size() > 0) {
                    CommandParameter parameter = command.getParameters().get(0);
                    state.setType(parameter.getType());
                    state.setValue(parameter.getValue());
                }
            } else if ("setBlueColorIntensity".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:BlueColorIntensityState");
                if (command.getParameters() != null && command.getParameters().size()> 0 ) {
                    CommandParameter parameter = command.getParameters().get(0);
                    state.setType(parameter.getType());
                    state.setValue(parameter.getValue());
                }
            } else if ("setGreenColorIntensity".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:GreenColorIntensityState");
                if (command.getParameters() != null && command.getParameters().size()> 0 ) {
                    CommandParameter parameter = command.getParameters().get(0);
                    state.setType(parameter.getType());
                    state.setValue(parameter.getValue());
                }
            } else if ("setRedColorIntensity".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:RedColorIntensityState");
                if (command.getParameters() != null && command.getParameters().size()> 0 ) {
                    CommandParameter parameter = command.getParameters().get(0);
                    state.setType(parameter.getType());
                    state.setValue(parameter.getValue());
                }
            }
            if (state != null) {
                deviceStates.add(state);
            }
        }
        return deviceStates;
    }

    @Override
    public boolean isInDefaultState() {
        // A missing intensity state also reads as 0, so a device with no reported intensity counts
        // as being in its default state.
        return getCurrentIntensity() == 0;
    }

    //Intensity
    public int getCurrentIntensity() {
        return getIntensityFromState(findStateWithName("core:LightIntensityState"));
    }

    public static int getIntensityFromState(@Nullable DeviceState state) {
        // An absent state maps to 0, the same value as a light that is off.
        if (state == null) {
            return 0;
        }
        return getExactDeviceStateValue(state);
    }

    /**
     * Returns the intensity of the first state named exactly core:LightIntensityState. The match
     * is case-sensitive, unlike the colour FromAction readers, which ignore case. A null list, an
     * empty list or no match gives 0.
     */
    public static int getIntensityFromState(@Nullable List<DeviceState> states) {
        if (states == null || states.size() <= 0) {
            return 0;
        }
        for (DeviceState state: states) {
            if ("core:LightIntensityState".equals(state.getName())) {
                return getIntensityFromState(state);
            }
        }
        return 0;
    }

    public int getIntensityFromAction(@NonNull Action action) {
        // Goes through the list overload, so only the first intensity state derived from the
        // action counts.
        return getIntensityFromState(getStateFromAction(action));
    }

    @Nullable
    public String setIntensity(int value, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForIntensity(value), label, false);
    }

    //RGB Intensity
    @Nullable
    public String setRGBIntensity(int red, int green, int blue, String label) {
        // All three channels go into a single applyWithCommand call.
        return applyWithCommand(DeviceCommandUtils.getCommandForRGBIntensity(red, green, blue), label, false);
    }

    //Blue intensity
    public int getCurrentBlueIntensity() {
        return getBlueIntensityFromState(findStateWithName("core:BlueColorIntensityState"));
    }
    public static int getBlueIntensityFromState(@Nullable DeviceState state) {
        if (state == null) {
            return 0;
        }
        return getExactDeviceStateValue(state);
    }

    public int getBlueIntensityFromAction(@NonNull Action action) {
        List<DeviceState> listOfStates = getStateFromAction(action);
        // The first state whose name matches, ignoring case, wins. With no match the result is 0,
        // the same as an unset channel.
        for (DeviceState state : listOfStates) {
            if (state.getName().equalsIgnoreCase("core:BlueColorIntensityState")) {
                return getExactDeviceStateValue(state);
            }
        }
        return 0;
    }

    @Nullable
    public String setBlueIntensity(int value, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForBlueIntensity(value), label, false);
    }

    //Green intensity
    public int getCurrentGreenIntensity() {
        return getGreenIntensityFromState(findStateWithName("core:GreenColorIntensityState"));
    }

    public static int getGreenIntensityFromState(@Nullable DeviceState state) {
        if (state == null) {
            return 0;
        }
        return getExactDeviceStateValue(state);
    }

    public int getGreenIntensityFromAction(@NonNull Action action) {
        List<DeviceState> listOfStates = getStateFromAction(action);
        // Uses the same first-match, case-insensitive lookup as the blue reader, applied to the
        // green state.
        for (DeviceState state : listOfStates) {
            if (state.getName().equalsIgnoreCase("core:GreenColorIntensityState")) {
                return getExactDeviceStateValue(state);
            }
        }
        return 0;
    }

    @Nullable
    public String setGreenIntensity(int value, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForGreenIntensity(value), label, false);
    }

    //Red intensity
    public int getCurrentRedIntensity() {
        return getRedIntensityFromState(findStateWithName("core:RedColorIntensityState"));
    }

    public static int getRedIntensityFromState(@Nullable DeviceState state) {
        if (state == null) {
            return 0;
        }
        return getExactDeviceStateValue(state);
    }

    public int getRedIntensityFromAction(@NonNull Action action) {
        List<DeviceState> listOfStates = getStateFromAction(action);
        // Uses the same lookup again, on the red state; gives 0 when the action carries no red
        // value.
        for (DeviceState state : listOfStates) {
            if (state.getName().equalsIgnoreCase("core:RedColorIntensityState")) {
                return getExactDeviceStateValue(state);
            }
        }
        return 0;
    }

    @Nullable
    public String setRedIntensity(int value, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRedIntensity(value), label, false);
    }

    //RGB Intensity
    public int getCurrentARGBIntensity() {
        // Alpha is fixed at fully opaque. Each channel is masked to its low 8 bits and shifted
        // into place, so red 255, green 128 and blue 0 pack to 0xFFFF8000. Values outside 0 to 255
        // wrap; for example, 256 becomes 0.
        int a = 255, r = getCurrentRedIntensity(), g = getCurrentGreenIntensity(), b = getCurrentBlueIntensity();
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8)  | ((b & 0xFF));
    }
}
