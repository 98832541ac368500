/*
 * Annual rule that adds a day and a month to the base rule fields and sends them under
 * "annuallyCalendarRule".
 */
package com.drarefen.epos.models;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CalendarRuleAnnually extends CalendarRule {

    private int month;
    private int day;
    public CalendarRuleAnnually(@Nullable final JSONObject calendarRuleJSON) {
        super(calendarRuleJSON);
        if (calendarRuleJSON == null) {
            return;
        }
        // Missing keys, or a null object, leave both at 0. getJSONAdditionalParameter always sends
        // both values, with no sentinel check.
        day = calendarRuleJSON.optInt("day");
        month = calendarRuleJSON.optInt("month");
    }

    @NonNull
    @Override
    protected List<Pair<String, ?>> getJSONAdditionalParameter() {
        final List<Pair<String, ?>> additionalParameters = new ArrayList<>();
        additionalParameters.add(Pair.create("day", day));
        additionalParameters.add(Pair.create("month", month));
        return additionalParameters;
    }

    @NonNull
    @Override
    protected String getJSONName() {
        return "annuallyCalendarRule";
    }
}
