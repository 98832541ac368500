package com.drarefen.epos.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class DefaultDeviceFactory extends DeviceFactory {

    private static final Class<DefaultDeviceFactory> TAG = DefaultDeviceFactory.class;

    @Override
    public @NonNull Device getDevice(@Nullable JSONObject json) throws Exception {
        if (json == null) {
            throw new IllegalArgumentException("json objects should not be null");
        }

        String widgetName = json.optString("widget");

        // optString returns an empty string, not null, when "widget" is missing, so the emptiness
        // check is what triggers the fallback to definition.widgetName.
        if (widgetName == null || TextUtils.isEmpty(widgetName)) {
            JSONObject jsonDefObj = json.optJSONObject("definition");
            if (jsonDefObj != null) {
                widgetName = jsonDefObj.optString("widgetName");
            } // optional if widget empty and definition empty too so creation will crash later on
        }

        // Builds the class name from the widget name, so "DimmerLight" loads
        // com.drarefen.epos.device.overkiz.DimmerLight. That class needs a public constructor
        // taking a JSONObject, otherwise reflection throws to the caller.
        return (Device) Class.forName("com.drarefen.epos.device.overkiz." + widgetName).getConstructor(JSONObject.class).newInstance(json);
    }
}
