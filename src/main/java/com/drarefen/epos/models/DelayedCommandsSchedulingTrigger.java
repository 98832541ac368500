/*
 * Holds a trigger that runs a batch of device commands at a set minute, day, month and year. It is
 * built either from explicit values or from a server JSON object, and toJSON writes it back under
 * a "delayedCommandsSchedulingTrigger" wrapper. The JSON constructor reads the scalar fields
 * first, then hands list parsing to getStateRestricions and getCommandCalls. The mode enum and the
 * raw modeMetaData number are kept in step by setMode, but toJSON sends only modeMetaData.
 * parseCustom and getParsedParameter build a hand-formatted text fragment from one Command.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.utils.JSONEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trigger that execute commands at given date.
 */
public class DelayedCommandsSchedulingTrigger  implements Sendable{

    /**
     * Zero unless parsed from JSON; toJSON does not write either timestamp.
     */
    private long creationTime =0;
    private long lastUpdateTime =0;
    private SetupTrigger.TriggerMode mode;
    /**
     * Raw mode number that toJSON sends as "mode"; stays -1 for a trigger built with the value
     * constructor until setMode is called.
     */
    private int modeMetaData =-1;
    /**
     * Read by the JSON constructor but never written by toJSON.
     */
    private Boolean allowExecuteOnEnabled=true;
    @Nullable
    private String oid=null;
    @Nullable
    private String deviceUrl =null;
    private String id;
    @Nullable
    private String commandLabel=null;
    /**
     * The -1 defaults mean "not set", yet toJSON writes all four date fields whatever their value.
     */
    private int commandMinutes=-1;
    private int commandDay=-1;
    private int commandMonth=-1;
    private int commandYear = -1;
    private boolean usingTriggerModeFlag=true;

    /**
     * Starts as an empty list, but JSON parsing replaces it with null when the key is absent.
     */
    @Nullable
    private List<StateRestriction> stateRestrictions=new ArrayList<>();

    @Nullable
    private List<Command> commandCalls=new ArrayList<>();

    /**
     * @param deviceUrl url of device
     * @param id uuid of trigger
     * @param commandMinutes the command's minutes
     * @param commandDay the command's day
     * @param commandMonth the command's month
     * @param commandYear the command's year
     */
    public DelayedCommandsSchedulingTrigger(String deviceUrl, String id,int commandMinutes, int commandDay, int commandMonth, int commandYear) {
        this.deviceUrl = deviceUrl;
        this.id = id;
        this.commandMinutes = commandMinutes;
        this.commandDay = commandDay;
        this.commandMonth = commandMonth;
        this.commandYear = commandYear;
    }

    /**
     * @hide
     * @param jsonObject json description of this trigger.
     */
    public DelayedCommandsSchedulingTrigger(@Nullable JSONObject jsonObject) {
        // A null object leaves every field at its default, including a null id.
        if(jsonObject==null) return;
        this.creationTime = jsonObject.optLong("creationTime");
        this.lastUpdateTime = jsonObject.optLong("lastUpdateTime");
        // optString yields "" for missing keys, so these fields become empty strings rather than
        // null; toJSON skips oid and commandLabel when they are empty.
        this.deviceUrl=jsonObject.optString("deviceURL");
        this.id=jsonObject.optString("id");
        this.oid=jsonObject.optString("oid");
        this.commandLabel = jsonObject.optString("commandLabel");

        // optInt yields 0 for missing keys, not the -1 "unset" default used elsewhere.
        this.commandMinutes = jsonObject.optInt("commandMinutes");
        this.commandDay = jsonObject.optInt("commandDay");
        this.commandMonth = jsonObject.optInt("commandMonth");
        this.commandYear = jsonObject.optInt("commandYear");
        // A missing key gives false, overriding the true default.
        this.allowExecuteOnEnabled = jsonObject.optBoolean("allowExecuteOnEnabled");
        // The same "mode" number feeds both the enum and modeMetaData, so toJSON echoes the
        // server's exact value even if fromInt does not map it.
        this.mode = SetupTrigger.TriggerMode.fromInt(jsonObject.optInt("mode"));
        this.modeMetaData =jsonObject.optInt("mode");
        this.usingTriggerModeFlag=jsonObject.optBoolean("usingTriggerModeFlag");
        this.stateRestrictions = getStateRestricions(jsonObject);
        this.commandCalls = getCommandCalls(jsonObject);
    }

