/*
 * Calendar rule pinned to one calendar date, held as year, 1-based month and day of month. It can
 * be read from JSON or built from a Date or from explicit numbers. The non-JSON constructors set
 * mIsCopy, which every setter here requires, and then mark the inherited start and end fields
 * DISABLED. The start-date accessors are redirected to the single date, getJSONAdditionalParameter
 * writes it under the keys the JSON constructor reads, and isDeprecated compares the inherited end
 * date with today.
 */
package com.drarefen.epos.models;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class CalendarRuleSpecificDay extends CalendarRule {

    private final static Class<CalendarRuleSpecificDay> TAG = CalendarRuleSpecificDay.class;
    private int year;
    private int month;
    private int dayOfMonth;

    public CalendarRuleSpecificDay() {
        super();
        mIsCopy = true;
    }

    public CalendarRuleSpecificDay(@Nullable JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        // Missing keys give 0; the "day" key fills dayOfMonth, matching the key written in
        // getJSONAdditionalParameter.
        year = json.optInt("year");
        month = json.optInt("month");
        dayOfMonth = json.optInt("day");
    }

    public CalendarRuleSpecificDay(Date date) {
        super();
        mIsCopy = true;
        setDate(date);
    }

    public void setDate(Date date) {
        if (!mIsCopy) throw new IllegalStateException(sExceptionMessage);

        // GregorianCalendar uses the default time zone, so the day taken from the same Date
        // instant depends on the device setting.
        Calendar dateForCalendarDay = new GregorianCalendar();
        dateForCalendarDay.setTime(date);
        setDayOfMonth(dateForCalendarDay.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, so one is added to keep month 1-based: a March date gives
        // 2 from Calendar and stores 3.
        setMonth(dateForCalendarDay.get(Calendar.MONTH) + 1); // Resolve discrepences JAVA CALENDAR
        setYear(dateForCalendarDay.get(Calendar.YEAR));
        disableEndAndStartDate();
    }

    public CalendarRuleSpecificDay(int dayOfMonth, int month, int year, String calendarDayOid) {
        super();
        mIsCopy = true;

        this.setDayOfMonth(dayOfMonth);
        this.setMonth(month);
        this.setYear(year);
        this.setCalendarDayOid(calendarDayOid);
        disableEndAndStartDate();

    }

    /**
     * Requires mIsCopy like the setters. The stored start fields become DISABLED because the
     * overridden start getters read the date fields instead.
     */
    public void disableEndAndStartDate() {
        if (!mIsCopy) throw new IllegalStateException(sExceptionMessage);

        startDay = DISABLED;
        startMonth = DISABLED;
        startYear = DISABLED;
        endDay = DISABLED;
        endMonth = DISABLED;
        endYear = DISABLED;
    }


    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        if (!mIsCopy) throw new IllegalStateException(sExceptionMessage);

        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        if (!mIsCopy) throw new IllegalStateException(sExceptionMessage);

        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        if (!mIsCopy) throw new IllegalStateException(sExceptionMessage);

        this.dayOfMonth = dayOfMonth;
    }


    /**
     * The start-date getters and setters map onto year, month and dayOfMonth, so the start and the
     * specific day are one value; the start setters inherit the mIsCopy check.
     */
    @Override
    public int getStartYear() {
        return getYear();
    }

    @Override
    public void setStartYear(int startYear) {
        setYear(startYear);
    }

    @Override
    public int getStartMonth() {
        return getMonth();
    }

    @Override
    public void setStartMonth(int startMonth) {
        setMonth(startMonth);
    }

    @Override
    public int getStartDay() {
        return getDayOfMonth();
    }

    @Override
    public void setStartDay(int startDay) {
        setDayOfMonth(startDay);
    }

    @NonNull
    @Override
    protected String getJSONName() {
        return "specificDayCalendarRule";
    }

    @NonNull
    @Override
    protected List<Pair<String, ?>> getJSONAdditionalParameter() {
        List<Pair<String, ?>> list = new ArrayList<>();
        list.add(Pair.create("year", year));
        list.add(Pair.create("month", month));
        list.add(Pair.create("day", dayOfMonth));
        // Besides the date, a fixed "type" of "specificDay" is written; the JSON constructor does
        // not read it back.
        list.add(Pair.create("type", "specificDay"));

        return list;
    }

    @Override
    public boolean isDeprecated() {
        // An end date set to DATE_INFINIT in all three parts never expires.
        if (endDay == DATE_INFINIT && endMonth == DATE_INFINIT && endYear == DATE_INFINIT)
            return false;

        // Today's date at 23:59; seconds and milliseconds keep their current values.
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        currentTime.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
        currentTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        currentTime.set(Calendar.HOUR_OF_DAY, 23);
        currentTime.set(Calendar.MINUTE, 59);

        Calendar endTimeCalendar = Calendar.getInstance();

        endTimeCalendar.set(Calendar.DAY_OF_MONTH, getEndDay());
        // The end month is taken as 1-based and shifted to Calendar's zero-based months.
        endTimeCalendar.set(Calendar.MONTH, getEndMonth() - 1);
        endTimeCalendar.set(Calendar.YEAR, getEndYear());

        // When no end hour or minute is set (-1), that field keeps the current time of day from
        // Calendar.getInstance.
        if (getEndTimeHours() != -1)
            endTimeCalendar.set(Calendar.HOUR_OF_DAY, getEndTimeHours());

        if (getEndTimeMinutes() != -1)
            endTimeCalendar.set(Calendar.MINUTE, getEndTimeMinutes());

        Date endCalendarRule = endTimeCalendar.getTime();

        Date currentDate = currentTime.getTime();

        // True once today at 23:59 is later than the end instant: an end date of yesterday gives
        // true, and an end date of tomorrow gives false.
        return currentDate.after(endCalendarRule);
    }


}
