/*
 * Interprets the string states of an air-to-water main unit and sends commands to it.
 * Current-state getters read states by name with findStateWithName, while the action-based getters
 * scan the states produced for an Action, so the same mapping helpers (getStateFromDeviceState,
 * isHeating, isZoneRunning) serve both live and planned values. Two states hold packed "key :
 * value" text that getCentralSetting1State and getConfiguration split into maps for the zone,
 * reversibility and sensor checks. Sibling devices, including the two heating zones, are found by
 * sharing the part of this device's URL before the '#'. Setters build commands in
 * DeviceCommandUtils and hand them to applyWithCommand, and getStateFromCommandList turns those
 * commands back into the states they set.
 */
package com.drarefen.epos.device.overkiz;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps no fields of its own; every answer is derived from the inherited states and the device
 * URL.
 */
public class HitachiAirToWaterMainComponent extends Device
{

    public HitachiAirToWaterMainComponent(JSONObject value)
    {
        super(value);
    }

    @NonNull
    @Override
    public List<Device> getAssociatedDevice()
    {
        String deviceAddress;
        Uri deviceParse;
        List<Device> result = Collections.emptyList();
        // The URL is read as scheme:address#index, where Uri puts the address in the
        // scheme-specific part and the index in the fragment, so "modbus:X#1" gives address "X".
        deviceParse = Uri.parse(getDeviceUrl());
        // Without a fragment there is no index to tell siblings apart, so the immutable empty list
        // is returned and no device is scanned.
        if (TextUtils.isEmpty(deviceParse.getFragment()))
            return result;
        else
        {
            deviceAddress = deviceParse.getSchemeSpecificPart();
            result = new ArrayList<Device>();
        }
        for (Device d : DeviceManager.getInstance().getAllSetupDevices()) {
            // A sibling has the same address, compared case-insensitively, but a different full
            // URL, which keeps this device out of its own list; with "modbus:X#1", "modbus:X#2"
            // and "modbus:X#3" set up, the last two are returned for the first.
            if (Uri.parse(d.getDeviceUrl()).getSchemeSpecificPart().equalsIgnoreCase(deviceAddress) && !d.getDeviceUrl().equalsIgnoreCase(getDeviceUrl()))
            {
                result.add(d);
            }
        }

        return result;
    }

    @Nullable
    public HitachiAirToWaterHeatingZone getZone1() {
        // Zone 1 sits at index 2 on the same address, so "modbus:X#1" looks up "modbus:X#2"; an
        // unknown URL gives null.
        String url = "modbus:" + Uri.parse(getDeviceUrl()).getSchemeSpecificPart() + "#2";
        if(DeviceManager.getInstance().getDeviceByUrl(url)!=null)
            return (HitachiAirToWaterHeatingZone) DeviceManager.getInstance().getDeviceByUrl(url);
        else
            return null;
    }

    @Nullable
    public HitachiAirToWaterHeatingZone getZone2() {
        // Same scheme as getZone1 with index 3, so "modbus:X#1" looks up "modbus:X#3".
        String url = "modbus:" + Uri.parse(getDeviceUrl()).getSchemeSpecificPart() + "#3";
        if(DeviceManager.getInstance().getDeviceByUrl(url)!=null)
            return (HitachiAirToWaterHeatingZone) DeviceManager.getInstance().getDeviceByUrl(url);
        else
            return null;
    }

    /**
     * Any value other than exactly "stop" counts as running, while a missing key or an unreadable
     * central-setting state counts as stopped.
     */
    public boolean isZone1Running()
    {
        HashMap<String, String> map = getCentralSetting1State();
        if(map == null)
            return false;
        String state = map.get("Circuit 1 run/stop");
        return state!=null && !state.equals("stop");
    }





    /**
     * Mirror of isZone1Running for the "Circuit 2 run/stop" key.
     */
    public boolean isZone2Running()
    {
        HashMap<String, String> map = getCentralSetting1State();
        if(map == null)
            return false;
        String state = map.get("Circuit 2 run/stop");
        return state!=null && !state.equals("stop");
    }

    /**
     * Live flag from the reported unit mode; isTargetHeating reads the requested mode from
     * ControlUnitModeState instead.
     */
    public boolean isHeating() {
        return isHeating(findStateWithName("modbus:StatusUnitModeState"));
    }

    public boolean isTargetHeating() {
        return isHeating(findStateWithName("modbus:ControlUnitModeState"));
    }

