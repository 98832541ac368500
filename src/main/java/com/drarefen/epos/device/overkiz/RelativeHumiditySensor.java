/*
 * Reads relative humidity from a core:RelativeHumidityState state, either the device's current one
 * or one rebuilt from an action's commands. It can also ask the device to refresh that reading.
 * Every read path returns Float.MAX_VALUE when there is no usable reading.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelativeHumiditySensor extends Sensor {

    public static final String HISTORY_STATE = "core:RelativeHumidityState";

    public RelativeHumiditySensor(JSONObject data) {
        super(data);
    }

    @NonNull
    @Override
    public String getHistoryState() {
        return HISTORY_STATE;
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> result = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return result;
        }

        // Unlike the RTS classes, every command is scanned. Each one named
        // core:RelativeHumidityState, in any case, with at least one parameter adds a FLOAT state
        // built from its first parameter's toString().
        for (Command command : commandList) {
            if (command.getParameters() != null && command.getParameters().size() > 0) {
                if (command.getCommandName().equalsIgnoreCase(HISTORY_STATE)) {
                    DeviceState deviceState = new DeviceState();
                    deviceState.setName(HISTORY_STATE);
                    deviceState.setType(CommandParameter.Type.FLOAT);
                    deviceState.setValue(command.getParameters().get(0).toString());
                    result.add(deviceState);
                }
            }
        }

        return result;
    }

    public float getHumidityStateFromAction(Action action) {
        // Returns the humidity of the first state whose name matches the history state; with no
        // match, Float.MAX_VALUE signals no reading.
        for (DeviceState s : getStateFromAction(action)) {
            if (s.getName().equalsIgnoreCase(getHistoryState())) {
                return getHumidityFromState(s);
            }
        }

        return Float.MAX_VALUE;
    }

    public static float getHumidityFromState(@Nullable DeviceState state) {
        if (state != null) {
            // A null value or non-numeric text is caught, its stack trace printed, and
            // Float.MAX_VALUE returned; "45.5" gives 45.5f.
            try {
                return Float.parseFloat(state.getValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return Float.MAX_VALUE;

    }

    public float getCurrentHumidity() {
        return getHumidityFromState(findStateWithName(HISTORY_STATE));
    }

    public String refreshRelativeHumidity(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshHumidity(), label, false);
    }
}
