/*
 * Holds one weekly time window as three ints (start minutes, stop minutes and a day mask) and
 * converts it to and from a flat JSON object with the keys startMinutes, stopMinutes and dayMask.
 * SchedulingIntervals builds it from its weekHours entry and writes it back through toJSON.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleWeekHours implements Sendable {

    private int startMinutes;
    private int stopMinutes;
    private int dayMask;

    public ScheduleWeekHours() { }

    public ScheduleWeekHours(int startMinutes, int stopMinutes, int dayMask) {
        this.startMinutes = startMinutes;
        this.stopMinutes = stopMinutes;
        this.dayMask = dayMask;
    }

    /**
     * Each key is read with optInt, so a missing or non-numeric key leaves that field at 0 instead
     * of throwing.
     */
    public ScheduleWeekHours(JSONObject weekHourJsonObject) {
        this.startMinutes = weekHourJsonObject.optInt("startMinutes");
        this.stopMinutes = weekHourJsonObject.optInt("stopMinutes");
        this.dayMask = weekHourJsonObject.optInt("dayMask");
    }

    public int getStartMinutes() {
        return startMinutes;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public int getStopMinutes() {
        return stopMinutes;
    }

    public void setStopMinutes(int stopMinutes) {
        this.stopMinutes = stopMinutes;
    }

    public int getDayMask() {
        return dayMask;
    }

    public void setDayMask(int dayMask) {
        this.dayMask = dayMask;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startMinutes", startMinutes);
            jsonObject.put("stopMinutes", stopMinutes);
            jsonObject.put("dayMask", dayMask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
