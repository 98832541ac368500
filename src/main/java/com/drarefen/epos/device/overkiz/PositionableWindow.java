/*
 * Models a window whose opening is expressed as a closure value from 0 to 100. The current closure
 * comes from the "core:ClosureState" device state, while the closure an Action will produce is
 * found in the states that getStateFromCommandList predicts from its commands. A missing state
 * reads as 0, and the action reader returns -1 when it has nothing. setClosurePosition builds a
 * command through DeviceCommandUtils.getCommandForClosureOrOpenClose and sends it with
 * applyWithCommand.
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

public class PositionableWindow extends Device {

    public PositionableWindow(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getCurrentClosurePosition() {
        return getClosurePositionFromState(findStateWithName("core:ClosureState"));
    }

    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        if (state != null) {
            return getExactDeviceStateValue(state);
        } else {
            return 0;
        }
    }

    /**
     * -1 means the action is null or predicts no closure state; the state name is matched
     * case-insensitively.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action != null) {
            for (DeviceState state : getStateFromAction(action)) {
                if (state.getName().equalsIgnoreCase("core:ClosureState")) {
                    return getClosurePositionFromState(state);
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    public
    @Nullable
    String setClosurePosition(@IntRange(from = 0, to = 100) int closure, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForClosureOrOpenClose(closure), label, false);
    }

    /**
     * Only the first command is examined. A parameterless "close" predicts closure 100 and "open"
     * predicts 0. "setClosure" with parameters copies the type and value of its first parameter,
     * so setClosure with 40 predicts a closure state of 40. Any other command, or null or empty
     * input, gives an empty list.
     */
    @Override
    public @NonNull
    List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();
        if (commands != null) {
            if (commands.size() != 0) {
                DeviceState state = null;
                Command command = commands.get(0);
                if (command.getParameters() == null || command.getParameters().size() == 0) {
                    if ("close".equals(command.getCommandName())) {
                        state = new DeviceState();
                        state.setName("core:ClosureState");
                        state.setType(CommandParameter.Type.INTEGER);
                        state.setValue("100");
                    } else if ("open".equals(command.getCommandName())) {
                        state = new DeviceState();
                        state.setName("core:ClosureState");
                        state.setType(CommandParameter.Type.INTEGER);
                        state.setValue("0");
                    }
                } else {
                    CommandParameter commandParameter = command.getParameters().get(0);
                    if ("setClosure".equals(command.getCommandName())) {
                        state = new DeviceState();
                        state.setName("core:ClosureState");
                        state.setType(commandParameter.getType());
                        state.setValue(commandParameter.getValue());
                    }
                }

                if (state != null) {
                    states.add(state);
                }

                return states;
            } else {
                return states;
            }
        } else {
            return states;

        }

    }
}
