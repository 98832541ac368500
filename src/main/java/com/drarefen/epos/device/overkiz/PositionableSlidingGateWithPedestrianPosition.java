/*
 * Models a gate that can be open, closed or in a pedestrian position, and reports its state as a
 * PortalStates constant. getGateStateFromState is the single decoder: it accepts the words
 * pedestrian, unknown, closed and open, and otherwise reads the value as a closure percentage
 * where only 0 and 100 map to OPEN and CLOSE. getStateFromCommandList predicts a
 * core:OpenClosedPedestrianState from the first sent command, in word or numeric form, so the same
 * decoder reads it back. Moves go through DeviceCommandUtils.getCommandForState and
 * applyWithCommand, whose String is passed back to callers.
 */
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PositionableSlidingGateWithPedestrianPosition extends Device {
    public PositionableSlidingGateWithPedestrianPosition(JSONObject json) {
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

        // Only the first command is examined.
        Command executedCommand = commands.get(0);
        if (executedCommand.getParameters() != null && executedCommand.getParameters().size() != 0) {

            // setClosureOrPedestrianPosition copies its first parameter's type and value, so a
            // parameter of 100 later decodes to CLOSE and one of pedestrian decodes to PEDESTRIAN.
            if("setClosureOrPedestrianPosition".equals(executedCommand.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:OpenClosedPedestrianState");
                deviceState.setType(executedCommand.getParameters().get(0).getType());
                deviceState.setValue(executedCommand.getParameters().get(0).getValue());
            }

        } else if ("close".equals(executedCommand.getCommandName())) {
            // A parameterless close predicts 100, which getGateStateFromState reads as CLOSE; down
            // is not recognised here, unlike the garage door classes.
            deviceState = new DeviceState();
            deviceState.setName("core:OpenClosedPedestrianState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("100");

        } else if ("open".equals(executedCommand.getCommandName())) {
            // A parameterless open predicts 0, which decodes to OPEN; up is not recognised.
            deviceState = new DeviceState();
            deviceState.setName("core:OpenClosedPedestrianState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("0");
        }else if ("setPedestrianPosition".equals(executedCommand.getCommandName())) {
            // setPedestrianPosition without parameters predicts the word pedestrian as a STRING
            // value.
            deviceState = new DeviceState();
            deviceState.setName("core:OpenClosedPedestrianState");
            deviceState.setType(CommandParameter.Type.STRING);
            deviceState.setValue("pedestrian");
        }

        // Other parameterless commands, and parameterised commands with any other name, give an
        // empty list.
        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }
        return deviceStateList;
    }

    /**
     * Get the device position value.
     *
     * @return the current state of the gate
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getCurrentGateState() {
        // core:ClosureOrPedestrianPositionState is preferred and core:OpenClosedPedestrianState is
        // the fallback; with neither, the null state gives UNKNOWN.
        DeviceState deviceState = findStateWithName("core:ClosureOrPedestrianPositionState");
        if (deviceState != null) {
            return getGateStateFromState(deviceState);
        } else {
            deviceState = findStateWithName("core:OpenClosedPedestrianState");
            return getGateStateFromState(deviceState);
        }
    }

    /**
     * Return the device position value contained in an action.
     *
     * @param action The action to analyse.
     * @return the corresponding state, or UNKNOWN if no state are present in ths action
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }
        List<DeviceState> states = getStateFromAction(action);
        // The first state in list order with any of the three names decides the result; names
        // compare case-insensitively.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:ClosureOrPedestrianPositionState")) {
                return getGateStateFromState(state);
            } else if (state.getName().equalsIgnoreCase("core:OpenClosedState")){
                return getGateStateFromState(state);
            } else if (state.getName().equalsIgnoreCase("core:OpenClosedPedestrianState")){
                return getGateStateFromState(state);
            }
        }
        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    @NonNull
    public static EPOSDevicesStates.PortalStates getGateStateFromState(@Nullable DeviceState state) {
        if(state != null) {
            // Word values are checked first, case-insensitively, before any numeric reading is
            // tried.
            if("pedestrian".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.PortalStates.PEDESTRIAN;
            } else if("unknown".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.PortalStates.UNKNOWN;
            } else if("closed".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.PortalStates.CLOSE;
            } else if("open".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.PortalStates.OPEN;
            } else {
                // A value that is none of the four words is read as a position through
                // getValueForDeviceStateValue. For example, 0 gives OPEN, 100 gives CLOSE, and 50
                // gives UNKNOWN because positions in between have no constant.
                int position = getValueForDeviceStateValue(state);
                if(position == 0) {
                    return EPOSDevicesStates.PortalStates.OPEN;
                } else if(position == 100) {
                    return EPOSDevicesStates.PortalStates.CLOSE;
                } else {
                    return EPOSDevicesStates.PortalStates.UNKNOWN;
                }
            }
        }
        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Move the device to the desired position
     *
     * @param state The position to set.
     **/
    @Nullable
    public String setClosurePosition(@NonNull EPOSDevicesStates.PortalStates state, String label) {
        // Delegates with isUserForce set to false.
        return setClosurePosition(state, label, false);
    }

    /**
     * Move the device to the desired position
     *
     * @param state The position to set.
     **/
    @Nullable
    public String setClosurePosition(@NonNull EPOSDevicesStates.PortalStates state, String label, boolean isUserForce) {
        // DeviceCommandUtils turns the PortalStates value into a device command; this class does
        // no mapping of its own.
        Command command = DeviceCommandUtils.getCommandForState(state);
        return applyWithCommand(command, label, isUserForce);
    }

    @Override
    public List<String> getAssociatedControllables() {
        List<String> controllables = Arrays.asList("io:GateOpenerIOComponent", "io:SlidingGateOpenerIOComponent");
        // The pair is returned only when this device's controllable is one of them; otherwise the
        // list is empty.
        if (controllables.contains(getControllable())) {
            return controllables;
        }
        return Collections.emptyList();
    }
}
