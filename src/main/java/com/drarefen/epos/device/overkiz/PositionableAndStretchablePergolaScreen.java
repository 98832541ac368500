/*
 * Models a pergola screen whose position and tight mode share one state,
 * core:ClosureOrTightPositionState, which holds either an integer position or a string such as
 * tight. setClosure, deploy and undeploy build commands in DeviceCommandUtils and send them with
 * applyWithCommand. getStateFromCommandList predicts that shared state from a command. The
 * FromAction getters read the prediction back through the inherited getStateFromAction, decoding
 * it either as a closure position or as a tight marker. getCurrentClosurePosition reads the
 * separate core:ClosureState.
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

/**
 * Device definition for the positionable and stretchable pergola screen
 *
 * @see com.drarefen.epos.device.Device
 */

public class PositionableAndStretchablePergolaScreen extends Device {
    public PositionableAndStretchablePergolaScreen(JSONObject jsonObject) {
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

        // Among commands with parameters, only setClosureOrTightPosition is mapped, copying the
        // first parameter's type and value, so the prediction can be an integer or a string
        // depending on that parameter.
        if (command.getParameters() != null && command.getParameters().size() != 0) {
            final CommandParameter commandParameter = command.getParameters().get(0);
            if ("setClosureOrTightPosition".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:ClosureOrTightPositionState");
                state.setType(commandParameter.getType());
                state.setValue(commandParameter.getValue());
            }
        } else {
            // Parameterless close or deploy predict 100 and open or undeploy predict 0, both typed
            // INTEGER; any other command predicts nothing.
            if (!("close".equals(command.getCommandName()) || "deploy".equals(command.getCommandName()))) {
                if (!("open".equals(command.getCommandName()) || "undeploy".equals(command.getCommandName()))) {
                    //other commands are not handled
                } else {
                    state = new DeviceState();
                    state.setName("core:ClosureOrTightPositionState");
                    state.setType(CommandParameter.Type.INTEGER);
                    state.setValue("0");
                }
            } else {
                state = new DeviceState();
                state.setName("core:ClosureOrTightPositionState");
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
     * A missing state gives 0 here, whereas the FromAction getters use -1 for a missing
     * prediction.
     */
    public static int getClosurePositionFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return 0;
        }
        return getExactDeviceStateValue(deviceState);
    }

    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        final List<DeviceState> deviceStates = this.getStateFromAction(action);
        for (final DeviceState deviceState : deviceStates) {
            // Only an INTEGER-typed state counts as a closure position; a string-typed one such as
            // tight is skipped, and if nothing else matches the result is -1.
            if (deviceState.getName().equalsIgnoreCase("core:ClosureOrTightPositionState")) {
                if (deviceState.getType().equals(CommandParameter.Type.INTEGER))
                    return getClosurePositionFromState(deviceState);
            }
        }
        return -1;
    }

    public int getCurrentTightPosition() {
        DeviceState closureState = findStateWithName("core:ClosureOrTightPositionState");
        return getTightPositionFromState(closureState);
    }

    /**
     * Decodes the shared state as a tight position: null gives 0, an INTEGER state gives its
     * numeric value, the string tight (any case) gives -1 and any other string gives 0.
     */
    public static int getTightPositionFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return 0;
        }
        if (deviceState.getType() == CommandParameter.Type.INTEGER) {
            return getValueForDeviceStateValue(deviceState);
        } else {
            if (deviceState.getValue().equalsIgnoreCase("tight")) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public int getTightPositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        // Returns the decoding of the first shared state found, so -1 can mean a tight prediction,
        // a null action or no matching state.
        final List<DeviceState> deviceStates = this.getStateFromAction(action);
        for (final DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureOrTightPositionState")) {
                return getTightPositionFromState(deviceState);
            }
        }
        return -1;
    }


    @Nullable
    public String setClosure(final EPOSDevicesStates.PergolaScreenState selectedState, final int openingAreaOpening, final String label) {
        // Both the selected screen state and the opening amount go to the command builder, which
        // chooses the command name and its parameters.
        final Command command = DeviceCommandUtils.getCommandForPositionableAndStretchablePergolaScreen(selectedState, openingAreaOpening);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String deploy(final String label) {
        final Command command = DeviceCommandUtils.getDeployCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String undeploy(final String label) {
        final Command command = DeviceCommandUtils.getUnDeployCommand();
        return applyWithCommand(command, label, false);
    }
}
