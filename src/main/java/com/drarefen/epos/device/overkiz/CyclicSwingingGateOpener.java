/*
 * Models a swinging gate opener whose only command is a cycle, built from the JSON passed to the
 * base Device. Commands are mapped to predicted states by getStateFromCommandList.
 * isCyclicFromAction scans the states the inherited getStateFromAction derives from an action.
 * startCycle forwards the cycle command to applyWithCommand.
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

public class CyclicSwingingGateOpener extends Device {
    public CyclicSwingingGateOpener(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // A null or empty command list gives an empty list, never null.
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commands == null || commands.size() == 0) {
            return deviceStates;
        }

        // Any commands after the first are ignored. A leading "cycle" produces a state named
        // "cycle" with no type or value.
        if ("cycle".equals((commands.get(0).getCommandName()))) {
            DeviceState deviceState = new DeviceState();
            deviceState.setName("cycle");
            deviceStates.add(deviceState);
        }

        return deviceStates;
    }

    public boolean isCyclicFromAction(@Nullable Action action) {
        if (action == null) {
            return false;
        }

        // A null action returns false before any states are derived. Otherwise the first state
        // whose name equals "cycle", ignoring case, makes the result true.
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("cycle")) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    public String startCycle(String label) {
        // Returns applyWithCommand's possibly null result for the cycle command.
        return applyWithCommand(DeviceCommandUtils.getCommandCycle(), label, false);
    }
}
