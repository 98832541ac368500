/*
 * Builds a Device from its JSON description by reflection. The widget name found under
 * "definition" picks the class: first an E-prefixed class in this package, then a SIMU-prefixed
 * one, then an IN-prefixed class in the installer package. The chosen class's JSONObject
 * constructor is then invoked with the same JSON.
 */
package com.drarefen.kizyplay.devices;

import android.util.Log;

import com.drarefen.app.devices.InstallerDeviceFactory;
import com.drarefen.epos.device.Device;

import org.json.JSONObject;

/**
 * {@link com.drarefen.app.devices.InstallerDeviceFactory} with additional devices for end users
 */
public class EndUserDeviceFactory extends InstallerDeviceFactory {

    public EndUserDeviceFactory() {
    }

    @Override
    public Device getDevice(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new IllegalArgumentException("json objects should not be null");
        }
        String widgetName = "";

        // optJSONObject yields null when "definition" is absent or not an object, and optString
        // yields an empty string when "widgetName" is missing.
        JSONObject definitionJsonObject = jsonObject.optJSONObject("definition");
        if (definitionJsonObject != null) {
            widgetName = definitionJsonObject.optString("widgetName");
        }

        Class klass;
        try {
            klass = Class.forName("com.drarefen.kizyplay.devices.E" + widgetName);
        } catch (Exception e) {
            try {
                klass = Class.forName("com.drarefen.kizyplay.devices.SIMU" + widgetName);
            } catch (Exception ee) {
                // This last lookup is not caught, so if none of the three classes exists the
                // ClassNotFoundException leaves getDevice through its throws clause.
                klass = Class.forName("com.drarefen.app.devices.IN" + widgetName);
            }
        }


        Log.d("WidgetName", widgetName);
        Log.d("Controllable", widgetName);

        // The class needs a public constructor taking a JSONObject, otherwise getConstructor
        // throws NoSuchMethodException, and a class that is not a Device fails at the cast.
        return (Device) klass.getConstructor(JSONObject.class).newInstance(jsonObject);
    }
}
