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

/**
 * A class representing the LPBDHWStorageTank.
 */
public class LPBDHWStorageTank extends Device {


    public LPBDHWStorageTank(JSONObject deviceJSON) {
        super(deviceJSON);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // Only the first command is examined, and only setOperatingMode yields a state. Forced
        // charging commands produce none here.
        List<DeviceState> states = new java.util.ArrayList<>();

        if (commands == null || commands.size() < 1) {
            return states;
        }
        Command command = commands.get(0);

        DeviceState state = null;

        if ("setOperatingMode".equals(command.getCommandName())) {
            state = new DeviceState();
            state.setName("lpb:OperatingModeState");
            state.setType(CommandParameter.Type.STRING);
            if (command.getParameters() != null && command.getParameters().size() > 0) {
                state.setValue(command.getParameters().get(0).getValue());
            }
        }
        if (state != null) {
            states.add(state);
        }
        return states;
    }

    /**
     * Returns an {@link Integer} for the value of the provided {@link DeviceState}.
     * <br/>If the value can't be parsed, then {@code -1} is returned.
     *
     * @param state {@link DeviceState} from the current {@link LPBDHWStorageTank}.
     * @return {@link Integer} representing the value of the state, or -1 if the value can't be parsed.
     */
    public static int getIntegerValueFromState(@Nullable DeviceState state) {
        // A null state, a null value or a non-integer value all give -1.
        if (state == null || state.getValue() == null) {
            return -1;
        }

        try {
            return Integer.parseInt(state.getValue());
        } catch (NumberFormatException ignored) {
        }

        return -1;
    }

    /**
     * Return {@link Boolean} value of the {@link DeviceState} provided.
     * Will return an "OFF" state if no value or wrong value is found
     *
     * @param deviceState State to compute
     * @return {@link Boolean} value
     */
    private boolean getBooleanFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null || deviceState.getValue() == null) {
            return false;
        }
        // Matches "on" in any case. Any other value means off.
        return deviceState.getValue().toLowerCase().equals("on");
    }


    /**
     * Returns the Forced Charging state.
     *
     * @return {@link Boolean}, {@code true} if the state is "on", {@code false} otherwise.
     */
    public boolean getDHWForcedChargingState() {
        DeviceState state = findStateWithName("lpb:DHWForcedChargingState");

        return getBooleanFromState(state);
    }

    /**
     * Sets the forced charging of the hot water DHW.
     *
     * @param on          {@code true} to switch forced charging on, {@code false} to switch it off.
     * @param label       Label to display.
     */
    public void setDHWForcedCHarging(boolean on, String label) {
        applyWithCommand(DeviceCommandUtils.getCommandForDWHForcedChargingState(on), label, false);
    }

    /**
     * Return the {@link Boolean} forced charging state from an {@link Action} that's been sent.
     * see {@link #getDHWForcedChargingState()} for use and return.
     *
     * @param action {@link Action}
     * @return the forced charging state stored in the {@link Action}.
     */
    public boolean getDHWForcedChargingStateFromAction(Action action) {
        // Both the state name and the command name "setDHWForcedCharging" are accepted,
        // case-insensitively. The first match wins, and no match reads as off.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:DHWForcedChargingState")) {
                return getBooleanFromState(state);
            }
            if (state.getName().equalsIgnoreCase("setDHWForcedCharging")) {
                return getBooleanFromState(state);
            }
        }

        return false;
    }

}
