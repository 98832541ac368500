/*
 * Holds a state name and a state value as strings, filled either directly or from a JSON object.
 * toJSON writes them back out, and a value that parses as a number is sent as a JSON number.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class StateRestriction implements Sendable {

    @Nullable
    private String stateName;
    @Nullable
    private String stateValue;

    public StateRestriction(String stateName, String stateValue) {
        this.stateName = null;
        this.stateValue = null;
        this.stateName = stateName;
        this.stateValue = stateValue;
    }

    /**
     * A null object leaves both fields null. A present object gives empty strings for any missing
     * key, because optString returns "" rather than null.
     */
    public StateRestriction(@Nullable JSONObject state) {
        this.stateName = null;
        this.stateValue = null;
        if (state == null) {
            return;
        }
        this.stateName = state.optString("stateName");
        this.stateValue = state.optString("stateValue");
    }

    @Nullable
    public String getStateName() {
        return this.stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    @Nullable
    public String getStateValue() {
        return this.stateValue;
    }

    public void setStateValue(String stateValue) {
        this.stateValue = stateValue;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject state = new JSONObject();
        try {
            // A value such as "21.5" is written as the number 21.5, while "on" fails parsing,
            // prints the stack trace and is written as the raw string; a null value adds no
            // stateValue key.
            if (this.stateValue != null) {
                try {
                    state.put("stateValue", Double.parseDouble(this.stateValue));
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                    state.put("stateValue", this.stateValue);
                }
            }
            state.put("stateName", this.stateName);
        }
        catch (JSONException e2) {
            e2.printStackTrace();
        }
        return state;
    }
}
