/*
 * Controls an on/off device. switchOn and switchOff send the command that DeviceCommandUtils
 * builds for the target OnOffState and then ask for a state refresh. The read side turns a
 * core:OnOffState into ON, OFF or UNKNOWN through getOnOffStateFromState, whether the state is
 * stored on the device or derived from an action. getStateFromCommandList predicts that on and off
 * commands without parameters set core:OnOffState to the strings "on" and "off".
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

public class CircuitBreaker extends Device {
    public CircuitBreaker(JSONObject rawData) {
        super(rawData);
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentState() {
        DeviceState deviceState = findStateWithName("core:OnOffState");
        return getOnOffStateFromState(deviceState);
    }

    @NonNull
    public static EPOSDevicesStates.OnOffState getOnOffStateFromState(@Nullable DeviceState deviceState) {
        if (deviceState != null) {
            int percentPosition = getValueForDeviceStateValue(deviceState);
            return percentPosition == 100 ? EPOSDevicesStates.OnOffState.ON : EPOSDevicesStates.OnOffState.OFF;
        } else {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:OnOffState")) {
                return getOnOffStateFromState(deviceState);
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }


    @Nullable
    public String switchOn(String label) {
        // The command is sent first and the refresh follows, and the id returned comes from the
        // switch command, not from the refresh.
        String executionId = applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.ON), label, false);
        refreshYokisStates("refresh", 3);
        return executionId;
    }

    @Nullable
    public String switchOff(String label) {
        // Same order as switchOn: send the OFF command, then refresh, then return the command's
        // result.
        String executionId = applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.OFF), label, false);
        refreshYokisStates("refresh", 3);
        return executionId;
    }


    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return deviceStates;
        }
        Command command = commandList.get(0);
        DeviceState deviceState = null;
        // Only commands without parameters are mapped, and only when named on or off; a command
        // carrying parameters gives an empty list.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            if ("on".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:OnOffState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("on");
            } else if ("off".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:OnOffState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("off");
            }
        }

        if (deviceState != null) {
            deviceStates.add(deviceState);
        }
        return deviceStates;
    }

}
