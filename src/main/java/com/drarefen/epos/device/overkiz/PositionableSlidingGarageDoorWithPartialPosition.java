/*
 * Models a garage opener with discrete open, closed and partial positions rather than a
 * percentage. Its state is a string in core:OpenClosedPartialState, and getStateFromState turns
 * that string into a PortalStates constant for current-state reads, action parsing and predictions
 * alike. getStateFromCommandList predicts that string from a parameterless command, so it
 * round-trips: close becomes closed, which getStateFromState maps to CLOSE. Moves go through
 * DeviceCommandUtils.getCommandForState and applyWithCommand, whose String result is returned
 * unchanged.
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
import java.util.List;

import org.json.JSONObject;

public class PositionableSlidingGarageDoorWithPartialPosition extends Device {
    public PositionableSlidingGarageDoorWithPartialPosition(JSONObject json) {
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
        // Only the first command in the list is examined.
        Command executedCommand = commands.get(0);
        // Any command that carries parameters produces no predicted state, whatever its name.
        if (executedCommand.getParameters() != null && executedCommand.getParameters().size() != 0) {
            //Nothing to do
        } else if ("close".equals(executedCommand.getCommandName()) ||
                "down".equals(executedCommand.getCommandName())) {
            // close and down both predict closed, stored as STRING so it matches the open, closed
            // and partial words that getStateFromState reads.
            deviceState = new DeviceState("core:OpenClosedPartialState", CommandParameter.Type.STRING, "closed");
        } else if ("open".equals(executedCommand.getCommandName()) ||
                "up".equals(executedCommand.getCommandName())) {
            deviceState = new DeviceState("core:OpenClosedPartialState", CommandParameter.Type.STRING, "open");
        } else if ("partialPosition".equals(executedCommand.getCommandName())) {
            // partialPosition predicts partial and does not record which partial position was
            // reached.
            deviceState = new DeviceState("core:OpenClosedPartialState", CommandParameter.Type.STRING, "partial");
        }

        // Unrecognised commands leave the list empty.
        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }
        return deviceStateList;
    }


    /**
     * Get the device position value.
     *
     * @return A state of the device
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getCurrentState() {
        // A missing state is passed on as null and becomes UNKNOWN.
        DeviceState deviceState = findStateWithName("core:OpenClosedPartialState");
        return getStateFromState(deviceState);
    }

    /**
     * Return the device position value contained in an action.
     *
     * @param action The action to analyse.
     * @return the corresponding state, or UNKNOWN if no state are present in ths action
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getOpenClosedPartialStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }
        List<DeviceState> states = getStateFromAction(action);
        // The first state in list order named core:OpenClosedState or core:OpenClosedPartialState
        // decides the result. Names compare case-insensitively, and both names are decoded with
        // the same open, closed and partial words.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:OpenClosedState")) {
                return getStateFromState(state);
            } else if (state.getName().equalsIgnoreCase("core:OpenClosedPartialState")) {
                return getStateFromState(state);
            }
        }
        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Convert data state String in constant state
     *
     * @return the corresponding state, or UNKNOWN if no state are found
     */
    @NonNull
    public static EPOSDevicesStates.PortalStates getStateFromState(@Nullable DeviceState state) {
        if (state != null) {
            // Values compare case-insensitively, so OPEN and open both give OPEN; any other value,
            // including a number, falls through to UNKNOWN.
            if ("open".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.PortalStates.OPEN;
            } else if ("closed".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.PortalStates.CLOSE;
            } else if ("partial".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.PortalStates.PARTIAL;
            }
        }
        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Move the device to the desired position
     *
     * @param state The state to set.
     **/
    @Nullable
    public String setState(@NonNull EPOSDevicesStates.PortalStates state, @Nullable String label, boolean isUserForce) {
        // The open and close methods below build the same commands as calling this with OPEN or
        // CLOSE.
        Command command = DeviceCommandUtils.getCommandForState(state);
        return applyWithCommand(command, label, isUserForce);
    }

    /**
     * Make open the portal
     **/
    @Nullable
    public String open(@Nullable String label, boolean isUserForce) {
        Command command = DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.OPEN);
        return applyWithCommand(command, label, isUserForce);
    }

    /**
     * Make close the portal
     **/
    @Nullable
    public String close(@Nullable String label, boolean isUserForce) {
        Command command = DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.CLOSE);
        return applyWithCommand(command, label, isUserForce);
    }

    @Override
    public List<String> getAssociatedControllables() {
        // Unlike the percentage-based door, both names are returned whatever this device's own
        // controllable is.
        return Arrays.asList("io:DiscreteGarageOpenerWithPartialPositionIOComponent", "io:SlidingDiscreteGarageOpenerWithPartialPositionIOComponent");
    }
}
