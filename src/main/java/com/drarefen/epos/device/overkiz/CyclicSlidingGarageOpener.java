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

/**
 * Sliding garage opener driven only by the parameterless "cycle" command.
 */
public class CyclicSlidingGarageOpener extends Device {

    public CyclicSlidingGarageOpener(JSONObject deviceRepresentation) {
        super(deviceRepresentation);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> deviceStateList = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return deviceStateList;
        }

        // Only the first command is checked. A "cycle" command produces a marker state named
        // "cycle" with no value. Any other command gives an empty list.
        Command command = commandList.get(0);
        if ("cycle".equals(command.getCommandName())) {
            DeviceState deviceState = new DeviceState();
            deviceState.setName("cycle");
            deviceStateList.add(deviceState);
        }
        return deviceStateList;
    }

    /**
     * Check if the given device is used as a cyclic device in given action args changes.
     *
     * @param action device which is pending
     * @return true if the given device is used cyclic, false otherwise
     */
    public boolean isCyclicFromAction(@Nullable Action action) {
        // A null action counts as not cyclic.
        if (action == null) {
            return false;
        }

        List<DeviceState> deviceStateList = getStateFromAction(action);
        for (DeviceState deviceState : deviceStateList) {
            // Compared ignoring case against the marker name set in getStateFromCommandList.
            if (deviceState.getName().equalsIgnoreCase("cycle")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Start the cycle on given device
     *
     * @param label label of the command
     */
    @Nullable
    public String startCycle(@Nullable String label) {
        Command command = DeviceCommandUtils.getCommandCycle();
        // Returns the action tag from applyWithCommand, which may be null.
        String actionTag = applyWithCommand(command, label, false);
        return actionTag;
    }

}
