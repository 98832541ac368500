package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Representation of Event that is sent when device state changes.
 */
@SuppressWarnings("SpellCheckingInspection")
public class DeviceEvent extends DashBoardEntry {
    /**
     * deviceEventID is never filled from JSON. It stays null until setDeviceEventID is called.
     */
    private String deviceEventID;
    private String deviceURL;
    private String type;
    private String subType;

    /**
     * Simple constructor
     *
     */
    public DeviceEvent() {
    }

    /**
     * @hide
     * @param jsonObject Json that contain data
     */
    public DeviceEvent(@Nullable JSONObject jsonObject) {
        if(jsonObject==null) return;
        // id and time belong to DashBoardEntry, and the time is read from "eventTime". Missing
        // strings read as "" and a missing time as 0.
        this.id = jsonObject.optString("id");
        this.time = jsonObject.optLong("eventTime");
        this.type = jsonObject.optString("type");
        this.subType = jsonObject.optString("subType");
        this.deviceURL= jsonObject.optString("deviceURL");
    }

    /**
     *
     * @return unique event id
     */
    public String getDeviceEventID() {
        return deviceEventID;
    }
    /**
     * set id of this event
     * @param deviceEventID unique id
     */
    public void setDeviceEventID(String deviceEventID) {
        this.deviceEventID = deviceEventID;
    }

    public String getDeviceUrl() {
        return deviceURL;
    }
    /**
     * device id that send this event
     */
    public void setDeviceURL(String deviceURL) {
        this.deviceURL = deviceURL;
    }
    /**
     * Retrieve type of event
     * @return type of event
     */
    public String getType() {
        return type;
    }

    /**
     * set type of event
     * @param type type of event
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * get subtype of event
     * @return subtype of event
     */
    public String getSubType() {
        return subType;
    }
    /**
     * If provided: set subtype of event.
     * @param subType subtype of event
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }
}
