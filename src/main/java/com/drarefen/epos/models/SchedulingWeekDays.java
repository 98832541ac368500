/*
 * Wraps a single day-mask integer for a scheduling interval and maps it to and from a JSON object
 * holding one dayMask key.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulingWeekDays implements Sendable {

    private int daymask;

    public SchedulingWeekDays(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // getInt throws when dayMask is missing or not numeric. The exception is only printed,
            // which leaves daymask at 0, the same value a null object gives.
            this.daymask = jsonObject.getInt("dayMask");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SchedulingWeekDays(int dayMask) {
        this.daymask = dayMask;
    }

    public int getDaymask() {
        return daymask;
    }

    public void setDaymask(int daymask) {
        this.daymask = daymask;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dayMask", daymask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
