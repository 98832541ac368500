/*
 * Wraps a heat recovery ventilation unit whose data lives in named DeviceState entries: getters
 * look a state up with findStateWithName and turn its string value into an enum, a
 * VentilationMode, JSON or a number, while setters build a Command through DeviceCommandUtils and
 * send it with applyWithCommand. Temperature and CO2 readings come from associated devices, picked
 * by type or by the suffix after the last "#" in their device URL. Time-program methods each
 * re-parse core:TimeProgramState with a fresh parser, and the writers edit that JSON, set
 * "lastRequest" to "box" and send the whole document back. getStateFromCommandList maps outgoing
 * commands to the states they are expected to produce, so the *FromAction readers can decode
 * pending actions with the same parsers used for live states.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.VentilTimeSlot;
import com.drarefen.epos.models.VentilationMode;
import com.drarefen.epos.parsers.JSONTimeProgramForVentilationParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlanticHeatRecoveryVentilation extends Device {

    /**
     * Compared with the URL suffix taken from the last "#" onward; a device URL ending in "#5"
     * gives "#5" and is read as the outside temperature sensor.
     */
    private final String OUTSIDE_SENSOR_TAG = "#5";

    /**
     * A suffix of the form getInsideTemperature(String) compares against, including the leading
     * "#".
     */
    protected final String INSIDE_SENSOR_COOLING_TAG = "#7";

    protected final String INSIDE_SENSOR_TEMPERATURE_TAG = "#4";

    /**
     * canActivateProgrammation needs core:VersionState to equal this exact string when neither the
     * prog command state nor the prog flag already allows programming.
     */
    private final String VERSION_STATE_PROG_ENABLED = "36383230303842202020";

    /**
     * Replaced with a new parser at the start of every time-program method, so no parse result
     * carries from one call to the next.
     */
    private JSONTimeProgramForVentilationParser mParser;

    public AtlanticHeatRecoveryVentilation(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns the first CO2Sensor in getAssociatedDevice order, or null when none is associated.
     */
    @Nullable
    public CO2Sensor getCO2Sensor(){
        for (Device dev : getAssociatedDevice())
        {
            if(dev instanceof CO2Sensor){
                return ((CO2Sensor) dev);
            }
        }

        return null;
    }


    /**
     * Only four command names produce a state and all others are skipped, so the result can be
     * shorter than the input; a null or empty list gives an empty list.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if(commands == null || commands.size() < 1){
            return states;
        }

        for (Command command : commands)
        {
            DeviceState state = null;

            if("setVentilationConfigurationMode".equals(command.getCommandName()))
            {
                state = new DeviceState();
                state.setName("io:VentilationConfigurationModeState");
                state.setType(CommandParameter.Type.STRING);
                // A command without parameters still yields a state, but with no value set, so the
                // *FromState readers fall back to their default or UNKNOWN result.
                if(command.getParameters() != null && command.getParameters().size() > 0){
                    state.setValue(command.getParameters().get(0).getValue());
                }

            }else if("setVentilationMode".equals(command.getCommandName())){

                state = new DeviceState();
                state.setName("io:VentilationModeState");
                // BLOB because the value is a JSON object string that getVentilationModeFromState
                // parses field by field.
                state.setType(CommandParameter.Type.BLOB);
                if(command.getParameters() != null && command.getParameters().size() > 0){
                    state.setValue(command.getParameters().get(0).getValue());
                }

            }else if("setAirDemandMode".equals(command.getCommandName())){

                state = new DeviceState();
                state.setName("io:AirDemandModeState");
                state.setType(CommandParameter.Type.STRING);
                if(command.getParameters() != null && command.getParameters().size() > 0){
                    state.setValue(command.getParameters().get(0).getValue());
                }

            }else if("setTimeProgram".equals(command.getCommandName())){
                state = new DeviceState();
                state.setName("core:TimeProgramState");
                state.setType(CommandParameter.Type.STRING);
                if(command.getParameters() != null && command.getParameters().size() > 0){
                    state.setValue(command.getParameters().get(0).getValue());
                }
            }

            if(state != null) {
                states.add(state);
            }
        }

        return states;
    }


    // ---- VENTILATION CONFIG MODE -------------------------------------------------------------

    /**
     * set ventilation configure mode
     *
     * @param mode One of modes of AtlanticVentilationConfigurationModeState
     * @param label Label of the execution
     */
    @Nullable
    public String setVentilationConfigurationMode(
            @NonNull EPOSDevicesStates.AtlanticVentilationConfigurationModeState mode, String label) {
        Command cmd = DeviceCommandUtils.getCommandForHeatVentilationConfigurationMode(mode);
        return applyWithCommand(cmd, label, false);
    }

    /**
     * The value is lower-cased before fromString, so the match ignores the letter case the device
     * reports; a null state or value gives UNKNOWN.
     */
    @NonNull
    public static EPOSDevicesStates.AtlanticVentilationConfigurationModeState getVentilationConfigModeFromState(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.AtlanticVentilationConfigurationModeState.UNKNOWN;
        }

        return EPOSDevicesStates.AtlanticVentilationConfigurationModeState.fromString(state.getValue().toLowerCase());
    }

    /**
     * get ventilation configure mode
     *
     * @return The current ventilation configuration mode
     */
    @NonNull
    public EPOSDevicesStates.AtlanticVentilationConfigurationModeState getCurrentVentilationConfigState() {
        return getVentilationConfigModeFromState(findStateWithName("io:VentilationConfigurationModeState"));
    }

    /**
     * Accepts either the state name or the command name, ignoring case; the first match in list
     * order wins and no match gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.AtlanticVentilationConfigurationModeState getVentilationConfigModeFromAction(Action action){
        List<DeviceState> states = getStateFromAction(action);

        for (DeviceState state : states){
            if(state.getName().equalsIgnoreCase("io:VentilationConfigurationModeState")){
                return getVentilationConfigModeFromState(state);
            }else if(state.getName().equalsIgnoreCase("setVentilationConfigurationMode")){
                return getVentilationConfigModeFromState(state);
            }
        }

        return EPOSDevicesStates.AtlanticVentilationConfigurationModeState.UNKNOWN;
    }

    // ---- VENTILATION MODE -------------------------------------------------------------

    @Nullable
    public String setVentilationMode(@NonNull VentilationMode mode, String label){
        Command cmd = DeviceCommandUtils.getCommandForVentilationMode(mode);
        return applyWithCommand(cmd, label, false);
    }

    @NonNull
    public VentilationMode getVentilationMode(){
        return getVentilationModeFromState(findStateWithName("io:VentilationModeState"));
    }

    /**
     * A null state gives a default VentilationMode; on any failure (invalid JSON, missing key,
     * non-numeric day or month) the fields set before the failing one are kept and the rest stay
     * default, e.g. a "day" of "x" leaves prog through leapYear set but day, month and isDay
     * untouched.
     */
    @NonNull
    public static VentilationMode getVentilationModeFromState(@Nullable DeviceState state) {
        VentilationMode mode = new VentilationMode();
        if(state == null) {
            return mode;
        }

        try {
            JSONObject modeJson = new JSONObject(state.getValue());

            mode.setProg(modeJson.getString("prog").equalsIgnoreCase("on"));
            mode.setEndOfLineTest(modeJson.getString("endOfLineTest").equalsIgnoreCase("on"));
            mode.setTest(modeJson.getString("test").equalsIgnoreCase("on"));
            mode.setCooling(modeJson.getString("cooling").equalsIgnoreCase("on"));
            mode.setLeapYear(modeJson.getString("leapYear").equalsIgnoreCase("on"));
            mode.setDay(Integer.parseInt(modeJson.getString("day")));
            mode.setMonth(Integer.parseInt(modeJson.getString("month")));
            // Only "day" (any case) sets isDay true; "night" or any other value sets it false.
            mode.setIsDay(modeJson.getString("dayNight").equalsIgnoreCase("day"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return mode;
    }

    /**
     * Unlike the config-mode and air-demand readers, returns null instead of a default when no
     * matching state exists, so callers can tell an absent mode from a default one.
     */
    @Nullable
    public VentilationMode getVentilationModeFromAction(Action action){
        List<DeviceState> states =getStateFromAction(action);

        for (DeviceState state : states){
            if(state.getName().equalsIgnoreCase("io:VentilationModeState")){
                return getVentilationModeFromState(state);
            }else if(state.getName().equalsIgnoreCase("setVentilationMode")){
                return getVentilationModeFromState(state);
            }
        }

        return null;
    }


    // ---- AIR DEMAND MODE -------------------------------------------------------------

    /**
     * @param mode One of modes
     */
    @Nullable
    public String setAirDemandMode(@NonNull EPOSDevicesStates.AtlanticAirDemandModeState mode) {
        Command cmd = DeviceCommandUtils.getCommandForHeatAirDemandMode(mode);
        return applyWithCommand(cmd, label, false);
    }

    /**
     * Same command as the one-argument overload, sent under the caller's execution label.
     */
    @Nullable
    public String setAirDemandMode(@NonNull EPOSDevicesStates.AtlanticAirDemandModeState mode, String label) {
        Command cmd = DeviceCommandUtils.getCommandForHeatAirDemandMode(mode);
        return applyWithCommand(cmd, label, false);
    }

    /**
     * Lower-cases the value before fromString, as the config-mode reader does; a null state or
     * value gives UNKNOWN.
     */
    @NonNull
    public static EPOSDevicesStates.AtlanticAirDemandModeState getAirDemandModeFromState(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.AtlanticAirDemandModeState.UNKNOWN;
        }

        return EPOSDevicesStates.AtlanticAirDemandModeState.fromString(state.getValue().toLowerCase());
    }

    @NonNull
    public EPOSDevicesStates.AtlanticAirDemandModeState getCurrentAirDemandState() {
        return getAirDemandModeFromState(findStateWithName("io:AirDemandModeState"));
    }

    /**
     * Matches the state name or the command name, ignoring case; the first match wins, otherwise
     * UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.AtlanticAirDemandModeState getAirDemandModeFromAction(Action action){
        List<DeviceState> states = getStateFromAction(action);

        for (DeviceState state : states){
            if(state.getName().equalsIgnoreCase("io:AirDemandModeState")){
                return getAirDemandModeFromState(state);
            }else if(state.getName().equalsIgnoreCase("setAirDemandMode")){
                return getAirDemandModeFromState(state);
            }
        }

        return EPOSDevicesStates.AtlanticAirDemandModeState.UNKNOWN;
    }

    /**
     * Returns -1 when the state or value is missing; a non-numeric value is not caught, so
     * NumberFormatException reaches the caller.
     */
    public static long getTimeBeforeFilterChangeFromState(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null) {
            return -1;
        }

        return Long.parseLong(state.getValue().toLowerCase());
    }

    public long getTimeBeforeFilterChangeState(){
        return getTimeBeforeFilterChangeFromState(findStateWithName("io:RemainingTimeBeforeFilterChangeState"));
    }

    /**
     * Returns 0 both when the state is missing and when the value is not a number, so 0 alone
     * cannot show that a reading exists.
     */
    public float getEngineValueFromState(@Nullable DeviceState state){
        if(state != null) {
            try {
               return Float.parseFloat(state.getValue());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return 0;
    }

    public float getInletEngineState(){
        return getEngineValueFromState(findStateWithName("io:InletEngineState"));
    }

    public float getOutletEngineState(){
        return getEngineValueFromState(findStateWithName("io:OutletEngineState"));
    }

    /**
     * Returns Float.MAX_VALUE when no associated device carries the "#5" suffix, so callers must
     * check for that value before showing a temperature; the matching device is cast to
     * TemperatureSensor.
     */
    public float getOutsideTemperature(){
            for (Device director : getAssociatedDevice()) {
                // lastIndexOf keeps only the final segment, so a URL ending "...#5" gives "#5"
                // with the "#" included; URLs without "#" are skipped.
                int index = director.getDeviceUrl().lastIndexOf("#");

                if(index != -1){
                    String device_tag = director.getDeviceUrl().substring(index);
                    if(device_tag.equals(OUTSIDE_SENSOR_TAG)){
                        return ((TemperatureSensor) director).getCurrentTemperatureCelsius();
                    }
                }

            }

        return Float.MAX_VALUE;
    }

    /**
     * Same suffix matching as getOutsideTemperature with a caller-supplied tag, which must include
     * the "#", e.g. "#4"; Float.MAX_VALUE when nothing matches.
     */
    public float getInsideTemperature(String TAG){
        for (Device director : getAssociatedDevice()) {
            int index = director.getDeviceUrl().lastIndexOf("#");

            if (index != -1) {
                String device_tag = director.getDeviceUrl().substring(index);
                if (device_tag.equals(TAG)) {
                    return ((TemperatureSensor) director).getCurrentTemperatureCelsius();
                }
            }
        }

        return Float.MAX_VALUE;
    }


    /**
     * Reads the first associated CO2Sensor only; Float.MAX_VALUE signals that none is associated.
     */
    public float getCO2Concentration(){
        for (Device director : getAssociatedDevice()) {
            if(director instanceof CO2Sensor){
                return ((CO2Sensor) director).getCurrentCO2Concentration();
            }
        }

        return Float.MAX_VALUE;
    }

    /**
     * day runs 1 = Sunday to 7 = Saturday, the numbering of java.util.Calendar DAY_OF_WEEK and of
     * getDayString; a missing state, a failed parse or a day outside 1..7 gives an empty list.
     */
    @NonNull
    public List<VentilTimeSlot> getTimeProgramForDay(int day){
        DeviceState state = findStateWithName("core:TimeProgramState");
        if(state == null){
            return new ArrayList<>();
        }
        mParser = new JSONTimeProgramForVentilationParser();
        if(mParser.parse(state.getValue())){
            switch (day){
                case 1:
                    return mParser.getSundayTimeProgramSlots();
                case 2:
                    return mParser.getMondayTimeProgramSlots();
                case 3:
                    return mParser.getTuesdayTimeProgramSlots();
                case 4:
                    return mParser.getWednesdayTimeProgramSlots();
                case 5:
                    return mParser.getThursdayTimeProgramSlots();
                case 6:
                    return mParser.getFridayTimeProgramSlots();
                case 7:
                    return mParser.getSaturdayTimeProgramSlots();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Returns the parser's whole response object, or null when the state is missing or does not
     * parse.
     */
    @Nullable
    public JSONObject getTimeProgram(){
        DeviceState state = findStateWithName("core:TimeProgramState");
        if(state == null){
            return null;
        }
        mParser = new JSONTimeProgramForVentilationParser();
        if(mParser.parse(state.getValue())){
            return mParser.getResponseObject();
        }

        return null;
    }
    
    /**
     * Replaces one program's slots inside the current time-program JSON and sends it in a single
     * action, followed by a refresh command; returns null when the state is missing or does not
     * parse.
     */
    @Nullable
    public String saveProgram(JSONTimeProgramForVentilationParser.VentilProgram program, @NonNull List<VentilTimeSlot> slots, boolean openMode){
        DeviceState state = findStateWithName("core:TimeProgramState");
        if(state == null){
            return null;
        }
        mParser = new JSONTimeProgramForVentilationParser();
        if(mParser.parse(state.getValue())){
            JSONObject jo = mParser.getResponseObject();

            if(jo != null) {
                try {
                    JSONArray array = jo.getJSONArray("programs");
                    if (array != null) {
                        // PROG_1 goes to index 0 and PROG_2 to index 1 of "programs"; any other
                        // value leaves the array as it was, though the document is still sent.
                        if (program == JSONTimeProgramForVentilationParser.VentilProgram.PROG_1) {
                            JSONObject programObject = convertProgramToJSONObject(slots);
                            // JSONArray.put(index, value) overwrites that position, and pads with
                            // nulls when the array is shorter, e.g. a one-entry array with PROG_2
                            // gains a second entry.
                            array.put(0, programObject);
                        } else if (program == JSONTimeProgramForVentilationParser.VentilProgram.PROG_2) {
                            JSONObject programObject = convertProgramToJSONObject(slots);
                            array.put(1, programObject);
                        }
                    }
                    // Set on every write-back, as setModeForDay also does; a JSONException here is
                    // logged and the action is still built from the JSON as it stands.
                    jo.put("lastRequest", "box");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            List<Action> actions = new ArrayList<>();
            Action action = new Action(getDeviceUrl());

            List<Command> commands = new ArrayList<>();

            // The time-program command comes first and the refresh second, so the refresh runs
            // after the new program is sent.
            commands.add(DeviceCommandUtils.getCommandForTimeProgramState(jo.toString()));
            commands.add(DeviceCommandUtils.getCommandForRefreshProgram());

            action.setCommands(commands);
            actions.add(action);

            // openMode is passed unchanged to ExecutionManager, under the fixed label "save
            // program".
            return ExecutionManager.getInstance().apply(actions, "save program", false, openMode);
        }

        return null;
    }

    /**
     * Builds {"slots": {"count": n, "definitions": [...]}}; a slot whose toVentilJsonObject fails
     * is left out of definitions but still counted, e.g. three slots with one failing give count 3
     * and two definitions; returns null if the outer put fails.
     */
    private JSONObject convertProgramToJSONObject(List<VentilTimeSlot> slots){
        JSONObject jo = new JSONObject();
        JSONObject slotObject = new JSONObject();
        JSONArray definitionsArray = new JSONArray();
        for(VentilTimeSlot slot : slots){

            try {
                JSONObject slotJSON = slot.toVentilJsonObject();
                definitionsArray.put(slotJSON);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        try {
            slotObject.put("count", slots.size());
            slotObject.put("definitions", definitionsArray);
            jo.put("slots", slotObject);
            return jo;
        }catch (JSONException e){
            return null;
        }

    }

    /**
     *
     * @param day Day
     * @return The program mode for the given day
     */
    @Nullable
    public JSONTimeProgramForVentilationParser.VentilProgram getModeForDay(int day){
        // Returns UNKNOWN, not null, when the state is missing or fails to parse; otherwise the
        // parser interprets day.
        DeviceState state = findStateWithName("core:TimeProgramState");
        if(state == null){
            return JSONTimeProgramForVentilationParser.VentilProgram.UNKNOWN;
        }
        mParser = new JSONTimeProgramForVentilationParser();
        if(mParser.parse(state.getValue())){
            return mParser.getModeForDay(day);
        }

        return JSONTimeProgramForVentilationParser.VentilProgram.UNKNOWN;
    }

    @Nullable
    public String setModeForDay(@NonNull JSONTimeProgramForVentilationParser.VentilProgram mode, int day){
        DeviceState state = findStateWithName("core:TimeProgramState");
        if(state == null || mode == JSONTimeProgramForVentilationParser.VentilProgram.UNKNOWN){
            return null;
        }
        mParser = new JSONTimeProgramForVentilationParser();
        if(mParser.parse(state.getValue())){
            // A day outside 1..7 maps to the empty string, which then becomes the key written into
            // "daymode".
            String dayStr = getDayString(day);
            JSONObject o = mParser.getResponseObject();
            if(o != null) {
                try {
                    JSONObject daymodeObj = o.optJSONObject("daymode");
                    daymodeObj.put(dayStr, mode.getValue());
                    o.put("lastRequest", "box");
                    return applyWithCommand(DeviceCommandUtils.getCommandForTimeProgramState(o.toString()), "Set new program", false);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * Returns null when the state is missing but an empty list when parsing fails, so callers must
     * handle both.
     */
    @Nullable
    public List<VentilTimeSlot> getProg1TimeSlots(){
        DeviceState state = findStateWithName("core:TimeProgramState");
        if(state == null){
            return null;
        }
        mParser = new JSONTimeProgramForVentilationParser();
        if(mParser.parse(state.getValue())){
            return mParser.getProgram1Slots();
        }

        return new ArrayList<>();
    }

    @Nullable
    public List<VentilTimeSlot> getProg2TimeSlots(){
        DeviceState state = findStateWithName("core:TimeProgramState");
        if(state == null){
            return null;
        }
        mParser = new JSONTimeProgramForVentilationParser();
        if(mParser.parse(state.getValue())){
            return mParser.getProgram2Slots();
        }

        return new ArrayList<>();
    }

    @Nullable
    public String refreshTimeProgram(){
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshProgram(), "Refresh time program", false);
    }

    /**
     * True while any currently executed action contains a "setTimeProgram" command, compared
     * ignoring case; actions without commands and commands without names are skipped.
     */
    public boolean getIsUpdatingTimeProgram(){
        if(getCurrentExecutedActions() == null){
            return false;
        }

        List<Action> actions = getCurrentExecutedActions();
        for(Action action : actions) {
            if(action.getCommands() == null){
                continue;
            }
            for (Command executionCommand : action.getCommands()) {
                if (executionCommand.getCommandName() != null && executionCommand.getCommandName().equalsIgnoreCase("setTimeProgram")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns 0 for a missing or non-numeric state.
     */
    public float getEnergySavingState(){
        DeviceState state = findStateWithName("io:EnergySavingState");
        if(state != null){
            try {
                float value = Float.parseFloat(state.getValue());
                return value;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Returns null when the state is missing, but an empty array when its value is not a valid
     * JSON array.
     */
    @Nullable
    public JSONArray getCO2HistoryState(){
        DeviceState state = findStateWithName("io:CO2HistoryState");
        if(state == null){
            return null;
        }

        JSONArray array = new JSONArray();
        try {
            array = new JSONArray(state.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Returns -1 for a missing state or a non-integer value; canActivateProgrammation treats 1 as
     * programming allowed.
     */
    public int getProgCommandState(){
        DeviceState state = findStateWithName("io:ProgCommandState");
        if(state == null){
            return -1;
        }

        try {
            int value = Integer.parseInt(state.getValue());
            return value;
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    @Nullable
    public String refreshVentilationState(){
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshVentilationState(), "Refresh ventilation state", false);
    }

    /**
     * Returns -1 for a missing state or a non-integer value.
     */
    public int getOperatingStateState(){
        DeviceState  state = findStateWithName("core:OperatingStateState");
        if(state == null){
            return -1;
        }

        try {
            int value = Integer.parseInt(state.getValue());
            return value;
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * ProgCommandState 1 or an active prog flag allows programming before the version is looked
     * at; otherwise a missing version gives false and any value but the exact constant gives
     * false.
     */
    public boolean canActivateProgrammation(){
        DeviceState versionState =  findStateWithName("core:VersionState");
        VentilationMode mode = getVentilationMode();
        if(getProgCommandState() == 1 || mode.isProg()) {
            return true;
        }

        if(versionState == null){
            return false;
        }

        return versionState.getValue().equals(VERSION_STATE_PROG_ENABLED);
    }

    /**
     * Maps 1 to "sunday" through 7 to "saturday", the same numbering as getTimeProgramForDay; any
     * other number gives "".
     */
    private String getDayString(int day){
        switch (day){
            case 1:
               return "sunday";
            case 2:
                return "monday";
            case 3:
                return "tuesday";
            case 4:
                return "wednesday";
            case 5:
                return "thursday";
            case 6:
                return "friday";
            case 7:
                return "saturday";

        }

        return "";
    }
}
