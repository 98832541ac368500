/*
 * Tracks and sets a single level held in a device's core:LevelState state. Readers parse that
 * state as an integer and use -1 when it is missing or cannot be parsed. setLevel sends a level
 * command through applyWithCommand. getStateFromCommandList predicts the resulting level state
 * from the first queued command, so getLevelFromAction can read it.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.IntRange;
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

public class DimmerExteriorHeating extends Device {
    public DimmerExteriorHeating(JSONObject overkizDevice) {
        super(overkizDevice);
    }

    public static int getLevelFromState(@Nullable DeviceState state) {
        if (state == null) {
            return -1;
        }
        // -1 marks that there is no level. For example, "50" gives 50, while "50.0" or a null
        // value fails parsing, prints the error and gives -1.
        try {
            return Integer.parseInt(state.getValue());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getCurrentLevel() {
        return getLevelFromState(findStateWithName("core:LevelState"));
    }

    public int getLevelFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        // The first state named core:LevelState, ignoring case, decides the result.
        for (DeviceState state: states) {
            if (state.getName().equalsIgnoreCase("core:LevelState")) {
                return getLevelFromState(state);
            }
        }
        return -1;
    }

    @Nullable
    public String setLevel(@IntRange(from=0, to=100) int value, @Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForLevel(value), label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> list) {
        ArrayList<DeviceState> deviceStates = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return deviceStates;
        }
        DeviceState state = null;
        // Only the first command is considered. A command with parameters can only match setLevel,
        // which copies its first parameter. On and off are matched only when they carry no
        // parameters, mapping to 100 and 0.
        Command command = list.get(0);
        if (command.getParameters() != null && command.getParameters().size() != 0) {
            CommandParameter parameter = command.getParameters().get(0);
            if ("setLevel".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:LevelState");
                state.setType(parameter.getType());
                state.setValue(parameter.getValue());
            }
        } else if ("on".equals(command.getCommandName())) {
            state = new DeviceState();
            state.setName("core:LevelState");
            state.setType(CommandParameter.Type.INTEGER);
            state.setValue("100");
        } else if ("off".equals(command.getCommandName())) {
            state = new DeviceState();
            state.setName("core:LevelState");
            state.setType(CommandParameter.Type.INTEGER);
            state.setValue("0");
        }
        if (state != null) {
            deviceStates.add(state);
        }
        return deviceStates;
    }
}
