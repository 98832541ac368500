/*
 * Holds a stacked history series for one device state: time-ordered StackedHistoryValue points,
 * stack level labels, device counts, a historization method code, the state name and the unit.
 * fromJSON builds an empty instance, fills it through the setters and sorts the points by when, so
 * getValues returns them oldest first. The copy constructor duplicates each point, and compareTo
 * orders whole series by state name.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StackedHistoryValues implements Comparable<StackedHistoryValues> {

    private List<StackedHistoryValue> values;
    private String[] stackLevels;
    private int[] deviceCounts;
    private int historizationMethod;
    private String stateName;
    private String deviceUnit;

    public StackedHistoryValues() { }

    /**
     * A copy holding copies of src's values, so changing them leaves src as it is.
     */
    public StackedHistoryValues(@NonNull StackedHistoryValues src) {
        // src.values must be non-null. Each point goes through StackedHistoryValue's copy
        // constructor.
        values = new ArrayList<>();
        for (StackedHistoryValue value : src.values) {
            values.add(new StackedHistoryValue(value));
        }
        // stackLevels and deviceCounts are assigned by reference, so these arrays stay shared with
        // src.
        stackLevels = src.stackLevels;
        deviceCounts = src.deviceCounts;
        historizationMethod = src.historizationMethod;
        stateName = src.stateName;
        deviceUnit = src.deviceUnit;
    }

    @NonNull
    public static StackedHistoryValues fromJSON(JSONObject jsonObject) {
        StackedHistoryValues stackedHistoryValues = new StackedHistoryValues();

        // If stackedHistoryValues is absent, values stays null rather than becoming an empty list;
        // a present but empty array gives an empty list.
        JSONArray valueJSONArray = jsonObject.optJSONArray("stackedHistoryValues");

        if (valueJSONArray != null) {
            List<StackedHistoryValue> stackedHistoryValueList = new ArrayList<>();

            for (int i = 0; i < valueJSONArray.length(); i++) {
                JSONObject valueObject = valueJSONArray.optJSONObject(i);

                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (valueObject != null) {
                    StackedHistoryValue stackedHistoryValue = new StackedHistoryValue(valueObject);
                    stackedHistoryValueList.add(stackedHistoryValue);
                }
            }

            // Sorts with StackedHistoryValue.compareTo, earliest when first. Collections.sort is
            // stable, so points with equal when keep their array order.
            Collections.sort(stackedHistoryValueList);
            stackedHistoryValues.setValues(stackedHistoryValueList);
        }
        JSONArray stackLevelsJSONArray = jsonObject.optJSONArray("stackLevels");

        // stackLevels stays null when the array is missing or empty.
        if (stackLevelsJSONArray != null && stackLevelsJSONArray.length() > 0) {
            String[] stackLevels = new String[stackLevelsJSONArray.length()];

            for (int i = 0; i < stackLevelsJSONArray.length(); i++) {
                stackLevels[i] = stackLevelsJSONArray.optString(i);
            }

            stackedHistoryValues.setStackLevels(stackLevels);
    }
        JSONArray deviceCountsJSONArray = jsonObject.optJSONArray("deviceCounts");

        // The same rule applies to deviceCounts: null when missing or empty. optInt turns entries
        // that are not numbers into 0.
        if (deviceCountsJSONArray != null && deviceCountsJSONArray.length() > 0) {
            int[] deviceCounts = new int[deviceCountsJSONArray.length()];

            for (int i = 0; i < deviceCountsJSONArray.length(); i++) {
                deviceCounts[i] = deviceCountsJSONArray.optInt(i);
            }

            stackedHistoryValues.setDeviceCounts(deviceCounts);
        }
        // Missing scalars default to 0 or an empty string, so stateName from this parser is never
        // null.
        stackedHistoryValues.setHistorizationMethod(jsonObject.optInt("historizationMethod"));
        stackedHistoryValues.setStateName(jsonObject.optString("stateName"));
        stackedHistoryValues.setDeviceUnit(jsonObject.optString("deviceUnit"));
        return stackedHistoryValues;
    }

    public List<StackedHistoryValue> getValues() {
        return values;
    }

    public void setValues(List<StackedHistoryValue> values) {
        this.values = values;
    }

    public String[] getStackLevels() {
        return stackLevels;
    }

    public void setStackLevels(String[] stackLevels) {
        this.stackLevels = stackLevels;
    }

    public int[] getDeviceCounts() {
        return deviceCounts;
    }

    public void setDeviceCounts(int[] deviceCounts) {
        this.deviceCounts = deviceCounts;
    }

    public int getHistorizationMethod() {
        return historizationMethod;
    }

    public void setHistorizationMethod(int historizationMethod) {
        this.historizationMethod = historizationMethod;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public void setDeviceUnit(String deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    /**
     * Compares state names with String.compareTo, so the order is case-sensitive and lexicographic
     * by UTF-16 code unit. A series parsed without a stateName holds an empty string and sorts
     * first.
     */
    @Override
    public int compareTo(@NonNull StackedHistoryValues stackedHistoryValues) {
        return this.getStateName().compareTo(stackedHistoryValues.getStateName());
    }
}
