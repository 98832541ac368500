package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * A phone subscribed to the push notifications of the setup, as the subscribe request sent it.
 */
public class PushSubscribedDevice {
    private String udid;
    private String model;
    private String version;
    private String name;
    private final boolean isFcm;

    public PushSubscribedDevice(@Nullable JSONObject json, boolean isFcm) {
        this.isFcm = isFcm;
        if (json == null)
            return;
        udid = json.optString("udid");
        model = json.optString("model");
        version = json.optString("version");
        name = json.optString("name");
    }
}
