/*
 * Models one calendar day as a list of time triggers that moves to and from JSON. The constructor
 * unwraps each "dayTimeTriggers" entry from its "startActionGroupTimeTrigger" wrapper and builds a
 * CalendarDayActionTrigger from it, and toJSON hands the list back to a list extension to build
 * the array. The metadata string is itself JSON, and its "weekDayMask" tells metadataContainsDay
 * which weekdays apply.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDay implements Sendable {

    private String metadata;
    private String oid;
    private String setupOid;
    private String label;
    private String type;
    private boolean local = false;
    private String actionGroupProviderType;
    private String actionGroupProviderIdRoot;
    private boolean empty;

    /**
     * Never null: it starts empty and the setter takes a non-null list. getListActions returns
     * this live list, so edits made through it, or a list passed to setListActions, skip the null
     * and duplicate checks of addActionTrigger.
     */
    @NonNull
    private List<CalendarDayActionTrigger> listActions = new ArrayList<>();

    public CalendarDay() {
    }

    /**
     * A null object leaves every default in place. Missing strings become "" rather than null, and
     * missing booleans become false. setupOid is not read here.
     */
    public CalendarDay(@Nullable JSONObject calendarDayJSON) {
        if (calendarDayJSON == null) {
            return;
        }
        metadata = calendarDayJSON.optString("metadata");
        oid = calendarDayJSON.optString("oid");
        label = calendarDayJSON.optString("label");
        type = calendarDayJSON.optString("type");
        actionGroupProviderIdRoot = calendarDayJSON.optString("actionGroupProviderIdRoot");
        actionGroupProviderType = calendarDayJSON.optString("actionGroupProviderType");
        empty = calendarDayJSON.optBoolean("empty");
        local = calendarDayJSON.optBoolean("local");
        final JSONArray dayTimeTriggers = calendarDayJSON.optJSONArray("dayTimeTriggers");
        if(dayTimeTriggers != null){
            for (int indexTimeTriggerJSONObject = 0; indexTimeTriggerJSONObject < dayTimeTriggers.length(); indexTimeTriggerJSONObject++){
                final JSONObject dayTimeTriggerJSONObject = dayTimeTriggers.optJSONObject(indexTimeTriggerJSONObject);
                // Entries that are not objects, or that lack the wrapper, are skipped with no
                // error.
                if(dayTimeTriggerJSONObject != null && dayTimeTriggerJSONObject.optJSONObject("startActionGroupTimeTrigger") != null) {
                    addActionTrigger(new CalendarDayActionTrigger(dayTimeTriggerJSONObject.optJSONObject("startActionGroupTimeTrigger")));
                }
            }
        }
    }

    public String getMetadata() {
        return metadata;
    }

    public String getOid() {
        return oid;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getSetupOid() {
        return setupOid;
    }

    public void setSetupOid(String setupCid) {
        this.setupOid = setupCid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getActionGroupProviderType() {
        return actionGroupProviderType;
    }

    public void setActionGroupProviderType(String actionGroupProviderType) {
        this.actionGroupProviderType = actionGroupProviderType;
    }

    public String getActionGroupProviderIdRoot() {
        return actionGroupProviderIdRoot;
    }

    public void setActionGroupProviderIdRoot(String actionGroupProviderIdRoot) {
        this.actionGroupProviderIdRoot = actionGroupProviderIdRoot;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @NonNull
    public List<CalendarDayActionTrigger> getListActions() {
        return listActions;
    }

    public void setListActions(@NonNull List<CalendarDayActionTrigger> listActions) {
        this.listActions = listActions;
    }

    /**
     * CalendarDayActionTrigger does not override equals, so contains compares by reference. The
     * same instance is added only once, but two separate triggers with equal fields are both kept;
     * null is ignored.
     */
    public void addActionTrigger(@Nullable CalendarDayActionTrigger calendarDayActionTrigger){
        if(calendarDayActionTrigger != null && !listActions.contains(calendarDayActionTrigger)){
            listActions.add(calendarDayActionTrigger);
        }
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        // Null or empty strings are left out, while "local" and "dayTimeTriggers" are always
        // written. setupOid, empty and the two provider fields are not sent. On a JSONException
        // the partly filled object is still returned.
        final JSONObject calendarDayJSON = new JSONObject();
        try {
            if (!TextUtils.isEmpty(label))
                calendarDayJSON.put("label", label);
            if (!TextUtils.isEmpty(type))
                calendarDayJSON.put("type", type);
            calendarDayJSON.put("local", local);
            if (!TextUtils.isEmpty(oid))
                calendarDayJSON.put("oid", oid);
            if (!TextUtils.isEmpty(metadata))
                calendarDayJSON.put("metadata", metadata);
            calendarDayJSON.put("dayTimeTriggers", ListExtensionKt.toJSONArray(listActions));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calendarDayJSON;
    }

    /**
     * True only when every bit of dayMask is also set in the stored mask. For a mask value of 4, a
     * stored 5 gives 5 & 4 = 4, so true, and a stored 3 gives 0, so false. Unparseable metadata
     * yields 0, which then matches only a mask whose value is 0.
     */
    public boolean metadataContainsDay(@NonNull CalendarRuleWeekly.DayMask dayMask){
        return maskContainsDay(dayMask, CalendarDay.getDayMaskFromCalendarMetada(metadata));
    }

    private Boolean maskContainsDay(CalendarRuleWeekly.DayMask mask, int pow2) {
        return (pow2 & mask.getValue()) == mask.getValue();
    }

    /**
     * Reads "weekDayMask" with optString, so the number may be stored as either a string or a
     * number. Null or non-JSON metadata, a missing key (parseInt of "" fails) or a non-numeric
     * value all reach the catch and give 0.
     */
    public static int getDayMaskFromCalendarMetada(String calendarDayMetadata){
        try {
            final JSONObject calendarMetadataJSON = new JSONObject(calendarDayMetadata);
            return Integer.parseInt(calendarMetadataJSON.optString("weekDayMask"));
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
