/*
 * Models an awning valance device built from raw JSON data. getStateFromCommandList predicts the
 * core:ClosureState that the first command of a list will cause, and getClosurePositionFromAction
 * reads that prediction back from the states derived from an action. getCurrentClosurePosition
 * reads the closure value already stored on the device, and the two setters send closure or
 * deployment commands built by DeviceCommandUtils. Positions use a 0–100 scale, and -1 marks a
 * missing state or action.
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

public class AwningValance extends Device {

    public AwningValance(JSONObject rawData) {
        super(rawData);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        // Only the first command is looked at, so later commands in the list add no state; a null
        // or empty list gives an empty list, never null.
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return deviceStates;
        }
        Command command = commandList.get(0);
        DeviceState deviceState = null;
        // A command with parameters takes its type and value from its first parameter; for
        // example, setClosure with a parameter of 40 gives ClosureState 40. setDeployment is
        // stored under the same core:ClosureState name, and any other command with parameters
        // gives nothing.
        if (command.getParameters() != null && command.getParameters().size() != 0) {
            CommandParameter commandParameter = command.getParameters().get(0);
            if ("setClosure".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());
            } else if ("setDeployment".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());
            }
        } else if ("close".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("100");
        } else if ("down".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("100");
        } else if ("open".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("0");
        } else if ("up".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("0");
        } else if ("deploy".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("100");
        } else if ("undeploy".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ClosureState");
            deviceState.setType(CommandParameter.Type.INTEGER);
            deviceState.setValue("0");
        }
        // An unknown command leaves deviceState null, so the result is empty rather than holding a
        // null entry.
        if (deviceState != null) {
            deviceStates.add(deviceState);
        }
        return deviceStates;
    }


    /**
     * Gives -1 through getClosurePositionFromState when the device has no stored
     * core:ClosureState.
     */
    public int getCurrentClosurePosition() {
        DeviceState deviceState = findStateWithName("core:ClosureState");
        return getClosurePositionFromState(deviceState);
    }

    /**
     * -1 marks a missing state, so callers can tell it apart from a real reading of 0, which means
     * open here.
     */
    public static int getClosurePositionFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return -1;
        }
        return getExactDeviceStateValue(deviceState);
    }

    /**
     * Returns the value of the first state named core:ClosureState, matched without regard to
     * case, among the states derived from the action; a null action or no match gives -1.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(deviceState);
            }
        }
        return -1;
    }

    /**
     * percentPosition is expected in 0–100, and DeviceCommandUtils chooses which command fits that
     * value. The result is whatever applyWithCommand returns, which may be null.
     */
    @Nullable
    public String setClosurePosition(@IntRange(from = 0, to = 100) int percentPosition
            , String label) {
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(percentPosition);
        return applyWithCommand(command, label, false);
    }


    /**
     * Same flow as setClosurePosition, but the command comes from the deployment builder; this
     * class maps both onto core:ClosureState.
     */
    @Nullable
    public String setDeployment(@IntRange(from = 0, to = 100) int percentPosition
            , String label) {
        Command command = DeviceCommandUtils.getCommandForDeployement(percentPosition);
        return applyWithCommand(command, label, false);

    }

}
