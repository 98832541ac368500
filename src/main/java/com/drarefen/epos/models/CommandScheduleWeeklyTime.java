/*
 * Represents one weekly time as a minute of the day and a day rank, read from and written to the
 * inner "weeklyTime" JSON object that CommandSchedule parses.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandScheduleWeeklyTime implements Sendable {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_WEEKLY = 1;
    private int minuteOfDay = 0;
    private int dayRank = 0;
    /**
     * Neither the JSON constructor nor toJSON touches this field, so it stays TYPE_UNKNOWN unless
     * setType is called.
     */
    private int type = TYPE_UNKNOWN;

    public CommandScheduleWeeklyTime(@Nullable JSONObject json) {
        if (json == null) {
            return;
        }

        // Note the JSON key is "minutesOfDay" while the field is minuteOfDay; missing keys leave
        // 0.
        minuteOfDay = json.optInt("minutesOfDay");
        dayRank = json.optInt("dayRank");

    }

    public int getMinuteOfDay() {
        return minuteOfDay;
    }

    public void setMinuteOfDay(int minuteOfDay) {
        this.minuteOfDay = minuteOfDay;
    }

    public int getDayRank() {
        return dayRank;
    }

    public void setDayRank(int dayRank) {
        this.dayRank = dayRank;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        // Wraps the fields in a "weeklyTime" object, the same shape
        // CommandSchedule.getScheduleTimes reads, so a written time can be parsed back.
        JSONObject jsonObject = new JSONObject();
        JSONObject weeklyTimeJSon = new JSONObject();

        try {
            weeklyTimeJSon.put("minutesOfDay", minuteOfDay);
            weeklyTimeJSon.put("dayRank", dayRank);
            jsonObject.put("weeklyTime", weeklyTimeJSon);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
