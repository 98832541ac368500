/*
 * Builds a Command from one JSON object and types each entry of its "parameters" array by the Java
 * value org.json produced for it. Callers pass the object to parseFromJSONObject and then read the
 * result with getCommand. clearHandler drops the Command together with the inherited error state.
 */
package com.drarefen.epos.parsers;

import android.util.Log;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Parser pour les objet Command / commandes d'un √©quipement.
 */
public class JSONCommandParser extends JSONDefaultParser {

    /**
     * Null until parseFromJSONObject receives a non-null object, and null again after
     * clearHandler.
     */
    @Nullable
    private Command mCommand;

    public void parseFromJSONObject(@Nullable JSONObject json_object) {
        // A null input returns early and keeps any Command left by an earlier call.
        if (json_object == null) {
            return;
        }

        mCommand = new Command(json_object);

        JSONArray parameters_array = json_object.optJSONArray("parameters");
        if (parameters_array != null) {
            for (int i = 0; i < parameters_array.length(); ++i) {
                try {
                    Object obj = parameters_array.get(i);
                    // A value such as 3 becomes INTEGER and 2.5 becomes FLOAT. Any other value,
                    // such as a string, a boolean or a number held as Long, becomes STRING. In
                    // each case the parameter keeps the string form returned by optString.
                    if (obj instanceof Integer) {
                        mCommand.addParameter(new CommandParameter(parameters_array.optString(i), CommandParameter.Type.INTEGER));
                    } else if (obj instanceof Float || obj instanceof Double) {
                        mCommand.addParameter(new CommandParameter(parameters_array.optString(i), CommandParameter.Type.FLOAT));
                    } else {
                        mCommand.addParameter(new CommandParameter(parameters_array.optString(i), CommandParameter.Type.STRING));
                    }
                } catch (JSONException e) {
                    // If reading the element throws, the warning is logged and the parameter is
                    // still added as STRING, so each array index yields one parameter.
                    Log.w("JSONCommandParser", e.getLocalizedMessage());
                    mCommand.addParameter(new CommandParameter(parameters_array.optString(i), CommandParameter.Type.STRING));
                }
            }
        }
    }

    @Nullable
    public Command getCommand() {
        return mCommand;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();
        mCommand = null;
    }
}
