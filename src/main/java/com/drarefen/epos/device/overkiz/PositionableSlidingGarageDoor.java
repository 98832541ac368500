/*
 * Models a garage opener whose position is a 0–100 closure percentage, where 0 is open and 100 is
 * closed. getStateFromCommandList turns a sent command back into a predicted
 * core:OpenClosedUnknownState. Reads go through findStateWithName and the static
 * getClosurePositionFromState, so predicted and reported states are decoded the same way. Moves
 * are built by DeviceCommandUtils.getCommandForClosure and handed to applyWithCommand, whose
 * String result is passed straight back to the caller.
 */
package com.drarefen.epos.device.overkiz;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PositionableSlidingGarageDoor extends Device {
    public PositionableSlidingGarageDoor(JSONObject json) {
        super(json);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStateList = new ArrayList<>();

        if (commands == null || commands.size() == 0) {
            return deviceStateList;
        }

        DeviceState deviceState = null;
        // Only the first command is examined; any later commands in the list are ignored.
        Command executedCommand = commands.get(0);
        // Commands with parameters and commands without them take separate branches, so a close or
        // open that carries parameters yields no state.
        if (executedCommand.getParameters() != null && executedCommand.getParameters().size() != 0) {
            CommandParameter parameter = executedCommand.getParameters().get(0);
            // setClosure is the only parameterised command recognised; its first parameter's type
            // and value are copied as they are, so setClosure with 40 predicts a value of 40.
            if ("setClosure".equals(executedCommand.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:OpenClosedUnknownState");
                deviceState.setType(parameter.getType());
                deviceState.setValue(parameter.getValue());
            }

        } else if ("close".equals(executedCommand.getCommandName()) ||
                "down".equals(executedCommand.getCommandName())) {
            // close and down map to the fully closed end of the scale, stored as the string 100
            // with INTEGER type.
            deviceState = new DeviceState();
            deviceState.setName("core:OpenClosedUnknownState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("100");

        } else if ("open".equals(executedCommand.getCommandName()) ||
                "up".equals(executedCommand.getCommandName())) {
            // open and up map to 0, the fully open end.
            deviceState = new DeviceState();
            deviceState.setName("core:OpenClosedUnknownState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("0");
        }

        // An unrecognised command leaves deviceState null, so the result is an empty list rather
        // than a list holding null.
        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }
        return deviceStateList;
    }

    /**
     * Get the device position value.
     *
     * @return A integer containing the closure perentage value, 0 mean the device is open
     * and 100 mean the device is closed
     */
    public int getCurrentClosurePosition() {
        // core:ClosureState is preferred, and core:OpenClosedUnknownState, the name this class
        // predicts from commands, is the fallback; if neither exists the null state yields 0.
        DeviceState deviceState = findStateWithName("core:ClosureState");
        if (deviceState != null) {
            return getClosurePositionFromState(deviceState);
        } else {
            deviceState = findStateWithName("core:OpenClosedUnknownState");
            return getClosurePositionFromState(deviceState);
        }
    }

    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        int closure = 0;
        // A missing state reads as 0, which cannot be told apart from a fully open device.
        if (state == null) {
            return closure;
        }
        return getExactDeviceStateValue(state);
    }

    /**
     * Return the device position value contained in an action.
     *
     * @param action The action to analyse.
     * @return An integer containing the closure perentage value, 0 mean the device is open
     * and 100 mean the device is closed, or -1 if no state are present in ths action
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        // -1 marks that there is no usable position, keeping it apart from the valid 0..100 range.
        if (action == null) {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        if (states == null) {
            return -1;
        }
        // States are checked in list order and the first one with either name wins; names match
        // case-insensitively.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(state);
            } else if (state.getName().equalsIgnoreCase("core:OpenClosedUnknownState")) {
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
        return setClosurePosition(position, label, false);
    }

    /**
     * Move the device to the desired position
     *
     * @param position The position to set.
     **/
    @Nullable
    public String setClosurePosition(@IntRange(from = 0, to = 100) int position, String label, boolean isUserForce) {
        // The IntRange annotation is only a lint hint; nothing at runtime checks the position
        // before the command is built.
        Command command = DeviceCommandUtils.getCommandForClosure(position);
        return applyWithCommand(command, label, isUserForce);
    }

    @Override
    public List<String> getAssociatedControllables() {
        List<String> controllables = Arrays.asList("io:GarageOpenerIOComponent", "io:SlidingGarageOpenerIOComponent");
        // The pair is returned only when this device's own controllable is one of the two names;
        // any other controllable gets an empty list.
        if (controllables.contains(getControllable())) {
            return controllables;
        }
        return Collections.emptyList();
    }
}
