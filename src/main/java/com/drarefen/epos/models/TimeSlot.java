/*
 * Models a daily time range as start and stop hour/minute pairs, plus an active flag, a label, a
 * description and an auto-program mode. The range is turned into minute counts for duration checks
 * and into Calendar instances set to today. It is also turned into three JSON shapes: an on/off
 * object with zero-padded strings, and two start/end "HH:MM" forms. Fields are plain mutable state
 * with no range checks, so hours or minutes outside a day are kept as given.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import com.drarefen.epos.parsers.JSONTimeProgramParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlot {
    protected boolean mIsActive;
    protected int mStartMinute;
    protected int mStartHour;
    protected int mStopMinute;
    protected int mStopHour;
    protected String label = "";
    protected String desc = "";
    protected JSONTimeProgramParser.AutoProgramMode mAutoProgramMode;

    public TimeSlot() {
        this.mStartMinute = 0;
        this.mStartHour = 0;
        this.mStopMinute = 0;
        this.mStopHour = 0;
    }

    /**
     * Fields are zeroed and then overwritten by the arguments; mIsActive stays false and
     * mAutoProgramMode stays null until they are set.
     */
    public TimeSlot(final int mStartHour, final int mStartMinute, final int mStopHour, final int mStopMinute) {
        this.mStartMinute = 0;
        this.mStartHour = 0;
        this.mStopMinute = 0;
        this.mStopHour = 0;
        this.mStartMinute = mStartMinute;
        this.mStartHour = mStartHour;
        this.mStopMinute = mStopMinute;
        this.mStopHour = mStopHour;
    }

    public TimeSlot(final int mStartHour, final int mStartMinute, final int mStopHour, final int mStopMinute, final String label, final String desc) {
        this.mStartMinute = 0;
        this.mStartHour = 0;
        this.mStopMinute = 0;
        this.mStopHour = 0;
        this.mStartMinute = mStartMinute;
        this.mStartHour = mStartHour;
        this.mStopMinute = mStopMinute;
        this.mStopHour = mStopHour;
        this.label = label;
        this.desc = desc;
    }

    /**
     * Converts both ends to minutes since midnight, so 08:00 to 08:20 gives 20 and counts as
     * empty. A stop earlier than the start gives a negative duration, which also counts as empty.
     */
    public boolean isEmpty() {
        final int startSlotInMin = this.mStartHour * 60 + this.mStartMinute;
        final int stopSlotInMin = this.mStopHour * 60 + this.mStopMinute;
        final int slotDuration = stopSlotInMin - startSlotInMin;
        return slotDuration < 30;
    }

    public int getStartMinute() {
        return this.mStartMinute;
    }

    public void setStartMinute(final int mStartMinute) {
        this.mStartMinute = mStartMinute;
    }

    public int getStartHour() {
        return this.mStartHour;
    }

    public void setStartHour(final int mStartHour) {
        this.mStartHour = mStartHour;
    }

    public int getStopMinute() {
        return this.mStopMinute;
    }

    public void setStopMinute(final int mStopMinute) {
        this.mStopMinute = mStopMinute;
    }

    public int getStopHour() {
        return this.mStopHour;
    }

    public void setStopHour(final int mStopHour) {
        this.mStopHour = mStopHour;
    }

    public boolean isActive() {
        return this.mIsActive;
    }

    public void setActive(final boolean mIsActive) {
        this.mIsActive = mIsActive;
    }

    public String getLabel() {
        return this.label;
    }

    public void setAutoProgramMode(final JSONTimeProgramParser.AutoProgramMode mAutoProgramMode) {
        this.mAutoProgramMode = mAutoProgramMode;
    }

    public JSONTimeProgramParser.AutoProgramMode getAutoProgramMode() {
        return this.mAutoProgramMode;
    }

    /**
     * The first character is upper-cased with the default locale, so "night" becomes "Night"; an
     * empty string leaves the previous label unchanged.
     */
    public void setLabel(@NonNull final String label) {
        if (!label.isEmpty()) {
            this.label = label.substring(0, 1).toUpperCase(Locale.getDefault()) + label.substring(1);
        }
    }

    public String getDescription() {
        return this.desc;
    }

    /**
     * Same capitalisation rule as setLabel; an empty string keeps the old description.
     */
    public void setDescription(@NonNull final String desc) {
        if (!desc.isEmpty()) {
            this.desc = desc.substring(0, 1).toUpperCase(Locale.getDefault()) + desc.substring(1);
        }
    }

    /**
     * Pads single digits to two characters, so 5 becomes "05" and 12 stays "12".
     */
    public String valueToString(final int value) {
        return (value < 10) ? ("0" + value) : ("" + value);
    }

    /**
     * Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so the date, seconds and
     * milliseconds stay those of the current moment.
     */
    public Calendar getStartCalendar() {
        final Calendar cal = Calendar.getInstance();
        cal.set(11, this.mStartHour);
        cal.set(12, this.mStartMinute);
        return cal;
    }

    public Calendar getStopCalendar() {
        final Calendar cal = Calendar.getInstance();
        cal.set(11, this.mStopHour);
        cal.set(12, this.mStopMinute);
        return cal;
    }

    /**
     * Hour and minute differences are taken separately and summed, so 01:20 to 04:40 gives 3*60 +
     * 20 = 200.
     */
    public int getTotalMinutes() {
        return (this.mStopHour - this.mStartHour) * 60 + (this.mStopMinute - this.mStartMinute);
    }

    /**
     * The start goes under "on" and the stop under "off", each with hour and minute as padded
     * strings; for example, 07:05 gives {"hour":"07","minute":"05"}.
     */
    @NonNull
    public JSONObject toTimeSwitchJsonObject() throws JSONException {
        final JSONObject obj = new JSONObject();
        final JSONObject onObj = new JSONObject();
        onObj.put("minute", this.valueToString(this.mStartMinute));
        onObj.put("hour", this.valueToString(this.mStartHour));
        final JSONObject offObj = new JSONObject();
        offObj.put("minute", this.valueToString(this.mStopMinute));
        offObj.put("hour", this.valueToString(this.mStopHour));
        obj.put("off", offObj);
        obj.put("on", onObj);
        obj.put("active", this.mIsActive);
        return obj;
    }

    /**
     * Produces start and end as "HH:MM", so 01:20 to 04:40 gives "01:20" and "04:40".
     */
    @NonNull
    public JSONObject toI2GJsonObject() throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("start", this.valueToString(this.mStartHour) + ":" + this.valueToString(this.mStartMinute));
        object.put("end", this.valueToString(this.mStopHour) + ":" + this.valueToString(this.mStopMinute));
        return object;
    }

    /**
     * The start is joined from the caller's strings without padding and ignores the slot's own
     * start fields; only the end comes from this slot.
     */
    @NonNull
    public JSONObject toCustomJsonObject(final String startHour, final String startMin) throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("start", startHour + ":" + startMin);
        object.put("end", this.valueToString(this.mStopHour) + ":" + this.valueToString(this.mStopMinute));
        return object;
    }

    /**
     * Returns two active sample slots, 01:20 to 04:40 and 17:50 to 21:10, newly built on every
     * call.
     */
    @NonNull
    public static List<TimeSlot> generateTimeSlots() {
        final List<TimeSlot> timeslots = new ArrayList<TimeSlot>();
        final TimeSlot ts1 = new TimeSlot();
        ts1.setStartHour(1);
        ts1.setStartMinute(20);
        ts1.setStopHour(4);
        ts1.setStopMinute(40);
        ts1.setActive(true);
        final TimeSlot ts2 = new TimeSlot();
        ts2.setStartHour(17);
        ts2.setStartMinute(50);
        ts2.setStopHour(21);
        ts2.setStopMinute(10);
        ts2.setActive(true);
        timeslots.add(ts1);
        timeslots.add(ts2);
        return timeslots;
    }

    /**
     * Moves the stop time 30 minutes later only when the stop minute is 0 or 30 and the stop hour
     * is below 24. Thus 22:30 becomes 23:00 and 23:30 becomes 24:00, after which further calls do
     * nothing. Any other stop minute, such as 15, is left unchanged.
     */
    public void incremente() {
        if (this.mStopHour < 24) {
            if (this.mStopMinute == 0) {
                this.mStopMinute = 30;
            }
            else if (this.mStopMinute == 30) {
                this.mStopMinute = 0;
                ++this.mStopHour;
            }
        }
    }

    /**
     * True only when the start is strictly later than hour:minute, so a slot starting at 08:00 is
     * after 07:59 but not after 08:00.
     */
    public boolean isAfter(final int hour, final int minute) {
        return this.mStartHour > hour || (this.mStartHour == hour && this.mStartMinute > minute);
    }
}
