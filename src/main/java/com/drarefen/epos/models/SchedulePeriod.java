/*
 * Holds the start and end of a period as separate integer minute, day, month and year fields, read
 * from a JSON object and adjustable through setters. Nothing here checks that the values form a
 * real date or that the stop comes after the start.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class SchedulePeriod
{
    private int startMinutes;
    private int startDay;
    private int startMonth;
    private int startYear;
    private int stopMinutes;
    private int stopDay;
    private int stopMonth;
    private int stopYear;

    /**
     * With null input, or for any missing key, a field stays 0. Values are taken as given, with no
     * range checks.
     */
    public SchedulePeriod(@Nullable JSONObject jsonSchedulePeriod)
    {
        if (jsonSchedulePeriod == null)
            return;

        startMinutes = jsonSchedulePeriod.optInt("startMinutes");
        startDay = jsonSchedulePeriod.optInt("startDay");
        startMonth = jsonSchedulePeriod.optInt("startMonth");
        startYear = jsonSchedulePeriod.optInt("startYear");
        stopMinutes = jsonSchedulePeriod.optInt("stopMinutes");
        stopDay = jsonSchedulePeriod.optInt("stopDay");
        stopMonth = jsonSchedulePeriod.optInt("stopMonth");
        stopYear = jsonSchedulePeriod.optInt("stopYear");
    }

    /**
     * Does not read or change any field. A null argument returns -1, and otherwise the string is
     * parsed as a base-10 int. For example, "42" gives 42, while "-1" also gives -1, so the result
     * alone cannot tell a null apart from "-1". Non-numeric text throws NumberFormatException.
     */
    public int getInteger(@Nullable String intStr)
    {
        if (intStr != null)
            return Integer.parseInt(intStr);

        return -1;
    }

    public int getStartMinutes()
    {
        return startMinutes;
    }

    public void setStartMinutes(int startMinutes)
    {
        this.startMinutes = startMinutes;
    }

    public int getStartDay()
    {
        return startDay;
    }

    public void setStartDay(int startDay)
    {
        this.startDay = startDay;
    }

    public int getStartMonth()
    {
        return startMonth;
    }

    public void setStartMonth(int startMonth)
    {
        this.startMonth = startMonth;
    }

    public int getStartYear()
    {
        return startYear;
    }

    public void setStartYear(int startYear)
    {
        this.startYear = startYear;
    }

    public int getStopMinutes()
    {
        return stopMinutes;
    }

    public void setStopMinutes(int stopMinutes)
    {
        this.stopMinutes = stopMinutes;
    }

    public int getStopDay()
    {
        return stopDay;
    }

    public void setStopDay(int stopDay)
    {
        this.stopDay = stopDay;
    }

    public int getStopMonth()
    {
        return stopMonth;
    }

    public void setStopMonth(int stopMonth)
    {
        this.stopMonth = stopMonth;
    }

    public int getStopYear()
    {
        return stopYear;
    }

    public void setStopYear(int stopYear)
    {
        this.stopYear = stopYear;
    }

}
