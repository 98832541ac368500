/*
 * Models a venetian blind whose closure (0 to 100) and slat orientation are read from device
 * states and set through commands. Readers take "core:ClosureState" and
 * "core:SlateOrientationState" either from the device's current states or from the states an
 * Action is expected to produce via getStateFromAction. That prediction relies on
 * getStateFromCommandList below. setClosureAndOrientation picks a two-command or single-command
 * form depending on the controllable type, and stop requests on KNX devices bypass the parent's
 * stop path.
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
import com.drarefen.epos.models.Protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PositionableVenetianBlind extends Device {

    public PositionableVenetianBlind(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getCurrentClosurePosition() {
        return getClosurePositionFromState(findStateWithName("core:ClosureState"));
    }

    /**
     * Returns the state's integer value via getExactDeviceStateValue, or 0 when the state is
     * absent, which is the same value an "open" command is predicted to produce.
     */
    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        if (state != null) {
            return getExactDeviceStateValue(state);
        } else {
            return 0;
        }
    }

    /**
     * Returns -1 when the action is null or none of its predicted states is named
     * "core:ClosureState" (matched case-insensitively), so callers can tell "no closure in this
     * action" apart from a real position of 0.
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

    /**
     * Scans deviceStates directly rather than using findStateWithName; if several states match,
     * the loop keeps the last one, and with no match or a null list the result is 0.
     */
    public int getCurrentSlateOrientation() {
        DeviceState slateOrientationState = null;
        if (deviceStates != null) {
            for (DeviceState deviceState : deviceStates) {
                if ("core:SlateOrientationState".equalsIgnoreCase(deviceState.getName())) {
                    slateOrientationState = deviceState;
                }
            }
        }

        return getSlateOrientationFromState(slateOrientationState);
    }

    /**
     * Uses the same -1 convention as getClosurePositionFromAction, applied to the slat orientation
     * state.
     */
    public int getSlateOrientationFromAction(@Nullable Action action) {
        if (action != null) {
            for (DeviceState state : getStateFromAction(action)) {
                if (state.getName().equalsIgnoreCase("core:SlateOrientationState")) {
                    return getSlateOrientationFromState(state);
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    public static int getSlateOrientationFromState(@Nullable DeviceState state) {
        if (state != null) {
            return getExactDeviceStateValue(state);
        } else {
            return 0;
        }
    }

    public
    @Nullable
    String setClosureAndOrientation(@IntRange(from = 0, to = 100) int closure, int orientation, String label) {
        ArrayList<Command> commandList = new ArrayList<>();
        // The two KNX component types get closure and orientation as two separate commands sent in
        // one list; every other controllable gets a single combined command. Either way the result
        // is whatever applyWithCommand returns for the given label.
        if (controllable.equalsIgnoreCase("knx:GenericVenetianBlindKNXComponent") || controllable
                .equalsIgnoreCase("knx:PergolaKNXComponent")) {
            commandList.add(DeviceCommandUtils.getCommandForClosure(closure));
            commandList.add(DeviceCommandUtils.getCommandForOrientation(orientation));
            return applyWithCommand(commandList, label, false);
        } else {
            Command command = DeviceCommandUtils.getCommandForClosureAndSlatesOrientation(closure, orientation);
            return applyWithCommand(command, label, false);
        }
    }

    /**
     * Predicts the states a command list will produce by looking only at the first command. A
     * parameterless "close" or "down" yields closure 100 plus orientation 0; "open" or "up" yields
     * closure 0 plus orientation 0; any other parameterless name yields only orientation 0. A
     * command with two or more parameters maps parameter 0 to closure and parameter 1 to
     * orientation, copying their types and values. A single parameter gives an empty list, as do
     * null or empty input.
     */
    @Override
    public @NonNull
    List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();
        if (commands != null) {
            if (commands.size() != 0) {
                DeviceState state = null;
                DeviceState slateOrientationState = null;
                Command command = commands.get(0);
                if (command.getParameters() == null || command.getParameters().size() == 0) {
                    slateOrientationState = new DeviceState();
                    slateOrientationState.setName("core:SlateOrientationState");
                    slateOrientationState.setType(CommandParameter.Type.INTEGER);
                    slateOrientationState.setValue("0");

                    if ("close".equals(command.getCommandName()) || "down".equals(command.getCommandName())) {
                        state = new DeviceState();
                        state.setName("core:ClosureState");
                        state.setType(CommandParameter.Type.INTEGER);
                        state.setValue("100");
                    } else if ("open".equals(command.getCommandName()) || "up".equals(command.getCommandName())) {
                        state = new DeviceState();
                        state.setName("core:ClosureState");
                        state.setType(CommandParameter.Type.INTEGER);
                        state.setValue("0");
                    }

                } else {
                    if (command.getParameters().size() > 1) {
                        state = new DeviceState();
                        state.setName("core:ClosureState");
                        state.setType(command.getParameters().get(0).getType());
                        state.setValue(command.getParameters().get(0).getValue());
                        slateOrientationState = new DeviceState();
                        slateOrientationState.setName("core:SlateOrientationState");
                        slateOrientationState.setType(command.getParameters().get(1).getType());
                        slateOrientationState.setValue(command.getParameters().get(1).getValue());
                    }
                }
                // Closure is added before orientation, so callers scanning the list see the
                // closure state first.
                if (state != null) {
                    states.add(state);
                }
                if (slateOrientationState != null) {
                    states.add(slateOrientationState);
                }

                return states;
            } else {
                return states;
            }
        } else {
            return states;

        }

    }

    @Override
    public void stopCurrentExecution(String label) {
        // KNX devices get an explicit stop command; other protocols use the parent's stop
        // handling.
        if (isProtocol(Protocol.KNX)) {
            sendStopCommand(label);
        } else {
            super.stopCurrentExecution(label);
        }
    }

    public Command getCommandForClosureAndSlatesOrientation(int closure, int orientation) {
        return DeviceCommandUtils.getCommandForClosureAndSlatesOrientation(closure, orientation);
    }

}
