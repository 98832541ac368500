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
 * A class representing the LPB DHW device (domestic hot water).
 */
public class LPBDHW extends Device {

    public LPBDHW(JSONObject deviceJSON) {
        super(deviceJSON);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // Only the first command is examined. Only setOperatingMode yields a state, with no value
        // when the command has no parameters.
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
     * @param state {@link DeviceState} from the current {@link LPBDHW}.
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

        // Matches "on" in any case. Every other value, including an empty one, means off.
        return deviceState.getValue().toLowerCase().equals("on");
    }

    /**
     * Returns the DHW state.
     * @return {@link Boolean} {@code true} if the operating mode state is "on", {@code false} otherwise.
     */
    public boolean getOperatingModeState() {
        DeviceState state = findStateWithName("lpb:OperatingModeState");

        return getBooleanFromState(state);
    }

    /**
     * Sets the operating mode for the hot water DHW.
     *
     * @param DHWMode     The new DHW mode: {@code true} for on, {@code false} for off.
     * @param label       Label to display.
     */
    public void setOperatingModeState(boolean DHWMode, String label) {
        applyWithCommand(DeviceCommandUtils.getCommandForLPBDWHOperatingModeState(DHWMode), label, false);
    }

    /**
     * Return the {@link Boolean} dhw operating mode from an {@link Action} that's been sent.
     * see {@link #getOperatingModeState()} for use and return.
     *
     * @param action {@link Action}
     * @return the dhw boolean operating mode stored in the {@link Action}.
     */
    public boolean getOperatingModeStateFromAction(Action action) {
        // Either the state name or the command name "setOperatingMode" is accepted,
        // case-insensitively, and the first match in list order wins.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:OperatingModeState")) {
                return getBooleanFromState(state);
            }
            if (state.getName().equalsIgnoreCase("setOperatingMode")) {
                return getBooleanFromState(state);
            }
        }

        // No match reads as off.
        return false;
    }

    /**
     * Activate a push of heat water.
     *
     * @param on    If true, push is requested.
     * @param label The command label to display.
     */
    public void setDHWPush(boolean on, String label) {
        applyWithCommand(DeviceCommandUtils.getCommandForLPBDWHPushState(on), label, false);
    }

    /**
     * Returns the DHW push state.
     *
     * @return {@link Boolean} Always true.
     */
    public boolean getDHWPushState() {
        // Constant true, no device state is read.
        return true;
    }

    /**
     * Return the {@link Boolean} push state from an {@link Action}.
     *
     * @param action Action to read
     * @return Always true.
     */
    public boolean getDHWPushStateFromAction(Action action) {
        // The action is ignored and true is always returned.
        return true;
    }
}
