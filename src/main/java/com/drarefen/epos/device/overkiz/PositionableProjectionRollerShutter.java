/*
 * Models a roller shutter whose projection angle can be set together with its closure, tracked in
 * core:ClosureState and core:ProjectionAngleState. Commands are built by DeviceCommandUtils and
 * sent through applyWithCommand, whose result is passed back to the caller. Current values come
 * from findStateWithName, and action values from scanning the list getStateFromAction returns.
 * getStateFromCommandList turns the first command of a list into predicted closure and projection
 * states, and the *FromAction readers look for those same names.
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

public class PositionableProjectionRollerShutter extends Device {

    public PositionableProjectionRollerShutter(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String setClosureAndProjection(int closure, int projection, String label) {
        // Closure and projection travel in one command; the result of applyWithCommand, possibly
        // null, is returned as is.
        Command command = DeviceCommandUtils.getCommandForClosureAndProjection(closure, projection);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setClosure(int closure, String label) {
        // Only the closure value goes into this command.
        Command command = DeviceCommandUtils.getCommandForClosure(closure);
        return applyWithCommand(command, label, false);
    }

    //<editor-fold desc="Projection state">
    public static int getProjectionFromState(DeviceState state) {
        // There is no null check here, so a missing state is handed straight to
        // getExactDeviceStateValue.
        return getExactDeviceStateValue(state);
    }

    public int getCurrentProjection() {
        // Reads the stored projection angle, the same state name that getStateFromCommandList
        // fills for projection.
        return getProjectionFromState(findStateWithName("core:ProjectionAngleState"));
    }

    /**
     * Returns -1 for a null action and when the derived states contain no projection entry; the
     * first case-insensitive name match wins.
     */
    public int getProjectionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState deviceState : stateList) {
            if (deviceState.getName().equalsIgnoreCase("core:ProjectionAngleState")) {
                // getClosurePositionFromState in this class is the same plain
                // getExactDeviceStateValue call as getProjectionFromState, so the result matches
                // what the projection parser would give.
                return getClosurePositionFromState(deviceState);
            }
        }

        return -1;
    }
    //</editor-fold>

    //<editor-fold desc="Closure state">
    public static int getClosurePositionFromState(DeviceState state) {
        // Like the projection parser, this does no null check and adds no special values.
        return getExactDeviceStateValue(state);
    }

    public int getCurrentClosurePosition() {
        // Closure is read from core:ClosureState, the name that getStateFromCommandList writes for
        // every closure prediction.
        return getClosurePositionFromState(findStateWithName("core:ClosureState"));
    }

    /**
     * Returns -1 on a null action or when no closure state is derived from it, so callers can tell
     * that apart from 0.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState deviceState : stateList) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(deviceState);
            }
        }

        return -1;
    }
    //</editor-fold>

    @SuppressWarnings("DanglingJavadoc")
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        /**
         * "close" // tag fermée : closure = 100, projection = 100
         * "setClosureAndProjectionAngle" : closure % = param 1, projection = param 2 if exists
         * "setClosure" : closure % = param 1, projection = 100
         * "open" // tag ouverte : closure = 0, projection = 100
         */

        List<DeviceState> deviceStateList = new ArrayList<>();
        // A null or empty list yields a new empty list rather than null.
        if (commandList == null || commandList.size() == 0) {
            return deviceStateList;
        }

        DeviceState deviceState = null;
        DeviceState deviceState1 = null;
        // Only the first command counts; later commands in the list are ignored.
        Command command = commandList.get(0);
        // Without parameters, only open/up and close/down produce states; any other name leaves
        // the result empty.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            if ("close".equals(command.getCommandName()) || "down".equals(command.getCommandName())) {
                // close -> set closure = 100, projection = 100
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(100));

                deviceState1 = new DeviceState();
                deviceState1.setName("core:ProjectionAngleState");
                deviceState1.setType(CommandParameter.Type.INTEGER);
                deviceState1.setValue(String.valueOf(100));
            } else if ("open".equals(command.getCommandName()) || "up".equals(command.getCommandName())) {
                // open -> set closure = 0, projection = 100
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(0));

                deviceState1 = new DeviceState();
                deviceState1.setName("core:ProjectionAngleState");
                deviceState1.setType(CommandParameter.Type.INTEGER);
                deviceState1.setValue(String.valueOf(100));
            }
        } else {
            // Parameter 0 is taken as the closure value for both recognised names; a parameterised
            // command with any other name yields an empty list.
            CommandParameter commandParameter = command.getParameters().get(0);
            if ("setClosureAndProjectionAngle".equals(command.getCommandName())) {
                // set closure and projection
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());

                // Projection is only predicted when a second parameter exists; with one parameter
                // the result holds closure alone.
                if (command.getParameters().size() > 1) {
                    CommandParameter commandParameter1 = command.getParameters().get(1);
                    deviceState1 = new DeviceState();
                    deviceState1.setName("core:ProjectionAngleState");
                    deviceState1.setType(commandParameter1.getType());
                    deviceState1.setValue(commandParameter1.getValue());
                }
            } else if ("setClosure".equals(command.getCommandName())) {
                // set closure -> set closure = %, projection = 100
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());

                // setClosure carries no projection, so a fixed 100 is assumed, the same projection
                // used for open and close.
                deviceState1 = new DeviceState();
                deviceState1.setName("core:ProjectionAngleState");
                deviceState1.setType(CommandParameter.Type.INTEGER);
                deviceState1.setValue(String.valueOf(100));
            }
        }

        // Closure always precedes projection, so the list has zero, one (closure) or two entries.
        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }

        if (deviceState1 != null) {
            deviceStateList.add(deviceState1);
        }

        return deviceStateList;
    }
}
