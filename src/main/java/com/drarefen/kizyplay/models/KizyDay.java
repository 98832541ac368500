package com.drarefen.kizyplay.models;

import com.drarefen.epos.models.CalendarRuleWeekly;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A day of the week as the week view shows it, Monday first: its Calendar constant, its bit in a
 * weekly rule's day mask, and its short name in the user's language.
 */
public enum KizyDay {
    MONDAY(Calendar.MONDAY, CalendarRuleWeekly.DayMask.Monday),
    TUESDAY(Calendar.TUESDAY, CalendarRuleWeekly.DayMask.Tuesday),
    WEDNESDAY(Calendar.WEDNESDAY, CalendarRuleWeekly.DayMask.Wednesday),
    THURSDAY(Calendar.THURSDAY, CalendarRuleWeekly.DayMask.Thursday),
    FRIDAY(Calendar.FRIDAY, CalendarRuleWeekly.DayMask.Friday),
    SATURDAY(Calendar.SATURDAY, CalendarRuleWeekly.DayMask.Saturday),
    SUNDAY(Calendar.SUNDAY, CalendarRuleWeekly.DayMask.Sunday);

    private final int m_calendar_day;
    private final CalendarRuleWeekly.DayMask m_day_mask;

    KizyDay(int calendar_day, CalendarRuleWeekly.DayMask day_mask) {
        m_calendar_day = calendar_day;
        m_day_mask = day_mask;
    }

    public int getCalendarDay() {
        return m_calendar_day;
    }

    public CalendarRuleWeekly.DayMask getDayMask() {
        return m_day_mask;
    }

    public String getShortName() {
        return DateFormatSymbols.getInstance().getShortWeekdays()[m_calendar_day];
    }
}
