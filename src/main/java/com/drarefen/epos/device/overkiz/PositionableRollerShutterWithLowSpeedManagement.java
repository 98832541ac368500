/*
 * Models a roller shutter that can move at a reduced linear speed, with closure kept in
 * core:ClosureState. setClosurePosition picks between a closure-with-linear-speed command and a
 * plain closure command. getStateFromCommandList records a setClosureAndLinearSpeed command under
 * that command's own name instead of core:ClosureState. That marker lets isDiscrete and
 * isDiscreteFromAction spot slow mode by the state's presence, while getClosurePositionFromAction
 * accepts either name. Memorized positions are skipped for KNX, use a dedicated command on YOKIS
 * and the My command elsewhere.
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
import com.drarefen.epos.models.Protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PositionableRollerShutterWithLowSpeedManagement extends Device{

    public PositionableRollerShutterWithLowSpeedManagement(JSONObject jsonObject) {
        super(jsonObject);
    }

    //<editor-fold desc="Closure state">
    public static int getClosurePositionFromState(DeviceState state) {
        // No null check is made before getExactDeviceStateValue.
        return getExactDeviceStateValue(state);
    }

    public int getCurrentClosurePosition() {
        return getClosurePositionFromState(findStateWithName("core:ClosureState"));
    }

    /**
     * Returns -1 for a null action or when neither closure name is found among the derived states.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState deviceState : stateList) {
            // Accepting the marker name lets a predicted slow-speed move still report its closure,
            // taken from that command's parameter 0.
            if (deviceState.getName().equalsIgnoreCase("core:ClosureState")
                    || deviceState.getName().equalsIgnoreCase("setClosureAndLinearSpeed")) {
                return getClosurePositionFromState(deviceState);
            }
        }

        return -1;
    }

    @Nullable
    public String setClosurePosition(@IntRange(from = 0, to = 100) int closurePercent, boolean withLinearSpeed, String label){
        Command command;
        // withLinearSpeed selects the slow-speed command. The 0 to 100 range is only an annotation
        // and is not enforced here.
        if (withLinearSpeed) {
            command = DeviceCommandUtils.getCommandForClosurePositionAndLinearSpeed(closurePercent);
        } else {
            command = DeviceCommandUtils.getCommandForClosureOrOpenClose(closurePercent);
        }
        return applyWithCommand(command, label, false);
    }

    //</editor-fold>

    @Nullable
    public String setMemorizedPosition(int closurePercent, String label) {
        // KNX returns null and sends nothing.
        if (isProtocol(Protocol.KNX)) { // en KNX, il n'y a pas de memorized position
            return null;
        }

        Command command = DeviceCommandUtils.setMemorizedPositionCommand(closurePercent);
        return applyWithCommand(command, label, false, true);
    }

    public int getMemorizedPosition() {
        // Returns -1 when the state is absent or empty; a non-numeric value makes Integer.parseInt
        // throw.
        String memorizedPosition = getValueForDeviceStateName("core:Memorized1PositionState");
        if (!TextUtils.isEmpty(memorizedPosition)) {
            return Integer.parseInt(memorizedPosition);
        }
        return -1;
    }

    @Nullable
    public String goToMemorizedPosition(String label) {
        if (isProtocol(Protocol.KNX)) { // en KNX, il n'y a pas de memorized position
            return null;
        }

        // Only YOKIS uses the memorized-position command here; ZWAVE and the rest fall through to
        // the My command.
        if (isProtocol(Protocol.YOKIS)) {
            Command command = DeviceCommandUtils.getMemorizedPositionCommand();
            return applyWithCommand(command, label, false);
        }

        Command command = DeviceCommandUtils.getMyCommand();
        return applyWithCommand(command, label, false);
    }

    public boolean isDiscrete() {
        // Discrete means the device has any state named setClosureAndLinearSpeed; its value is not
        // examined.
        return findStateWithName("setClosureAndLinearSpeed") != null;
    }

    /**
     * Returns false for a null action and when no derived state carries the slow-speed marker
     * name.
     */
    public boolean isDiscreteFromAction(@Nullable Action action) {
        if(action == null){
            return false;
        }

        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState deviceState : stateList) {
            if (deviceState.getName().equalsIgnoreCase("setClosureAndLinearSpeed") ) {
                return true;
            }
        }

        return false;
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
        // Only the first command in the list is used.
        Command command = commandList.get(0);
        // Parameterless close/down predict 100 and open/up predict 0; other names produce nothing.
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
            CommandParameter commandParameter = command.getParameters().get(0);
            // The slow-speed command is stored under its own command name with parameter 0 as the
            // value, which is the marker isDiscreteFromAction and getClosurePositionFromAction
            // look for.
            if ("setClosureAndLinearSpeed".equals(command.getCommandName())) {
                // set closure and linear speed
                deviceState = new DeviceState();
                deviceState.setName("setClosureAndLinearSpeed");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());
            } else if ("setClosure".equals(command.getCommandName())) {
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
