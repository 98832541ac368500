/*
 * Base for calendar rules: a date range, optional start and end times, priority, period, and the
 * calendar day the rule selects, either by calendarDayOid or as an inline CalendarDay. Subclasses
 * supply a JSON key and extra pairs. toJSON builds the shared body from getJSONBody, adds those
 * pairs and the inline day, and wraps the result under the subclass key. Most setters throw unless
 * mIsCopy is true, which clone sets, so a rule must be cloned before it is edited. Rules order by
 * oid, ignoring case.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CalendarRule implements Comparable<CalendarRule>, Sendable, Cloneable {

    /**
     * DATE_END_NEVER and DATE_INFINIT share the value -1. isDeprecated treats the end as open only
     * when all three end date fields hold it.
     */
    public static int DATE_END_NEVER = -1;
    public static int DATE_INFINIT = -1;
    /**
     * Marks a date field or the priority that getJSONBody should leave out. The time fields use -1
     * for the same purpose.
     */
    public static int DISABLED = -66;

    protected String metadata;
    protected String setupOid;
    protected String dayType;

    protected String oid;
    protected int priority = 1;
    protected String calendarDayOid;
    protected boolean finalRule = true;
    protected boolean remote;
    protected String presenceFilter;

    protected int startYear;
    protected int startMonth;
    protected int startDay;

    protected int endYear;
    protected int endMonth;
    protected int endDay;

    /**
     * -1 means unset for the random range and the four time fields, and getJSONBody omits any of
     * them still at -1.
     */
    protected int randomTimeRange = -1;
    protected int startTimeHours = -1;
    protected int startTimeMinutes = -1;

    protected int endTimeHours = -1;
    protected int endTimeMinutes = -1;

    protected int period = 1;

    /**
     * Gate for the guarded setters. It is false on rules built by the constructors here, and true
     * after clone or when a subclass sets it itself.
     */
    protected boolean mIsCopy = false;
    @Nullable
    protected CalendarDay localCalendarDay = null;

    /**
     * False by default, so the oid stays out of the body until sendOID(true) is called.
     */
    protected boolean sendOID = false;

    @NonNull
    protected static String sExceptionMessage = "Can't directly modify a rule in the manager. You should create a copy of it. Call the clone method first";

    public CalendarRule() {
    }

    /**
     * Missing keys give "" for strings, 0 for numbers and false for booleans. So priority and
     * period become 0 rather than their field defaults of 1, and finalRule becomes false. Absent
     * date fields become 0, which is not DISABLED and is therefore still sent. Only the time
     * fields and randomTimeRange keep -1 when missing.
     */
    public CalendarRule(@Nullable JSONObject calendarRuleJSON) {
        if (calendarRuleJSON == null) {
            return;
        }
        metadata = calendarRuleJSON.optString("metadata");
        setupOid = calendarRuleJSON.optString("setupOID");
        dayType = calendarRuleJSON.optString("dayType");
        oid = calendarRuleJSON.optString("oid");
        priority = calendarRuleJSON.optInt("priority");
        calendarDayOid = calendarRuleJSON.optString("calendarDayOID");
        finalRule = calendarRuleJSON.optBoolean("finalRule");
        remote = calendarRuleJSON.optBoolean("remote");
        presenceFilter = calendarRuleJSON.optString("presenceFilter");
        startYear = calendarRuleJSON.optInt("startYear");
        startMonth = calendarRuleJSON.optInt("startMonth");
        startDay = calendarRuleJSON.optInt("startDay");
        startTimeHours = calendarRuleJSON.optInt("startTimeHours",-1);
        startTimeMinutes = calendarRuleJSON.optInt("startTimeMinutes",-1);
        endYear = calendarRuleJSON.optInt("endYear");
        endMonth = calendarRuleJSON.optInt("endMonth");
        endDay = calendarRuleJSON.optInt("endDay");
        endTimeHours = calendarRuleJSON.optInt ("endTimeHours",-1);
        endTimeMinutes = calendarRuleJSON.optInt ("endTimeMinutes",-1);
        period = calendarRuleJSON.optInt("period");
        // This stays null when the key is absent, so toJSON can send "calendarDayOID" instead.
        final JSONObject localCalendarDayJSON = calendarRuleJSON.optJSONObject("localCalendarDay");
        localCalendarDay = localCalendarDayJSON != null ? new CalendarDay(localCalendarDayJSON) : null;
        randomTimeRange = calendarRuleJSON.optInt("randomTimeRange",-1);
    }

    @NonNull
    protected abstract String getJSONName();

    @Nullable
    protected abstract List<Pair<String, ?>> getJSONAdditionalParameter();

    @NonNull
    protected JSONObject getJSONBody() {
        final JSONObject jsonObject = new JSONObject();
        try {
            if (sendOID)
                jsonObject.put("oid", oid);
            if (metadata != null)
                jsonObject.put("metadata", metadata);
            // The day reference is sent only when there is no inline day; toJSON adds the inline
            // day afterward under "localCalendarDay".
            if (localCalendarDay == null && !TextUtils.isEmpty(calendarDayOid))
                jsonObject.put("calendarDayOID", calendarDayOid);
            if(startYear != DISABLED)
                jsonObject.put("startYear", startYear);
            if(startMonth != DISABLED)
                jsonObject.put("startMonth", startMonth);
            if(startDay != DISABLED)
                jsonObject.put("startDay", startDay);
            if(startTimeHours != -1)
                jsonObject.put ("startTimeHours",startTimeHours);
            if(startTimeMinutes != -1)
                jsonObject.put ("startTimeMinutes",startTimeMinutes);
            if(endYear != DISABLED)
                jsonObject.put("endYear", endYear);
            if(endMonth != DISABLED)
                jsonObject.put("endMonth", endMonth);
            if(endDay != DISABLED)
                jsonObject.put("endDay", endDay);
            if(endTimeHours != -1)
                jsonObject.put ("endTimeHours",endTimeHours);
            if(endTimeMinutes != -1)
                jsonObject.put ("endTimeMinutes",endTimeMinutes);
            // period and finalRule are always written, with no sentinel check.
            jsonObject.put("period", period);
            if(priority != DISABLED)
                jsonObject.put("priority", priority);
            if (!TextUtils.isEmpty(dayType))
                jsonObject.put("dayType", dayType);
            if(!TextUtils.isEmpty(presenceFilter))
                jsonObject.put("presenceFilter", presenceFilter);
            if(randomTimeRange != -1)
                jsonObject.put ("randomTimeRange",randomTimeRange);
            jsonObject.put("finalRule", finalRule);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Set to true if we need to send the oid.
     */
    public void sendOID(boolean sendOID) {
        this.sendOID = sendOID;
    }

    /**
     * Builds the shared body, then puts each subclass pair, replacing any body key of the same
     * name, then the inline day, and wraps the lot under getJSONName(). For CalendarRuleAnnually
     * this gives {"annuallyCalendarRule": {..., "day": d, "month": m}}. getJSONAdditionalParameter
     * is called twice, once for the null check and once for the loop. A JSONException is printed
     * and whatever was built is returned; if it happens before the wrap, the result is an empty
     * object.
     */
    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject request = new JSONObject();
        try {
            JSONObject jsonObject = getJSONBody();
            if (getJSONAdditionalParameter() != null) {
                for (Pair<String, ?> pair : getJSONAdditionalParameter()) {
                    jsonObject.put(pair.first, pair.second);
                }
            }
            if (localCalendarDay != null) {
                jsonObject.put("localCalendarDay", localCalendarDay.toJSON());
            }
            request.put(getJSONName(), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        // Each setter guarded this way throws IllegalStateException on a rule that is not a copy.
        // setMetadata, setLocalCalendarDay and setRandomTimeRange have no such guard.
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.oid = oid;
    }

    public String getSetupOid() {
        return setupOid;
    }

    public void setSetupOid(String setupOid) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.setupOid = setupOid;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.priority = priority;
    }

    @Nullable
    public String getCalendarDayOid() {
        return calendarDayOid;
    }

    public void setCalendarDayOid(String calendarDayOid) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.calendarDayOid = calendarDayOid;
    }

    public boolean isFinalRule() {
        return finalRule;
    }

    public void setFinalRule(boolean finalRule) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.finalRule = finalRule;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.remote = remote;
    }

    public String getPresenceFilter() {
        return presenceFilter;
    }

    public void setPresenceFilter(String presenceFilter) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.presenceFilter = presenceFilter;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startYear = startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startMonth = startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startDay = startDay;
    }


    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endYear = endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endMonth = endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endDay = endDay;
    }

    public int getStartTimeHours() {
        return startTimeHours;
    }

    public void setStartTimeHours(int startTimeHours) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startTimeHours = startTimeHours;
    }

    public int getStartTimeMinutes() {
        return startTimeMinutes;
    }

    public void setStartTimeMinutes(int startTimeMinutes) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startTimeMinutes = startTimeMinutes;
    }

    public int getEndTimeHours() {
        return endTimeHours;
    }

    public void setEndTimeHours(int endTimeHours) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endTimeHours = endTimeHours;
    }

    public int getEndTimeMinutes() {
        return endTimeMinutes;
    }

    public void setEndTimeMinutes(int endTimeMinutes) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endTimeMinutes = endTimeMinutes;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.period = period;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        if(!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.dayType = dayType;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    @Nullable
    public CalendarDay getLocalCalendarDay() {
        return localCalendarDay;
    }

    public void setLocalCalendarDay(final CalendarDay localCalendarDay) {
        this.localCalendarDay = localCalendarDay;
    }

    @Override
    public int compareTo(@NonNull CalendarRule calendarRule) {
        if (calendarRule.getOid() != null && oid != null) {
            return oid.toLowerCase().compareTo(calendarRule.getOid().toLowerCase());
        } else if (oid == null && calendarRule.getOid() == null) {
            return 0;
        } else if (oid == null) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Object.clone makes a shallow copy, so the inline CalendarDay and other references are shared
     * with the original. The flag is set on this object before copying, so both this rule and the
     * copy end up with mIsCopy true.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        mIsCopy = true;
        return super.clone();
    }

    /**
     * A rule counts as never deprecated only when endDay, endMonth and endYear all equal -1.
     * Otherwise the end moment is built from the current time with those fields replaced, then
     * compared with now.
     */
    public boolean isDeprecated(){
        boolean isDeprecated = true;

        if( (endDay != CalendarRule.DATE_INFINIT) || (endMonth != CalendarRule.DATE_INFINIT) || (endYear != CalendarRule.DATE_INFINIT) ) {
            Date currentDate = new Date();

            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, getEndDay());
            // Months are stored 1-based and Calendar months are 0-based, so an endMonth of 3
            // becomes Calendar month 2.
            c.set(Calendar.MONTH, getEndMonth() - 1);
            c.set(Calendar.YEAR, getEndYear());

            // Without an end time, hours and minutes keep the current time of day. Seconds and
            // milliseconds always do, so the computed end moment depends on when the call is made.
            if( getEndTimeHours() != -1 ) {
                c.set(Calendar.HOUR_OF_DAY, getEndTimeHours());
            }
            if( getEndTimeMinutes() != -1 ) {
                c.set(Calendar.MINUTE, getEndTimeMinutes());
            }

            Date dateRuleEnd = c.getTime();

            if (currentDate.after(dateRuleEnd)) {
                isDeprecated = true;
            } else {
                isDeprecated = false;
            }
        } else {
            isDeprecated = false;
        }
        return isDeprecated;
    }

    /**
     * Not guarded by mIsCopy; -1 keeps the range out of the JSON body.
     */
    public void setRandomTimeRange(int range)
    {
        randomTimeRange = range;
    }
}
