/*
 * Models an air-to-air heat pump whose state names come from one of two families, picked by
 * isWifiGateway. The hlrrwifi: names apply when controllable equals hlrrwifi:HLinkMainController,
 * and the ovp: names apply otherwise; holiday, auto/manual and model states on the ovp side use
 * core: names. Read methods look up a named DeviceState and map its string value to
 * EPOSDevicesStates enums or floats through the private helpers getStateFromDeviceState,
 * getFanSpeedFromState and getTemperatureFromState, and the FromAction methods run the same
 * mappings over the states of an Action. Write methods build Command lists for applyWithCommand,
 * and getStateFromCommandList maps commands back to the states they are expected to produce. The
 * wifi gateway is driven by one globalControl command carrying the whole state, while the other
 * family uses setMainOperation or DeviceCommandUtils commands, each preceded by a holidays-off
 * command while holidays mode is on.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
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

public class HitachiAirToAirHeatPump
extends Device {
    public HitachiAirToAirHeatPump(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    /**
     * A missing fan-speed state gives VentilationState.UNKNOWN; otherwise the raw value goes
     * through VentilationState.fromString.
     */
    @NonNull
    public EPOSDevicesStates.VentilationState getCurrentFanSpeedState() {
        DeviceState fanSpeedState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:FanSpeedState" : "ovp:FanSpeedState");
        return this.getFanSpeedFromState(fanSpeedState);
    }

    /**
     * Returns false only when the mode value contains "cooling": an exact "cooling" in any case
     * reaches the second return, and any other value is false when its lower-cased form contains
     * "cooling". A null, empty or missing value counts as heating, and so do "fan" and
     * "dehumidify". Example: "auto_cooling" gives false, "AUTO" gives true.
     */
    public boolean isHeating() {
        String value = this.getValueForDeviceStateName(this.isWifiGateway() ? "hlrrwifi:ModeChangeState" : "ovp:ModeChangeState");
        if (TextUtils.isEmpty(value) || !value.equalsIgnoreCase("cooling")) return value == null || !value.toLowerCase().contains("cooling");
        return false;
    }

    /**
     * Selects the state-name family used by nearly every other method; controllable must be
     * non-null here because equalsIgnoreCase is called on it.
     */
    public boolean isWifiGateway() {
        return this.controllable.equalsIgnoreCase("hlrrwifi:HLinkMainController");
    }

    /**
     * Used only by temperatureWithOffset; true only when the mode value maps to AUTO, meaning it
     * contains "auto" and is not one of the four exact mode words.
     */
    private boolean isInAutoMode() {
        return this.getStateFromDeviceState(this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:ModeChangeState" : "ovp:ModeChangeState")) == EPOSDevicesStates.HitachiAirHeatPump.AUTO;
    }

    /**
     * Unlike getCurrentState, this ignores the holidays, on/off and timer states and reports only
     * the mode value; a missing mode state gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.HitachiAirHeatPump getInternalCurrentState() {
        DeviceState modeChangeState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:ModeChangeState" : "ovp:ModeChangeState");
        if (modeChangeState == null) return EPOSDevicesStates.HitachiAirHeatPump.UNKNOWN;
        return this.getStateFromDeviceState(modeChangeState);
    }

    /**
     * Only the exact values "on" and "off", in any case, map to ON and OFF; a missing state or any
     * other value gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getMainOperation() {
        DeviceState mainOperationState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:MainOperationState" : "ovp:MainOperationState");
        if (mainOperationState != null && "off".equalsIgnoreCase(mainOperationState.getValue())) {
            return EPOSDevicesStates.OnOffState.OFF;
        }
        if (mainOperationState == null) return EPOSDevicesStates.OnOffState.UNKNOWN;
        if (!"on".equalsIgnoreCase(mainOperationState.getValue())) return EPOSDevicesStates.OnOffState.UNKNOWN;
        return EPOSDevicesStates.OnOffState.ON;
    }

    /**
     * Resolves the displayed mode by precedence: holidays "on" wins, then main operation "off",
     * then, for the wifi gateway, the mode value alone. Other gateways report TIMER unless the
     * auto/manual state exists and equals "manu", and only then use the mode value. Example:
     * holidays "off", main "on" and AutoManuModeState "auto" on a non-wifi unit give TIMER.
     */
    @NonNull
    public EPOSDevicesStates.HitachiAirHeatPump getCurrentState() {
        DeviceState holidayState = this.findStateWithName("core:HolidaysModeState");
        if (holidayState != null && "on".equalsIgnoreCase(holidayState.getValue())) {
            return EPOSDevicesStates.HitachiAirHeatPump.HOLIDAYS;
        }
        DeviceState mainOperationState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:MainOperationState" : "ovp:MainOperationState");
        if (mainOperationState != null && "off".equalsIgnoreCase(mainOperationState.getValue())) {
            return EPOSDevicesStates.HitachiAirHeatPump.OFF;
        }
        if (this.isWifiGateway()) {
            // The wifi family has no timer path, so its result comes straight from the mode value,
            // or UNKNOWN if that state is absent.
            mainOperationState = this.findStateWithName("hlrrwifi:ModeChangeState");
            if (mainOperationState != null) return this.getStateFromDeviceState(mainOperationState);
            return EPOSDevicesStates.HitachiAirHeatPump.UNKNOWN;
        }
        holidayState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:AutoManuModeState" : "core:AutoManuModeState");
        // A missing auto/manual state is treated the same as automatic and gives TIMER.
        if (holidayState == null) return EPOSDevicesStates.HitachiAirHeatPump.TIMER;
        if ("manu".equalsIgnoreCase(holidayState.getValue()) == false) return EPOSDevicesStates.HitachiAirHeatPump.TIMER;
        mainOperationState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:ModeChangeState" : "ovp:ModeChangeState");
        return this.getStateFromDeviceState(mainOperationState);
    }

    /**
     * Parses the first space-separated token of the value, so "22 x" reads as 22, then applies the
     * auto-mode offset. A missing state, or a token that fails to parse, gives 0 after the stack
     * trace is printed.
     */
    public float getCurrentTargetTemperature() {
        DeviceState targetedTemperatureState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:TemperatureChangeState" : "ovp:TemperatureChangeState");
        if (targetedTemperatureState == null) return 0.0f;
        try {
            return this.temperatureWithOffset(Float.parseFloat(targetedTemperatureState.getValue().split(" ")[0]));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    // In auto mode the reported value is relative to a base of 23 (heating) or 27 (cooling)
    private float temperatureWithOffset(float temperature) {
        // The offset applies only in AUTO mode and while EPOSAgent is not offline; otherwise the
        // reported value is returned unchanged. Example: in auto mode while heating, a reported 2
        // becomes 25; in auto mode while cooling, a reported -1 becomes 26.
        if (!this.isInAutoMode()) return temperature;
        if (EPOSAgent.isOffLine()) return temperature;
        // isHeating treats any mode without "cooling" as heating, so an auto value lacking that
        // word uses the heating base.
        if (this.isHeating()) return temperature + 23.0f;
        return temperature + 27.0f;
    }

    /**
     * Parsed like the target temperature but with no auto-mode offset; a missing state gives 0.
     */
    public float getCurrentTemperature() {
        DeviceState temperatureHygrometryState = this.findStateWithName(this.isWifiGateway() ? "hlrrwifi:RoomTemperatureState" : "ovp:RoomTemperatureState");
        return this.getTemperatureFromState(temperatureHygrometryState);
    }

    /**
     * Swing is tracked only on the wifi gateway. Other gateways, a missing state, and any value
     * other than both, vertical or horizontal (in any case) all report STOP.
     */
    @NonNull
    public EPOSDevicesStates.HitachiSwingState getCurrentSwingState() {
        DeviceState swingState;
        if (!this.isWifiGateway()) return EPOSDevicesStates.HitachiSwingState.STOP;
        swingState = this.findStateWithName("hlrrwifi:SwingState");
        if (swingState == null) return EPOSDevicesStates.HitachiSwingState.STOP;
        if (swingState.getValue().equalsIgnoreCase("both")) {
            return EPOSDevicesStates.HitachiSwingState.BOTH;
        }
        if (swingState.getValue().equalsIgnoreCase("vertical")) {
            return EPOSDevicesStates.HitachiSwingState.VERTICAL;
        }
        if (swingState.getValue().equalsIgnoreCase("horizontal") == false) return EPOSDevicesStates.HitachiSwingState.STOP;
        return EPOSDevicesStates.HitachiSwingState.HORIZONTAL;
    }

    /**
     * Returns the leading number of the first state in the action whose name is this family's
     * target-temperature name. Unlike getCurrentTargetTemperature, no auto-mode offset is applied.
     * A null action, no match, or a parse failure gives 0.
     */
    public float getTargetTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return 0.0f;
        }
        for (DeviceState deviceState : this.getStateFromAction(action)) {
            if (!deviceState.getName().equalsIgnoreCase(this.isWifiGateway() ? "hlrrwifi:TemperatureChangeState" : "ovp:TemperatureChangeState")) continue;
            return this.getTemperatureFromState(deviceState);
        }
        return 0.0f;
    }

    /**
     * Same scan as getTargetTemperatureFromAction but for the fan-speed state; a null action or no
     * match gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.VentilationState getFanSpeedFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.VentilationState.UNKNOWN;
        }
        for (DeviceState deviceState : this.getStateFromAction(action)) {
            if (!deviceState.getName().equalsIgnoreCase(this.isWifiGateway() ? "hlrrwifi:FanSpeedState" : "ovp:FanSpeedState")) continue;
            return this.getFanSpeedFromState(deviceState);
        }
        return EPOSDevicesStates.VentilationState.UNKNOWN;
    }

    /**
     * States are checked in the order the action lists them, and the first decisive one wins.
     * Precedence therefore depends on that order rather than on the holidays-first order of
     * getCurrentState.
     */
    @NonNull
    public EPOSDevicesStates.HitachiAirHeatPump getModeFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.HitachiAirHeatPump.UNKNOWN;
        }
        for (DeviceState deviceState : this.getStateFromAction(action)) {
            // A holidays state with any other value, or a main operation state other than "off",
            // is skipped and does not end the scan.
            if (deviceState.getName().equalsIgnoreCase("core:HolidaysModeState") && "on".equalsIgnoreCase(deviceState.getValue())) {
                return EPOSDevicesStates.HitachiAirHeatPump.HOLIDAYS;
            }
            if (deviceState.getName().equalsIgnoreCase(this.isWifiGateway() ? "hlrrwifi:MainOperationState" : "ovp:MainOperationState") && "off".equalsIgnoreCase(deviceState.getValue())) {
                return EPOSDevicesStates.HitachiAirHeatPump.OFF;
            }
            // An auto/manual value of "auto" maps to TIMER, in line with getCurrentState, which
            // gives TIMER for anything but "manu".
            if (deviceState.getName().equalsIgnoreCase(this.isWifiGateway() ? "hlrrwifi:AutoManuModeState" : "core:AutoManuModeState") && "auto".equalsIgnoreCase(deviceState.getValue())) {
                return EPOSDevicesStates.HitachiAirHeatPump.TIMER;
            }
            if (!deviceState.getName().equalsIgnoreCase(this.isWifiGateway() ? "hlrrwifi:ModeChangeState" : "ovp:ModeChangeState")) continue;
            return this.getStateFromDeviceState(deviceState);
        }
        return EPOSDevicesStates.HitachiAirHeatPump.UNKNOWN;
    }

    /**
     * Shared by getCurrentFanSpeedState and getFanSpeedFromAction, so live states and action
     * states map identically.
     */
    @NonNull
    private EPOSDevicesStates.VentilationState getFanSpeedFromState(@Nullable DeviceState fanSpeedState) {
        if (fanSpeedState == null) {
            return EPOSDevicesStates.VentilationState.UNKNOWN;
        }
        return EPOSDevicesStates.VentilationState.fromString(fanSpeedState.getValue());
    }

    /**
     * The exact words dehumidify, cooling, fan and heating (any case) map to their modes. Any
     * other value containing "auto", such as "auto_heating", maps to AUTO, and everything else
     * maps to UNKNOWN.
     */
    @NonNull
    private EPOSDevicesStates.HitachiAirHeatPump getStateFromDeviceState(@Nullable DeviceState currentModeState) {
        if (currentModeState == null) {
            return EPOSDevicesStates.HitachiAirHeatPump.UNKNOWN;
        }
        String value = currentModeState.getValue();
        if ("dehumidify".equalsIgnoreCase(value)) {
            return EPOSDevicesStates.HitachiAirHeatPump.DEHUMIDIFY;
        }
        if ("cooling".equalsIgnoreCase(value)) {
            return EPOSDevicesStates.HitachiAirHeatPump.COOL;
        }
        if ("fan".equalsIgnoreCase(value)) {
            return EPOSDevicesStates.HitachiAirHeatPump.FAN;
        }
        if ("heating".equalsIgnoreCase(value)) {
            return EPOSDevicesStates.HitachiAirHeatPump.HEAT;
        }
        if (!value.toLowerCase().contains("auto")) return EPOSDevicesStates.HitachiAirHeatPump.UNKNOWN;
        return EPOSDevicesStates.HitachiAirHeatPump.AUTO;
    }

    /**
     * Reads the leading space-separated token as a float with no offset; a null state, or any
     * exception while reading or parsing the value, gives 0.
     */
    private float getTemperatureFromState(@Nullable DeviceState temperatureState) {
        if (temperatureState == null) return 0.0f;
        try {
            return Float.parseFloat(temperatureState.getValue().split(" ")[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    @Nullable
    public String getProductModelName() {
        // Both a null and an empty model name are returned as the empty string.
        String modelName = this.getValueForDeviceStateName("core:ProductModelNameState");
        if (TextUtils.isEmpty(modelName)) return "";
        return modelName;
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getLeaveHome() {
        // Uses the hlrrwifi name for both families; a missing state gives UNKNOWN and any value
        // other than "on" gives OFF.
        DeviceState deviceState = this.findStateWithName("hlrrwifi:LeaveHomeState");
        if (deviceState == null) return EPOSDevicesStates.OnOffState.UNKNOWN;
        if (!deviceState.getValue().equalsIgnoreCase("on")) return EPOSDevicesStates.OnOffState.OFF;
        return EPOSDevicesStates.OnOffState.ON;
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@NonNull List<Command> commandList) {
        ArrayList<DeviceState> deviceStates = new ArrayList<DeviceState>();
        for (Command command : commandList) {
            // globalControl needs at least four parameters, read by position as on/off,
            // temperature, fan speed and mode. The states are added in the order main operation,
            // mode, temperature, fan speed.
            if (command.getCommandName().equalsIgnoreCase("globalControl") && command.getParameters() != null && command.getParameters().size() > 3) {
                CommandParameter isOn = command.getParameters().get(0);
                CommandParameter temperatureParameter = command.getParameters().get(1);
                CommandParameter fanSpeedParameter = command.getParameters().get(2);
                CommandParameter modeParameter = command.getParameters().get(3);
                DeviceState onOffState = new DeviceState();
                if (this.isWifiGateway()) {
                    onOffState.setName("hlrrwifi:MainOperationState");
                } else {
                    onOffState.setName("ovp:MainOperationState");
                }
                onOffState.setValue(isOn.getValue());
                deviceStates.add(onOffState);
                onOffState = new DeviceState();
                if (this.isWifiGateway()) {
                    onOffState.setName("hlrrwifi:ModeChangeState");
                } else {
                    onOffState.setName("ovp:ModeChangeState");
                }
                onOffState.setValue(modeParameter.getValue());
                deviceStates.add(onOffState);
                onOffState = new DeviceState();
                onOffState.setName(this.isWifiGateway() ? "hlrrwifi:TemperatureChangeState" : "ovp:TemperatureChangeState");
                onOffState.setValue(temperatureParameter.getValue());
                deviceStates.add(onOffState);
                onOffState = new DeviceState();
                if (this.isWifiGateway()) {
                    onOffState.setName("hlrrwifi:FanSpeedState");
                } else {
                    onOffState.setName("ovp:FanSpeedState");
                }
                onOffState.setValue(fanSpeedParameter.getValue());
                deviceStates.add(onOffState);
                // Swing and leave-home states are added only for the wifi gateway and only when at
                // least six parameters are present, so a five-parameter command yields just the
                // first four states.
                if (!this.isWifiGateway() || command.getParameters().size() <= 5) continue;
                CommandParameter swingParameter = command.getParameters().get(4);
                CommandParameter leaveParameter = command.getParameters().get(5);
                onOffState = new DeviceState();
                onOffState.setName("hlrrwifi:SwingState");
                onOffState.setValue(swingParameter.getValue());
                deviceStates.add(onOffState);
                onOffState = new DeviceState();
                onOffState.setName("hlrrwifi:LeaveHomeState");
                onOffState.setValue(leaveParameter.getValue());
                deviceStates.add(onOffState);
                continue;
            }
            // A setMainOperation with a null or empty parameter list is skipped; otherwise its
            // first parameter becomes the main operation value.
            if (!command.getCommandName().equalsIgnoreCase("setMainOperation") || command.getParameters() == null) continue;
            if (command.getParameters().size() <= 0) continue;
            CommandParameter isOnParameter = command.getParameters().get(0);
            DeviceState onOffState = new DeviceState();
            if (this.isWifiGateway()) {
                onOffState.setName("hlrrwifi:MainOperationState");
            } else {
                onOffState.setName("ovp:MainOperationState");
            }
            onOffState.setValue(isOnParameter.getValue());
            deviceStates.add(onOffState);
        }
        return deviceStates;
    }

    /**
     * For the wifi gateway, delegates to the six-argument overload with swing STOP and leave-home
     * OFF. The two overloads call each other only across the isWifiGateway branch, so they cannot
     * loop. Other gateways get a holidays-off command first when getCurrentState reports HOLIDAYS,
     * then the DeviceCommandUtils commands, all sent in one applyWithCommand call.
     */
    @Nullable
    public String setState(@NonNull EPOSDevicesStates.HitachiAirHeatPump mode, int temperature, @NonNull EPOSDevicesStates.VentilationState ventilation, String label) {
        if (this.isWifiGateway()) {
            return this.setState(mode, temperature, ventilation, EPOSDevicesStates.HitachiSwingState.STOP, EPOSDevicesStates.OnOffState.OFF, label);
        }
        ArrayList<Command> commandList = new ArrayList<Command>();
        if (this.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.HOLIDAYS) {
            commandList.add(DeviceCommandUtils.getCommandForSetHolidays(EPOSDevicesStates.OnOffState.OFF));
        }
        commandList.addAll(DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(mode, temperature, ventilation, this.getDeviceUrl()));
        return this.applyWithCommand(commandList, label, false);
    }

    /**
     * On non-wifi gateways, swing and leave are ignored and the four-argument path is used.
     */
    @Nullable
    public String setState(@NonNull EPOSDevicesStates.HitachiAirHeatPump mode, int temperature, @NonNull EPOSDevicesStates.VentilationState ventilation, @NonNull EPOSDevicesStates.HitachiSwingState swing, EPOSDevicesStates.OnOffState leave, String label) {
        if (this.isWifiGateway()) {
            return this.applyWithCommand(DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(mode, temperature, ventilation, swing, this.getDeviceUrl(), leave), label, false);
        }
        return this.setState(mode, temperature, ventilation, label);
    }

    /**
     * For the wifi gateway, sends one globalControl with six parameters in the order
     * getStateFromCommandList reads them. Main operation is "on", and the current target
     * temperature, fan speed, mode and swing are repeated, with leave-home "off". Other gateways
     * delegate to setMainOperation.
     */
    @Nullable
    public String setOn(String label) {
        if (this.isWifiGateway()) {
            Command command = new Command();
            command.setCommandName("globalControl");
            command.addParameter(new CommandParameter("on", CommandParameter.Type.STRING));
            // getCurrentTargetTemperature includes the auto-mode offset, so while heating in auto
            // mode a reported 2 is sent as 25; a missing state sends 0.
            command.addParameter(new CommandParameter("" + Math.round(this.getCurrentTargetTemperature()), CommandParameter.Type.INTEGER));
            command.addParameter(new CommandParameter(HitachiAirToAirHeatPump.getVentilationWifiMode(this.getCurrentFanSpeedState()), CommandParameter.Type.STRING));
            // A missing mode state sends "auto", and a value containing lower-case "auto" is
            // collapsed to plain "auto" (case-sensitive check). Example: "auto_cooling" is sent as
            // "auto".
            String currentMode = "auto";
            DeviceState currentState = this.findStateWithName("hlrrwifi:ModeChangeState");
            if (currentState != null) {
                currentMode = currentState.getValue();
                if (currentMode.contains("auto")) {
                    currentMode = "auto";
                }
            }
            command.addParameter(new CommandParameter(currentMode, CommandParameter.Type.STRING));
            command.addParameter(new CommandParameter(this.getCurrentSwingState().toString(), CommandParameter.Type.STRING));
            command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
            return this.applyWithCommand(command, label, false);
        }
        return this.setMainOperation(EPOSDevicesStates.OnOffState.ON, label);
    }

    @Nullable
    public String setOff(String label) {
        // Mirrors setOn, and its other five parameters are rebuilt from the current states the
        // same way, so only the first value, "off", differs.
        if (this.isWifiGateway()) {
            Command command = new Command();
            command.setCommandName("globalControl");
            command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
            command.addParameter(new CommandParameter("" + Math.round(this.getCurrentTargetTemperature()), CommandParameter.Type.INTEGER));
            command.addParameter(new CommandParameter(HitachiAirToAirHeatPump.getVentilationWifiMode(this.getCurrentFanSpeedState()), CommandParameter.Type.STRING));
            String currentMode = "auto";
            DeviceState currentState = this.findStateWithName("hlrrwifi:ModeChangeState");
            if (currentState != null) {
                currentMode = currentState.getValue();
                if (currentMode.contains("auto")) {
                    currentMode = "auto";
                }
            }
            command.addParameter(new CommandParameter(currentMode, CommandParameter.Type.STRING));
            command.addParameter(new CommandParameter(this.getCurrentSwingState().toString(), CommandParameter.Type.STRING));
            command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
            return this.applyWithCommand(command, label, false);
        }
        return this.setMainOperation(EPOSDevicesStates.OnOffState.OFF, label);
    }

    @Nullable
    public String setMainOperation(EPOSDevicesStates.OnOffState state, String label) {
        // Holidays mode is switched off first when active, as in the four-argument setState; any
        // state other than OFF, including UNKNOWN, sends "on".
        ArrayList<Command> commandList = new ArrayList<Command>();
        if (this.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.HOLIDAYS) {
            commandList.add(DeviceCommandUtils.getCommandForSetHolidays(EPOSDevicesStates.OnOffState.OFF));
        }
        Command command = new Command();
        command.setCommandName("setMainOperation");
        if (state == EPOSDevicesStates.OnOffState.OFF) {
            command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
        } else {
            command.addParameter(new CommandParameter("on", CommandParameter.Type.STRING));
        }
        commandList.add(command);
        return this.applyWithCommand(commandList, label, false);
    }

    public static String getVentilationWifiMode(EPOSDevicesStates.VentilationState ventilation) {
        // Any VentilationState without a case here falls through to "auto".
        switch (ventilation) {
            case LOW: {
                return "low";
            }
            case HIGH: {
                return "high";
            }
            case MEDIUM: {
                return "medium";
            }
            case SILENT: {
                return "silent";
            }
            case AUTO: {
                return "auto";
            }
        }
        return "auto";
    }
}