    @Nullable
    private List<Command> getCommandCalls(@Nullable JSONObject jsonObject) {
        if(jsonObject==null) return null;
        JSONArray commandCalls = jsonObject.optJSONArray("commandCalls");
        // Returns null rather than an empty list, so toJSON then leaves out "commandCalls".
        if(commandCalls==null) return null;
        List<Command> commandList=new ArrayList<>();
        for(int i=0;i<commandCalls.length();i++){
            JSONObject commandCallObj=commandCalls.optJSONObject(i);
            // Entries that are not objects are skipped, so the result can be shorter than the
            // array.
            if(commandCallObj!=null){
                Command command = new Command();
                command.setCommandName(commandCallObj.optString("commandFunctionName"));
                JSONArray commandParams = commandCallObj.optJSONArray("commandParameters");
                if(commandParams !=null) {
                    for (int j = 0; j <commandParams.length(); j++) {
                        // optInt returns the -Integer.MAX_VALUE fallback when the entry cannot be
                        // read as an int. So 5 or "5" gives INTEGER, while "open" gives STRING.
                        CommandParameter.Type parameterType = commandParams.optInt(j,-Integer.MAX_VALUE)!=-Integer.MAX_VALUE ? CommandParameter.Type.INTEGER : CommandParameter.Type.STRING;
                        // The value is always stored as text, e.g. 5 becomes "5", and only the
                        // type records that it was numeric.
                        command.addParameter(new CommandParameter(commandParams.optString(j),parameterType));
                    }
                }
                commandList.add(command);
            }
        }
        return commandList;
    }

