package com.drarefen.epos.models;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * A rule repeating every day within the start and end dates.
 */
public class CalendarRuleDaily extends CalendarRule {

    /**
     * This field hides the base field of the same name. The getter and setter below, the base
     * constructor and the base toJSON all use the base one. When both are set, the base value is
     * written last and replaces this one under the same key.
     */
    @Nullable
    private CalendarDay localCalendarDay = null;

    /**
     * mIsCopy is set first so the guarded setters do not throw. Calendar months start at 0, hence
     * the +1. A null date leaves its fields at 0, and they are sent as 0.
     */
    public CalendarRuleDaily(@Nullable Calendar startDate, @Nullable Calendar endDate, String oid){
        super();
        mIsCopy = true;
        if(startDate != null) {
            setStartYear(startDate.get(Calendar.YEAR));
            setStartMonth(startDate.get(Calendar.MONTH) + 1);
            setStartDay(startDate.get(Calendar.DAY_OF_MONTH));
        }
        if(endDate != null) {
            setEndYear(endDate.get(Calendar.YEAR));
            setEndMonth(endDate.get(Calendar.MONTH) + 1);
            setEndDay(endDate.get(Calendar.DAY_OF_MONTH));
        }
        // The oid argument is stored as the calendar day oid, not as the rule's own oid.
        setCalendarDayOid(oid);
    }

    public CalendarRuleDaily(@Nullable final JSONObject calendarRuleJSON) {
        super(calendarRuleJSON);
    }

    @NonNull
    @Override
    protected List<Pair<String, ?>> getJSONAdditionalParameter() {
        final List<Pair<String, ?>> additionalParameters = new ArrayList<>();
        if (localCalendarDay != null) {
            additionalParameters.add(Pair.create("localCalendarDay", localCalendarDay.toJSON()));
        }
        return additionalParameters;
    }

    @Nullable
    @Override
    public CalendarDay getLocalCalendarDay(){
        return super.getLocalCalendarDay();
    }

    @Override
    public void setLocalCalendarDay(final CalendarDay calendarDay){
        super.setLocalCalendarDay(calendarDay);
    }

    @NonNull
    @Override
    protected String getJSONName() {
        return "dailyCalendarRule";
    }
}
