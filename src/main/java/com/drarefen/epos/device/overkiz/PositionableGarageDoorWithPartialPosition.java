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

/**
 * Garage door with discrete open, closed and partial states instead of a numeric position.
 */
public class PositionableGarageDoorWithPartialPosition extends Device {

    public PositionableGarageDoorWithPartialPosition(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Return the current state of the garage door.
     *
     * @return the current state (see {@link com.drarefen.epos.device.EPOSDevicesStates.PortalStates}.
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getCurrentState()
    {
        // Only OpenClosedPartialState is read. If it is absent the result is UNKNOWN.
        return getStateFromState(findStateWithName("core:OpenClosedPartialState"));
    }

    /**
     * Return the target state of the garage door that will be reached at the end of the action
     *
     * @param action the action containing the state to extract the target state
     * @return the target state or UNKNOWN if unknown.
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getOpenClosedPartialStateFromAction(@Nullable Action action)
    {
        if(action == null)
        {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }

        // OpenClosedState is also accepted here, although getStateFromCommandList only produces
        // OpenClosedPartialState. The first matching name wins.
        for(DeviceState state : getStateFromAction(action))
        {
            if(state.getName().equalsIgnoreCase("core:OpenClosedState"))
            {
                return getStateFromState(state);
            }
            else if(state.getName().equalsIgnoreCase("core:OpenClosedPartialState"))
            {
                return getStateFromState(state);
            }
        }

        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Return the portal state corresponding to the given device state.
     *
     * @param state the device state
     * @return the corresponding portal state
     */
    @NonNull
    public static EPOSDevicesStates.PortalStates getStateFromState(@Nullable DeviceState state)
    {
        if(state==null)
        {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }

        // Values match case-insensitively. Any other value, including a number such as "50", gives
        // UNKNOWN.
        if ("open".equalsIgnoreCase(state.getValue()))
        {
            return EPOSDevicesStates.PortalStates.OPEN;
        }

        if ("closed".equalsIgnoreCase(state.getValue()))
        {
            return EPOSDevicesStates.PortalStates.CLOSE;
        }

        if ("partial".equalsIgnoreCase(state.getValue()))
        {
            return EPOSDevicesStates.PortalStates.PARTIAL;
        }

        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Send a command to this portal
     *
     * @param state the new portal state
     * @param label the label of the controller who initiated the call.
     * @return the ID of the action in the EPOS system, if successful, returns null otherwise.
     */
    @Nullable
    public String setState(@NonNull EPOSDevicesStates.PortalStates state, @Nullable String label, boolean isUserForce)
    {
        // open and close below are shortcuts for this with OPEN and CLOSE.
        Command command = DeviceCommandUtils.getCommandForState(state);
        return applyWithCommand(command, label, isUserForce);
    }

    @Nullable
    public String open(@Nullable String label, boolean isUserForce) {
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.OPEN), label, isUserForce);
    }

    @Nullable
    public String close(@Nullable String label, boolean isUserForce) {
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.CLOSE), label, isUserForce);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0)
            return states;

        // Only the first command is examined. A command carrying any parameters yields no
        // predicted state.
        Command actionCommand = commands.get(0);
        DeviceState state = null;
        if (actionCommand.getParameters() == null || actionCommand.getParameters().size() == 0) {
            // The predicted values are the same strings getStateFromState recognises, so a
            // predicted action resolves to CLOSE, OPEN or PARTIAL. A parameterless partialPosition
            // predicts "partial".
            if ("close".equals(actionCommand.getCommandName()) || "down".equals(actionCommand.getCommandName())) {
                state = new DeviceState("core:OpenClosedPartialState", CommandParameter.Type.STRING, "closed");
            } else if ("open".equals(actionCommand.getCommandName()) || "up".equals(actionCommand.getCommandName())) {
                state = new DeviceState("core:OpenClosedPartialState", CommandParameter.Type.STRING, "open");
            } else if ("partialPosition".equals(actionCommand.getCommandName())) {
                state = new DeviceState("core:OpenClosedPartialState", CommandParameter.Type.STRING, "partial");
            }
        }
        if (state != null)
            states.add(state);

        return states;
    }

    @Override
    public List<String> getAssociatedControllables()
    {
        // This list is returned whatever this device's controllable is, unlike the other devices
        // here.
        return Arrays.asList(
                "io:DiscreteGarageOpenerWithPartialPositionIOComponent",
                "io:SlidingDiscreteGarageOpenerWithPartialPositionIOComponent");
    }
}