    @Nullable
    private List<StateRestriction> getStateRestricions(@Nullable JSONObject jsonObject) {
        if(jsonObject==null) return null;
        List<StateRestriction> stateRestrictions = new ArrayList<>();

        JSONArray stateRestrictionArray = jsonObject.optJSONArray("stateRestrictions");
        // The list built above is discarded when the array is missing, and null is returned
        // instead.
        if(stateRestrictionArray==null) return null;
        for(int i=0;i<stateRestrictionArray.length();i++){
            // One StateRestriction is added per array entry; non-object entries arrive as null, so
            // the list length always equals the array length.
            stateRestrictions.add(new StateRestriction(stateRestrictionArray.optJSONObject(i)));
        }
        return stateRestrictions;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public SetupTrigger.TriggerMode getMode() {
        return mode;
    }

    public void setMode(@NonNull SetupTrigger.TriggerMode mode) {
        this.mode = mode;
        // Keeps modeMetaData in sync, since toJSON reads that number and not the enum.
        this.modeMetaData = mode.toInt();
    }

    public Boolean getAllowExecuteOnEnabled() {
        return allowExecuteOnEnabled;
    }

    public void setAllowExecuteOnEnabled(Boolean allowExecuteOnEnabled) {
        this.allowExecuteOnEnabled = allowExecuteOnEnabled;
    }

    @Nullable
    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Nullable
    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Nullable
    public String getCommanLabel() {
        return commandLabel;
    }

    public void setCommandLabel(String commandLabel) {
        this.commandLabel = commandLabel;
    }

    public int getCommandMinutes() {
        return commandMinutes;
    }

    public void setCommandMinutes(int commandMinutes) {
        this.commandMinutes = commandMinutes;
    }

    public int getCommandDay() {
        return commandDay;
    }

    public void setCommandDay(int commandDay) {
        this.commandDay = commandDay;
    }

    public int getCommandMonth() {
        return commandMonth;
    }

    public void setCommandMonth(int commandMonth) {
        this.commandMonth = commandMonth;
    }

    public int getCommandYear() {
        return commandYear;
    }

    public void setCommandYear(int commandYear) {
        this.commandYear = commandYear;
    }

    @Nullable
    public List<StateRestriction> getStateRestrictions() {
        return stateRestrictions;
    }


    /**
     * @param usingTriggerModeFlag whether the trigger mode flag is used.
     */
    public void setUsingTriggerModeFlag(boolean usingTriggerModeFlag) {
        this.usingTriggerModeFlag = usingTriggerModeFlag;
    }

    /**
     * set States Restrictions of this trigger
     * @param stateRestrictions states restrictions
     */
    public void setStateRestrictions(List<StateRestriction> stateRestrictions) {
        // Stores the given reference; passing null makes toJSON omit "stateRestrictions".
        this.stateRestrictions = stateRestrictions;
    }

    public void addStateRestrictions(StateRestriction stateRestriction) {
        // Recreates the list because parsing or the setter may have left it null.
        if(this.stateRestrictions ==null) stateRestrictions=new ArrayList<>();
        stateRestrictions.add(stateRestriction);
    }

    /**
     * Get list of batched calls.
     * @return commandCalls
     */
    @Nullable
    public List<Command> getCommandCalls() {
        return commandCalls;
    }

    /**
     * Set list of batched calls
     * @param commandCalls commands to execute
     */
    public void setCommandCalls(List<Command> commandCalls) {
        this.commandCalls = commandCalls;
    }

    /**
     * transform {@link DelayedCommandsSchedulingTrigger} object into json description.
     * @return json description of this trigger
     */
    @Override
    @NonNull
    public JSONObject toJSON() {
        // The outer object gets its single key only at the end of the try block.
        JSONObject trigger = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("mode",modeMetaData);
            body.put("type","delayedCommandsSchedulingTrigger");
            // Always sent as false, whatever was parsed.
            body.put("serverSide",false);
            // org.json's put removes the key when the value is null, so a null deviceUrl or id is
            // simply absent from the output.
            body.put("deviceURL",deviceUrl);
            body.put("id", id);
            if(!TextUtils.isEmpty(oid)) body.put("oid",oid);
            // Written even when the list is empty, unlike stateRestrictions, which is sent only
            // when non-empty.
            if(commandCalls!=null) body.put("commandCalls", ListExtensionKt.toJSONArray(commandCalls));
            body.put("usingTriggerModeFlag",usingTriggerModeFlag);
            if(!TextUtils.isEmpty(commandLabel)) body.put("commandLabel",commandLabel);

            if(stateRestrictions !=null && stateRestrictions.size()!=0){
                body.put("stateRestrictions", ListExtensionKt.toJSONArray(stateRestrictions));
            }

            body.put("commandMinutes",commandMinutes);
            body.put("commandDay",commandDay);
            body.put("commandMonth",commandMonth);
            body.put("commandYear",commandYear);

            trigger.put("delayedCommandsSchedulingTrigger",body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trigger;
    }

    @Nullable
    private String parseCustom(@Nullable Command function){
        if (function == null) return null;
        StringBuffer customJs = new StringBuffer();
        // Produces a fragment like "commandFunctionName" : "open" , followed by the parameter
        // array, with no enclosing braces.
        customJs.append(String.format("\"commandFunctionName\" : \"%s\" ,\n",function.getCommandName()));
        customJs.append(" \"commandParameters\" : [");
        // Only the parameter-list part is passed through JSONEncoder; the name line is formatted
        // directly.
        if (function.getParameters() != null) {
            customJs.append(JSONEncoder.encodeJSON(getParsedParameter(function)));
        }
        customJs.append("] \n");
        return customJs.toString();
    }

    @NonNull
    private String getParsedParameter(Command function){
        // Stays empty when the command has no parameters, giving an empty bracket pair in
        // parseCustom.
        String parameters="";
        List<CommandParameter> params = function.getParameters();
        if(params !=null){
            for(int i=0;i< params.size();i++){
                // STRING values are quoted and others written bare; for ["a" as STRING, 5 as
                // INTEGER] the result is ` "a" , 5 `.
                if(params.get(i).getType().equals(CommandParameter.Type.STRING)){
                    parameters +=String.format(" \"%s\" ", params.get(i).getValue());
                }else{
                    parameters +=String.format(" %s ", params.get(i).getValue());
                }
                // Adds the separator after every parameter except the last.
                if(i!= params.size()-1) parameters+=",";
            }
        }

        return parameters;
    }

}
