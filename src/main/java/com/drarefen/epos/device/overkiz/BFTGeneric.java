/*
 * Wraps a device whose open, close, stop and refresh methods each send a prepared command from
 * DeviceCommandUtils through applyWithCommand. The getters read named states from the device:
 * core:ClosureState, core:MovingStoppedState, core:OpenedClosedState and the bft engine states.
 * getStateFromCommandList predicts the closure state that the first command of a list will cause,
 * and the action-based getters scan the states derived from an action. A missing state maps to
 * UNKNOWN, -1, false or 0 depending on the method, so callers must check the sentinel each method
 * uses.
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

public class BFTGeneric extends Device {

    public BFTGeneric(JSONObject rawData) {
        super(rawData);
    }

    /**
     * Returns whatever applyWithCommand gives for the prepared open command, which may be null.
     */
    @Nullable
    public String open(String label) {
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), label, false);
    }

    @Nullable
    public String close(String label) {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false);
    }

    @Nullable
    public String refreshState(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshState(), label, false);
    }

    /**
     * Overrides the base stop and discards the result of applyWithCommand, so callers get no
     * identifier back for a stop.
     */
    @Override
    public void stop(String label) {
        applyWithCommand(DeviceCommandUtils.getCommandForStop(), label, false);
    }

    /**
     * Returns UNKNOWN when the state is absent; otherwise MovingStoppedState.fromString decides
     * how the stored text is read.
     */
    @NonNull
    public EPOSDevicesStates.MovingStoppedState getMovingStoppedState() {
        DeviceState deviceState = findStateWithName("core:MovingStoppedState");
        if (deviceState != null) {
            return EPOSDevicesStates.MovingStoppedState.fromString(deviceState.getValue());
        } else {
            return EPOSDevicesStates.MovingStoppedState.UNKNOWN;
        }
    }

    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenedClosedState() {
        DeviceState deviceState = findStateWithName("core:OpenedClosedState");
        if (deviceState != null) {
            return EPOSDevicesStates.OpenCloseStates.fromString(deviceState.getValue());
        } else {
            return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException when the stored text is not an integer; -1
     * means no closure state is stored.
     */
    public int getCurrentPosition() {
        DeviceState deviceState = findStateWithName("core:ClosureState");
        if (deviceState != null) {
            return Integer.valueOf(deviceState.getValue());
        } else {
            return -1;
        }
    }

    /**
     * Boolean.parseBoolean returns true only for the text "true", ignoring case, so any other
     * stored value reads as false, just like a missing state.
     */
    public boolean getSingleEngineState() {
        DeviceState deviceState = findStateWithName("bft:SingleEngineState");
        if (deviceState != null) {
            return Boolean.parseBoolean(deviceState.getValue());
        }
        return false;
    }

    /**
     * Uses the same integer parsing and -1 sentinel as getCurrentPosition, applied to the first
     * engine's own state.
     */
    public int getFirstEngineClosureState() {
        DeviceState deviceState = findStateWithName("bft:FirstEngineClosureState");
        if (deviceState != null) {
            return Integer.valueOf(deviceState.getValue());
        } else {
            return -1;
        }
    }

    /**
     * Uses the same parsing and -1 sentinel for the second engine, looked up under the exact name
     * given here.
     */
    public int getSecondEngineClosureState() {
        DeviceState deviceState = findStateWithName("bft:SecondEngineClosureSate");
        if (deviceState != null) {
            return Integer.valueOf(deviceState.getValue());
        } else {
            return -1;
        }
    }

    /**
     * Only the first command counts. setClosure and setDeployment copy the type and value of their
     * first parameter into core:ClosureState, while close and open without parameters give "100"
     * and "0"; for example, [close] gives one INTEGER state "100". Any other command gives an
     * empty list.
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return deviceStates;
        }
        Command command = commandList.get(0);
        DeviceState deviceState = null;
        if (command.getParameters() != null && command.getParameters().size() !=0) {
            CommandParameter commandParameter = command.getParameters().get(0);
            if ("setClosure".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());
            } else if ("setDeployment".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(commandParameter.getType());
                deviceState.setValue(commandParameter.getValue());
            }
        }
        else if ("close".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue("100");
        } else if ("open".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue("0");
        }

        if (deviceState != null) {
            deviceStates.add(deviceState);
        }
        return deviceStates;
    }


    /**
     * This version has no null check of its own, so a null state is passed straight on to
     * getExactDeviceStateValue.
     */
    public static int getClosurePositionFromState(@Nullable DeviceState deviceState) {
        return getExactDeviceStateValue(deviceState);
    }


    /**
     * Returns 0, not -1, when the action is null or holds none of the three names. The first state
     * that matches any of them, without regard to case, decides the result.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return 0;
        }
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureState")) {
                return getClosurePositionFromState(deviceState);
            } else if (deviceState.getName().equalsIgnoreCase("core:OpenClosedState")) {
                return getClosurePositionFromState(deviceState);
            } else if (deviceState.getName().equalsIgnoreCase("core:OpenClosedUnknownState")) {
                return getClosurePositionFromState(deviceState);
            }
        }
        return 0;
    }

    /**
     * Here the name is compared with case-sensitive equals against core:OpenedClosedState, unlike
     * the case-insensitive scan above. The first match is parsed by OpenCloseStates.fromString,
     * and a null action or no match gives UNKNOWN.
     */
    public EPOSDevicesStates.OpenCloseStates getOpenCloseStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        }
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equals("core:OpenedClosedState")) {
                return EPOSDevicesStates.OpenCloseStates.fromString(deviceState.getValue());
            }
        }
        return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
    }

}
