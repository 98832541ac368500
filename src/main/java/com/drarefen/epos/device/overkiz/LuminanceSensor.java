/*
 * Reads a luminance sensor's core:LuminanceState, both as the current reading and as the state
 * predicted from issued commands, and names that state as the one whose history is tracked.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LuminanceSensor extends Sensor {

    public static final String HISTORY_STATE = "core:LuminanceState";

    /**
     * Parses the state value as a float and rounds it, so "12.6" gives 13. The value -1 signals a
     * missing state, a null value or an unparseable string such as "n/a".
     */
    public int currentLuminance() {
        int luminance = -1;

        final DeviceState deviceState = findStateWithName("core:LuminanceState");
        if (deviceState != null) {
            final String value = deviceState.getValue();
            if (value != null) {
                try {
                    luminance = Math.round(Float.parseFloat(value));
                } catch (NumberFormatException e) {
                    luminance = -1;
                }
            }
        }

        return luminance;
    }

    public LuminanceSensor(JSONObject data) {
        super(data);
    }

    /**
     * Every command in the list, not only the first, is checked. Each one named
     * core:LuminanceState (in any case) that has at least one parameter yields a state holding its
     * first parameter's value, typed INTEGER.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        final List<DeviceState> lstDeviceState = new ArrayList<>();

        if (commandList == null || commandList.size() == 0) {
            return lstDeviceState;
        }

        for (final Command command : commandList) {
            if (command.getParameters() != null && command.getParameters().size() > 0) {

                if (command.getCommandName().equalsIgnoreCase("core:LuminanceState")) {
                    final DeviceState deviceState = new DeviceState();
                    deviceState.setName("core:LuminanceState");
                    deviceState.setType(CommandParameter.Type.INTEGER);
                    deviceState.setValue(command.getParameters().get(0).getValue());
                    lstDeviceState.add(deviceState);
                }
            }
        }

        return lstDeviceState;
    }

    @Override
    @NonNull
    public String getHistoryState() {
        return HISTORY_STATE;
    }
}
