/*
 * Reads and sets a heating circuit's temperatures, active program name, operating mode, derogation
 * mode and JSON time program. Getters read named states from the base Device and convert them with
 * the private static parsers. The FromAction variants run the same conversions on the states the
 * inherited getStateFromAction derives from an action. Setters wrap DeviceCommandUtils commands in
 * applyWithCommand calls, and getStateFromCommandList maps the comfort, reduced and derogation
 * commands back onto their state names so pending changes can be read like reported ones.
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

public class DeDietrichHeatingCircuit  extends Device {

    public DeDietrichHeatingCircuit(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getActiveTimeProgramState() {
        // An empty string is returned when no active time program state exists.
        String activeTimeProgram = "";

        // Active timer program
        DeviceState deviceStateTimer = findStateWithName("core:ActiveTimeProgramState");
        if (deviceStateTimer != null) {
            activeTimeProgram = deviceStateTimer.getValue();
        }

        return activeTimeProgram;
    }

    /**
     * A missing or unparseable temperature reads as 0.0f, which callers cannot tell apart from a
     * real zero.
     */
    public float getCurrentTemperature() {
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
     * A null action returns 0.0f at once. Otherwise the first state named
     * core:ComfortRoomTemperatureState, ignoring case, is parsed, and 0.0f is returned if none
     * matches.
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
     * Same scan as the comfort lookup, but for core:ReducedTemperatureState, falling back to 0.0f.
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

    /**
     * Integer.MAX_VALUE is returned when core:OperatingModeState is missing.
     */
    public int getOperatingMode() {
        DeviceState deviceStateMode = findStateWithName("core:OperatingModeState");
        return getOperatingModeFromState(deviceStateMode);
    }

    /**
     * Integer.MAX_VALUE is returned for a null action or when no core:OperatingModeState entry is
     * found. The first match is parsed and may throw on non-numeric text.
     */
    public int getOperatingModeFromAction(@Nullable Action action) {
        if (action == null) {
            return Integer.MAX_VALUE;
        }

        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:OperatingModeState")) {
                return getOperatingModeFromState(state);
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Parsed with the same helper, so "7 °C" gives 7.0f, and a missing state gives 0.0f.
     */
    public float getSecuredPositionTemperature() {
        float temperature = 0.0f;

        DeviceState deviceStateTemperature = findStateWithName("core:SecuredPositionTemperatureState");
        temperature = getTemperatureFromState(deviceStateTemperature);

        return temperature;
    }

    @Nullable
    public JSONObject getTimeProgram() {
        // Null means the state is missing or its value is not a JSON object. JSONException is
        // logged and swallowed.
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

    @NonNull
    public EPOSDevicesStates.HeatingDerogationModeState getHeatingDerogationMode() {
        DeviceState deviceStateDerogationMode = findStateWithName("ovp:HeatingDerogationModeState");
        return getHeatingDerogationModeFromState(deviceStateDerogationMode);
    }

    /**
     * Exact, case-sensitive matches on "auto", "comfort", "eco" and "holidays" map to their modes.
     * A null state or any other value gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.HeatingDerogationModeState getHeatingDerogationModeFromState(@Nullable DeviceState deviceState) {
        if (deviceState != null) {
            String state = deviceState.getValue();
            switch (state) {
                case "auto":
                    return EPOSDevicesStates.HeatingDerogationModeState.AUTO;
                case "comfort":
                    return EPOSDevicesStates.HeatingDerogationModeState.COMFORT;
                case "eco":
                    return EPOSDevicesStates.HeatingDerogationModeState.ECO;
                case "holidays":
                    return EPOSDevicesStates.HeatingDerogationModeState.HOLIDAYS;
            }
        }

        return EPOSDevicesStates.HeatingDerogationModeState.UNKNOWN;
    }

    /**
     * UNKNOWN is returned for a null action or one with no ovp:HeatingDerogationModeState entry.
     * The first matching state decides the mode.
     */
    @NonNull
    public EPOSDevicesStates.HeatingDerogationModeState getHeatingDerogationModeFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.HeatingDerogationModeState.UNKNOWN;
        }

        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("ovp:HeatingDerogationModeState")) {
                return getHeatingDerogationModeFromState(state);
            }
        }

        return EPOSDevicesStates.HeatingDerogationModeState.UNKNOWN;
    }
    // Command
    @Nullable
    public String setActiveTimeProgram(String nameProgram, String label) {
        // Each setter returns applyWithCommand's result, which may be null.
        return applyWithCommand(DeviceCommandUtils.getCommandForActiveTimeProgram(nameProgram), label, false);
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
    public String setSecuredPositionTemperatureState(float temperature, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSecuredPositionTemperature(temperature), label, false);
    }

    @Nullable
    public String setDerogationMode(EPOSDevicesStates.HeatingDerogationModeState mode, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForDHWDerogationMode(mode), label, false);
    }

    @Nullable
    public String setTimeProgram(@NonNull JSONObject timeProgram, String label) {
        // The program object is sent as its JSON string form.
        return applyWithCommand(DeviceCommandUtils.getCommandForTimeProgramState(timeProgram.toString()), label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // A null or empty list yields an empty mutable list.
        List<DeviceState> deviceStates = new ArrayList<>();
        if (commands == null || commands.size() == 0) {
            return deviceStates;
        }
        for (Command command : commands) {
            // Commands lacking parameters are skipped, since their value would come from the first
            // parameter.
            if (command.getParameters() == null || command.getParameters().size() == 0) {
                continue;
            }

            // Only the first parameter is used. Its type and value are copied unchanged into the
            // predicted state.
            CommandParameter parameter = command.getParameters().get(0);

            // The command name picks the state name. Active program, secured-position and
            // time-program commands produce no predicted state.
            if ("setDerogationMode".equals(command.getCommandName())) {
                DeviceState deviceState = new DeviceState();
                deviceState.setName("ovp:HeatingDerogationModeState");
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
     * Integer.MAX_VALUE marks an absent state. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    private static int getOperatingModeFromState(@Nullable DeviceState deviceStateMode) {
        int operatingMode = Integer.MAX_VALUE;
        if (deviceStateMode != null) {
            operatingMode = Integer.parseInt(deviceStateMode.getValue());
        }
        return operatingMode;
    }

    /**
     * The first space-separated token is parsed, so "19.5 °C" gives 19.5f. Any exception, such as
     * a null value or text Float.parseFloat rejects, gives 0.0f.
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
