/*
 * Holds a named group of device actions with its identifier, shortcut flag, metadata, timestamps
 * and execution state, and builds the JSON sent for it. When actions are added through
 * addActionForDevice, each device URL keeps one action; removeActionForDeviceURL and
 * getActionForDeviceULR compare URLs ignoring case. Groups are equal by OID ignoring case and sort
 * by name, so lists and sets of groups depend on those two fields. The actions list starts null
 * and is created lazily by the add and remove methods, so getActions may return null.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActionGroup is a list of Action.
 */
public class ActionGroup implements Comparable<ActionGroup>, Cloneable, Sendable {

    public static final String TIME_TRIGGER = "TIME_TRIGGER";
    public static final String DAWN_TRIGGER = "DAWN_TRIGGER";
    public static final String DUSK_TRIGGER = "DUSK_TRIGGER";
    private static final Class<ActionGroup> TAG = ActionGroup.class;

    /**
     * Action group identifier.
     */
    private String actionGroupOID;


    private String actionGroupName;
    /**
     * List of action to apply.
     */
    @Nullable
    private List<Action> actions;


    private boolean shortcut;

    /**
     * Written together by setExecutingAtTime; executionId is null whenever that method was last
     * called with isExecuting false.
     */
    private boolean isExecuting = false;

    private boolean isScheduled = false;

    @Nullable
    private String executionId = null;

    private long executingDate;


    @Nullable
    private String metaData = null;

    private long creationTime = 0;

    private long lastUpdateTime = 0;

    private String actionGroupType;

    private String actionGroupTime;

    public ActionGroup() {
    }

    public ActionGroup(String actionGroupOID, String actionGroupName, boolean shortcut) {
        this.actionGroupOID = actionGroupOID;
        this.actionGroupName = actionGroupName;
        this.shortcut = shortcut;
    }

    /**
     * Missing keys fall back to org.json defaults: "" for oid, label and metadata, false for
     * shortcut, 0 for the times; actions are not read here, so the list stays null.
     */
    public ActionGroup(@Nullable JSONObject jsonGroup) {
        if (jsonGroup == null) {
            return;
        }
        actionGroupOID = jsonGroup.optString("oid");
        actionGroupName = jsonGroup.optString("label");
        shortcut = jsonGroup.optBoolean("shortcut");
        // metaData becomes "" rather than null when the key is absent; toJSON still omits it,
        // since isEmpty treats both alike.
        metaData = jsonGroup.optString("metadata");
        creationTime = jsonGroup.optLong("creationTime");
        lastUpdateTime = jsonGroup.optLong("lastUpdateTime");

    }

    /**
     * Add an action to the Action Group.
     *
     * @param action The action to add.
     */
    public void addAction(@Nullable Action action) {
        // The list is created before the null check, so addAction(null) still turns a null list
        // into an empty one.
        if (actions == null) {
            actions = new ArrayList<>();
        }

        if (action == null) {
            return;
        }
        actions.add(action);
    }

    /**
     * Add an action to the list, replacing an older action if there is a deviceURL conflict.
     * (Only one action can be applied to a device per action group.)
     *
     * @param newAction The new action to add
     * @param deviceURL The new device URL.
     */
    public void addActionForDevice(@NonNull Action newAction, @NonNull String deviceURL) {
        // Doing a O(n) operation.
        // If this method is call on a large amount of devices this might be adjust.
        removeActionForDeviceURL(deviceURL);
        // Removing first and appending after means the new action ends up last in the list,
        // whatever position the replaced one had.
        newAction.setDeviceUrl(deviceURL);  // Updating device ID.
        addAction(newAction);
    }

    /**
     * Remove an action on the list with matching deviceURL
     *
     * @param deviceURL The deviceURL to remove
     */
    public void removeActionForDeviceURL(String deviceURL) {
        if (actions == null) {
            actions = new ArrayList<>();
        }

        int actionIndex = -1;
        int position = 0;
        // The loop keeps the last matching index, so only one action is removed per call: with
        // actions for "X" then "x", removing "x" drops the second and keeps the first.
        for (Action action : actions) {
            if (action.getDeviceUrl().equalsIgnoreCase(deviceURL)) {
                actionIndex = position;
            }
            position = position + 1;
        }

        if (actionIndex != -1) {
            actions.remove(actionIndex);
        }
    }

    /**
     * Clear the actionGroup.
     */
    public void clearActions() {
        if (actions != null) {
            actions.clear();
        }
    }

    /**
     * Get an action for a deviceURL.
     *
     * @param deviceURL The device's URL.
     * @return return the action.
     */
    @Nullable
    public Action getActionForDeviceULR(@NonNull String deviceURL) {
        if (actions == null) {
            return null;
        }

        for (Action action : actions) {
            // Returns the first action whose URL matches ignoring case.
            if (action.getDeviceUrl().equalsIgnoreCase(deviceURL)) {
                return action;
            }
        }
        return null;
    }

