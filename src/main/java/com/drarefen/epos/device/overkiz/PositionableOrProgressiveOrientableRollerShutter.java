/*
 * Models a roller shutter with tilting slats, tracking a closure value in
 * core:ClosureOrRockerPositionState and a slat angle in core:SlateOrientationState. Current values
 * come from the device's stored states through findStateWithName. The *FromAction readers search
 * the state list that getStateFromAction returns for an action. getStateFromCommandList predicts
 * both states from the first command of a list, and the readers look them up by the same names.
 * setClosureAndOrientation sends both values in one command built by DeviceCommandUtils.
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

public class PositionableOrProgressiveOrientableRollerShutter extends Device {

    public PositionableOrProgressiveOrientableRollerShutter(JSONObject jsonObject) {
        super(jsonObject);
    }

    //<editor-fold desc="Closure state">
    public static int getClosurePositionFromState(@Nullable DeviceState state) {
        // A missing state reads as 0 here, whereas the action readers return -1 when they find no
        // matching state, so the two paths report absence differently.
        if (state == null) {
            return 0;
        }

        // The state may hold the word rocker instead of a number; it maps to a fixed 95, and the
        // match ignores case, so ROCKER or Rocker also give 95.
        if ("rocker".equalsIgnoreCase(state.getValue())) {
            return 95;
        }

        return getExactDeviceStateValue(state);
    }

    public int getCurrentClosurePosition() {
        // Reads the combined closure-or-rocker state, so a device whose stored value is rocker
        // reports 95 rather than a parsed number.
        return getClosurePositionFromState(findStateWithName("core:ClosureOrRockerPositionState"));
    }
    /**
     * Returns -1 both for a null action and for an action whose derived states hold no closure
     * entry, which keeps "no information" apart from 0.
     */
    public int getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        List<DeviceState> stateList = getStateFromAction(action);
        // The first state whose name matches, ignoring case, decides the result; any later
        // duplicate is never looked at.
        for (DeviceState deviceState : stateList) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureOrRockerPositionState")) {
                return getClosurePositionFromState(deviceState);
            }
        }

        return -1;
    }
    //</editor-fold>

    //<editor-fold desc="Orientation state">
    public static int getOrientationFromState(@Nullable DeviceState state) {
        // As with closure, a missing orientation state reads as 0 rather than -1.
        if (state == null) {
            return 0;
        }

        return getExactDeviceStateValue(state);
    }

    public int getCurrentSlatesOrientation() {
        // The method name says Slates while the state name says Slate; the lookup uses the state
        // name exactly as written.
        return getOrientationFromState(findStateWithName("core:SlateOrientationState"));
    }
    /**
     * Mirrors getClosurePositionFromAction for the slat angle, returning -1 on a null action or
     * when no orientation state is found.
     */
    public int getSlateOrientationFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }

        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState deviceState : stateList) {
            if (deviceState.getName().equalsIgnoreCase("core:SlateOrientationState")) {
                // The matching orientation state is parsed with getClosurePositionFromState, so a
                // stored rocker value here would also come back as 95.
                return getClosurePositionFromState(deviceState);
            }
        }

        return -1;
    }
    //</editor-fold>

    @Nullable
    public String setClosureAndOrientation(int closurePercent, int orientationPercent, String label) {

        // Both percentages go into a single command; the result of applyWithCommand, possibly
        // null, is returned unchanged.
        Command command = DeviceCommandUtils.getClosureAndOrientationCommandForPOPORS(closurePercent, orientationPercent);
        return applyWithCommand(command, label, false);
    }

    @SuppressWarnings("DanglingJavadoc")
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        /**
         * "close" // tag fermée : closure = 100, orientation = 100
         * with parameters : closure % = param 1, orientation = param 2, only if both exist
         * "open" // tag ouverte : closure = 0, orientation = 100
         */

        List<DeviceState> deviceStateList = new ArrayList<>();
        // A null or empty list gives a new empty list, never null, as the @NonNull annotation
        // promises.
        if (commandList == null || commandList.size() == 0) {
            return deviceStateList;
        }

        DeviceState deviceState = null;
        DeviceState deviceState1 = null;
        // Only the first command is examined; any later commands in the list have no effect on the
        // predicted states.
        Command command = commandList.get(0);
        // A parameterless command starts with orientation 0, and for names other than close, down,
        // open or up that orientation-only state is the whole result.
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            deviceState1 = new DeviceState();
            deviceState1.setName("core:SlateOrientationState");
            deviceState1.setType(CommandParameter.Type.INTEGER);
            deviceState1.setValue(String.valueOf(0));

            // For close or down, a fresh orientation object replaces the 0 default created just
            // above.
            if ("close".equals(command.getCommandName()) || "down".equals(command.getCommandName())) {
                // close -> set closure = 100, orientation = 100
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureOrRockerPositionState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(100));

                deviceState1 = new DeviceState();
                deviceState1.setName("core:SlateOrientationState");
                deviceState1.setType(CommandParameter.Type.INTEGER);
                deviceState1.setValue(String.valueOf(100));
            } else if ("open".equals(command.getCommandName()) || "up".equals(command.getCommandName())) {
                // open -> set closure = 0, orientation = 100
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureOrRockerPositionState");
                deviceState.setType(CommandParameter.Type.INTEGER);
                deviceState.setValue(String.valueOf(0));

                deviceState1 = new DeviceState();
                deviceState1.setName("core:SlateOrientationState");
                deviceState1.setType(CommandParameter.Type.INTEGER);
                deviceState1.setValue(String.valueOf(100));
            }
        } else {
            // Parameters are positional, index 0 for closure and index 1 for orientation, each
            // copied with its own type and string value. A command with exactly one parameter
            // produces an empty list.
            if (command.getParameters().size() > 1) {
                // set closure and orientation
                deviceState = new DeviceState();
                deviceState.setName("core:ClosureOrRockerPositionState");
                deviceState.setType(command.getParameters().get(0).getType());
                deviceState.setValue(command.getParameters().get(0).getValue());

                deviceState1 = new DeviceState();
                deviceState1.setName("core:SlateOrientationState");
                deviceState1.setType(command.getParameters().get(1).getType());
                deviceState1.setValue(command.getParameters().get(1).getValue());
            }
        }

        // Closure is added before orientation, so the list holds nothing, orientation alone, or
        // closure then orientation.
        if (deviceState != null) {
            deviceStateList.add(deviceState);
        }

        if (deviceState1 != null) {
            deviceStateList.add(deviceState1);
        }

        return deviceStateList;
    }
}
