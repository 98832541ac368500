/*
 * Turns a device state whose value is a JSON object with year, month, day, hour, minute and second
 * fields into a Date in the default time zone. It returns null when the state or its value is
 * missing, when the year is zero, or when the JSON does not parse or lacks a field.
 */
package com.drarefen.epos.utils;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.DeviceState;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AtlanticDateHelper {

    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String WEEKDAY = "weekday";
    public static final String DAY = "day";
    public static final String HOUR = "hour";
    public static final String MINUTE = "minute";
    public static final String SECOND = "second";

    @CheckResult
    @Nullable
    public static Date getDateFromState(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null) {
            return null;
        }

        String stateValue = state.getValue();
        // Each "??" becomes "0" before parsing, so an unknown field such as "hour":?? parses as
        // zero, and {"year":??} reaches the zero-year check.
        String cleanDate = stateValue.replaceAll("\\?\\?", "0");

        try {
            Calendar calendar = Calendar.getInstance();
            JSONObject jsondate = new JSONObject(cleanDate);

            calendar.set(Calendar.YEAR, jsondate.getInt(YEAR));
            // A zero year, including one written as ??, means no date is set.
            if (jsondate.getInt(YEAR) == 0) {
                // Empty date
                return null;
            }
            // The JSON months run from 1 to 12 while Calendar months start at 0, so 3 becomes
            // Calendar.MARCH.
            calendar.set(Calendar.MONTH, jsondate.getInt(MONTH) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, jsondate.getInt(DAY));
            calendar.set(Calendar.HOUR_OF_DAY, jsondate.getInt(HOUR));
            calendar.set(Calendar.MINUTE, jsondate.getInt(MINUTE));
            calendar.set(Calendar.SECOND, jsondate.getInt(SECOND));

            // Milliseconds keep the value of the current time, because the calendar starts from
            // now and they are never reset.
            return calendar.getTime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
