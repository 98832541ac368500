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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Garage door driven by a closure position. It reads whichever of three closure-related states the
 * device reports.
 */
public class PositionableGarageDoor extends Device {

    public PositionableGarageDoor(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Return the current position of the garage door.
     *
     * @return the current closure position (from 0 to 100).
     */
    public int getCurrentClosurePosition()
    {
        // States are tried in a fixed order: ClosureState, then OpenClosedState, then
        // OpenClosedUnknownState. If none is present the result is 0, the same value as a fully
        // open door, so a missing state looks like open.
        DeviceState state = findStateWithName("core:ClosureState");
        if(state != null)
        {
            return getClosurePositionFromState(state);
        }

        state = findStateWithName("core:OpenClosedState");
        if(state != null)
        {
            return getClosurePositionFromState(state);
        }

        return getClosurePositionFromState(findStateWithName("core:OpenClosedUnknownState"));
    }

    /**
     * Return position corresponding to the given device state.
     *
     * @param state the device state
     * @return the current closure position, or 0 if the state is null
     */
    public static int getClosurePositionFromState(@Nullable DeviceState state)
    {
        // A null state gives 0 here, while getClosurePositionFromAction uses -1 for unknown.
        if(state == null)
        {
            return 0;
        }

        return getExactDeviceStateValue(state);
    }

    /**
     * Return the target position of the garage door that will be reached at the end of the action
     *
     * @param action the action containing the state to extract the target position
     * @return the target closure position or -1 if unknown
     */
    public int getClosurePositionFromAction(@Nullable Action action)
    {
        if(action == null)
        {
            return -1;
        }

        // The first state in the action whose name matches any of the three closure states wins.
        // Names are compared case-insensitively.
        for(DeviceState state : getStateFromAction(action))
        {
            if(state.getName().equalsIgnoreCase("core:ClosureState"))
            {
                return getClosurePositionFromState(state);
            }
            else if(state.getName().equalsIgnoreCase("core:OpenClosedState"))
            {
                return getClosurePositionFromState(state);
            }
            else if(state.getName().equalsIgnoreCase("core:OpenClosedUnknownState"))
            {
                return getClosurePositionFromState(state);
            }
        }

        return -1;
    }

    /**
     * Send a command to a device in order to reach the given closure position.
     *
     * @param position a position between 0 (open) and 100 (close)
     * @param label the label of the controller who initiated the call.
     * @return the ID of the action in the EPOS system, if successful, returns null otherwise.
     */
    @Nullable
    public String setClosurePosition(int position, String label, boolean isUserForce) {
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(position);
        return applyWithCommand(command, label, isUserForce);
    }

    /**
     * Tell the garage door to go to its predefined position.
     *
     * @param label the label of the controller who initiated the call.
     * @return the action id returned by EPOS, or null.
     */
    @Nullable
    public String goToMemorizedPosition(String label)
    {
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false);
    }


    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // Only the first command is examined and later ones are ignored. Every prediction is
        // stored under OpenClosedUnknownState, which getClosurePositionFromAction accepts through
        // its third branch.
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0)
            return states;

        Command actionCommand = commands.get(0);
        DeviceState state = null;
        if (actionCommand.getParameters() == null || actionCommand.getParameters().size() == 0) {
            // A parameterless close or down predicts 100 and a parameterless open or up predicts
            // 0. Any other parameterless name gives an empty list.
            if ("close".equals(actionCommand.getCommandName()) || "down".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedUnknownState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("100");
            } else if ("open".equals(actionCommand.getCommandName()) || "up".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedUnknownState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("0");
            }
        } else {
            // With parameters, only setClosure is mapped, copying the first parameter's type and
            // value unchanged. For example, setClosure(40) predicts "40".
            CommandParameter param = actionCommand.getParameters().get(0);
            if ("setClosure".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedUnknownState");
                state.setType(param.getType());
                state.setValue(param.getValue());
            }
        }
        if (state != null)
            states.add(state);

        return states;
    }

    @Override
    public List<String> getAssociatedControllables()
    {
        List<String> controllables = Arrays.asList(
                "io:GarageOpenerIOComponent",
                "io:SlidingGarageOpenerIOComponent");
        // The pair is returned only when this device's own controllable is one of them, otherwise
        // an empty list. Neither result can be added to.
        if(controllables.contains(getControllable()))
        {
            return controllables;
        }

        return Collections.emptyList();
    }
}
