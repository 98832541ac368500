/*
 * Describes one scheduled run of an action group: its OID, label, execution type and subtype
 * strings, a UTC time and an optional trigger id. Instances are built directly or read from a JSON
 * object, and they sort by utcTime. Two instances count as equal when the OID (ignoring case) and
 * utcTime both match, and hashCode is built from the same two fields so instances can serve as set
 * or map keys.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.utils.StringUtils;

import org.json.JSONObject;

public class ScheduledActionGroup implements Comparable<ScheduledActionGroup> {

    /**
     * Reference values for executionType. The setters and constructors accept any string, so
     * nothing here enforces them.
     */
    public static final String TYPE_DELAYED_EXECUTION = "Delayed execution";
    public static final String TYPE_WEEKLY_PLANNING = "Weekly planning";
    public static final Class<ScheduledActionGroup> TAG = ScheduledActionGroup.class;

    private String actionGroupOID;
    private String label;
    private String executionType;
    private String executionSubType;
    private long utcTime;
    private String triggerId;

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    /**
     * triggerId is not set here and stays null until setTriggerId is called.
     */
    public ScheduledActionGroup(String actionGroupOID, String label, String executionType, String executionSubType, long utcTime) {
        this.actionGroupOID = actionGroupOID;
        this.label = label;
        this.executionType = executionType;
        this.executionSubType = executionSubType;
        this.utcTime = utcTime;
    }

    /**
     * A null object leaves every string field null and utcTime 0. Otherwise optString returns
     * missing string keys as empty strings, not null, and optLong returns a missing utcTime as 0.
     */
    public ScheduledActionGroup(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.actionGroupOID = jsonObject.optString("actionGroupOID");
        this.label = jsonObject.optString("label");
        this.executionType = jsonObject.optString("executionType");
        this.executionSubType = jsonObject.optString("executionSubType");
        this.triggerId = jsonObject.optString("triggerId");
        this.utcTime = jsonObject.optLong("utcTime");
    }

    public String getActionGroupOID() {
        return actionGroupOID;
    }

    public void setActionGroupOID(String actionGroupOID) {
        this.actionGroupOID = actionGroupOID;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExecutionType() {
        return executionType;
    }

    public void setExecutionType(String executionType) {
        this.executionType = executionType;
    }

    public String getExecutionSubType() {
        return executionSubType;
    }

    public void setExecutionSubType(String executionSubType) {
        this.executionSubType = executionSubType;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    /**
     * Orders by utcTime alone, ascending, so two groups at the same time compare as 0 even when
     * their OIDs differ. The explicit comparisons give the sign without subtracting two longs.
     */
    @Override
    public int compareTo(@NonNull ScheduledActionGroup scheduledActionGroup) {
        if (this.utcTime > scheduledActionGroup.getUtcTime()) {
            return 1;
        } else if (this.utcTime < scheduledActionGroup.getUtcTime()) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof ScheduledActionGroup)) {
            return false;
        }
        ScheduledActionGroup scheduledActionGroup = (ScheduledActionGroup) o;

        // The other group's OID is the receiver of equalsIgnoreCase below, so this check returns
        // false instead of throwing when that OID is null. A null OID on this side also gives
        // false, since equalsIgnoreCase(null) is false.
        if (scheduledActionGroup.getActionGroupOID() == null) {
            return false;
        }

        return scheduledActionGroup.getActionGroupOID().equalsIgnoreCase(this.actionGroupOID) &&
                this.utcTime == scheduledActionGroup.getUtcTime();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit utcTime into 32 bits by XOR of its high and low halves, as
        // Long.hashCode does, and adds 31 times the OID hash. For example, utcTime 0x100000002
        // folds to 1 ^ 2 = 3.
        return 31 * StringUtils.hashCodeIgnoreCase(actionGroupOID) + (int) (utcTime ^ (utcTime >>> 32));
    }
}
