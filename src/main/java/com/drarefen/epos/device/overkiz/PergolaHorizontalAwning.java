/*
 * Models a pergola awning whose position is held in core:DeploymentState. setDeployement builds a
 * deployment command and sends it through applyWithCommand. getStateFromCommandList predicts the
 * DeploymentState a command would produce, and getDeployementPositionFromAction reads that
 * prediction back from an Action through the inherited getStateFromAction. getAction wraps the
 * first command of a list in an Action for deviceUrl unless that command is my.
 */
package com.drarefen.epos.device.overkiz;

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

/**
 * Device definition for the Patio/Pergola horizontal awning
 *
 * @see com.drarefen.epos.device.Device
 */

public class PergolaHorizontalAwning extends Device {
    public PergolaHorizontalAwning(JSONObject jsonObject) {
        super(jsonObject);
    }

    public static int getDeployementFromState(DeviceState state) {
        return getExactDeviceStateValue(state);
    }

    public int getCurrentDeployement() {
        DeviceState deployementState = findStateWithName("core:DeploymentState");
        return getDeployementFromState(deployementState);
    }

    public int getDeployementPositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        // The first predicted DeploymentState wins; -1 covers both a null action and an action
        // that predicts no deployment.
        final List<DeviceState> deviceStates = getStateFromAction(action);
        for (final DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:DeploymentState")) {
                return getDeployementFromState(deviceState);
            }
        }
        return -1;
    }

    @Nullable
    public String setDeployement(final int percent, final String label, final boolean isUserForce) {
        final Command command = DeviceCommandUtils.getCommandForDeployement(percent);
        return applyWithCommand(command, label, isUserForce);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commands == null || commands.size() == 0) {
            return deviceStates;
        }

        // Only the first command is considered, and any further commands in the list are ignored.
        final Command command = commands.get(0);
        DeviceState state = null;

        // Among commands with parameters, only setDeployment is mapped, copying the type and value
        // of its first parameter; for example, setDeployment(30) predicts DeploymentState 30, and
        // other parameterised commands predict nothing.
        if (command.getParameters() != null && command.getParameters().size() != 0) {
            final CommandParameter commandParameter = command.getParameters().get(0);
            if ("setDeployment".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:DeploymentState");
                state.setType(commandParameter.getType());
                state.setValue(commandParameter.getValue());
            }
        } else {
            // Parameterless commands map to the two end positions: open or undeploy predict 0,
            // close or deploy predict 100, and any other name predicts nothing.
            if (!("open".equals(command.getCommandName()) || "undeploy".equals(command.getCommandName()))) {

                if (!("close".equals(command.getCommandName()) || "deploy".equals(command.getCommandName()))) {
                    //other command are not handled
                } else {
                    state = new DeviceState();
                    state.setName("core:DeploymentState");
                    state.setType(CommandParameter.Type.INTEGER);
                    state.setValue("100");
                }
            } else {
                state = new DeviceState();
                state.setName("core:DeploymentState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("0");
            }
        }
        // The returned list is never null and holds at most one state.
        if (state != null) {
            deviceStates.add(state);
        }
        return deviceStates;
    }

    @Nullable
    @Override
    public Action getAction(@Nullable List<Command> commands) {
        if (commands == null || commands.size() < 1) {
            return null;
        }
        final Command command = commands.get(0);
        // A null first command and the my command (matched case-insensitively) both yield null;
        // any other first command is passed through unchanged, and commands after it are dropped.
        if (command != null && !"my".equalsIgnoreCase(command.getCommandName())) {
            Action action = new Action(deviceUrl);
            action.addCommand(command);
            return action;
        } else {
            return null;
        }
    }
}
