/*
 * Models a curtain track whose position is a closure value, where 0 is predicted for open or up
 * and 100 for close or down. Commands are built through DeviceCommandUtils and sent with
 * applyWithCommand. getStateFromCommandList predicts the closure state a pending command will
 * produce. getClosurePositionFromAction reads that prediction back through getStateFromAction, and
 * getTargetClosureState reads the device's reported target.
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

public class CurtainTrackUno extends Device {

    public CurtainTrackUno(JSONObject deviceRepresentation) {
        super(deviceRepresentation);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> deviceStates = new ArrayList<>();

        // A null or empty command list gives an empty, modifiable list rather than null.
        if (commandList == null || commandList.size() == 0) {
            return deviceStates;
        }

        // Only the first command is looked at; any later commands in the list add no predicted
        // state.
        Command command = commandList.get(0);
        DeviceState deviceState = null;

        if (command.getParameters() != null && command.getParameters().size() != 0) {
            CommandParameter parameter = command.getParameters().get(0);
            // A parameterised command other than setClosure predicts nothing, since only
            // setClosure has its first parameter's type and value copied.
            if ("setClosure".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(parameter.getType());
                deviceState.setValue(parameter.getValue());
            }
        } else {
            // Commands without parameters map to fixed ends of the range: close or down gives 100,
            // and open or up gives 0, both typed as INTEGER.
            if ("close".equals(command.getCommandName()) || "down".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue("100");
            } else if ("open".equals(command.getCommandName()) || "up".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue("0");
            }
        }

        if (deviceState != null) {
            deviceStates.add(deviceState);
        }
        return deviceStates;
    }

    /**
     * Gives -1 when the device reports no core:TargetClosureState.
     */
    public int getTargetClosureState() {
        DeviceState deviceState = findStateWithName("core:TargetClosureState");
        if (deviceState == null) {
            return -1;
        }
        return getClosurePositionFromState(deviceState);
    }

    /**
     * Gives -1 for a null action or when no predicted core:ClosureState is found; the name match
     * ignores case and the first match wins.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState state : deviceStates) {
            if (state.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(state);
            }
        }
        return -1;
    }

    /**
     * Static, so a state can be read without a device instance; a null state gives -1.
     */
    public static int getClosurePositionFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return -1;
        }
        return getSafeDeviceStateValue(deviceState);
    }

    @Nullable
    public String setClosurePosition(int value, @Nullable String label) {
        // Returns the action tag from applyWithCommand, which may be null.
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(value);
        return applyWithCommand(command, label, false);
    }

}
