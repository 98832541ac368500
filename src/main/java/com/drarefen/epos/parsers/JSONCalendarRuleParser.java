/*
 * Sorts calendar rules into weekly, specific-day and daily lists. After the base parse, the rules
 * come from a top-level array, from an object's "calendarRuleList", or from a lone object. Each
 * entry is checked for "weeklyCalendarRule", then "specificDayCalendarRule", then
 * "dailyCalendarRule", and goes into the list for the first key it has.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONCalendarRuleParser extends JSONDefaultParser {

    public static final String TAG = "JSONCalendarRuleParser";

    @NonNull
    private List<CalendarRuleWeekly> parsedWeekly = new ArrayList<>();

    @NonNull
    private List<CalendarRuleDaily> parsedDaily = new ArrayList<>();

    @NonNull
    private List<CalendarRuleSpecificDay> parsedSpecific = new ArrayList<>();

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }
        // An error response returns true with no rules added, so callers must check hasError.
        if (hasError()) {
            return true;
        }

        JSONArray calendarRules;
        // Example: {"calendarRuleList":[{...}]} reads the field, a bare object is wrapped into a
        // one-element array, and a bare array is used directly.
        if (mResponseObject == null) {
            calendarRules = this.mResponseArray;
        } else {
            if (mResponseObject.has("calendarRuleList")) {
                calendarRules = mResponseObject.optJSONArray("calendarRuleList");
            } else {
                calendarRules = new JSONArray();
                calendarRules.put(mResponseObject);
            }
        }

        // Reached when the response has neither shape or "calendarRuleList" is not an array; the
        // parse still succeeds with empty lists.
        if (calendarRules == null) {
            return true;
        }

        // An entry with more than one rule key lands only in the first list in check order, and an
        // entry with none of them is skipped. Example:
        // {"weeklyCalendarRule":{},"dailyCalendarRule":{}} adds only to parsedWeekly.
        for (int i = 0; i < calendarRules.length(); i++) {
            JSONObject weeklyCalendarRuleJSO = calendarRules.optJSONObject(i).optJSONObject("weeklyCalendarRule");
            if (weeklyCalendarRuleJSO != null) {
                CalendarRuleWeekly ruleWeekly = new CalendarRuleWeekly(weeklyCalendarRuleJSO);
                parsedWeekly.add(ruleWeekly);
            } else {
                JSONObject specificDayCalendarRule = calendarRules.optJSONObject(i).optJSONObject("specificDayCalendarRule");
                if (specificDayCalendarRule != null) {
                    CalendarRuleSpecificDay ruleSpecific = new CalendarRuleSpecificDay(specificDayCalendarRule);
                    parsedSpecific.add(ruleSpecific);
                } else {
                    JSONObject dailyCalendarRule = calendarRules.optJSONObject(i).optJSONObject("dailyCalendarRule");
                    if (dailyCalendarRule != null) {
                        CalendarRuleDaily ruleDaily = new CalendarRuleDaily(dailyCalendarRule);
                        parsedDaily.add(ruleDaily);
                    }
                }
            }

        }

        return true;
    }

    /**
     * The getters return the lists themselves, which parse keeps appending to.
     */
    @NonNull
    public List<CalendarRuleWeekly> getParsedCalendarWeeklyRule() {
        return this.parsedWeekly;
    }

    @NonNull
    public List<CalendarRuleSpecificDay> getParsedCalendarSpecificDayRule() {
        return this.parsedSpecific;
    }

    @NonNull
    public List<CalendarRuleDaily> getParsedCalendarDailyRule() {
        return this.parsedDaily;
    }
}