    /**
     * Uses the first StatusUnitModeState among the states the action would set; a null action or
     * no such state gives false.
     */
    public boolean isHeating(@Nullable Action action){
        if(action == null)
            return false;

        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("modbus:StatusUnitModeState")) {
                return isHeating(state);
            }
        }

        return false;
    }

    /**
     * "cool" in any case is never heating; otherwise the value must contain lowercase "heat", so
     * "heating" is true and "auto" is false.
     */
    private boolean isHeating(@Nullable DeviceState state)
    {
        if(state == null)
            return false;

        if (state.getValue().equalsIgnoreCase("cool"))
        {
            return false;
        }else {
            return state.getValue().contains("heat");
        }
    }

    /**
     * True only when the configuration lists zone 1 heating and zone 1 cooling both exactly
     * "available"; a missing key or configuration gives false.
     */
    public boolean isReversible(){
        HashMap<String, String> map = getConfiguration();
        if(map == null)
            return false;
        String hasHeatingZone1 = map.get("Zone 1 heating");
        String hasCoolingZone1 = map.get("Zone 1 cooling");
        if(hasHeatingZone1 != null && hasCoolingZone1 != null){
            return hasHeatingZone1.equals("available") && hasCoolingZone1.equals("available");
        }else {
            return false;
        }
    }

    @Nullable
    public HashMap<String,String> getCentralSetting1State(){
        DeviceState centralSetting1State = findStateWithName("modbus:CentralSetting1State");
        // A missing, null or empty value yields null rather than an empty map, and callers read
        // null as "not known".
        if(centralSetting1State == null || centralSetting1State.getValue() == null || TextUtils.isEmpty(centralSetting1State.getValue()))
            return null;
        HashMap<String, String> result = new HashMap<>();
        // Value is a list of "key : value" pairs separated by " -- "
        for (String pair : centralSetting1State.getValue().split(" -- ")) {
            // A piece with no " : " or more than one is dropped and a repeated key keeps its last
            // value; e.g. "Circuit 1 run/stop : run -- Circuit 2 run/stop : stop" gives two
            // entries, run and stop.
            String[] elements = pair.split(" : ");
            if(elements.length == 2)
                result.put(elements[0], elements[1]);
        }
        return result;
    }

    @Nullable
    public HashMap<String,String> getConfiguration(){
        // Parsed the same way as getCentralSetting1State, with the same null result for a missing
        // or empty state.
        DeviceState systemConfigurationState = findStateWithName("modbus:SystemConfigurationState");
        if(systemConfigurationState == null || systemConfigurationState.getValue() == null || TextUtils.isEmpty(systemConfigurationState.getValue()))
            return null;

        HashMap<String, String> result = new HashMap<>();
        // Value is a list of "key : value" pairs separated by " -- "
        for (String pair : systemConfigurationState.getValue().split(" -- ")) {
            String[] elements = pair.split(" : ");
            if(elements.length == 2)
                result.put(elements[0], elements[1]);
        }
        return result;
    }

    /**
     * An "available" room thermostat in the configuration is enough; any other non-empty value
     * defers to the separate room-thermostat availability state, which must be exactly
     * "available". A missing configuration or key gives false.
     */
    public boolean hasSensor(){
        HashMap<String, String> configuration = getConfiguration();
        if(configuration == null)
            return false;
        String hasSensor = configuration.get("Room thermostat zone 1");
        if(!TextUtils.isEmpty(hasSensor)){
            if(hasSensor.equals("available")){
                return true;
            }else {
                String sensorState = getValueForDeviceStateName("modbus:TahomaRoomThermostatAvailableState");
                if(!TextUtils.isEmpty(sensorState) && sensorState.equals("not available")){
                    return false;
                }else if(sensorState != null && sensorState.equals("available")){
                    return true;
                }else {
                    return false;
                }
            }
        }else {
            return false;
        }
    }

    /**
     * Exact, case-sensitive match, unlike getStateFromDeviceState; any other value or a missing
     * state gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getAutoManuModeState(){
        DeviceState autoManuModeState = findStateWithName("core:AutoManuModeState");
        if(autoManuModeState != null && autoManuModeState.getValue().equals("manu")){
            return EPOSDevicesStates.HitachiAirToWaterState.MANU;
        }else if(autoManuModeState != null && autoManuModeState.getValue().equals("auto")){
            return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
        }else {
            return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;
        }
    }

    /**
     * Priority order: a stopped control unit ("stop" or "off") wins, then automatic mode, then the
     * space mode; e.g. ControlUnitState "run", AutoManuModeState "manu" and SpaceModeState "eco"
     * give ECO. A missing state maps to UNKNOWN and so never takes its branch.
     */
    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getCurrentState(){
        DeviceState controlUnitStopState = findStateWithName("modbus:ControlUnitState");
        DeviceState autoManuModeState = findStateWithName("core:AutoManuModeState");
        DeviceState spaceModeState = findStateWithName("modbus:SpaceModeState");
        if(getStateFromDeviceState(controlUnitStopState) == EPOSDevicesStates.HitachiAirToWaterState.OFF){
            return EPOSDevicesStates.HitachiAirToWaterState.OFF;
        }else if(getStateFromDeviceState(autoManuModeState) == EPOSDevicesStates.HitachiAirToWaterState.AUTO){
            return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
        }else{
            return getStateFromDeviceState(spaceModeState);
        }
    }

    /**
     * True only for the exact value "run"; a missing state or value counts as inactive.
     */
    public boolean isMainControlStateActive(){
        DeviceState controlUnitState = findStateWithName("modbus:ControlUnitState");
        if(controlUnitState == null || controlUnitState.getValue() == null){
            return false;
        }else {
            return controlUnitState.getValue().equals("run");
        }
    }

    /**
     * Walks the action's states in list order and returns on the first decisive one: a stopped
     * control unit gives OFF, automatic mode gives AUTO, and any SpaceModeState returns its own
     * mapping. A non-auto mode or a running control unit is passed over, so order decides; for
     * states built from setEcoComfortMode, "manu" is skipped and the next entry decides.
     */
    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getHitachiStateFromAction(@Nullable Action action) {
        if(action == null)
            return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;

        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("modbus:ControlUnitState")) {
                if(getStateFromDeviceState(state) == EPOSDevicesStates.HitachiAirToWaterState.OFF){
                    return EPOSDevicesStates.HitachiAirToWaterState.OFF;
                }
            }else if(state.getName().equalsIgnoreCase("core:AutoManuModeState")){
                if(getStateFromDeviceState(state) == EPOSDevicesStates.HitachiAirToWaterState.AUTO){
                    return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
                }
            } else if(state.getName().equalsIgnoreCase("modbus:SpaceModeState")) {
                return getStateFromDeviceState(state);
            }
        }

        return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getStateFromDeviceState(@Nullable DeviceState state) {
        // Case-insensitive; both "stop" and "off" mean OFF, and any other text such as "run" gives
        // UNKNOWN.
        if(state == null)
            return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;

        if (state.getValue().equalsIgnoreCase("auto")) {
            return EPOSDevicesStates.HitachiAirToWaterState.AUTO;
        }else if (state.getValue().equalsIgnoreCase("comfort")) {
            return EPOSDevicesStates.HitachiAirToWaterState.COMFORT;
        }
        else if (state.getValue().equalsIgnoreCase("eco")) {
            return EPOSDevicesStates.HitachiAirToWaterState.ECO;
        }
        else if (state.getValue().equalsIgnoreCase("manu")) {
            return EPOSDevicesStates.HitachiAirToWaterState.MANU;
        }
        else if (state.getValue().equalsIgnoreCase("stop") || state.getValue().equalsIgnoreCase("off")) {
            return EPOSDevicesStates.HitachiAirToWaterState.OFF;
        }
        else {
            return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;
        }
    }

    /**
     * Uses the first ControlCircuit1State the action would set; a null action or no such state
     * counts as stopped.
     */
    public boolean isZone1Running(@Nullable Action action){
        if(action == null)
            return false;

        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("modbus:ControlCircuit1State")) {
                return isZoneRunning(state);
            }
        }
        return false;
    }

    /**
     * Same as the circuit 1 variant, for ControlCircuit2State.
     */
    public boolean isZone2Running(@Nullable Action action){
        if(action == null)
            return false;

        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("modbus:ControlCircuit2State")) {
                return isZoneRunning(state);
            }
        }
        return false;
    }

    /**
     * Only "stop" in any case means stopped, and a null state counts as running here, unlike the
     * action-level callers, which return false when no state is found.
     */
    private boolean isZoneRunning(@Nullable DeviceState state) {
        if(state == null)
            return true;

       return !("stop".equalsIgnoreCase(state.getValue()));
    }

    /**
     * Only exact "comfort" and "eco" are recognised; any other value, such as "auto" or "off",
     * gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.HitachiAirToWaterState getSpaceMode(){
        DeviceState spaceModeState = findStateWithName("modbus:SpaceModeState");
        if(spaceModeState != null && spaceModeState.getValue().equals("comfort")){
            return EPOSDevicesStates.HitachiAirToWaterState.COMFORT;
        }else if(spaceModeState != null && spaceModeState.getValue().equals("eco")){
            return EPOSDevicesStates.HitachiAirToWaterState.ECO;
        }else {
            return EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;
        }
    }

    /**
     * Builds the zone commands from the mode, zone flags, heating choice and temperature counter,
     * addressed with this device's URL, and applies them under the given label.
     */
    @Nullable
    public String setState(@NonNull EPOSDevicesStates.HitachiAirToWaterState state, @NonNull EPOSDevicesStates.HitachiAirToWaterState autoManuState,
                           boolean zone1Running, boolean zone2Running, boolean heatingMode, boolean heat, int temperatureCounter, String label) {
        List<Command> cmd = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(state, autoManuState, zone1Running, zone2Running, heatingMode, heat, temperatureCounter, getDeviceUrl());
        return applyWithCommand(cmd, label, false);
    }

    @Nullable
    public String setSpaceMode(EPOSDevicesStates.HitachiAirToWaterState state, String label)
    {
        // Unlike setState, these commands are built without this device's URL.
        List<Command> cmd = DeviceCommandUtils.getCommandForHitachiAirToWaterSetSpaceMode(state);
        return applyWithCommand(cmd, label, false);
    }

    @Nullable
    public String setAutoManuMode(EPOSDevicesStates.HitachiAirToWaterState state, String label)
    {
        List<Command> cmd = DeviceCommandUtils.getCommandForHitachiAirToWaterSetAutoManuMode(state);
        return applyWithCommand(cmd, label, false);
    }

    /**
     * Rebuilds the states each command would set, so the action-based getters can read planned
     * values; commands without parameters and unknown command names add nothing.
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList)
    {
        List<DeviceState> states = new ArrayList<>();
        if (commandList == null || commandList.size() == 0)
            return states;

        for (int i = 0; i < commandList.size(); i++) {
            Command c = commandList.get(i);
            if (c.getParameters() == null || c.getParameters().size() == 0)
                continue;
            List<CommandParameter> param = c.getParameters();

            // setEcoComfortMode expects at least four parameters (mode or "off", unit mode,
            // circuit 1, circuit 2), and List.get throws if there are fewer. AutoManuModeState
            // "manu" is always added first, so getHitachiStateFromAction meets it before the mode.
            if("setEcoComfortMode".equals(c.getCommandName())) {
                DeviceState state = new DeviceState();
                state.setName("core:AutoManuModeState");
                state.setType(CommandParameter.Type.STRING);
                state.setValue("manu");
                states.add(state);

                // An "off" first parameter becomes a ControlUnitState instead of a space mode;
                // e.g. ["eco","heat","run","stop"] gives manu, SpaceModeState eco,
                // StatusUnitModeState heat, circuit 1 run and circuit 2 stop.
                if(param.get(0).getValue().equals("off")) {
                    state = new DeviceState();
                    state.setName("modbus:ControlUnitState");
                    state.setType(param.get(0).getType());
                    state.setValue(param.get(0).getValue());
                    states.add(state);
                } else {
                    state = new DeviceState();
                    state.setName("modbus:SpaceModeState");
                    state.setType(param.get(0).getType());
                    state.setValue(param.get(0).getValue());
                    states.add(state);
                }

                state = new DeviceState();
                state.setName("modbus:StatusUnitModeState");
                state.setType(param.get(1).getType());
                state.setValue(param.get(1).getValue());
                states.add(state);

                state = new DeviceState();
                state.setName("modbus:ControlCircuit1State");
                state.setType(param.get(2).getType());
                state.setValue(param.get(2).getValue());
                states.add(state);

                state = new DeviceState();
                state.setName("modbus:ControlCircuit2State");
                state.setType(param.get(3).getType());
                state.setValue(param.get(3).getValue());
                states.add(state);
            }
            else if("setGlobalAutoManuMode".equals(c.getCommandName()))
            {
                // setGlobalAutoManuMode sets only AutoManuModeState, from its first parameter.
                DeviceState state = new DeviceState();
                state.setName("core:AutoManuModeState");
                state.setType(param.get(0).getType());
                state.setValue(param.get(0).getValue());
                states.add(state);
            }

        }

        return states;
    }

    @Nullable
    public String setControlUnit(String label)
    {
        // A single command, applied with the flag set to true, unlike the other setters.
        Command cmd = DeviceCommandUtils.getCommandForSetControlUnit();
        return applyWithCommand(cmd, label, true);
    }
}
