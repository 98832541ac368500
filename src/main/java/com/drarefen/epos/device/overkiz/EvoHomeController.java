/*
 * Reads and sets the operating mode of a RAMSES controller, together with an optional mode
 * timeout. Current values come from the two ramses: states on the device. Values an action would
 * set are read from the states getStateFromAction returns. getStateFromCommandList builds those
 * same two states from a setOperatingMode command. Missing states give RAMSESModeState.UNKNOWN for
 * the mode and null for the timeout.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates.RAMSESModeState;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EvoHomeController extends Device {

    public EvoHomeController(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    /**
     * Extract a {@link RAMSESModeState} from a {@link DeviceState}
     *
     * @param deviceState The {@link DeviceState} to extract the ramses mode from
     * @return the extracted ramses mode, or {@link RAMSESModeState#UNKNOWN} if the state is null
     */
    @NonNull
    public static RAMSESModeState getRamsesModeFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return RAMSESModeState.UNKNOWN;
        }

        return RAMSESModeState.fromString(deviceState.getValue());
    }

    @NonNull
    public RAMSESModeState getCurrentRamsesMode() {
        DeviceState deviceState = findStateWithName("ramses:RAMSESOperatingModeState");
        return getRamsesModeFromState(deviceState);
    }

    /**
     * Returns the raw string value without parsing it, or null when the device has no timeout
     * state.
     */
    public String getCurrentRamsesModeTimeOut() {
        DeviceState deviceState = findStateWithName("ramses:RAMSESOperatingModeTimeoutState");
        if (deviceState == null) {
            return null;
        }
        return deviceState.getValue();
    }

    @NonNull
    public RAMSESModeState getRamsesModeFromAction(@Nullable Action action) {
        if (action == null) {
            return RAMSESModeState.UNKNOWN;
        }

        // Names are compared case-insensitively and the first matching state wins.
        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("ramses:RAMSESOperatingModeState")) {
                return getRamsesModeFromState(deviceState);
            }
        }

        return RAMSESModeState.UNKNOWN;
    }

    @Nullable
    public String getRamsesModeTimeOutFromAction(@Nullable Action action) {
        if (action == null) {
            return null;
        }

        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("ramses:RAMSESOperatingModeTimeoutState")) {
                return deviceState.getValue();
            }
        }

        return null;
    }


    @Nullable
    public String setRamsesMode(RAMSESModeState ramsesModeState, long timeOut, String label) {
        // The timeout is passed with the mode so both go out in one command.
        Command command = DeviceCommandUtils.getCommandForRamsesMode(ramsesModeState, timeOut);
        return applyWithCommand(command, label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0) {
            return states;
        }

        // Only the first command is inspected, and it must carry at least one parameter, otherwise
        // the list stays empty.
        Command cmd = commands.get(0);
        if (cmd.getParameters() == null || cmd.getParameters().size() == 0) {
            return states;
        }

        // Parameters are positional: index 0 becomes the mode state and index 1, when present, the
        // timeout state. A setOperatingMode with two parameters yields both states, and one with a
        // single parameter yields only the mode state. Parameters past the second are ignored.
        if ("setOperatingMode".equals(cmd.getCommandName())) {
            DeviceState mode = new DeviceState();
            mode.setName("ramses:RAMSESOperatingModeState");
            mode.setType(cmd.getParameters().get(0).getType());
            mode.setValue(cmd.getParameters().get(0).getValue());

            states.add(mode);

            if (cmd.getParameters().size() > 1) {
                DeviceState timeOut = new DeviceState();
                timeOut.setName("ramses:RAMSESOperatingModeTimeoutState");
                timeOut.setType(cmd.getParameters().get(1).getType());
                timeOut.setValue(cmd.getParameters().get(1).getValue());

                states.add(timeOut);
            }
        }

        return states;
    }

}
