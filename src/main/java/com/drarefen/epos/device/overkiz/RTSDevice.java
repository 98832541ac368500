/*
 * Gives RTS devices a shared way to send "my" commands and to read back what a stored action does.
 * getStateFromCommandList turns the first command of a list into a primary state (up, down, my or
 * goToMemorized1Position). For timed commands it adds a second state that carries the timer.
 * getRTSDeviceStateFromAction and getTimerFromAction then scan the states that getStateFromAction
 * returns for an action. The class is abstract, so subclasses supply the rest of the device
 * behaviour.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class RTSDevice extends Device {
    public RTSDevice(JSONObject data) {
        super(data);
    }

    @Nullable
    public String startMy(String label) {
        // Sends the plain my command; the result is whatever applyWithCommand returns and may be
        // null.
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false);
    }

    @Nullable
    public String startMyWithTimer(String label, int timer) {
        // Same as startMy, with the timer handed to the command builder.
        return applyWithCommand(DeviceCommandUtils.getMyCommandWithTimer(timer), label, false);
    }

    @NonNull
    public EPOSDevicesStates.RTSState getRTSDeviceStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.RTSState.UNKNOWN;
        }

        // States are checked in order and the first one that falls in any group decides, so the
        // list [my, myWithTimer] gives MY. Names match without regard to case, and a list with no
        // known name gives UNKNOWN.
        for (DeviceState s : getStateFromAction(action)) {
            if (s.getName().equalsIgnoreCase("up")
                    || s.getName().equalsIgnoreCase("open")
                    || s.getName().equalsIgnoreCase("undeploy")) {
                return EPOSDevicesStates.RTSState.UP;
            } else if (s.getName().equalsIgnoreCase("down")
                    || s.getName().equalsIgnoreCase("close")
                    || s.getName().equalsIgnoreCase("deploy")) {
                return EPOSDevicesStates.RTSState.DOWN;
            } else if (s.getName().equalsIgnoreCase("my") || s.getName().equalsIgnoreCase("goToMemorized1Position")) {
                return EPOSDevicesStates.RTSState.MY;
            }
        }

        return EPOSDevicesStates.RTSState.UNKNOWN;
    }

    public int getTimerFromAction(@Nullable Action action) {

        if (action == null) {
            return 0;
        }

        // Only onWithTimer or myWithTimer states carry a timer. A myWithTimer state with value
        // "30" returns 30, and a list without either returns 0. A value that is not a whole number
        // makes Integer.parseInt throw NumberFormatException.
        for (DeviceState s : getStateFromAction(action)) {
            if (s.getName().equalsIgnoreCase("onWithTimer")) {
                return Integer.parseInt(s.getValue());
            } else if (s.getName().equalsIgnoreCase("myWithTimer")) {
                return Integer.parseInt(s.getValue());
            }
        }

        return 0;
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> result = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return result;
        }

        // Only the first command is read; later commands in the list add no states.
        Command command = commandList.get(0);

        DeviceState deviceState = null;
        DeviceState stateWithTimer = null;
        // Parameterless commands map by exact, case-sensitive name: close, down, off and deploy
        // become down, and open, up, on and undeploy become up. my and goToMemorized1Position keep
        // their own names, and any other name leaves the result empty.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            String commandName = command.getCommandName();
            if ("close".equals(commandName) || "down".equals(commandName) || "off".equals(commandName) || "deploy".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("down");
            } else if ("open".equals(command.getCommandName()) || "up".equals(commandName) || "on".equals(commandName) || "undeploy".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("up");
            } else if ("my".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("my");
            } else if ("goToMemorized1Position".equals(commandName)) {
                deviceState = new DeviceState();
                deviceState.setName("goToMemorized1Position");
            }
        } else {
            // Commands with parameters are recognised only when timed, and the first parameter's
            // value goes on a second state. So onWithTimer with value 30 yields [up,
            // onWithTimer=30], and myWithTimer yields [my, myWithTimer=30]. Other parameterised
            // commands, even open with a parameter, give an empty list.
            if ("onWithTimer".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("up");

                stateWithTimer = new DeviceState();
                stateWithTimer.setName("onWithTimer");
                stateWithTimer.setType(command.getParameters().get(0).getValue());
                stateWithTimer.setValue(command.getParameters().get(0).getValue());
            } else if ("myWithTimer".equals(command.getCommandName())) {

                deviceState = new DeviceState();
                deviceState.setName("my");

                stateWithTimer = new DeviceState();
                stateWithTimer.setName("myWithTimer");
                stateWithTimer.setType(command.getParameters().get(0).getValue());
                stateWithTimer.setValue(command.getParameters().get(0).getValue());
            }
        }

        // The primary state goes in before the timer state, so the list holds zero, one or two
        // entries in that order.
        if (deviceState != null) {
            result.add(deviceState);
        }

        if (stateWithTimer != null) {
            result.add(stateWithTimer);
        }

        return result;
    }
}
