/*
 * Models one condition within a group: a state name, a value, an operator and the names of the
 * controllables it applies to. It is built directly or from the inner "controllable" JSON object,
 * and toJSON writes it back wrapped in a new "controllable" object, so ConditionGroup can read and
 * write it symmetrically.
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

public class ConditionGroupCondition implements Sendable {
    private String stateName;
    private String stateValue;
    private String operatorName;
    private List<String> controllableNames = new ArrayList<>();

    public ConditionGroupCondition(String stateName, String stateValue, String operatorName, List<String> controllableNames) {
        this.stateName = stateName;
        this.stateValue = stateValue;
        this.operatorName = operatorName;
        this.controllableNames = controllableNames;
    }

    /**
     * A null json leaves all strings null and the name list empty.
     */
    public ConditionGroupCondition(@Nullable JSONObject json) {
        if (json == null) {
            return;
        }

        stateName = json.optString("stateName");
        // The JSON keys "value" and "operator" map to stateValue and operatorName; missing keys
        // give "".
        stateValue = json.optString("value");
        operatorName = json.optString("operator");

        JSONArray controllableNamesArray = json.optJSONArray("controllableNames");

        // A missing or empty array leaves controllableNames as the empty list from the field
        // initializer.
        if (controllableNamesArray != null && controllableNamesArray.length() > 0) {

            for (int i = 0; i < controllableNamesArray.length(); i++) {
                controllableNames.add(controllableNamesArray.optString(i));
            }
        }
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateValue() {
        return stateValue;
    }

    public void setStateValue(String stateValue) {
        this.stateValue = stateValue;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public List<String> getControllableNames() {
        return controllableNames;
    }

    public void setControllableNames(List<String> controllableNames) {
        this.controllableNames = controllableNames;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject parentDictionary = new JSONObject();
        JSONObject controllableJSON = new JSONObject();
        try {
            // Passing a null value to put removes the key, so a condition built with null fields
            // leaves those keys out.
            controllableJSON.put("stateName", stateName);
            controllableJSON.put("value", stateValue);
            controllableJSON.put("operator", operatorName);

            // The "controllableNames" key is left out when the list is null or empty, which the
            // JSON constructor reads back as an empty list.
            if (controllableNames != null && controllableNames.size() > 0) {
                JSONArray controllableNamesArray = new JSONArray();
                for (String name : controllableNames) {
                    controllableNamesArray.put(name);
                }
                controllableJSON.put("controllableNames", controllableNamesArray);
            }

            parentDictionary.put("controllable", controllableJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentDictionary;
    }
}
