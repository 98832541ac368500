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
 * Roller shutter with a closure position and a slat orientation. Its closure state can also hold
 * the text "rocker".
 */
public class PositionableOrOrientableRollerShutter extends Device {

    public PositionableOrOrientableRollerShutter(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Send a command to a roller shutter in order to reach the given closure and orientation.
     *
     * @param position the closure position
     * @param orientation the slates orientation
     * @param label the label of the controller who initiated the call.
     * @return the ID of the action in the EPOS system, if successful, returns null otherwise.
     */
    @Nullable
    public String setClosureAndOrientation(int position, int orientation, String label)
    {
        // Position and orientation are sent together in a single command.
        Command command = DeviceCommandUtils.getCommandForClosureOrOrientation(position, orientation);
        return applyWithCommand(command, label, false);
    }

    /**
     * Return position corresponding to the given device state.
     * If state is null 0 is returned.
     * If state is "rocker", 95 is returned.
     *
     * @param state the device state
     * @return the current closure position
     */
    public static int getClosurePositionFromState(@Nullable DeviceState state)
    {
        // A null state gives 0. "rocker" is matched case-insensitively and maps to the fixed
        // position 95 before any numeric reading.
        if(state == null)
        {
            return 0;
        }

        if("rocker".equalsIgnoreCase(state.getValue()))
        {
            return 95;
        }

        return getExactDeviceStateValue(state);
    }

    /**
     * Return the current position of the roller shutter.
     *
     * @return the current closure position (from 0 to 100).
     */
    public int getCurrentClosurePosition()
    {
        DeviceState state = findStateWithName("core:ClosureOrRockerPositionState");
        return getClosurePositionFromState(state);
    }

    /**
     * Return the target position of the roller shutter that will be reached at the end of the action
     *
     * @param action the action containing the state to extract the target position
     * @return the target closure position or -1 if unknown.
     */
    public int getClosurePositionFromAction(@Nullable Action action)
    {
        if(action == null)
        {
            return -1;
        }

        for(DeviceState state : getStateFromAction(action))
        {
            if(state.getName().equalsIgnoreCase("core:ClosureOrRockerPositionState"))
            {
                if(state.getValue().equalsIgnoreCase("rocker"))
                {
                    return 95;
                }
                else
                {
                    return getClosurePositionFromState(state);
                }
            }
        }

        return -1;
    }

    /**
     * Return orientation corresponding to the given device state.
     * If state is not found 100 is returned.
     * For other cases, exact value extracted from state is returned.
     *
     * @param state the device state
     * @return the slate orientation
     */
    public static int getOrientationFromState(@Nullable DeviceState state)
    {
        // A missing orientation defaults to 100, the same value predicted when a command gives no
        // orientation.
        if(state == null)
        {
            return 100;
        }

        return getExactDeviceStateValue(state);
    }

    /**
     * Return the current slates orientation of the roller shutter.
     *
     * @return the current slates orientation (from 0 to 100).
     */
    public int getCurrentSlatesOrientation()
    {
        DeviceState state = findStateWithName("core:SlateOrientationState");
        return getOrientationFromState(state);
    }

    /**
     * Return the target slates orientation of the roller shutter that will be reached at the end of the action
     *
     * @param action the action containing the state to extract the target orientation
     * @return the target orientation or -1 if unknown.
     */
    public int getSlatesOrientationFromAction(@Nullable Action action)
    {
        if(action == null)
        {
            return -1;
        }

        // Only SlateOrientationState counts. It is read through getClosurePositionFromState, so a
        // "rocker" value here also reads as 95.
        for(DeviceState state : getStateFromAction(action))
        {
            if(state.getName().equalsIgnoreCase("core:SlateOrientationState"))
            {
                return getClosurePositionFromState(state);
            }
        }

        return -1;
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0)
            return states;

        // Only the first command is examined. Up to two states are produced, always closure first
        // and then orientation.
        Command actionCommand = commands.get(0);
        DeviceState state = null;
        DeviceState orientationState = null;
        if (actionCommand.getParameters() == null || actionCommand.getParameters().size() == 0) {
            // A parameterless close or open also predicts orientation 100. Other parameterless
            // names predict nothing.
            if ("close".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:ClosureOrRockerPositionState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("100");
                orientationState = new DeviceState();
                orientationState.setName("core:SlateOrientationState");
                orientationState.setType(CommandParameter.Type.INTEGER);
                orientationState.setValue("100");
            } else if ("open".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:ClosureOrRockerPositionState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("0");
                orientationState = new DeviceState();
                orientationState.setName("core:SlateOrientationState");
                orientationState.setType(CommandParameter.Type.INTEGER);
                orientationState.setValue("100");
            }
        } else {
            // Any command with parameters is mapped, whatever its name: the first parameter
            // becomes the closure and the second, if present, the orientation. With a single
            // parameter the orientation defaults to 100. For example, (30, 45) predicts closure 30
            // and orientation 45.
            CommandParameter param = actionCommand.getParameters().get(0);
            state = new DeviceState();
            state.setName("core:ClosureOrRockerPositionState");
            state.setType(param.getType());
            state.setValue(param.getValue());
            if (actionCommand.getParameters().size() > 1) {
                CommandParameter orientation = actionCommand.getParameters().get(1);
                orientationState = new DeviceState();
                orientationState.setName("core:SlateOrientationState");
                orientationState.setType(orientation.getType());
                orientationState.setValue(orientation.getValue());
            } else {
                orientationState = new DeviceState();
                orientationState.setName("core:SlateOrientationState");
                orientationState.setType(CommandParameter.Type.INTEGER);
                orientationState.setValue("100");
            }
        }
        if (state != null)
            states.add(state);
        if (orientationState != null)
            states.add(orientationState);

        return states;
    }
}
