/*
 * Holds a holiday date and time, with a zero-based month and a summertime flag, as plain settable
 * fields. toJSON writes all seven of them under the keys the holiday program parser reads.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holiday date as the heating devices keep it in their states, with a zero-based month.
 */
public class HolidayDay {
    /**
     * Nothing checks the ranges. A fresh instance holds 0 in each field and false for summertime,
     * so its toJSON gives seven keys, all 0 or false.
     */
    private int year, month, day, hour, minute, second;
    private boolean summertime;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setSummertime(boolean summertime) {
        this.summertime = summertime;
    }

    /**
     * Same keys as JSONHolidayProgramsParser reads.
     */
    @NonNull
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("year", year);
            json.put("month", month);
            json.put("day", day);
            json.put("hour", hour);
            json.put("minute", minute);
            json.put("second", second);
            json.put("summertime", summertime);
        } catch (JSONException exception) {
            // If a put fails, the partially filled object is still returned.
            exception.printStackTrace();
        }
        return json;
    }
}
