/*
 * Models a scene device that can be activated or put into learn mode. It wraps the first command
 * of a list into an action for this device's URL.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Scene extends Device {
    public Scene(JSONObject data) {
        super(data);
    }

    @Nullable
    public String setActivate(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandActivate(), label, false);
    }

    @Nullable
    public String setLearn(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandLearn(), label, false);
    }

    @Override
    @Nullable
    public Action getAction(@Nullable List<Command> commands) {
        // Only the first command is kept. A null or empty list, a null first command, or a first
        // command named my in any case gives null.
        if (commands == null || commands.size() < 1) {
            return null;
        }
        Command command = commands.get(0);
        if (command == null || "my".equalsIgnoreCase(command.getCommandName())) {
            return null;
        }

        Action action = new Action(deviceUrl);
        action.addCommand(command);

        return action;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(final List<Command> commandList) {
        // Scenes report no states from commands, whatever the list holds.
        return Collections.emptyList();
    }
}
