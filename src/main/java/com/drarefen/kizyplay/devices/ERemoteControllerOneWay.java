/*
 * Extends INRemoteControllerOneWay with a fixed discrete trigger state name and two key constants,
 * "down" and "up", while construction from JSON is left entirely to the superclass.
 */
package com.drarefen.kizyplay.devices;

import com.drarefen.app.devices.INRemoteControllerOneWay;

import org.json.JSONObject;

public class ERemoteControllerOneWay extends INRemoteControllerOneWay implements DiscreteDevice {

    public static final String KEY_BOTTOM = "down";
    public static final String KEY_TOP = "up";

    @Override
    public String getDiscreteTriggerStateName() {
        return "io:OneWayControllerButtonState";
    }

    public ERemoteControllerOneWay(JSONObject jsonObject) {
        super(jsonObject);
    }
}
