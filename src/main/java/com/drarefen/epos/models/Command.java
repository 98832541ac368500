/*
 * Named command that a caller fills with typed CommandParameter values and turns into JSON to send
 * through the Sendable interface. The name, type and dynamic flag come from constructors, setters
 * or a JSON object, while parameters are added only through addParameter or setParameters. toJSON
 * writes the name and the parameter values converted by type, and clone builds a separate Command
 * with cloned parameters.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Command implements Sendable, Cloneable {

    private String commandName;
    private String commandType;
    private List<CommandParameter> parameters;
    private boolean dynamic = false;


    public Command(@NonNull String name) {
        super();
        this.commandName = name;
        // Without an explicit type the command is typed as STRING.
        this.commandType = CommandParameter.Type.STRING.toString();
    }

    /**
     * @deprecated the info parameter is ignored, use {@link #Command(String, String, boolean)} instead
     */
    @Deprecated
    public Command(@NonNull String name, String info, String type, boolean dynamic) {
        this(name, type, dynamic);
    }

    public Command(@NonNull String name, String type, boolean dynamic) {
        super();
        this.commandName = name;
        this.commandType = type;
        this.dynamic = dynamic;
    }

    public Command() {

    }

    public Command(@Nullable JSONObject json) {
        super();
        if (json == null) {
            return;
        }
        // Missing keys fall back to the optString and optBoolean defaults; parameters are not read
        // from the JSON, so the list stays null.
        this.commandName = json.optString("name");
        this.commandType = json.optString("type");
        this.dynamic = json.optBoolean("dynamic");
    }

    /**
     * Add parameters to Command
     */
    public void addParameter(@Nullable CommandParameter parameter) {
        // The list is created even when parameter is null, so after addParameter(null)
        // getParameters returns an empty list instead of null.
        if (parameters == null)
            parameters = new ArrayList<>();
        if (parameter == null) return;
        parameters.add(parameter);
    }

    /**
     * @return the commandName
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * @param name the commandName to set
     */
    public void setCommandName(String name) {
        this.commandName = name;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    /**
     * @return the parameters
     */
    @Nullable
    public List<CommandParameter> getParameters() {
        return this.parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(List<CommandParameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * @return the dynamic 
     */
    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * @param dynamic the dynamic to set
     */

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }


    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", commandName);
            JSONArray array = new JSONArray();
            if (parameters != null) {
                for (CommandParameter parameter : parameters) {
                    // Values are stored as strings and converted here by type: "3" with INTEGER is
                    // written as the number 3, JSON text becomes a nested object, and other types
                    // stay strings.
                    switch (parameter.getType()) {
                        case INTEGER:
                            // A value that does not parse throws NumberFormatException, which the
                            // JSONException handler below does not catch.
                            array.put(Integer.parseInt(parameter.getValue()));
                            break;
                        case FLOAT:
                            array.put(Float.parseFloat(parameter.getValue()));
                            break;
                        case JSON:
                            array.put(new JSONObject(parameter.getValue()));
                            break;
                        default:
                            array.put(parameter.getValue());
                            break;
                    }
                }
            }
            // Only the name and parameters are written; type and dynamic are not. A null list
            // gives an empty array.
            json.put("parameters", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return commandName;
    }

    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Built field by field instead of through super.clone, with each parameter copied by its
        // own clone. An empty parameter list comes back as null, since addParameter is never
        // called for it.
        Command c = new Command();
        c.setCommandName(commandName);
        c.setCommandType(commandType);
        c.setDynamic(dynamic);
        if (parameters != null) {
            for (CommandParameter parameter : parameters) {
                c.addParameter((CommandParameter) parameter.clone());
            }
        }
        return c;
    }

}
