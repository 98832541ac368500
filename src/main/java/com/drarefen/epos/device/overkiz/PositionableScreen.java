/*
 * Models a screen positioned by a single closure percentage in core:ClosureState. Closure and
 * memorized-position commands are built by DeviceCommandUtils and sent through applyWithCommand,
 * with no protocol checks. getStateFromCommandList predicts the closure state from the first
 * command of a list, and getClosurePositionFromAction reads it back by name from the states
 * getStateFromAction returns.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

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

public class PositionableScreen extends Device{

    public PositionableScreen(JSONObject jsonObject) {
        super(jsonObject);
    }

    //<editor-fold desc="Closure state">
    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        // A null state returns -1, keeping "unknown" apart from an open screen at 0.
        if (state == null) {
            return -1;
        }
        return getExactDeviceStateValue(state);
    }

    public int getCurrentClosurePosition() {
        return getClosurePositionFromState(findStateWithName("core:ClosureState"));
    }

    /**
     * Returns -1 for a null action or when no core:ClosureState entry is derived; the first
     * case-insensitive match decides.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState deviceState : stateList) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(deviceState);
            }
        }

        return -1;
    }
    //</editor-fold>

    public int getMemorizedPosition() {
        // Returns -1 when the state is absent or empty; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        String memorizedPosition = getValueForDeviceStateName("core:Memorized1PositionState");
        if (!TextUtils.isEmpty(memorizedPosition)) {
            return Integer.parseInt(memorizedPosition);
        }
        return -1;
    }

    @Nullable
    public String goToMemorizedPosition(String label) {
        // The memorized position is reached through the My command for every protocol.
        Command command = DeviceCommandUtils.getMyCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setMemorizedPosition(int closurePercent, String label) {
        Command command = DeviceCommandUtils.setMemorizedPositionCommand(closurePercent);
        // This send passes an extra true argument to applyWithCommand, unlike the plain closure
        // send.
        return applyWithCommand(command, label, false, true);
    }

    @Nullable
    public String setClosurePosition(@IntRange(from = 0, to = 100) int position, String label) {
        // The 0 to 100 range is an annotation only; the value goes to DeviceCommandUtils
        // unchecked.
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(position);
        return applyWithCommand(command, label, false);
    }

    @SuppressWarnings("DanglingJavadoc")
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        /**
         * "close" // fermée : closure = 100
         * "setClosure" : closure % = param 1
         * "open" // ouverte : closure = 0
         */

        List<DeviceState> deviceStateList = new ArrayList<>();
        // A null or empty list gives a new empty list.
        if (commandList == null || commandList.size() == 0) {
            return deviceStateList;
        }

        DeviceState deviceState = null;
        Command command = commandList.get(0);
        // Only open and close are recognised here; up and down, accepted by the shutter classes,
        // yield an empty list.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            if ("close".equals(command.getCommandName())) {
                // close -> set closure = 100
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(100));
            } else if ("open".equals(command.getCommandName())) {
                // open -> set closure = 0
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(0));
            }
        } else {
            // Parameter 0 becomes the closure only for setClosure; other parameterised commands
            // produce nothing.
            CommandParameter commandParameter = command.getParameters().get(0);
            if ("setClosure".equals(command.getCommandName())) {
                // set closure
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());
            }
        }

        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }

        return deviceStateList;
    }
}
