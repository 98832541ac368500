/*
 * Collects CalendarDay objects after the base parse. It reads them from a "calendarDayList" field,
 * from a single object, or from a top-level array.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.CalendarDay;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONCalendarDayParser extends JSONDefaultParser {


    @NonNull
    private List<CalendarDay> parsedList = new ArrayList<>();

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }
        if (hasError()) {
            return true;
        }
        JSONArray calendarDays = null;
        // An object with "calendarDayList" gives that array, any other object becomes a
        // one-element list, and with no object the top-level array is used, which may be null.
        if (mResponseObject != null && mResponseObject.has("calendarDayList")) {
            calendarDays = mResponseObject.optJSONArray("calendarDayList");
        } else if (mResponseObject != null) {
            calendarDays = new JSONArray();
            calendarDays.put(mResponseObject);
        } else {
            calendarDays = mResponseArray;
        }

        // Also reached when "calendarDayList" is present but is not an array; the parse still
        // succeeds with no days.
        if (calendarDays == null) {
            return true;
        }

        for (int i = 0; i < calendarDays.length(); i++) {
            JSONObject epstJSON = calendarDays.optJSONObject(i);
            // Non-object entries are skipped, and each day found is appended to parsedList.
            if (epstJSON != null) {
                CalendarDay calendarDay = new CalendarDay(epstJSON);
                parsedList.add(calendarDay);
            }
        }

        return true;
    }

    @NonNull
    public List<CalendarDay> getCalendarDays() {
        return parsedList;
    }
}
