/*
 * Describes the effect side of a sensor trigger: a comparison type from the TYPE_ constants, a
 * value, an activation delay, a default notification, and the action groups to act on, each tagged
 * with a notification type string. addActionGroupWithEffect fills an ordered OID list and an
 * OID-to-type map together, and getNotificationFromActionGroupOID looks up types in that map.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorTriggerEffect {
    private static final Class<SensorTriggerEffect> TAG = SensorTriggerEffect.class;
    /**
     * The type "Discret : A device state value".
     */
    public static final int TYPE_DISCRET = 0;
    /**
     * The type "Upper : An upper limit to a device state value"
     */
    public static final int TYPE_UPPER = 1;
    /**
     * The type "Middle : A middle value to device state value".
     */
    public static final int TYPE_MIDDLE = 2;
    /**
     * The type "Lower : A lower Limit to a device state value".
     */
    public static final int TYPE_LOWER = 3;

    /**
     * Expected to be one of TYPE_DISCRET to TYPE_LOWER (0 to 3); setType stores any int.
     */
    private int type;
    private String defaultNotification;
    private int activationDelay=0;

    List<String> actionGroupsOIDList = new ArrayList<>();
    @NonNull
    private Map<String, String> notificationTypeByActionGroupOid = new HashMap<>();

    private String value;

    /**
     * Empty OIDs are dropped. Adding the same OID twice appends it twice to the list, while the
     * map keeps only the latest type.
     */
    public void addActionGroupWithEffect(@NonNull String actionGroupOid, @NonNull String type) {
        if (!TextUtils.isEmpty(actionGroupOid)) {
            this.actionGroupsOIDList.add(actionGroupOid);
            notificationTypeByActionGroupOid.put(actionGroupOid, type);
        }
    }

    @Nullable
    public String getNotificationFromActionGroupOID(String actionGroupOID) {
        // Returns null for an OID that was never added through addActionGroupWithEffect.
        return notificationTypeByActionGroupOid.get(actionGroupOID);
    }

    public int getActivationDelay() {
        return activationDelay;
    }

    public void setActivationDelay(int activationDelay) {
        this.activationDelay = activationDelay;
    }

    public List<String> getActionGroupsOIDList() {
        return actionGroupsOIDList;
    }

    /**
     * Replaces only the list. The notification map keeps its entries, so the list and the map can
     * then disagree.
     */
    public void setActionGroupsOIDList(List<String> actionGroupsOIDList) {
        this.actionGroupsOIDList = actionGroupsOIDList;
    }

    public String getDefaultNotification() {
        return defaultNotification;
    }

    public void setDefaultNotification(String defaultNotification) {
        this.defaultNotification = defaultNotification;
    }

    private String valueType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
