/*
 * Represents one zone of an air-to-water unit: it reads the zone's mode, circuit status, room
 * temperature and setpoint from modbus states, and builds commands and schedule ranges for it. The
 * zone number, taken from the device URL suffix, picks which set of zone 1 or zone 2 state names
 * every lookup uses. Heating versus cooling is not a zone state; it comes from the associated main
 * component, or from the unit mode state inside an action. Actions are read through
 * getStateFromAction, and getStateFromCommandList turns commands into those states using the same
 * zone names and parameter positions.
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
import com.drarefen.epos.models.CommandScheduleByDay;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HitachiAirToWaterHeatingZone extends Device {

    /**
     * These state names start as the zone 1 names and init() may overwrite them, so they are not
     * final and every lookup must run after construction.
     */
    private String HOLIDAY_COMMAND = "modbus:HolidayModeZone1State";
    private String AUTO_MANU_COMMAND = "modbus:AutoManuModeZone1State";
    private String OFF_COMMAND = "modbus:StatusCircuit1State";
    private String ROOM_TEMPERATURE = "modbus:RoomAmbientTemperatureStatusZone1State";
    private String THEMOSTAT_TEMPERATURE = "modbus:ThermostatSettingStatusZone1State";

    /**
     * Set only by init(); it stays false when the URL suffix is neither "2" nor "3".
     */
    private boolean isZone1 =false;

    public HitachiAirToWaterHeatingZone(JSONObject json) {
        super(json);
        // This runs after super(json), so the inherited deviceUrl is read only once the Device
        // constructor has finished.
        init();
    }

    // Device URL suffix "#2" is zone 1, "#3" is zone 2 (uses the zone 2 state names)
    private void init() {
        // For a URL ending in "#3" the suffix is "3". With no "#", indexOf gives -1 and
        // substring(0) returns the whole URL, which matches neither branch, so the zone 1 names
        // stay while isZone1 is false.
        String instance =  deviceUrl.substring(deviceUrl.indexOf("#") + 1);
        if(instance.equals("2")) {
            isZone1 = true;
        } else if(instance.equals("3")) {
            isZone1 = false;
            HOLIDAY_COMMAND = "modbus:HolidayModeZone2State";
            AUTO_MANU_COMMAND = "modbus:AutoManuModeZone2State";
            OFF_COMMAND = "modbus:StatusCircuit2State";
            ROOM_TEMPERATURE = "modbus:RoomAmbientTemperatureStatusZone2State";
            THEMOSTAT_TEMPERATURE = "modbus:ThermostatSettingStatusZone2State";
        }
    }

    public boolean isZone1() {
        return isZone1;
    }

    public boolean isHeating() {
        // Heat or cool mode belongs to the unit, not the zone, so it is read from the main
        // component; without one this reports false.
        HitachiAirToWaterMainComponent mainComponent = getMainComponent();
        if(mainComponent != null)
            return mainComponent.isHeating();
        return false;
    }

    public boolean isHeating(@Nullable Action action) {
        if(action == null)
            return false;
        // Only the unit mode state decides. An action without it, for example one holding only a
        // setpoint, counts as not heating.
        for(DeviceState state : getStateFromAction(action)) {
            if(state.getName().equalsIgnoreCase("modbus:StatusUnitModeState")) {
                return isHeating(state);
            }
        }
        return false;
    }

    public boolean isTargetHeating() {
        HitachiAirToWaterMainComponent mainComponent = getMainComponent();
        if(mainComponent != null)
            return mainComponent.isTargetHeating();
        return false;
    }

    private boolean isHeating(@Nullable DeviceState state) {
        // "cool" in any case is never heating. Any other value counts only if it contains
        // lowercase "heat", so "heat" gives true and "HEAT" gives false.
        if(state== null || state.getValue().equalsIgnoreCase("cool"))
            return false;
        return state.getValue().contains("heat");
    }


    @Nullable
    public HitachiAirToWaterMainComponent getMainComponent() {
        // The first associated device of the main component type wins, and null means none is
        // linked.
        List<Device> devices = getAssociatedDevice();
        for(Device device : devices) {
            if (device instanceof HitachiAirToWaterMainComponent) {
                return (HitachiAirToWaterMainComponent) device;
            }
        }
        return null;
    }



    public float getCurrentRoomTemperature() {
        // Both temperature getters return -Float.MAX_VALUE when the state is missing or has no
        // value.
        return getTemperatureFromDeviceState(findStateWithName(ROOM_TEMPERATURE));
    }

    public float getCurrentTemperature() {
        return  getTemperatureFromDeviceState(findStateWithName(THEMOSTAT_TEMPERATURE));
    }

    // -Float.MAX_VALUE means no temperature available
    public float getTemperatureFromAction(@Nullable Action action) {
        if(action == null)
            return -Float.MAX_VALUE;
        for(DeviceState state : getStateFromAction(action)) {
            if(state.getName().equalsIgnoreCase(THEMOSTAT_TEMPERATURE)) {
                return getTemperatureFromDeviceState(state);
            }
        }
        return -Float.MAX_VALUE;
    }

    private float getTemperatureFromDeviceState(@Nullable DeviceState state) {
        // For example "21.5" parses to 21.5f. A non-numeric value makes Float.parseFloat throw
        // NumberFormatException instead of returning the sentinel.
        if(state != null && state.getValue() != null)
            return Float.parseFloat(state.getValue());
        else
            return -Float.MAX_VALUE;
    }

    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getCurrentState() {
        DeviceState holidayStatus = findStateWithName(HOLIDAY_COMMAND);
        DeviceState autoManuStatus = findStateWithName(AUTO_MANU_COMMAND);
        DeviceState offStatus = findStateWithName(OFF_COMMAND);
        // The checks use a fixed priority: holiday, then auto, then off, then manual. A zone with
        // holiday "on" and mode "auto" reports HOLIDAYS. Only "stop" on the circuit state counts
        // as off here.
        if(holidayStatus != null && getStateFromDeviceState(holidayStatus) == EPOSDevicesStates.HitachiAirToWaterState.HOLIDAYS) {
            return EPOSDevicesStates.HitachiAirToWaterState.HOLIDAYS;
        } else if(autoManuStatus != null && getStateFromDeviceState(autoManuStatus)== EPOSDevicesStates.HitachiAirToWaterState.AUTO) {
            return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
        } else if(offStatus != null && getStateFromDeviceState(offStatus) == EPOSDevicesStates.HitachiAirToWaterState.OFF){
            return EPOSDevicesStates.HitachiAirToWaterState.OFF;
        } else {
            return EPOSDevicesStates.HitachiAirToWaterState.MANU;
        }
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getStatusCircuitState() {
        DeviceState state = findStateWithName(OFF_COMMAND);
        if(state != null) {
            // The values are matched with exact case. Any other value, or a missing state, gives
            // UNKNOWN.
            if(state.getValue().equals("stop")) {
                return EPOSDevicesStates.OnOffState.OFF;
            } else if(state.getValue().equals("run")) {
                return EPOSDevicesStates.OnOffState.ON;
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getAutoManuModeState() {
        DeviceState state = findStateWithName(AUTO_MANU_COMMAND);
        // Only exact lowercase "manu" or "auto" match, so "Auto" gives UNKNOWN.
        if(state != null && state.getValue().equals("manu")) {
            return EPOSDevicesStates.HitachiAirToWaterState.MANU;
        } else if(state != null && state.getValue().equals("auto")){
            return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
        }
        return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getControlStateFromAction(@Nullable Action action) {
        if(action == null)
            return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;

        // Unlike getCurrentState, the first matching state in the action's order wins, so states
        // [auto mode "auto", holiday "on"] give AUTO. Off accepts "stop" or "off", and "off" is
        // the value getStateFromCommandList stores for a globalControl off command.
        for(DeviceState state : getStateFromAction(action)) {
            if(state.getName().equals(HOLIDAY_COMMAND) && "on".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.HitachiAirToWaterState.HOLIDAYS;
            } else if(state.getName().equals(AUTO_MANU_COMMAND) && "auto".equalsIgnoreCase(state.getValue())) {
                return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
            } else if(state.getName().equals(OFF_COMMAND) && ("stop".equalsIgnoreCase(state.getValue()) || "off".equalsIgnoreCase(state.getValue()))) {
                return EPOSDevicesStates.HitachiAirToWaterState.OFF;
            }
        }
        return EPOSDevicesStates.HitachiAirToWaterState.MANU;
    }


    @NonNull
    private EPOSDevicesStates.HitachiAirToWaterState getStateFromDeviceState(@Nullable DeviceState state) {
        // The name must equal this zone's field, so a state carrying the other zone's name falls
        // through to MANU, not UNKNOWN.
        if(state == null) {
            return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;
        } else if(state.getName().equals(HOLIDAY_COMMAND) && "on".equalsIgnoreCase(state.getValue())) {
            return EPOSDevicesStates.HitachiAirToWaterState.HOLIDAYS;
        } else if(state.getName().equals(AUTO_MANU_COMMAND) && "auto".equalsIgnoreCase(state.getValue())) {
            return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
        } else if(state.getName().equals(OFF_COMMAND) && "stop".equalsIgnoreCase(state.getValue())) {
            return EPOSDevicesStates.HitachiAirToWaterState.OFF;
        }
        return EPOSDevicesStates.HitachiAirToWaterState.MANU;
    }

    @Nullable
    public String setState(@NonNull EPOSDevicesStates.HitachiAirToWaterState state, @NonNull EPOSDevicesStates.HitachiAirToWaterState previousState,
                           int temperature, boolean isManu, String label) {
        // The state pair, manual flag, temperature and this zone's URL go to the command builder;
        // the label and false are passed to applyWithCommand unchanged.
        return applyWithCommand(DeviceCommandUtils.getCommandForHitachiAirToWaterZone(state, previousState, isManu, true, true, true, temperature, this.getDeviceUrl()), label, false);
    }

    @Nullable
    public String setState(EPOSDevicesStates.OnOffState stateOnOff, boolean isManu, int temperature, String label) {
        // This overload builds its command from on/off, manual flag and temperature only, without
        // passing the device URL.
        return applyWithCommand(DeviceCommandUtils.getCommandForHitachiAirToWaterZone(stateOnOff, isManu, temperature), label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();
        // Null or empty input gives an empty, modifiable list rather than null.
        if (commands == null || commands.size() == 0)
            return states;

        for(int i = 0; i < commands.size(); i++) {
            Command command = commands.get(i);
            // Commands without parameters are skipped, since every branch below reads
            // parameters.get(0) at least.
            if (command.getParameters() == null || command.getParameters().size() == 0)
                continue;

            List<CommandParameter> parameters = command.getParameters();
            if("globalControl".equals(command.getCommandName())) {
                // For globalControl, parameter 0 "off" yields only a circuit state with value
                // "off". Any other value needs at least three parameters: index 1 becomes the unit
                // mode, read by isHeating(action), and index 2 becomes this zone's setpoint.
                if(parameters.get(0).getValue().equals("off")) {
                    DeviceState state = new DeviceState();
                    state.setName(OFF_COMMAND);
                    state.setType(parameters.get(0).getType());
                    state.setValue(parameters.get(0).getValue());
                    states.add(state);
                }
                else {
                    DeviceState state = new DeviceState();
                    state.setName("modbus:StatusUnitModeState");
                    state.setType(parameters.get(1).getType());
                    state.setValue(parameters.get(1).getValue());
                    states.add(state);
                    state = new DeviceState();
                    state.setName(THEMOSTAT_TEMPERATURE);
                    state.setType(parameters.get(2).getType());
                    state.setValue(parameters.get(2).getValue());
                    states.add(state);
                }
            } else if("setAutoManuMode".equals(command.getCommandName())) {
                DeviceState state = new DeviceState();
                state.setName(AUTO_MANU_COMMAND);
                state.setType(parameters.get(0).getType());
                state.setValue(parameters.get(0).getValue());
                states.add(state);
            } else if("setHolidayMode".equals(command.getCommandName())) {
                DeviceState state = new DeviceState();
                state.setName(HOLIDAY_COMMAND);
                state.setType(parameters.get(0).getType());
                state.setValue(parameters.get(0).getValue());
                states.add(state);
            }
        }
        return states;
    }


    @NonNull
    public CommandScheduleByDay rangeWithTemperature(float temperature, boolean isManu, int rank, int time, boolean isHeating, boolean isEnabled) {
        CommandScheduleByDay range = new CommandScheduleByDay();

        List<CommandParameter> commandParameters = new ArrayList<>();
        // The three parameters follow the positions getStateFromCommandList reads from
        // globalControl. isManu false writes "off", which that method turns into a circuit-off
        // state alone, dropping the heat/cool and temperature values.
        commandParameters.add(new CommandParameter(isManu ? "manu" : "off", CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter(isHeating ? "heat" : "cool", CommandParameter.Type.STRING));
        // String concatenation gives Float.toString output, so 21.5f becomes "21.5" and 20f
        // becomes "20.0".
        commandParameters.add(new CommandParameter(""+temperature, CommandParameter.Type.FLOAT));

        // Time, day rank and enabled flag are copied as given, with no range check.
        range.setTime(time);
        range.setDayRank(rank);
        range.setEnabled(isEnabled);
        range.setParameter(commandParameters);

        return range;
    }
}
