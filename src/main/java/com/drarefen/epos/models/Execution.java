/*
 * Models one execution parsed from a JSON object: the constructor copies the id, start time,
 * state, type, subType and metadata, and action groups are attached afterwards through the setter
 * or addActionGroups. Identity rests on the id alone, compared ignoring case in equals and hashed
 * through a case-insensitive helper in hashCode.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import com.drarefen.epos.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Execution {
    public static final Class<Execution> TAG = Execution.class;

    public static final String STATE_IN_PROGRESS = "IN_PROGRESS";
    public static final String STATE_QUEUED_GATEWAY_SIDE = "QUEUED_GATEWAY_SIDE";


    public static final String TYPE_RAW_TRIGGER = "Raw trigger";
    public static final String TYPE_WEEKLY_PLANNING = "Weekly planning";
    public static final String SUB_TYPE_ACTION_GROUP = "ACTION_GROUP";

    protected List<ActionGroup> actionGroups;
    protected String id;
    protected long startTime;
    protected String state;
    protected String type;
    protected String subType;
    protected String metaDate;

    public Execution(@Nullable JSONObject jsonObject) {
        // A null object leaves every field at its default: null strings, a start time of 0 and no
        // action groups.
        if (jsonObject == null) {
            return;
        }

        this.id = jsonObject.optString("id");
        this.startTime = jsonObject.optLong("startTime");
        // truncate to whole seconds
        this.startTime = (long) Math.floor(this.startTime / 1000) * 1000;
        this.state = jsonObject.optString("state");
        this.type = jsonObject.optString("type");
        this.subType = jsonObject.optString("subType");
        // The JSON key is "metadata" while the field is named metaDate; optString gives "" for any
        // missing key.
        this.metaDate = jsonObject.optString("metadata");
    }

    public Execution() {
    }

    public List<ActionGroup> getActionGroups() {
        return actionGroups;
    }

    public void setActionGroups(List<ActionGroup> actionGroups) {
        this.actionGroups = actionGroups;
    }

    public void addActionGroups(ActionGroup actionGroup) {
        if (actionGroups == null) {
            actionGroups = new ArrayList<>();
        }
        // Removing an equal group before appending makes the new instance replace the old one and
        // moves it to the end of the list instead of adding a duplicate.
        if (actionGroups.contains(actionGroup)) {
            actionGroups.remove(actionGroup);
        }
        actionGroups.add(actionGroup);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getMetaDate() {
        return metaDate;
    }

    public void setMetaDate(String metaDate) {
        this.metaDate = metaDate;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof Execution) {
            Execution otherExec = (Execution) object;
            // An execution whose id is null is never equal to this one, even when this id is null
            // too.
            if (otherExec.getId() != null) {
                return otherExec.getId().equalsIgnoreCase(id);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return StringUtils.hashCodeIgnoreCase(id);
    }

    @Nullable
    public String getFirstActionDeviceURLOrNULL() {
        if (actionGroups == null || actionGroups.isEmpty()) {
            return null;
        }
        // A URL comes back only for exactly one group holding at least one action; for example,
        // one group with actions [a, b] returns the device URL of a.
        if (actionGroups.size() > 1) {
            return null;
        }
        ActionGroup actionGroup = actionGroups.get(0);
        if (actionGroup.getActions() == null || actionGroup.getActions().isEmpty()) {
            return null;
        }

        return actionGroup.getActions().get(0).getDeviceUrl();
    }
}
