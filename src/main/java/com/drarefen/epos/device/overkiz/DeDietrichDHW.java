/*
 * Reads and sets a domestic hot water unit's current, comfort and reduced temperatures, derogation
 * mode, operating mode and JSON time program. Getters look up named states on the base Device and
 * parse them with the private static helpers. Each setter builds a command with DeviceCommandUtils
 * and sends it through applyWithCommand. getStateFromCommandList turns those commands back into
 * predicted states under the same state names. The FromAction getters scan states that the
 * inherited getStateFromAction derives from an action, so a pending action can be shown before the
 * device reports back.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DeDietrichDHW extends Device {

    public DeDietrichDHW(JSONObject jsonObject) {
        super(jsonObject);
    }

    public float getCurrentTemperatureState() {
        // A missing or unparseable temperature state reads as 0.0f, the same as a real zero.
        float temperature = 0.0f;

        DeviceState deviceStateTemperature = findStateWithName("core:TemperatureState");
        temperature = getTemperatureFromState(deviceStateTemperature);

        return temperature;
    }

    public float getComfortRoomTemperature() {
        float temperature = 0.0f;

        DeviceState deviceStateTemperature = findStateWithName("core:ComfortRoomTemperatureState");
        temperature = getTemperatureFromState(deviceStateTemperature);

        return temperature;
    }

    /**
     * A null action or one with no matching state returns 0.0f. Otherwise the first state named
     * core:ComfortRoomTemperatureState, ignoring case, is parsed.
     */
    public float getComfortRoomTemperatureFromAction(@Nullable Action action) {
        float temperature = 0.0f;

        if (action == null) {
            return temperature;
        }

        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:ComfortRoomTemperatureState")) {
                return getTemperatureFromState(state);
            }
        }

        return temperature;
    }

    public float getReducedTemperature() {
        float temperature = 0.0f;

        DeviceState deviceStateTemperature = findStateWithName("core:ReducedTemperatureState");
        temperature = getTemperatureFromState(deviceStateTemperature);

        return temperature;
    }

    /**
     * Works like the comfort lookup but matches core:ReducedTemperatureState and falls back to
     * 0.0f.
     */
    public float getReducedTemperatureFromAction(@Nullable Action action) {
        float temperature = 0.0f;

        if (action == null) {
            return temperature;
        }

        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:ReducedTemperatureState")) {
                return getTemperatureFromState(state);
            }
        }

        return temperature;
    }

    @NonNull
    public EPOSDevicesStates.DHWDerogationModeState getDHWDerogationMode() {
        DeviceState deviceStateHDWDerogation = findStateWithName("ovp:DHWDerogationModeState");
        return getDHWDerogationModeFromState(deviceStateHDWDerogation);
    }

    /**
     * A null action, or one with no ovp:DHWDerogationModeState entry, gives UNKNOWN. The first
     * matching state decides the mode.
     */
    @NonNull
    public EPOSDevicesStates.DHWDerogationModeState getDHWDerogationModeFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.DHWDerogationModeState.UNKNOWN;
        }

        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("ovp:DHWDerogationModeState")) {
                return getDHWDerogationModeFromState(state);
            }
        }

        return EPOSDevicesStates.DHWDerogationModeState.UNKNOWN;
    }

    @NonNull
    private EPOSDevicesStates.DHWDerogationModeState getDHWDerogationModeFromState(@Nullable DeviceState deviceStateHDWDerogation) {
        if (deviceStateHDWDerogation != null) {
            // Values are matched case-sensitively, so only exact "auto" and "comfort" map.
            // Anything else, including a missing state, gives UNKNOWN.
            if (deviceStateHDWDerogation.getValue().equals("auto")) {
                return EPOSDevicesStates.DHWDerogationModeState.AUTO;
            } else if (deviceStateHDWDerogation.getValue().equals("comfort")) {
                return EPOSDevicesStates.DHWDerogationModeState.COMFORT;
            }
        }
        return EPOSDevicesStates.DHWDerogationModeState.UNKNOWN;
    }

    @Nullable
    public JSONObject getTimeProgram() {
        // Null is returned when the state is absent or its value is not a JSON object. A parse
        // error is only logged.
        JSONObject timeProgram = null;
        DeviceState deviceState = findStateWithName("core:TimeProgramState");
        if (deviceState != null) {
            try {
                timeProgram = new JSONObject(deviceState.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return timeProgram;
    }

    /**
     * Returns Integer.MAX_VALUE when core:OperatingModeState is missing.
     */
    public int getOperatingMode() {
        DeviceState deviceStateMode = findStateWithName("core:OperatingModeState");
        return getOperatingModeFromState(deviceStateMode);
    }

    // Command
    @Nullable
    public String setComfortTemperature(float temperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForComfortTemperature(temperature), label, false);
    }

    // Command
    @Nullable
    public String setReducedTemperature(float temperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForReducedTemperature(temperature), label, false);
    }

    @Nullable
    public String setTimeProgram(@NonNull JSONObject timeProgram, String label) {
        // The program is sent as its JSON string form.
        return applyWithCommand(DeviceCommandUtils.getCommandForTimeProgramState(timeProgram.toString()), label, false);
    }

    @Nullable
    public String setDHWDerogationMode(EPOSDevicesStates.DHWDerogationModeState mode, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForDHWDerogationMode(mode), label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // Each command is handled independently, so two matching commands give two states. The
        // FromAction getters then use only the first.
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commands == null || commands.size() == 0) {
            return deviceStates;
        }
        for (Command command : commands) {
            // Commands without parameters cannot carry a value and are skipped.
            if (command.getParameters() == null || command.getParameters().size() == 0) {
                continue;
            }

            // Only the first parameter is used. Its type and value are copied unchanged, so a
            // comfort temperature of "45.0" becomes a core:ComfortRoomTemperatureState with value
            // "45.0".
            CommandParameter parameter = command.getParameters().get(0);

            // The command name picks the state name. Names other than these three produce no
            // state.
            if ("setDHWDerogationMode".equals(command.getCommandName())) {
                DeviceState deviceState = new DeviceState();
                deviceState.setName("ovp:DHWDerogationModeState");
                deviceState.setType(parameter.getType());
                deviceState.setValue(parameter.getValue());
                deviceStates.add(deviceState);
            } else if ("setComfortTemperature".equals(command.getCommandName())) {
                DeviceState deviceState = new DeviceState();
                deviceState.setName("core:ComfortRoomTemperatureState");
                deviceState.setType(parameter.getType());
                deviceState.setValue(parameter.getValue());
                deviceStates.add(deviceState);
            } else if ("setReducedTemperature".equals(command.getCommandName())) {
                DeviceState deviceState = new DeviceState();
                deviceState.setName("core:ReducedTemperatureState");
                deviceState.setType(parameter.getType());
                deviceState.setValue(parameter.getValue());
                deviceStates.add(deviceState);
            }
        }

        return deviceStates;
    }

    /**
     * Integer.MAX_VALUE means the state is absent. A non-numeric value throws
     * NumberFormatException, which is not caught.
     */
    private static int getOperatingModeFromState(@Nullable DeviceState deviceStateMode) {
        int operatingMode = Integer.MAX_VALUE;
        if (deviceStateMode != null) {
            operatingMode = Integer.parseInt(deviceStateMode.getValue());
        }
        return operatingMode;
    }

    /**
     * Takes the text before the first space, so "21.5 °C" gives 21.5f. Any exception, including a
     * null value or unparseable text, falls back to 0.0f.
     */
    private static float getTemperatureFromState(@Nullable DeviceState deviceStateMode) {
        float temperature = 0.0f;
        if (deviceStateMode != null) {
            try {
                String temp = deviceStateMode.getValue().split(" ")[0];
                temperature = Float.parseFloat(temp);
            } catch (Exception ex) {
                temperature = 0.0f;
            }
        }
        return temperature;
    }
}