    public void setExecutingAtTime(String executionId_, boolean isExecuting_, long executingDate_) {
        isExecuting = isExecuting_;
        // Stopping also clears isScheduled but keeps the last executingDate; starting leaves
        // isScheduled as it was.
        if (!isExecuting_) {
            executionId = null;
            isScheduled = false;
        } else {
            executionId = executionId_;
            executingDate = executingDate_;
        }
    }

    public void setScheduled(boolean scheduled) {
        isScheduled = scheduled;
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    public boolean isExecuting() {
        return isExecuting;
    }

    @Nullable
    public String getExecutionId() {
        return executionId;
    }

    public long getExecutingDate() {
        return executingDate;
    }

    public boolean isShortcut() {
        return shortcut;
    }

    public void setShortcut(boolean newValue) {
        shortcut = newValue;
    }

    public String getActionGroupOID() {
        return actionGroupOID;
    }

    public void setActionGroupOID(String actionGroupOID) {
        this.actionGroupOID = actionGroupOID;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getActionGroupName() {
        return actionGroupName;
    }

    public void setActionGroupName(String actionGroupName) {
        this.actionGroupName = actionGroupName;
    }

    public String getActionGroupType() {
        return actionGroupType;
    }

    public void setActionGroupType(String actionGroupType) {
        this.actionGroupType = actionGroupType;
    }

    public String getActionGroupTime() {
        return actionGroupTime;
    }

    public void setActionGroupTime(String actionGroupTime) {
        this.actionGroupTime = actionGroupTime;
    }

    @Nullable
    public List<Action> getActions() {
        return actions;
    }

    public void setActions(@NonNull List<Action> actions) {
        // The current list is emptied in place before copying, so passing the very list returned
        // by getActions empties it before the loop reads it; null entries are skipped by
        // addAction.
        if (this.actions != null) {
            this.actions.clear();
        }

        for (Action action : actions) {
            addAction(action);
        }
    }

    @Nullable
    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaDataToAddToActionGroup) {
        metaData = metaDataToAddToActionGroup;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject actionGroup = new JSONObject();
        try {
            // Only oid, label, metadata and actions are written; shortcut, timestamps, type, time
            // and execution state never reach the JSON, and empty strings are left out like nulls.
            if (!TextUtils.isEmpty(actionGroupOID)) {
                actionGroup.put("oid", actionGroupOID);
            }
            if (!TextUtils.isEmpty(actionGroupName)) {
                actionGroup.put("label", actionGroupName);
            }
            if (!TextUtils.isEmpty(metaData)) {
                actionGroup.put("metadata", metaData);
            }
            if (actions != null) {
                actionGroup.put("actions", ListExtensionKt.toJSONArray(actions));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return actionGroup;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof ActionGroup) {
            final ActionGroup actionGroup = (ActionGroup) object;
            if (actionGroup.getActionGroupOID() != null) {
                // Returns false whenever the other group's OID is null, and equality ignores every
                // field but the OID.
                return actionGroup.getActionGroupOID().equalsIgnoreCase(actionGroupOID);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Case-insensitive on the OID, consistent with equals.
        return StringUtils.hashCodeIgnoreCase(actionGroupOID);
    }

    @Override
    public int compareTo(@NonNull ActionGroup actionGroup) {
        // Null names sort before any name and compare equal to each other; other names compare
        // ignoring case, so null, "alarm", "Bedroom" is ascending order.
        if (actionGroupName == null) {
            return actionGroup.getActionGroupName() == null ? 0 : -1;
        }

        if (actionGroup.getActionGroupName() == null) {
            return 1;
        }

        return actionGroupName.compareToIgnoreCase(actionGroup.getActionGroupName());
    }

    @Nullable
    @Override
    public Object clone() throws CloneNotSupportedException {
        ActionGroup cloned = null;
        try {
            cloned = (ActionGroup) super.clone();
            List<Action> actions = new ArrayList<>();
            if (this.actions != null) {
                actions.addAll(this.actions);
            }
            // Detach from the list shared with the original before filling the copy
            cloned.actions = null;
            // Without the reset, setActions would clear the list still shared with the original
            // and empty it; the copy gets a new list holding the same Action objects, not clones
            // of them.
            cloned.setActions(actions);
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }
        return cloned;
    }

    @NonNull
    @Override
    public String toString() {
        if (getActions() != null) {

            // Each element prints through Action.toString, which gives its commands followed by
            // "@" and its device URL when commands are set.
            return getActions().toString();
        }
        return super.toString();
    }
}
