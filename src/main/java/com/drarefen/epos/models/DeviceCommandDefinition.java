package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * definition of one command
 *
 */
public class DeviceCommandDefinition {

    /**
     * Names are null only when built from a null object or after a null setter call.
     */
    @Nullable
    private String commandName= null;
    @Nullable
    private String qualifiedName= null;
    private int numberOfParams =0;

    /**
     * @hide
     * @param jsonObject json description of command definition
     */
    public DeviceCommandDefinition(@Nullable JSONObject jsonObject) {
        // A null object leaves both names null and the count 0. Otherwise missing names read as
        // "", and a missing "nparams" reads as 0.
        if(jsonObject==null) return;
        this.commandName = jsonObject.optString("commandName");
        this.qualifiedName = jsonObject.optString("qualifiedName");
        this.numberOfParams = jsonObject.optInt("nparams");
    }

    /**
     * retrieve command name
     * @return command name
     */
    @Nullable
    public String getCommandName() {
        return commandName;
    }

    /**
     * set command name
     * @param commandName command name
     */
    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * qualified command name
     * @return qualified name
     */
    @Nullable
    public String getQualifiedName() {
        return qualifiedName;
    }

    /**
     * set qualified name of the command
     * @param qualifiedName qualified name of the command
     */
    public void setQualifiedName(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    /**
     * number of parameters required to run this command
     * @return number of parameters required to run this command
     */
    public int getNumberOfParams() {
        return numberOfParams;
    }

    /**
     * set numbers of parameters required to run this command
     * @param numberOfParams numbers of parameters required to run this command
     */
    public void setNumberOfParams(int numberOfParams) {
        this.numberOfParams = numberOfParams;
    }
}
