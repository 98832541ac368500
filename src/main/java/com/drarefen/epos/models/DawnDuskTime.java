/*
 * Holds a dawn or dusk time as hours, minutes and a UTC timestamp, built directly or from JSON.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import java.util.Date;

import org.json.JSONObject;

public class DawnDuskTime {
    private int mHours = 0;
    private int mMinutes = 0;
    @Nullable
    private Date mUtc = null;

    public DawnDuskTime() {
        this.mHours = 0;
        this.mMinutes = 0;
        // Uses the current time, so getUtc returns non-null for objects from every constructor
        // here despite @Nullable.
        this.mUtc = new Date();
    }

    public DawnDuskTime(int hours, int minutes, long utc) {
        this.mHours = hours;
        this.mMinutes = minutes;
        this.mUtc = new Date(utc);
    }

    public DawnDuskTime(JSONObject json) {
        this.mHours = json.optInt("hours");
        this.mMinutes = json.optInt("minutes");
        // The argument must not be null; "utc" is read as milliseconds since the epoch, and a
        // missing key gives 0, the epoch itself.
        this.mUtc = new Date(json.optLong("utc"));
    }

    public int getHours() {
        return mHours;
    }

    public int getMinutes() {
        return mMinutes;
    }

    @Nullable
    public Date getUtc() {
        return mUtc;
    }

}
