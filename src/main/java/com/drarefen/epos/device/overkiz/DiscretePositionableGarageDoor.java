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
 * Garage door driven by a single closure value, where 0 is open and 100 is closed. The position is
 * read from "core:ClosureState" or, failing that, from "core:OpenClosedUnknownState".
 */
public class DiscretePositionableGarageDoor extends Device {

    public DiscretePositionableGarageDoor(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Read closure position from action
     *
     * @param action Action who contain device's states
     * @return Position or -1 if no position was found
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        // A null action returns the same -1 sentinel as an action with no matching state.
        if (action == null) return -1;
        List<DeviceState> states = getStateFromAction(action);
        // The first state in list order whose name matches either closure name wins. Names are
        // compared case-insensitively.
        for (DeviceState s : states) {
            if (s.getName().equalsIgnoreCase("core:ClosureState"))
                return getClosurePositionFromState(s);

            if (s.getName().equalsIgnoreCase("core:OpenClosedUnknownState"))
                return getClosurePositionFromState(s);
        }
        return -1;
    }

    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenedClosedState() {
        // A device that never reported "core:OpenedClosedState" reads as UNKNOWN rather than open
        // or closed.
        DeviceState state = findStateWithName("core:OpenedClosedState");
        if (state != null) {
            return EPOSDevicesStates.OpenCloseStates.fromString(state.getValue());
        } else {
            return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        }
    }

    /**
     * Get Closure position from state
     *
     * @param state state to read from
     * @return closure position or 0 if state is null
     */
    public int getClosurePositionFromState(@Nullable DeviceState state){
        // A null state gives 0, which reads as fully open. Callers in this class check for null
        // first, so only outside callers get this value.
        if (state == null) return 0;
        return getExactDeviceStateValue(state);
    }

    /**
     * Read closure position from current device state
     *
     * @return Position or -1 if no position was found
     */
    public int getCurrentClosurePosition() {
        // "core:ClosureState" takes priority. The open/closed/unknown state is only a fallback,
        // and -1 means neither is present.
        DeviceState state = findStateWithName("core:ClosureState");
        if (state != null) return getClosurePositionFromState(state);
        state = findStateWithName("core:OpenClosedUnknownState");
        if (state != null) return getClosurePositionFromState(state);
        return -1;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        // No commands means no predicted states, never null.
        if (commands == null || commands.size() == 0)
            return states;

        // Only the first command is turned into a predicted state. Later commands in the list are
        // ignored.
        Command command = commands.get(0);
        DeviceState state = null;
        // Commands without parameters map to fixed end positions: "close" becomes 100 and "open"
        // becomes 0. Any other name produces an empty list.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            // Here we consider open() to be OPEN immediately and close to be CLOSE immediately.
            // In most cases, it is not true but it is the better we can do.
            // Another problem is we do not know which is the exact position of closure in device
            // so we consider this is 0 and 100
            if ("close".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedUnknownState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("100");
            } else if ("open".equals(command.getCommandName())) {
                state = new DeviceState();
                state.setName("core:OpenClosedUnknownState");
                state.setType(CommandParameter.Type.INTEGER);
                state.setValue("0");
            }
        } else {
            // Only "setClosure" is handled here, using its first parameter. setClosure(40) yields
            // a state with value "40" and the parameter's own type.
            CommandParameter parameter = command.getParameters().get(0);
            if ("setClosure".equals(command.getCommandName())) {
                state = new DeviceState();
                // The state is stored under the open/closed/unknown name even though it carries an
                // exact closure, so getClosurePositionFromAction still finds it.
                state.setName("core:OpenClosedUnknownState");
                state.setType(parameter.getType());
                state.setValue(parameter.getValue());
            }
        }
        if (state != null) {
            states.add(state);
        }

        return states;
    }

    public void setClosurePosition(int closurePosition, String label) {
        // Shortcut for a non-local command. The returned action queue string is discarded.
        setClosurePosition(closurePosition, label, /*isUserForce*/false);
    }

    /**
     * Set closure at given position
     *
     * @param closurePosition Position between 0 (open) and 100 (closed)
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    @Nullable
    public String setClosurePosition(int closurePosition, String label, boolean isUserForce) {
        // isUserForce and label are forwarded unchanged with the command chosen for this position.
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(closurePosition);
        return applyWithCommand(command, label, isUserForce);
    }

    /**
     * Open device
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    @Nullable
    public String open(String label) {
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), label, false);
    }

    /**
     * Close device
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    @Nullable
    public String close(String label) {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false);
    }

    @Nullable
    public String refreshState(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshState(), label, false);
    }

    @Override
    public void stop(String label) {
         // The action queue string is discarded, so callers cannot tell whether the stop was
         // queued.
         applyWithCommand(DeviceCommandUtils.getCommandForStop(), label, false);
    }

    // Read OpenCloseStates from action
    public EPOSDevicesStates.OpenCloseStates getOpenCloseStateFromAction(@Nullable Action action) {
        // Unlike the closure lookup, the name match here is case-sensitive.
        if (action == null) return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState state : deviceStates) {
            if (state.getName().equals("core:OpenedClosedState")) {
                return EPOSDevicesStates.OpenCloseStates.fromString(state.getValue());
            }
        }
        return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
    }
}
