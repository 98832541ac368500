/*
 * Models a pergola side screen whose position is tracked as core:ClosureState on a 0 to 100 scale,
 * where close, down and deploy all predict 100. setClosurePosition and setDeployment build their
 * commands in DeviceCommandUtils and send them with applyWithCommand. getStateFromCommandList maps
 * both setClosure and setDeployment onto that single state. getClosurePositionFromAction then
 * reads the predicted state back from an Action through the inherited getStateFromAction.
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

public class PergolaSideScreen extends Device {
    public PergolaSideScreen(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commands == null || commands.size() == 0) {
            return deviceStates;
        }

        final Command command = commands.get(0);

        DeviceState state = null;

        // setClosure and setDeployment share one predicted state, copying the first parameter's
        // type and value; for example, setDeployment(60) predicts ClosureState 60. Only the first
        // command of the list is read.
        if (command.getParameters() != null && command.getParameters().size() != 0) {
            final CommandParameter commandParameter = command.getParameters().get(0);
            if ("setClosure".equals(command.getCommandName()) || "setDeployment".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:ClosureState");
                state.setType(commandParameter.getType());
                state.setValue(commandParameter.getValue());
            }
        } else {
            // Parameterless close, down or deploy predict 100, and open, up or undeploy predict 0;
            // any other name predicts nothing, so the list stays empty.
            if (!("close".equals(command.getCommandName()) || "down".equals(command.getCommandName()) || "deploy".equals(command.getCommandName()))) {
                if (!("open".equals(command.getCommandName()) || "up".equals(command.getCommandName()) || "undeploy".equals(command.getCommandName()))) {
                    //other commands are not handled
                } else {
                    state = new DeviceState();
                    state.setName("core:ClosureState");
                    state.setType(CommandParameter.Type.INTEGER);
                    state.setValue("0");
                }
            } else {
                state = new DeviceState();
                state.setName("core:ClosureState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("100");
            }
        }
        if (state != null) {
            deviceStates.add(state);
        }
        return deviceStates;
    }


    public int getCurrentClosurePosition() {
        DeviceState closureState = findStateWithName("core:ClosureState");
        return getClosurePositionFromState(closureState);
    }

    /**
     * A missing state returns -1 instead of being handed to getExactDeviceStateValue as null.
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
        // The first predicted ClosureState wins; -1 covers both a null action and an action with
        // no closure prediction.
        final List<DeviceState> deviceStates = this.getStateFromAction(action);
        for (final DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(deviceState);
            }
        }
        return -1;
    }

    @Nullable
    public String setClosurePosition(@IntRange(from = 0, to = 100) final int position, final String label) {
        final Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(position);
        return applyWithCommand(command, label, false);
    }


    @Nullable
    public String setDeployment(@IntRange(from = 0, to = 100) final int position, final String label) {
        final Command command = DeviceCommandUtils.getCommandForDeployement(position);
        return applyWithCommand(command, label, false);
    }

}
