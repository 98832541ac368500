/*
 * Models a tilted roller shutter whose position is a 0–100 closure percentage, 0 open and 100
 * closed, held only in core:ClosureState. getStateFromCommandList predicts that state from the
 * first sent command, and getClosurePositionFromState reads it back, so predicted and reported
 * values decode alike. It can also move to a memorized position, with the command chosen by
 * protocol, and read the first memorized position from core:Memorized1PositionState.
 */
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
import com.drarefen.epos.models.Protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PositionableTiltedRollerShutter extends Device {

    public PositionableTiltedRollerShutter(JSONObject json) {
        super(json);
    }

    /**
     * Get the device tilted closure position value.
     *
     * @return A integer containing the closure percentage value, 0 mean the device is open
     * and 100 mean the device is closed
     */
    public int getCurrentClosurePosition() {
        // Only core:ClosureState is consulted; without it the position reads as 0.
        DeviceState deviceState = findStateWithName("core:ClosureState");
        return getClosurePositionFromState(deviceState);
    }

    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        int closure = 0;
        // A null state gives 0, the same as a fully open shutter.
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
     * and 100 mean the device is closed, or -1 if no state are present in this action
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> deviceStateList = getStateFromAction(action);
        // Only a state named core:ClosureState, matched case-insensitively, counts; the first one
        // found wins, and -1 means none was present.
        for (DeviceState deviceState : deviceStateList) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(deviceState);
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
        // Uses getCommandForClosureOrOpenClose rather than getCommandForClosure, and always sends
        // with isUserForce false.
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(position);
        return applyWithCommand(command, label, false);
    }


    @Nullable
    public String setMemorizedPosition(String label) {
        Command command;
        // KNX devices get no command and the method returns null. Yokis devices use
        // getMemorizedPositionCommand, and any other protocol uses getMyCommand.
        if (!isProtocol(Protocol.KNX)) {
            if (isProtocol(Protocol.YOKIS)) {
                command = DeviceCommandUtils.getMemorizedPositionCommand();
                return applyWithCommand(command, label, false);
            } else {
                command = DeviceCommandUtils.getMyCommand();
                return applyWithCommand(command, label, false);
            }
        }
        return null;
    }

    public int getMemorizedPosition() {
        String position = getValueForDeviceStateName("core:Memorized1PositionState");
        // An absent or empty value gives -1; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(position)) {
            return Integer.parseInt(position);
        } else {
            return -1;
        }
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStateList = new ArrayList<>();

        if (commands == null || commands.size() == 0) {
            return deviceStateList;
        }

        DeviceState deviceState = null;

        // Only the first command is examined.
        Command executedCommand = commands.get(0);
        if (executedCommand.getParameters() != null && executedCommand.getParameters().size() != 0) {
            CommandParameter parameter = executedCommand.getParameters().get(0);
            // setClosure copies its first parameter's type and value into core:ClosureState, so
            // setClosure with 30 predicts 30.
            if ("setClosure".equals(executedCommand.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(parameter.getType());
                deviceState.setValue(parameter.getValue());
            }
        } else if ("close".equals(executedCommand.getCommandName())) {
            // A parameterless close predicts 100 and open predicts 0; down and up are not
            // recognised.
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

        // Unrecognised commands leave the list empty.
        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }

        return deviceStateList;
    }
}
