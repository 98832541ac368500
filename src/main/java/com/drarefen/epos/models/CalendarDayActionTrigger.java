/*
 * Holds one timed trigger of a calendar day: a clock time or a dawn or dusk offset, an optional
 * random offset, and the action group it runs. That group is given either by oid or inline as a
 * local group parsed through JSONActionGroupParser. The constructor reads the flat trigger object.
 * toJSON writes it back inside a "startActionGroupTimeTrigger" object, the same wrapper
 * CalendarDay strips when parsing.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.enums.CalendarDayActionTriggerType;
import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDayActionTrigger implements Sendable{

    private String metadata;
    private String actionGroupOid;
    private String formattedTime;
    private int hours;
    private int minutes;
    private String triggerType;
    private String oid;
    /**
     * True for a trigger built with the no-argument constructor. The JSON constructor sets it to
     * false when "enabled" is missing.
     */
    private boolean enabled = true;
    /**
     * Zero dawn and dusk offsets are left out by toJSON, so 0 and absent read the same on the
     * wire.
     */
    private int m_dawn_offset = 0;
    private int m_dusk_offset = 0;
    /**
     * -1 marks an unset random offset. The JSON constructor keeps -1 when the key is absent, and
     * toJSON then omits the key.
     */
    private int m_random_time_offset = -1;

    @Nullable
    private ActionGroup localActionGroup;

    public CalendarDayActionTrigger() {
    }

    /**
     * Missing strings become "" and missing numbers 0, except randomTimeOffset. optInt and
     * optBoolean coerce strings, so the string values toJSON writes for hours, minutes, offsets
     * and enabled read back as numbers and booleans.
     */
    public CalendarDayActionTrigger(@Nullable JSONObject calendarDayActionTriggerJSON) {
        if (calendarDayActionTriggerJSON == null) {
            return;
        }
        metadata = calendarDayActionTriggerJSON.optString("metadata");
        actionGroupOid = calendarDayActionTriggerJSON.optString("actionGroupOID");
        formattedTime = calendarDayActionTriggerJSON.optString("formattedTime");
        hours = calendarDayActionTriggerJSON.optInt("hours");
        minutes = calendarDayActionTriggerJSON.optInt("minutes");
        triggerType = calendarDayActionTriggerJSON.optString("triggerType");
        oid = calendarDayActionTriggerJSON.optString("oid");
        enabled = calendarDayActionTriggerJSON.optBoolean("enabled");
        m_dawn_offset = calendarDayActionTriggerJSON.optInt("dawnOffset");
        m_dusk_offset = calendarDayActionTriggerJSON.optInt("duskOffset");
        m_random_time_offset = calendarDayActionTriggerJSON.optInt ("randomTimeOffset", -1);
        final JSONObject localActionGroupJSON = calendarDayActionTriggerJSON.optJSONObject("localActionGroup");
        if(localActionGroupJSON != null){
            localActionGroup = new JSONActionGroupParser().parseFromJSONObject(localActionGroupJSON);
        }
    }

    public void setCalendarDayActionTriggerType(@NonNull CalendarDayActionTriggerType type)
    {
        // Stores the enum's toString text. toJSON compares this text with "TIME" to decide whether
        // hours and minutes are written.
        triggerType = type.toString();
    }

    public void setDawnOffset(int offset)
    {
        m_dawn_offset = offset;
    }

    public int getDawnOffset()
    {
        return m_dawn_offset;
    }

    public void setDuskOffset(int offset)
    {
        m_dusk_offset = offset;
    }

    public int getDuskOffset()
    {
        return m_dusk_offset;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public String getActionGroupOid() {
        return actionGroupOid;
    }

    public void setActionGroupOid(String actionGroupOid) {
        this.actionGroupOid = actionGroupOid;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Nullable
    public ActionGroup getLocalActionGroup() {
        return localActionGroup;
    }

    public void setLocalActionGroup(ActionGroup localActionGroup) {
        this.localActionGroup = localActionGroup;
    }

    public int getRandomTimeOffset()
    {
        return m_random_time_offset;
    }

    public void setRandomTimeOffset (int offset)
    {
        m_random_time_offset = offset;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    /**
     * Returns null when there is no local group or its action list is null or empty. A trigger
     * that only names its group through actionGroupOid also gives null.
     */
    @Nullable
    public Action getFirstAction(){
        if(localActionGroup != null && localActionGroup.getActions() != null && ! localActionGroup.getActions().isEmpty()){
            return localActionGroup.getActions().get(0);
        }
        return null;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        //{ "startActionGroupTimeTrigger": { "hours" : "18", "minutes" : "15" } }
        final JSONObject jsonObject = new JSONObject();
        final JSONObject calendarDayActionTriggerJSON = new JSONObject();
        try {
            // Hours, minutes and the random offset are written only for a null or "TIME" trigger
            // type, so other types send none of them. Hours and minutes go out as strings (hours
            // 18 becomes "18"), while randomTimeOffset stays a number.
            if (triggerType == null || triggerType.equals ("TIME"))
            {
                calendarDayActionTriggerJSON.put ("minutes", String.valueOf(minutes));
                calendarDayActionTriggerJSON.put ("hours", String.valueOf(hours));
                if (m_random_time_offset != -1)
                    calendarDayActionTriggerJSON.put ("randomTimeOffset",m_random_time_offset);
            }
            calendarDayActionTriggerJSON.put ("enabled",String.valueOf(enabled));
            if (metadata != null)
                calendarDayActionTriggerJSON.put ("metadata", metadata);
            if(! TextUtils.isEmpty(triggerType))
                calendarDayActionTriggerJSON.put("triggerType",triggerType);
            if (m_dawn_offset != 0)
                calendarDayActionTriggerJSON.put ("dawnOffset",String.valueOf(m_dawn_offset));
            if (m_dusk_offset != 0)
                calendarDayActionTriggerJSON.put ("duskOffset",String.valueOf(m_dusk_offset));
            // The oid reference takes precedence: when actionGroupOid is non-empty, the local
            // group is not sent even if it is set.
            if(! TextUtils.isEmpty(actionGroupOid)) {
                calendarDayActionTriggerJSON.put("actionGroupOID",actionGroupOid);
            } else if (localActionGroup != null) {
                calendarDayActionTriggerJSON.put("localActionGroup", localActionGroup.toJSON());
            }
            jsonObject.put("startActionGroupTimeTrigger",calendarDayActionTriggerJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    @NonNull
    public String toString() {
        // Minutes are not zero-padded, so 18 hours and 5 minutes print as "[18h5] ". Without a
        // local group, Object's default text is returned.
        if(localActionGroup != null) {
            return "[" + getHours() + "h" + getMinutes() + "] " + localActionGroup.toString() + "[" + getMetadata() + "]";
        }
        return super.toString();
    }
}
