/*
 * Groups the optional constraints of one scheduling interval: weekly hours, week days, a day type
 * and an absolute period, each parsed from its own sub-object of a JSON object. The JSON
 * constructor runs four private readers, and each returns null when its part is absent, so any mix
 * of the four fields can be null. toJSON writes back only weekHours and weekDays; dayType and
 * period are available through the getters but are not included in the output.
 */
package com.drarefen.epos.models;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulingIntervals implements Sendable {

    /**
     * The only day type names getDayTypeFromJson accepts. Any other name yields a null dayType.
     */
    private static final String WORK_DAY = "WORK_DAY";
    private static final String DAY_OFF_AT_HOME = "DAY_OFF_AT_HOME";
    private static final String HOLIDAY = "HOLIDAY";

    @Nullable
    private ScheduleWeekHours weekHours;
    @Nullable
    private SchedulingWeekDays weekDays;
    @Nullable
    private String dayType;
    @Nullable
    private SchedulePeriod period;

    public SchedulingIntervals(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        weekHours = getWeekHoursFromJson(jsonObject);
        dayType = getDayTypeFromJson(jsonObject);
        weekDays = getWeekDaysFromJson(jsonObject);
        period = getPeriodFromJson(jsonObject);
    }

    /**
     * Only weekHours is set; the other three fields stay null.
     */
    public SchedulingIntervals(ScheduleWeekHours weekHours) {
        this.weekHours = weekHours;
    }

    public enum SchedulingInterval {
        weekHours, weekDays, dayType, period
    }

    @Nullable
    private String getDayTypeFromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject dayTypeJsonObject = null;

        try {
            // Unlike the other readers, this one uses getJSONObject, which throws when dayType is
            // missing or is not an object. The exception is logged and the method returns null.
            dayTypeJsonObject = jsonObject.getJSONObject("dayType");
        } catch (JSONException e) {
            Log.e("exception", e.getMessage());
        }

        if (dayTypeJsonObject == null) {
            return null;
        }

        String dayType = null;
        // The name comes from a nested dayType key inside the dayType object, so the expected
        // shape is {"dayType": {"dayType": "HOLIDAY"}}. A missing name comes back from optString
        // as an empty string, which matches no case and leaves dayType null.
        String dayTypeName = dayTypeJsonObject.optString("dayType");
        switch (dayTypeName) {
            case WORK_DAY:
                dayType = WORK_DAY;
                break;
            case DAY_OFF_AT_HOME:
                dayType = DAY_OFF_AT_HOME;
                break;
            case HOLIDAY:
                dayType = HOLIDAY;
                break;
        }

        return dayType;
    }

    @Nullable
    private ScheduleWeekHours getWeekHoursFromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject weekHourJsonObject = jsonObject.optJSONObject("weekHours");
        if (weekHourJsonObject == null) {
            return null;
        }
        return new ScheduleWeekHours(weekHourJsonObject);
    }

    @Nullable
    private SchedulePeriod getPeriodFromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // The period is read from the absoluteSchedule key, not from a key named period.
        JSONObject periodJsonObject = jsonObject.optJSONObject("absoluteSchedule");
        if (periodJsonObject == null) {
            return null;
        }
        return new SchedulePeriod(periodJsonObject);
    }

    @Nullable
    private SchedulingWeekDays getWeekDaysFromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject weekDaysJsonObject = jsonObject.optJSONObject("weekDays");
        if (weekDaysJsonObject == null) {
            return null;
        }

        return new SchedulingWeekDays(weekDaysJsonObject);
    }

    @Nullable
    public ScheduleWeekHours getWeekHours() {
        return weekHours;
    }

    public void setWeekHours(ScheduleWeekHours weekHours) {
        this.weekHours = weekHours;
    }

    @Nullable
    public SchedulingWeekDays getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(SchedulingWeekDays weekDays) {
        this.weekDays = weekDays;
    }

    @Nullable
    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    @Nullable
    public SchedulePeriod getPeriod() {
        return period;
    }

    public void setPeriod(SchedulePeriod period) {
        this.period = period;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // Keys are written only for non-null parts, so an instance built from null JSON serializes
        // to an empty object.
        try {
            if (weekHours != null) {
                jsonObject.put("weekHours", weekHours.toJSON());
            }
            if (weekDays != null) {
                jsonObject.put("weekDays", weekDays.toJSON());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
