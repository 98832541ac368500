package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.IntRange;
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
 * Tilted screen positioned by a closure percentage in core:ClosureState, with one memorized
 * position.
 */
public class PositionableTiltedScreen extends Device {

    public PositionableTiltedScreen(JSONObject json) {
        super(json);
    }

    public int getMemorizedPosition() {
        // A null or empty value gives -1. Text that is not a whole number makes Integer.parseInt
        // throw NumberFormatException.
        String position = getValueForDeviceStateName("core:Memorized1PositionState");
        if (!TextUtils.isEmpty(position)) {
            return Integer.parseInt(position);
        } else {
            return -1;
        }
    }

    @Nullable
    public String goToMemorizedPosition(String label) {
        // Moving to the memorized position is sent as the "my" command.
        Command command = DeviceCommandUtils.getMyCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setMemorizedPosition(int position, String label) {
        Command command = DeviceCommandUtils.setMemorizedPositionCommand(position);
        // This is the only call in this class that uses the four-argument applyWithCommand,
        // passing true as the last argument.
        return applyWithCommand(command, label, false, true);
    }

    /**
     * Get the device tilted closure position value.
     *
     * @return A integer containing the closure percentage value, 0 mean the device is open
     * and 100 mean the device is closed
     */
    public int getCurrentClosurePosition() {
        // There is no fallback state. A missing core:ClosureState reads as 0, the same as fully
        // open.
        DeviceState deviceState = findStateWithName("core:ClosureState");
        return getClosurePositionFromState(deviceState);
    }

    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        int closure = 0;
        if (state == null) {
            return closure;
        }
        return getExactDeviceStateValue(state);
    }

    /**
     * Return the device tilted closure position value contained in an action.
     *
     * @param action The action to analyse.
     * @return An integer containing the tilted closue percentage value, 0 mean the device is open
     * and 100 mean the device is closed, or -1 if no state are present in ths action
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        // Only core:ClosureState counts. -1 is returned when it is absent from the action.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(state);
            }
        }
        return -1;
    }

    /**
     * Move the device to the desired position
     *
     * @param position The position to set.
     **/
    @Nullable
    public String setClosurePosition(@IntRange(from = 0, to = 100) int position, String label) {
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(position);
        return applyWithCommand(command, label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStateList = new ArrayList<>();

        if (commands == null || commands.size() == 0) {
            return deviceStateList;
        }

        DeviceState deviceState = null;

        Command executedCommand = commands.get(0);
        // Among commands with parameters, only setClosure predicts a state, copied from its first
        // parameter. Parameterless close and open map to 100 and 0.
        if (executedCommand.getParameters() != null && executedCommand.getParameters().size() != 0) {
            CommandParameter parameter = executedCommand.getParameters().get(0);
            if ("setClosure".equals(executedCommand.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(parameter.getType());
                deviceState.setValue(parameter.getValue());
            }
        } else if ("close".equals(executedCommand.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("100");

        } else if ("open".equals(executedCommand.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("0");
        }

        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }

        return deviceStateList;
    }
}
