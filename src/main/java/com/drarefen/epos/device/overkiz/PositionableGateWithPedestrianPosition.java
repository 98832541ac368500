/*
 * Models a gate that can be fully open, closed or opened to a pedestrian position, and reports its
 * current and expected states as PortalStates. The current state and an action's target state both
 * go through getGateStateFromState, which accepts word values as well as a numeric position.
 * getStateFromCommandList predicts the state a command list will leave behind, using the same
 * state name that getClosurePositionFromAction looks for. Commands are sent through the inherited
 * applyWithCommand, and each overload without a flag passes isUserForce as false.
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

public class PositionableGateWithPedestrianPosition extends Device {

    /**
     * TAG holds the Class object itself rather than a string name.
     */
    public static final Class<PositionableGateWithPedestrianPosition> TAG = PositionableGateWithPedestrianPosition.class;

    public PositionableGateWithPedestrianPosition(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Return the current state of the gate.
     *
     * @return the current state (see {@link EPOSDevicesStates.PortalStates}.
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getCurrentGateState()
    {
        // ClosureOrPedestrianPositionState takes priority, and OpenClosedPedestrianState is read
        // only when it is absent; with neither present, the null reaches getGateStateFromState and
        // gives UNKNOWN.
        DeviceState state = findStateWithName("core:ClosureOrPedestrianPositionState");
        if(state != null)
        {
            return getGateStateFromState(state);
        }

        return getGateStateFromState(findStateWithName("core:OpenClosedPedestrianState"));
    }

    /**
     * Return the target state of the gate that will be reached at the end of the action
     *
     * @param action the action containing the state to extract the target state
     * @return the target state or UNKNOWN if unknown.
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getClosurePositionFromAction(@Nullable Action action)
    {
        if(action == null)
        {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }

        // The first state in list order whose name matches any of the three accepted names decides
        // the result; states with other names are skipped.
        for(DeviceState state : getStateFromAction(action))
        {
            if(state.getName().equalsIgnoreCase("core:ClosureOrPedestrianPositionState"))
            {
                return getGateStateFromState(state);
            }
            else if(state.getName().equalsIgnoreCase("core:OpenClosedState"))
            {
                return getGateStateFromState(state);
            }
            else if(state.getName().equalsIgnoreCase("core:OpenClosedPedestrianState"))
            {
                return getGateStateFromState(state);
            }
        }

        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Return the gate state corresponding to the given device state.
     *
     * @param state the device state
     * @return the corresponding gate state
     */
    @NonNull
    public static EPOSDevicesStates.PortalStates getGateStateFromState(@Nullable DeviceState state)
    {
        if(state==null)
        {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }

        // Word values are tested before any numeric parsing, so values such as "pedestrian" or
        // "open" never reach getValueForDeviceStateValue; matching ignores case.
        if ("pedestrian".equalsIgnoreCase(state.getValue()))
        {
            return EPOSDevicesStates.PortalStates.PEDESTRIAN;
        }

        if ("unknown".equalsIgnoreCase(state.getValue()))
        {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }

        if ("closed".equalsIgnoreCase(state.getValue()))
        {
            return EPOSDevicesStates.PortalStates.CLOSE;
        }

        if ("open".equalsIgnoreCase(state.getValue()))
        {
            return EPOSDevicesStates.PortalStates.OPEN;
        }

        int position = getValueForDeviceStateValue(state);
        if (position == 0)
        {
            return EPOSDevicesStates.PortalStates.OPEN;
        }
        else if (position == 100)
        {
            return EPOSDevicesStates.PortalStates.CLOSE;
        }

        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Convenience overloads like this one delegate with isUserForce set to false.
     */
    @Nullable
    public String openGate(String label) { return openGate(label, false); }

    @Nullable
    public String openGate(String label, boolean isUserForce)
    {
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.OPEN), label, isUserForce);
    }

    @Nullable
    public String closeGate(String label) { return closeGate(label, false); }

    @Nullable
    public String closeGate(String label, boolean isUserForce)
    {
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.CLOSE), label, isUserForce);
    }

    @Nullable
    public String openPedestrian(String label) { return openPedestrian(label, false); }

    @Nullable
    public String openPedestrian(String label, boolean isUserForce)
    {
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.PEDESTRIAN), label, isUserForce);
    }

    /**
     * Sends the memorized-position command and always passes isUserForce as false, with no
     * overload to force it.
     */
    @Nullable
    public String goToMemorizedPosition(String label)
    {
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0)
            return states;

        // Only the first command is examined and later ones are ignored; a null or empty list
        // returns the empty list built above.
        Command actionCommand = commands.get(0);
        DeviceState state = null;
        // Parameterless commands map by name: "close" predicts "100" and "open" predicts "0" as
        // INTEGER, which getGateStateFromState reads back as CLOSE and OPEN, while
        // "setPedestrianPosition" predicts the STRING "pedestrian"; any other name adds no state.
        if (actionCommand.getParameters() == null || actionCommand.getParameters().size() == 0) {
            if ("close".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedPedestrianState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("100");
            } else if ("open".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedPedestrianState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("0");
            } else if ("setPedestrianPosition".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedPedestrianState");
                state.setType(CommandParameter.Type.STRING);
                state.setValue("pedestrian");
            }
        } else {
            // With parameters, only setClosureOrPedestrianPosition produces a state, copying the
            // first parameter's type and value, so a value of "pedestrian" later reads as
            // PEDESTRIAN and "100" as CLOSE; extra parameters are ignored.
            CommandParameter param = actionCommand.getParameters().get(0);
            if ("setClosureOrPedestrianPosition".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedPedestrianState");
                state.setType(param.getType());
                state.setValue(param.getValue());
            }
        }
        if (state != null)
            states.add(state);

        return states;
    }

    @Nullable
    @Override
    public List<String> getAssociatedControllables()
    {
        // Both component names are returned only when this device's own controllable is one of
        // them; otherwise the result is an empty list, so this method never returns null despite
        // the annotation.
        List<String> controllables = Arrays.asList(
                "io:GateOpenerIOComponent",
                "io:SlidingGateOpenerIOComponent");
        if(controllables.contains(getControllable()))
        {
            return controllables;
        }

        return Collections.emptyList();
    }
}
