/*
 * Carries ventilation flags and a day, month and leap-year state, and serializes them for sending.
 * The no-argument constructor fills the date from the device clock and leaves all flags off. The
 * full constructor takes every value from the caller. toJSON turns each flag into "on" or "off"
 * text, the day flag into "day" or "night", and writes month and day as numbers.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import com.drarefen.epos.sendable.Sendable;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class who encapsulate the ventilation data
 */
public class VentilationMode implements Sendable {
    private boolean mProg = false;
    private boolean mTest = false;
    private boolean mIsDay = false;
    private boolean mCooling = false;
    private boolean mEndOfLineTest = false;
    /**
     * No field initializer sets this. Both constructors assign it, either from the calendar or
     * from the caller.
     */
    private boolean mLeapYear;
    private int mDay, mMonth;

    public VentilationMode() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        mDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so one is added to send 1 to 12. For a date in March the
        // calendar gives 2 and mMonth becomes 3.
        mMonth = gregorianCalendar.get(Calendar.MONTH) + 1;
        // Gregorian leap-year status of the current year, for example true for a year divisible by
        // 4 but not by 100, or divisible by 400.
        mLeapYear = gregorianCalendar.isLeapYear(gregorianCalendar.get(Calendar.YEAR));
    }

    /**
     * Parameters arrive in a different order from the fields: month comes between test and
     * cooling, and day between leap year and the day flag. Callers must pass them in exactly this
     * position.
     */
    public VentilationMode(boolean mProg, boolean mEndOfLineTest, boolean mTest, int mMonth,
                           boolean mCooling, boolean mLeapYear, int mDay, boolean mIsDay) {
        this.mProg = mProg;
        this.mEndOfLineTest = mEndOfLineTest;
        this.mTest = mTest;
        this.mMonth = mMonth;
        this.mCooling = mCooling;
        this.mLeapYear = mLeapYear;
        this.mDay = mDay;
        this.mIsDay = mIsDay;
    }

    public boolean isProg() {
        return mProg;
    }

    public void setProg(boolean mProg) {
        this.mProg = mProg;
    }

    public boolean isEndOfLineTest() {
        return mEndOfLineTest;
    }

    public void setEndOfLineTest(boolean mEndOfLineTest) {
        this.mEndOfLineTest = mEndOfLineTest;
    }

    public boolean isTest() {
        return mTest;
    }

    public void setTest(boolean mTest) {
        this.mTest = mTest;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public boolean isCooling() {
        return mCooling;
    }

    public void setCooling(boolean mCooling) {
        this.mCooling = mCooling;
    }

    public boolean ismLeapYear() {
        return mLeapYear;
    }

    public void setLeapYear(boolean mLeapYear) {
        this.mLeapYear = mLeapYear;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int mDay) {
        this.mDay = mDay;
    }

    public boolean isDay() {
        return mIsDay;
    }

    public void setIsDay(boolean mIsDay) {
        this.mIsDay = mIsDay;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("prog", (isProg()) ? "on" : "off");
            jsonObject.put("endOfLineTest", (isEndOfLineTest()) ? "on" : "off");
            jsonObject.put("test", (isTest()) ? "on" : "off");
            // Month and day go out as JSON numbers, unlike the flags, and nothing checks their
            // range; the setters store any int.
            jsonObject.put("month", mMonth);
            jsonObject.put("day", mDay);
            jsonObject.put("cooling", (isCooling()) ? "on" : "off");
            jsonObject.put("leapYear", (ismLeapYear()) ? "on" : "off");
            // The day flag maps true to "day" and false to "night".
            jsonObject.put("dayNight", (isDay()) ? "day" : "night");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
