/*
 * Reads temperature values and a JSON time program from a device's named states, and sends comfort
 * and reduced temperature setpoints through the inherited applyWithCommand. Each temperature
 * reader looks up a state with findStateWithName and parses its leading number, falling back to 0.
 * getStateFromCommandList turns setComfortTemperature commands back into
 * ComfortRoomTemperatureState entries, which getComfortRoomTemperatureFromAction reads from an
 * action through the inherited getStateFromAction.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DeDietrichSwimmingPool extends Device {
    public DeDietrichSwimmingPool(JSONObject overkizDevice) {
        super(overkizDevice);
    }

    public float getComfortRoomTemperature() {
        return getTemperatureFromState(findStateWithName("core:ComfortRoomTemperatureState"));
    }

    /**
     * Only the first state derived from the action is examined. A null action, an empty state list
     * or a first state with any other name all give 0, so 0 cannot be told apart from a real zero
     * setpoint.
     */
    public float getComfortRoomTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return 0.0f;
        } else {
            List<DeviceState> listOfStates = getStateFromAction(action);
            if (listOfStates.size() == 0) {
                return 0.0f;
            } else {
                if (listOfStates.get(0).getName().equalsIgnoreCase("core:ComfortRoomTemperatureState")) {
                    return getTemperatureFromState(listOfStates.get(0));
                }
                return 0.0f;
            }
        }
    }

    public float getTemperatureState() {
        return getTemperatureFromState(findStateWithName("core:TemperatureState"));
    }

    public float getReducedTemperature() {
        return getTemperatureFromState(findStateWithName("core:ReducedTemperatureState"));
    }

    @Nullable
    public JSONObject getTimeProgram() {
        // A missing state and a value that is not valid JSON both end in null; the parse error is
        // only printed.
        DeviceState state = findStateWithName("core:TimeProgramState");
        if (state != null) {
            try {
                return new JSONObject(state.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public String setComfortTemperature(float value, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForComfortTemperature(value), label, false);
    }

    @Nullable
    public String setReducedTemperature(float value, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForReducedTemperature(value), label, false);
    }

    // State value is "<number> <unit>"; only the number is parsed
    private static float getTemperatureFromState(@Nullable DeviceState state) {
        if (state != null) {
            try {
                // For example "21.5 °C" splits to "21.5" and parses to 21.5. Any failure,
                // including a null value or a non-numeric first token, returns 0, just like a
                // missing state.
                String temperature = state.getValue().split(" ")[0];
                return Float.parseFloat(temperature);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> list) {
        List<DeviceState> deviceStates = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return deviceStates;
        }
        DeviceState state = null;
        for (int i = 0; i < list.size(); i++) {
            Command command = list.get(i);
            state = null;
            // Only setComfortTemperature commands with at least one parameter produce a state,
            // which copies the first parameter's type and value. All other commands are skipped,
            // and the output keeps the order of the commands.
            if (command.getParameters() != null && command.getParameters().size() != 0) {
                List<CommandParameter> parameters = command.getParameters();
                if ("setComfortTemperature".equals(command.getCommandName())) {
                    state = new DeviceState();
                    state.setName("core:ComfortRoomTemperatureState");
                    state.setType(parameters.get(0).getType());
                    state.setValue(parameters.get(0).getValue());
                }
            }
            if (state != null) {
                deviceStates.add(state);
            }
        }
        return deviceStates;
    }
}
