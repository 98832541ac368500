/*
 * Models a roller shutter whose upper and lower parts move independently, tracked as
 * core:UpperClosureState and core:LowerClosureState. setUpperAndLowerPosition sends a combined
 * command through applyWithCommand. getStateFromCommandList predicts the pair of states a command
 * would produce, and the FromAction getters each read one part of that prediction back through the
 * inherited getStateFromAction. getAction passes the first command through unless its name is one
 * of three rejected commands.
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

public class PositionableDualRollerShutter extends Device {

    public PositionableDualRollerShutter(JSONObject jsonObject) {
        super(jsonObject);
    }

    public static int getPositionFromState(DeviceState deviceState) {
        return getExactDeviceStateValue(deviceState);
    }

    public int getCurrentUpperPosition() {
        DeviceState currentDeviceState = findStateWithName("core:UpperClosureState");
        return getPositionFromState(currentDeviceState);
    }

    public int getCurrentLowerPosition() {
        DeviceState currentDeviceState = findStateWithName("core:LowerClosureState");
        return getPositionFromState(currentDeviceState);
    }

    public int getUpperPositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        // The first predicted upper state wins; -1 covers both a null action and an action with no
        // upper prediction.
        final List<DeviceState> deviceStates = getStateFromAction(action);
        for (final DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:UpperClosureState")) {
                return getPositionFromState(deviceState);
            }
        }
        return -1;
    }

    public int getLowerPositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        // Mirrors the upper lookup for the lower part, returning -1 when the action is null or
        // predicts no lower state.
        final List<DeviceState> deviceStates = getStateFromAction(action);
        for (final DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:LowerClosureState")) {
                return getPositionFromState(deviceState);
            }
        }
        return -1;
    }

    @Nullable
    public String setUpperAndLowerPosition(final int upperPosition, final int lowerPosition, final String label) {
        final Command command = DeviceCommandUtils.getCommandForUpperAndLowerPosition(upperPosition, lowerPosition);
        return applyWithCommand(command, label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commands == null || commands.size() == 0) {
            return deviceStates;
        }

        final Command command = commands.get(0);
        DeviceState state1 = null, state2 = null;

        // setUpperAndLowerClosure reads two parameters, upper first and then lower, so it needs at
        // least two; setClosure needs a numeric first parameter; any other parameterised name
        // predicts nothing.
        if (command.getParameters() != null && command.getParameters().size() != 0) {
            if (command.getCommandName().equals("setUpperAndLowerClosure")) {
                final CommandParameter uppperPosition = command.getParameters().get(0);
                final CommandParameter lowerPosition = command.getParameters().get(1);
                state1 = new DeviceState();
                state1.setName("core:UpperClosureState");
                state1.setType(uppperPosition.getType());
                state1.setValue(uppperPosition.getValue());

                state2 = new DeviceState();
                state2.setName("core:LowerClosureState");
                state2.setType(lowerPosition.getType());
                state2.setValue(lowerPosition.getValue());
            } else if (command.getCommandName().equals("setClosure")) {
                // A single closure value drives the upper part for 0..50 and the lower part for 50..100
                final CommandParameter commandParameter = command.getParameters().get(0);

                // Integer.parseInt throws NumberFormatException on a non-numeric value. Worked
                // values: 30 gives upper 60 and lower 0; 75 gives upper 100 and lower (75 - 50) *
                // 2 = 50; 100 gives 100 for both.
                final int commandPosition = Integer.parseInt(commandParameter.getValue());
                int upper;
                int lower;
                if (commandPosition > 50) {
                    upper = 100;
                    lower = (commandPosition - 50) * 2;
                } else if (commandPosition == 50) {
                    upper = 100;
                    lower = 0;
                } else {
                    upper = commandPosition * 2;
                    lower = 0;
                }

                state1 = new DeviceState();
                state1.setName("core:UpperClosureState");
                state1.setType(commandParameter.getType());
                // Both derived states reuse the single parameter's type, and the computed numbers
                // are written back as strings.
                state1.setValue(upper + "");

                state2 = new DeviceState();
                state2.setName("core:LowerClosureState");
                state2.setType(commandParameter.getType());
                state2.setValue(lower + "");
            }
        } else {
            // Parameterless close predicts 100 for both parts and open predicts 0 for both; any
            // other name predicts nothing.
            if ("close".equals(command.getCommandName())) {
                state1 = new DeviceState();
                state1.setName("core:UpperClosureState");
                state1.setType(CommandParameter.Type.INTEGER);
                state1.setValue("100");

                state2 = new DeviceState();
                state2.setName("core:LowerClosureState");
                state2.setType(CommandParameter.Type.INTEGER);
                state2.setValue("100");
            } else if ("open".equals(command.getCommandName())) {
                state1 = new DeviceState();
                state1.setName("core:UpperClosureState");
                state1.setType(CommandParameter.Type.INTEGER);
                state1.setValue("0");

                state2 = new DeviceState();
                state2.setName("core:LowerClosureState");
                state2.setType(CommandParameter.Type.INTEGER);
                state2.setValue("0");
            }
        }
        // state1 and state2 are always assigned together, so checking one is enough, and the list
        // ends up with either zero or two states.
        if (state1 != null) {
            deviceStates.add(state1);
            deviceStates.add(state2);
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
        // A null command, and my, setClosureAndLinearSpeed or setClosureAndProjectionAngle in any
        // case, give null; any other first command is wrapped on its own.
        if (command != null && !"my".equalsIgnoreCase(command.getCommandName())
                && !"setClosureAndLinearSpeed".equalsIgnoreCase(command.getCommandName())
                && !"setClosureAndProjectionAngle".equalsIgnoreCase(command.getCommandName())) {
            Action action = new Action(deviceUrl);
            action.addCommand(command);
            return action;
        } else {
            return null;
        }
    }
}
