/*
 * Models a drop-arm awning whose position is the single core:ClosureState value.
 * getStateFromCommandList predicts that state from the first queued command. The getters turn a
 * stored state, or the states an action yields, into an int position, with -1 when none is found.
 * The two setters build a command for a target percentage and pass it to applyWithCommand with the
 * caller's label.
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

public class DropArmAwning extends Device {

    public DropArmAwning(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0) {
            return states;
        }

        DeviceState tempDeviceState = null;

        // Only the first command is read, so later commands in the list never change the predicted
        // state.
        Command command = commands.get(0);
        if (command.getParameters() != null && command.getParameters().size() != 0) {
            CommandParameter parameter = command.getParameters().get(0);

            // A positional command copies its first parameter unchanged; for example, setClosure
            // with an INTEGER "40" yields core:ClosureState = "40". Any other command that carries
            // parameters yields no state.
            if ("setClosure".equals(command.getCommandName()) || "setDeployment".equals(command.getCommandName())) {
                tempDeviceState = new DeviceState();
                tempDeviceState.setName("core:ClosureState");
                tempDeviceState.setType(parameter.getType());
                tempDeviceState.setValue(parameter.getValue());
            }
        } else {
            // Parameterless commands map to the ends of the range: close, down and deploy give
            // "100", and open, up and undeploy give "0". Any other name leaves the list empty.
            if ("close".equals(command.getCommandName()) || "down".equals(command.getCommandName()) || "deploy".equals(command.getCommandName())) {
                tempDeviceState = new DeviceState();
                tempDeviceState.setName("core:ClosureState");
                tempDeviceState.setType(CommandParameter.Type.INTEGER);
                tempDeviceState.setValue("100");
            } else if ("open".equals(command.getCommandName()) || "up".equals(command.getCommandName()) || "undeploy".equals(command.getCommandName())) {
                tempDeviceState = new DeviceState();
                tempDeviceState.setName("core:ClosureState");
                tempDeviceState.setType(CommandParameter.Type.INTEGER);
                tempDeviceState.setValue("0");
            }
        }

        if (tempDeviceState != null) {
            states.add(tempDeviceState);
        }

        return states;
    }

    public int getCurrentClosurePosition() {
        DeviceState deviceState = findStateWithName("core:ClosureState");
        return getClosurePositionFromState(deviceState);
    }

    /**
     * Static so callers can convert a state they already hold. A null state gives -1, which the
     * other getters also use to mean no known position.
     */
    public static int getClosurePositionFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return -1;
        }

        return getExactDeviceStateValue(deviceState);
    }

    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        // Names are compared case-insensitively and the first closure state found decides the
        // result.
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState state : deviceStates) {
            if (state.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(state);
            }
        }

        return -1;
    }

    @Nullable
    public String setClosurePosition(@IntRange(from=0, to=100) int targetClosurePosition, String label) {
        // The target is expected in 0..100, as the annotation marks. DeviceCommandUtils picks the
        // command for that value.
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(targetClosurePosition);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setDeployment(@IntRange(from=0, to=100) int targetDeployment, String label) {
        Command command = DeviceCommandUtils.getCommandForDeployement(targetDeployment);
        return applyWithCommand(command, label, false);
    }

}
