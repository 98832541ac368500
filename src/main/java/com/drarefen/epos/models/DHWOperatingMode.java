/*
 * Holds two on/off modes for domestic hot water and writes them to JSON as "on" or "off" strings;
 * there is no JSON reader here.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class DHWOperatingMode implements Sendable {

    private boolean mRelaunchMode;
    private boolean mAbsenceMode;

    /**
     * Both modes start as false, so toJSON writes "off" for each until a setter is called.
     */
    public DHWOperatingMode() {

    }

    public DHWOperatingMode(boolean relaunchMode, boolean absenceMode) {
        mRelaunchMode = relaunchMode;
        mAbsenceMode = absenceMode;
    }

    public boolean isRelaunchMode() {
        return mRelaunchMode;
    }

    public void setRelaunchMode(boolean relaunchMode) {
        this.mRelaunchMode = relaunchMode;
    }

    public boolean isAbsenceMode() {
        return mAbsenceMode;
    }

    public void setAbsenceMode(boolean absenceMode) {
        this.mAbsenceMode = absenceMode;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject parent = new JSONObject();

        try {
            // Uses the key "relaunch" and string values, unlike DHWCapabilities, which uses
            // "relauch" and integers.
            parent.put("relaunch", mRelaunchMode ? "on" : "off");
            parent.put("absence", mAbsenceMode ? "on" : "off");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parent;
    }
}
