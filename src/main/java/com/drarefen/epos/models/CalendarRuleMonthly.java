/*
 * Monthly calendar rule: the JSON constructor reads an integer "day" on top of what CalendarRule
 * reads, with a missing key giving 0, and getJSONAdditionalParameter writes it back under the same
 * key, so the day survives a round trip.
 */
package com.drarefen.epos.models;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CalendarRuleMonthly extends CalendarRule {
    private int day;


    public CalendarRuleMonthly(@Nullable JSONObject json)  {
        super(json);
        if (json == null) {
            return;
        }
        day = json.optInt("day");
    }

    @Override
    @NonNull
    protected String getJSONName() {
        return "monthlyCalendarRule";
    }

    @NonNull
    @Override
    protected List<Pair<String, ?>> getJSONAdditionalParameter() {
        List<Pair<String, ?>> list = new ArrayList<>();
        list.add(Pair.create("day", day));
        return list;
    }
}
