/*
 * Models a garage door driven only by a cycle command. startCycle sends that command.
 * getStateFromCommandList turns a pending cycle command into a marker state named "cycle", and
 * isCyclicFromAction looks for that marker in an action's predicted states. This lets callers tell
 * whether a door has a cycle pending.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CyclicGarageDoor extends Device {

    public CyclicGarageDoor(JSONObject deviceRepresentation) {
        super(deviceRepresentation);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> deviceStateList = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return deviceStateList;
        }

        Command command = commandList.get(0);
        // Only the first command is checked, and the marker carries a name but no value or type.
        if ("cycle".equals(command.getCommandName())) {
            DeviceState state = new DeviceState();
            state.setName("cycle");
            deviceStateList.add(state);
        }
        return deviceStateList;
    }

    /**
     * Check if the given action involve cyclic state
     *
     * @param action device pending execution
     * @return true if impacted, otherwise false
     */
    public boolean isCyclicFromAction(@Nullable Action action) {
        if (action == null) {
            return false;
        }

        // The marker name is matched ignoring case, so any state named "cycle" in any letter case
        // counts.
        List<DeviceState> deviceStateList = getStateFromAction(action);
        for (DeviceState state : deviceStateList) {
            if (state.getName().equalsIgnoreCase("cycle")) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    public String startCycle(@Nullable String label) {
        // The returned tag comes from applyWithCommand and may be null.
        Command command = DeviceCommandUtils.getCommandCycle();
        return applyWithCommand(command, label, false);
    }

}
