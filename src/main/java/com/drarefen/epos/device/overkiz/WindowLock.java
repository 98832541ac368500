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
import java.util.List;

import org.json.JSONObject;

/**
 * Class that defines a window lock device
 */
public class WindowLock extends Device {

    /**
     * Builds the device from its JSON description. Parsing is done by Device.
     */
    public WindowLock(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Get states values from state object
     *
     * @param state the state
     * @return EPOSDevicesStates.WindowLockState the window lock state
     */
    @NonNull
    public static EPOSDevicesStates.WindowLockState getLockStateFromDeviceState(@Nullable DeviceState state) {
        // A missing state reads as UNKNOWN. Any present value, empty or not, goes through
        // WindowLockState.fromString.
        if(state == null){
            return EPOSDevicesStates.WindowLockState.UNKNOWN;
        }else{
            return EPOSDevicesStates.WindowLockState.fromString(state.getValue());
        }
    }

    /**
     * Get the current openclosed state of the window handle
     *
     * @return EPOSDevicesStates.WindowLockState the open close state
     */
    @NonNull
    public EPOSDevicesStates.WindowLockState getCurrentState() {
        // Two device states are combined here: the open/closed state, and the lock state read
        // below.
        DeviceState stateOpenCloseState = findStateWithName("core:OpenClosedState");

        // an open window takes precedence over the lock state
        if (EPOSDevicesStates.WindowLockState.OPEN == getLockStateFromDeviceState(stateOpenCloseState)) {
            return EPOSDevicesStates.WindowLockState.OPEN;
        }

        // If the lock state is absent too, the result is UNKNOWN.
        return getLockStateFromDeviceState(findStateWithName("core:WindowLockedState"));
    }


    /**
     * Get the window lock state from the action
     *
     * @param action the action parsed from the xml
     * @return the state of revolving window handle contained in the action
     */
    @NonNull
    public EPOSDevicesStates.WindowLockState getLockStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.WindowLockState.UNKNOWN;
        }

        List<DeviceState> windowStates = getStateFromAction(action);

        // The first state matching either open/closed name or the lock name decides the result. If
        // an action carries both, their order in the list decides which one is returned.
        for (DeviceState state : windowStates) {
            // Many different actions might appear in the same xml file
            // be sure to get only the one related to the window lock
            if (state.getName().equalsIgnoreCase("core:OpenClosedState") || state.getName().equalsIgnoreCase("core:OpenCloseState")) {
                return getLockStateFromDeviceState(state);
            } else if(state.getName().equalsIgnoreCase("core:WindowLockedState")){
                return getLockStateFromDeviceState(state);
            }
        }

        return EPOSDevicesStates.WindowLockState.UNKNOWN;
    }

    /**
     * Public api to set the state of the device
     *
     * @param value       the state to set
     * @param actionGroup the action group to execute
     */
    @Nullable
    public String setState(EPOSDevicesStates.WindowLockState value, String actionGroup) {
        return applyWithCommand(DeviceCommandUtils.getCommandForState(value), actionGroup, false);
    }

    /**
     * Get states objects from a list of commands
     * This is necessary in order to see the changes before the new action is executed in the back end
     *
     * @return a list of {@link DeviceState}
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();
        // Never returns null. A null or empty list gives an empty list.
        if ((commands == null) || (commands.size() == 0)) {
            return states;
        }
        DeviceState state = null;
        // Only the first command is read. Any further commands in the list add no state.
        Command command = commands.get(0);
        if ((command.getParameters() != null) && (command.getParameters().size() != 0)){
            if ("setLockPosition".equals(command.getCommandName())) {
                // setLockPosition is the only handled command with parameter
                state = new DeviceState();
                // States built here are named "core:OpenCloseState". That is one of the two names
                // getLockStateFromAction accepts.
                state.setName("core:OpenCloseState");
                state.setType(CommandParameter.Type.STRING);
                if (command.getParameters() != null) {
                    // The first parameter's value is stored as-is. Any further parameters are
                    // ignored.
                    state.setValue(command.getParameters().get(0).getValue());
                }
            }
        } else{
            if ("close".equals(command.getCommandName())) {
                // close command => set the status from this command
                state = new DeviceState();
                state.setName("core:OpenCloseState");
                state.setType(CommandParameter.Type.STRING);
                // Commands without parameters other than "close" and "open" produce no state.
                state.setValue("close");
            } else if ("open".equals(command.getCommandName())) {
                // open command => set the status from this command
                state = new DeviceState();
                state.setName("core:OpenCloseState");
                state.setType(CommandParameter.Type.STRING);
                state.setValue("open");
            }
        }
        if (state != null) {
            states.add(state);
        }
        return states;
    }


}
