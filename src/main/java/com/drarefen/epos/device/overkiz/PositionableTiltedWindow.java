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
 * Tilted window positioned by a closure percentage in core:ClosureState: 0 is open, 100 is closed.
 */
public class PositionableTiltedWindow extends Device {

    public PositionableTiltedWindow(JSONObject json) {
        super(json);
    }

    /**
     * Get the device tilted closure position value.
     *
     * @return A integer containing the closure perentage value, 0 mean the device is open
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
    public String setClosurePosition(int position, String label) {
        // Unlike the other setClosurePosition methods, position carries no @IntRange annotation
        // here. The value is passed on without any range check.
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
        // parameter. Parameterless close and open map to 100 and 0; down and up are not handled.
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
