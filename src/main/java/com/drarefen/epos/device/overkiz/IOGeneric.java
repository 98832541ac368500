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
 * Description: This device contains the logic of an IO Generic
 */
public class IOGeneric extends Device {

    /**
     * Call parent device constructor
     *
     * @param data IOGeneric data from a device
     */
    public IOGeneric(JSONObject data) {
        super(data);
    }

    /**
     * Utility function method : get the level from a state
     *
     * @return the value from the state's level (0 if missing or not an integer)
     */
    public static int getLevelFromState(@Nullable DeviceState state) {
        // A null value, a non-numeric value or an overflow all give 0. That cannot be told apart
        // from a real level of 0.
        if (state != null) {
            try {
                return Integer.parseInt(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Get the current value of the device
     *
     * @return int value
     */
    public int getCurrentLevel() {
        return getLevelFromState(findStateWithName("core:LevelState"));
    }

    /**
     * Get the value from an action
     *
     * @param levelAction level action
     * @return int value ( -1 if error )
     */
    public int getLevelFromAction(@Nullable Action levelAction) {
        // A null action or one without core:LevelState gives -1. A present but unparsable level
        // gives 0 instead.
        if (levelAction == null) {
            return -1;
        }
        for (DeviceState levelState : getStateFromAction(levelAction)) {
            if (levelState.getName().equalsIgnoreCase("core:LevelState")) {
                return getLevelFromState(levelState);
            }
        }
        return -1;
    }

    /**
     * Set the level of the device
     *
     * @param level          integer of the value
     * @param label label of the command
     * @return String the command result
     */
    @Nullable
    public String setLevel(int level,
                           String label) {
        Command command = DeviceCommandUtils.getCommandForLevel(level);
        return applyWithCommand(command, label, false);
    }

    /**
     * Get the state of the action from command line
     *
     * @param actions the actions sended
     * @return List<DeviceState> the list of the state updated by commands
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> actions) {
        List<DeviceState> deviceStates = new ArrayList<>();

        if (actions == null || actions.size() == 0)
            return deviceStates;

        // Only the first command and its first parameter are used. A command without parameters
        // yields no state.
        Command action = actions.get(0);
        if (action.getParameters() == null || action.getParameters().size() == 0)
            return deviceStates;

        CommandParameter actionParam = action.getParameters().get(0);
        DeviceState state = null;
        // Any command other than setLevel yields an empty list.
        if ("setLevel".equals(action.getCommandName())) {
            state = new DeviceState();
            state.setName("core:LevelState");
            state.setType(actionParam.getType());
            state.setValue(actionParam.getValue());
        }

        if (state != null)
            deviceStates.add(state);

        return deviceStates;
    }
}
