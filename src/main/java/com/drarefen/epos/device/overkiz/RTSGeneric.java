/*
 * Models a generic RTS actuator whose command methods each send one fixed command (up, down, open,
 * close, tilt or my) through applyWithCommand. getStateFromCommandList turns the first command of
 * a stored action into an up, down or my state, and getRTSDeviceStateFromAction turns that state
 * into an RTSState. Slat orientation is read from the device's current states.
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

public class RTSGeneric extends Device {

    public RTSGeneric(JSONObject data) {
        super(data);
    }

    @NonNull
    public EPOSDevicesStates.RTSState getRTSDeviceStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.RTSState.UNKNOWN;
        }

        // Unlike RTSDevice, a null state list is also treated as UNKNOWN before iterating.
        List<DeviceState> states = getStateFromAction(action);
        if (states == null) {
            return EPOSDevicesStates.RTSState.UNKNOWN;
        }

        // The first state whose name falls in a group wins. Only up/open, down/close and my are
        // recognised here, with no deploy, undeploy or goToMemorized1Position.
        for (DeviceState s : states) {
            if (s.getName().equalsIgnoreCase("up") || s.getName().equalsIgnoreCase("open")) {
                return EPOSDevicesStates.RTSState.UP;
            } else if (s.getName().equalsIgnoreCase("down") || s.getName().equalsIgnoreCase("close")) {
                return EPOSDevicesStates.RTSState.DOWN;
            } else if (s.getName().equalsIgnoreCase("my")) {
                return EPOSDevicesStates.RTSState.MY;
            }
        }

        return EPOSDevicesStates.RTSState.UNKNOWN;
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> result = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return result;
        }

        Command command = commandList.get(0);

        DeviceState deviceState = null;
        // Only a parameterless first command maps to a state, by exact name: close, down and off
        // become down, open, up and on become up, and my stays my. Tilt or any other command gives
        // an empty list.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            String commandName = command.getCommandName();
            if ("close".equals(commandName) || "down".equals(commandName) || "off".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("down");
            } else if ("open".equals(command.getCommandName()) || "up".equals(commandName) || "on".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("up");
            } else if ("my".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("my");
            }
        }

        if (deviceState != null) {
            result.add(deviceState);
        }

        return result;
    }

    @Nullable
    public String setToUp(String label) {
        return applyWithCommand(DeviceCommandUtils.getUpCommand(), label, false);
    }

    @Nullable
    public String setToDown(String label) {
        return applyWithCommand(DeviceCommandUtils.getDownCommand(), label, false);
    }

    @Nullable
    public String open(String label) {
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), label, false);
    }

    @Nullable
    public String close(String label) {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false);
    }

    @Nullable
    public String tiltNegative(int delta, int swing, String label) {
        // Delta and swing go straight to the command builder; no range is checked here.
        return applyWithCommand(DeviceCommandUtils.getCommandForTiltNegative(delta, swing), label, false);
    }

    @Nullable
    public String tiltPositive(int delta, int swing, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForTiltPositive(delta, swing), label, false);
    }

    public int getCurrentSlateOrientation() {
        // Reads the current core:SlateOrientationState state and converts it with the Device
        // parseInt helper. What comes back when the state is missing depends on that helper.
        return parseInt(findStateWithName("core:SlateOrientationState"));
    }

    // Memorized position
    @Nullable
    public String setMemorizedPosition(String label) {
        // Sends exactly the same command as startMy below; the two methods differ only in name.
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false);
    }

    @Nullable
    public String startMy(String label) {
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false);
    }
}
