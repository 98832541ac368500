/*
 * Stands alone rather than extending the shared parser: it turns a JSON string into a HolidayDay
 * holding date, time and summertime fields. Missing keys default to 0 or false.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.HolidayDay;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHolidayProgramsParser {
    public static final String TAG = "JSONHolidayProgramsParser";

    /**
     * Null until a parse succeeds.
     */
    private HolidayDay holidayDay;

    public JSONHolidayProgramsParser() {
    }

    public boolean parse(String result) {
        try {
            // Invalid JSON throws here, before holidayDay is replaced, so a failed parse returns
            // false and keeps the previous day.
            final JSONObject jsonObject = new JSONObject(result);
            holidayDay = new HolidayDay();
            holidayDay.setMinute(jsonObject.optInt("minute"));
            holidayDay.setSecond(jsonObject.optInt("second"));
            holidayDay.setMonth(jsonObject.optInt("month"));
            holidayDay.setYear(jsonObject.optInt("year"));
            holidayDay.setHour(jsonObject.optInt("hour"));
            holidayDay.setDay(jsonObject.optInt("day"));
            holidayDay.setSummertime(jsonObject.optBoolean("summertime"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Nullable
    public HolidayDay getHolidayDay() {
        return holidayDay;
    }

}
