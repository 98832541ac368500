/*
 * Holds four capability flags for domestic hot water and converts them to and from JSON, where
 * each flag is encoded as the integer 1 for true and 0 for false.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class DHWCapabilities implements Sendable {
    private boolean mEnergyDemandStatus;
    private boolean mAbsence;
    /**
     * The field, its accessors and the JSON key all use the spelling "relauch", while the
     * constructor parameter is "relaunch"; the key must match what the JSON source sends.
     */
    private boolean mRelauch;
    private boolean mRateManagement;

    public DHWCapabilities(boolean energyDemandStatus,
                           boolean absence,
                           boolean relaunch,
                           boolean rateManagement) {
        this.mEnergyDemandStatus = energyDemandStatus;
        this.mAbsence = absence;
        this.mRelauch = relaunch;
        this.mRateManagement = rateManagement;
    }

    /**
     * The argument must not be null, as there is no null check. A flag is true only when its value
     * is exactly 1; a missing key, 0, 2 or a non-numeric value all give false.
     */
    public DHWCapabilities(JSONObject capabilities) {
        this.mEnergyDemandStatus = capabilities.optInt("energyDemandStatus") == 1;
        this.mAbsence = capabilities.optInt("absence") == 1;
        this.mRelauch = capabilities.optInt("relauch") == 1;
        this.mRateManagement = capabilities.optInt("rateManagement") == 1;
    }

    public boolean getEnergyDemandStatus() {
        return mEnergyDemandStatus;
    }

    public void setEnergyDemandStatus(boolean energyDemandStatus) {
        this.mEnergyDemandStatus = energyDemandStatus;
    }

    public boolean getAbsence() {
        return mAbsence;
    }

    public void setAbsence(boolean absence) {
        this.mAbsence = absence;
    }

    public boolean getRelauch() {
        return mRelauch;
    }

    public void setRelauch(boolean relauch) {
        this.mRelauch = relauch;
    }

    public boolean getRateManagement() {
        return mRateManagement;
    }

    public void setRateManagement(boolean rateManagement) {
        this.mRateManagement = rateManagement;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject parent = new JSONObject();

        try {
            // Writes 1 or 0 so the output can be read back by the JSON constructor.
            parent.put("energyDemandStatus", mEnergyDemandStatus ? 1 : 0);
            parent.put("absence", mAbsence ? 1 : 0);
            parent.put("relauch", mRelauch ? 1 : 0);
            parent.put("rateManagement", mRateManagement ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parent;
    }
}
