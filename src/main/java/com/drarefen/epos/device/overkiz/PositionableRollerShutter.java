/*
 * Models a roller shutter driven by a single closure percentage in core:ClosureState, with
 * protocol-dependent memorized-position and stop handling. Each command is built by
 * DeviceCommandUtils and sent through applyWithCommand, whose result is returned. Closure reads
 * come either from findStateWithName or from the states getStateFromAction yields, which
 * getStateFromCommandList builds from the first command. isProtocol selects behaviour: KNX has no
 * memorized position and sends an explicit stop only while isExecuting is set. YOKIS and ZWAVE use
 * a dedicated memorized-position command, and other protocols use the My command.
 */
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

public class PositionableRollerShutter extends Device {

    public PositionableRollerShutter(JSONObject jsonObject) {
        super(jsonObject);
    }

    //<editor-fold desc="Closure position">
    public int getCurrentClosurePosition() {
        // A missing closure state reads as -1 through getClosurePositionFromState.
        return getClosurePositionFromState(findStateWithName("core:ClosureState"));
    }

    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        // A null state returns -1, so "unknown" stays separate from 0.
        if (state == null) {
            return -1;
        }
        return getExactDeviceStateValue(state);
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

    @Nullable
    public String setClosurePosition(int closurePercent, String label){
        // The command is built from the percentage alone by DeviceCommandUtils.
        Command command = DeviceCommandUtils.getCommandForClosureOrOpenClose(closurePercent);
        String id = applyWithCommand(command, label, false);
        // refreshYokisStates is called with refresh and 30 after every send, whatever the
        // protocol, and the id from applyWithCommand is kept and returned afterwards.
        refreshYokisStates("refresh",30);
        return id;
    }

    //</editor-fold>

    @Nullable
    public String goToMemorizedPosition(String label) {
        // Returns null without sending anything, so callers receive no id.
        if (isProtocol(Protocol.KNX)) { // en KNX, il n'y a pas de memorized position
            return null;
        }
        // YOKIS and ZWAVE use the memorized-position command; every other protocol except KNX
        // falls through to the My command.
        if (isProtocol(Protocol.YOKIS, Protocol.ZWAVE)) {
            Command command = DeviceCommandUtils.getMemorizedPositionCommand();
            return applyWithCommand(command, label, false);
        }
        Command command = DeviceCommandUtils.getMyCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setMemorizedPosition(int closure, String label) {
        // KNX returns null before any command is built.
        if (isProtocol(Protocol.KNX)) { // en KNX, il n'y a pas de memorized position
            return null;
        }

        Command command = DeviceCommandUtils.setMemorizedPositionCommand(closure);
        // This send passes an extra true argument to applyWithCommand, unlike the other commands
        // in this class.
        return applyWithCommand(command, label, false, true);
    }

    @Override
    public boolean needStopCommand() {
        // Only KNX needs an explicit stop; both stopCurrentExecution overrides test this to choose
        // between sendStopCommand and the base stop.
        return isProtocol(Protocol.KNX);
    }

    @Override
    public void stopCurrentExecution(String label) {
        // On KNX a stop is sent only while isExecuting; otherwise nothing happens. Other protocols
        // use the base no-argument stop, so label is not passed on.
        if (needStopCommand()) {
            if(isExecuting){
                sendStopCommand(label);
            }
        } else {
            super.stopCurrentExecution();
        }
    }

    @Override
    public void stopCurrentExecution() {
        // Same rule as the labelled overload, but the stop is sent with an empty label.
        if (isProtocol(Protocol.KNX)) {
            if(isExecuting) {
                sendStopCommand("");
            }
        } else {
            super.stopCurrentExecution();
        }
    }

    @Nullable
    public String startMy(String label) {
        // Sends the My command directly, with no protocol check, unlike goToMemorizedPosition.
        Command command = DeviceCommandUtils.getMyCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String open(String label) {
        Command command = DeviceCommandUtils.getOpenCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String close(String label) {
        Command command = DeviceCommandUtils.getCloseCommand();
        return applyWithCommand(command, label, false);
    }

    @Override
    public boolean isInDefaultState() {
        // Closure 100 counts as the default state; a missing state reads -1, so it is never
        // default.
        return getCurrentClosurePosition() == 100;
    }

    @Nullable
    public String setToUp(String label) {
        Command command = DeviceCommandUtils.getUpCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setToDown(String label) {
        Command command = DeviceCommandUtils.getDownCommand();
        return applyWithCommand(command, label, false);
    }

    /**
     * Only builds the closure command; nothing is sent.
     */
    public Command getCommandForClosure(int closurePercent) {
        return DeviceCommandUtils.getCommandForClosure(closurePercent);
    }

    public String stop(String label, Boolean isToAck) {
        // isToAck is passed as applyWithCommand's third argument, which every other sender in this
        // class fixes at false.
        Command command = DeviceCommandUtils.getCommandForStop();
        return applyWithCommand(command, label, isToAck);
    }

    public int getMemorizedPosition() {
        String memorizedPosition = getValueForDeviceStateName("core:Memorized1PositionState");
        // Returns -1 when the memorized state is absent or empty; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(memorizedPosition)) {
            return Integer.parseInt(memorizedPosition);
        }
        return -1;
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
        // Only the first command of the list is examined.
        Command command = commandList.get(0);
        // close/down predict closure 100 and open/up predict 0; any other parameterless name gives
        // an empty list.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            if ("close".equals(command.getCommandName()) || "down".equals(command.getCommandName())) {
                // close -> set closure = 100
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(100));
            } else if ("open".equals(command.getCommandName()) || "up".equals(command.getCommandName())) {
                // open -> set closure = 0
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(0));
            }
        } else {
            // Parameter 0 is read first, but only setClosure turns it into a state; other
            // parameterised commands yield an empty list.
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
