package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Awning positioned by deployment, from 0 (undeployed) to 100 (deployed).
 */
public class PositionableHorizontalAwning extends Device {

    public PositionableHorizontalAwning(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Return the current deployment position of the awning.
     *
     * @return the current deployment position (from 0 to 100) or -1 if unknown.
     */
    public int getCurrentDeploymentPosition()
    {
        // DeploymentState is preferred. ClosureState is the fallback and its value is used as it
        // stands.
        DeviceState state = findStateWithName("core:DeploymentState");
        if(state == null)
        {
            state = findStateWithName("core:ClosureState");
        }

        return getDeployementPositionFromState(state);
    }

    /**
     * Return position corresponding to the given device state.
     *
     * @param state the device state
     * @return the current deployment position or -1 if the state is null
     */
    public static int getDeployementPositionFromState(@Nullable DeviceState state)
    {
        // A null state gives -1 here rather than the 0 used by the closure-based devices, so
        // unknown stays distinct from undeployed.
        if(state == null)
        {
            return -1;
        }

        return getExactDeviceStateValue(state);
    }

    /**
     * Return the target position of the awning that will be reached at the end of the action
     *
     * @param action the action containing the state to extract the target position
     * @return the target deployment position or -1 if unknown.
     */
    public int getDeployementPositionFromAction(@Nullable Action action)
    {
        if(action == null)
        {
            return -1;
        }

        // Only DeploymentState is considered, which is the only name getStateFromCommandList
        // produces.
        for(DeviceState state : getStateFromAction(action))
        {
            if(state.getName().equalsIgnoreCase("core:DeploymentState"))
            {
                return getDeployementPositionFromState(state);
            }
        }

        return -1;
    }

    /**
     * Send a command to a device in order to reach the given deployment position.
     *
     * @param position a position between 0 (undeploy) and 100 (deployed)
     * @param label the label of the controller who initiated the call.
     * @return the ID of the action in the EPOS system, if successful, returns null otherwise.
     */
    @Nullable
    public String setDeploymentPosition(int position, String label)
    {
        Command command;
        // YOKIS and KNX devices receive a closure-style command built from the same position
        // value. All others receive a deployment command.
        if(isProtocol(Protocol.YOKIS, Protocol.KNX))
        {
            command = DeviceCommandUtils.getCommandForClosureOrOpenClose(position);
        }
        else
        {
            command = DeviceCommandUtils.getCommandForDeployement(position);
        }
        return applyWithCommand(command, label, false);
    }

    /**
     * Tell the awning to go to its memorized position (Yokis only)
     *
     * @param label the label of the controller who initiated the call.
     * @return the ID of the action in the EPOS system, if successful, returns null otherwise.
     */
    @Nullable
    public String goToMemorizedPosition(String label)
    {
        // Devices of other protocols get null and nothing is sent, the same result as a failed
        // call.
        if(isProtocol(Protocol.YOKIS))
        {
            return applyWithCommand(DeviceCommandUtils.getMemorizedPositionCommand(), label, false);
        }
        else
        {
            return null;
        }
    }

    /**
     * Tell the awning to memorize a position (not available for KNX)
     *
     * @return the ID of the action in the EPOS system, or null.
     */
    @Nullable
    public String setMemorizedPosition(int memorizedIndex, String label)
    {
        // KNX devices get null and nothing is sent. Unlike the other calls in this class, this one
        // passes true as the fourth argument to applyWithCommand.
        if(!isProtocol(Protocol.KNX))
        {
            return applyWithCommand(
                    DeviceCommandUtils.setMemorizedPositionCommand(memorizedIndex),
                    label,
                    false, true);
        }

        return null;
    }

    /**
     * Return the position defined by the user.
     *
     * @return the memorized position or -1 if none.
     */
    public int getMemorizedPosition()
    {
        // Only memorized slot 1 is read, whatever index setMemorizedPosition was given. A null or
        // empty value gives -1, and non-numeric text makes parseInt throw NumberFormatException.
        String strPosition = getValueForDeviceStateName("core:Memorized1PositionState");
        if(!TextUtils.isEmpty(strPosition))
        {
            return Integer.parseInt(strPosition);
        }

        return -1;
    }

    /**
     * Stop a moving awning
     *
     * @param label the label of the controller.
     */
    @Override
    public void sendStopCommand(String label)
    {
        // The fourth argument is true exactly when the label is null or empty.
        applyWithCommand(DeviceCommandUtils.getCommandForStop(), label, false, TextUtils.isEmpty(label));
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0)
            return states;

        // Only the first command is examined. Note that close means deploy here: close and deploy
        // predict 100, while open and undeploy predict 0.
        Command actionCommand = commands.get(0);
        DeviceState state = null;
        if (actionCommand.getParameters() == null || actionCommand.getParameters().size() == 0) {
            if ("open".equals(actionCommand.getCommandName()) || "undeploy".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:DeploymentState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("0");
            } else if ("close".equals(actionCommand.getCommandName()) || "deploy".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:DeploymentState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("100");
            }
        } else {
            // With parameters, only setDeployment is mapped, copying its first parameter
            // unchanged.
            CommandParameter param = actionCommand.getParameters().get(0);
            if ("setDeployment".equals(actionCommand.getCommandName())) {
                state = new DeviceState();
                state.setName("core:DeploymentState");
                state.setType(param.getType());
                state.setValue(param.getValue());
            }
        }
        if (state != null)
            states.add(state);

        return states;
    }
}
