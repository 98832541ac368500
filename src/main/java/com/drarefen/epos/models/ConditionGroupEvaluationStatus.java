/*
 * Holds the result of evaluating a condition group: a status string and optional lists of failed
 * and invalidating device identifiers, parsed from JSON. Nothing here writes JSON; callers read
 * the values through the getters.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConditionGroupEvaluationStatus {
    /**
     * Stays null, not empty, when the JSON array is missing or has no elements, so callers check
     * for null.
     */
    @Nullable
    private List<String> failedDevices = null;
    @Nullable
    private List<String> invalidatingDevices = null;
    private String evaluationStatus;

    public ConditionGroupEvaluationStatus() {
        super();
    }

    public ConditionGroupEvaluationStatus(@Nullable JSONObject json) {
        if (json == null)
            return;

        // Missing key gives "" through optString.
        evaluationStatus = json.optString("evaluationStatus");

        JSONArray failedDevicesArray = json.optJSONArray("failedDevices");

        if (failedDevicesArray != null && failedDevicesArray.length() > 0) {
            // Presized to the array length, since every element is copied in order.
            failedDevices = new ArrayList<>(failedDevicesArray.length());
            for (int i = 0 ; i < failedDevicesArray.length(); i++) {
                failedDevices.add(failedDevicesArray.optString(i));
            }
        }

        JSONArray invalidatingDevicesArray = json.optJSONArray("invalidatingDevices");

        if (invalidatingDevicesArray != null && invalidatingDevicesArray.length() > 0) {
            // Same rule as failedDevices: only a present, non-empty array creates the list.
            invalidatingDevices = new ArrayList<>(invalidatingDevicesArray.length());
            for (int i = 0 ; i < invalidatingDevicesArray.length(); i++) {
                invalidatingDevices.add(invalidatingDevicesArray.optString(i));
            }
        }
    }

    public String getEvaluationStatus() {
        return evaluationStatus;
    }

    public void setEvaluationStatus(String evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }

    @Nullable
    public List<String> getFailedDevices() {
        return failedDevices;
    }

    public void setFailedDevices(List<String> failedDevices) {
        this.failedDevices = failedDevices;
    }

    @Nullable
    public List<String> getInvalidatingDevices() {
        return invalidatingDevices;
    }

    public void setInvalidatingDevices(List<String> invalidatingDevices) {
        this.invalidatingDevices = invalidatingDevices;
    }
}
