/*
 * Models an RTS device driven by a cycle command plus stop. getAction accepts only a lone cycle or
 * stop command, and the two command methods send exactly those. getStateFromCommandList and
 * getRTSDeviceStateFromAction turn a stored cycle command back into the CYCLE state.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RTSDevice4T extends Device {
    public RTSDevice4T(JSONObject data) {
        super(data);
    }

    @Override
    @Nullable
    public Action getAction(@Nullable List<Command> commands) {
        // Exactly one command is required; an empty list or one with two or more commands gives
        // null rather than a partial action.
        if (commands == null || commands.size() != 1) {
            return null;
        }

        Action action = null;
        Command command = commands.get(0);

        if (command == null) {
            return null;
        }

        // Names compare without regard to case here, so CYCLE or Stop are accepted; any other
        // command leaves the action null.
        if ("cycle".equalsIgnoreCase(command.getCommandName())) {
            action = new Action(this.deviceUrl);
            action.addCommand(command);
        } else if ("stop".equalsIgnoreCase(command.getCommandName())) {
            action = new Action(this.deviceUrl);
            action.addCommand(command);
        }

        return action;
    }

    @Nullable
    public String startCycle(String label) {
        return applyWithCommand(DeviceCommandUtils.getCycleCommand(), label, false);
    }

    @Override
    public void stop(String label) {
        applyWithCommand(DeviceCommandUtils.getCommandForStop(), label, false);
    }

    @NonNull
    public EPOSDevicesStates.RTSState getRTSDeviceStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.RTSState.UNKNOWN;
        }

        // Any state named cycle, in any case, yields CYCLE; every other name gives UNKNOWN.
        for (DeviceState s : getStateFromAction(action)) {
            if (s.getName().equalsIgnoreCase("cycle")) {
                return EPOSDevicesStates.RTSState.CYCLE;
            }
        }

        return EPOSDevicesStates.RTSState.UNKNOWN;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> result = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return result;
        }

        Command command = commandList.get(0);

        DeviceState deviceState = null;
        // Only the first command is read. It maps to a state only when it has no parameters and is
        // named exactly cycle, which is case-sensitive, unlike getAction. So a stop command yields
        // an empty list.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            String commandName = command.getCommandName();
            if ("cycle".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("cycle");
            }
        }

        if (deviceState != null) {
            result.add(deviceState);
        }

        return result;
    }

    @Override
    public boolean is4TDevice() {
        // Returns true unconditionally for this type, overriding the Device answer.
        return true;
    }
}
