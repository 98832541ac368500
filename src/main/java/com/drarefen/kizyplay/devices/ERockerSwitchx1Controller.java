/*
 * Extends INRockerSwitchx1Controller with a fixed discrete trigger state name and two key
 * constants, "A0" and "A1", while construction from JSON is left entirely to the superclass.
 */
package com.drarefen.kizyplay.devices;

import com.drarefen.app.devices.INRockerSwitchx1Controller;

import org.json.JSONObject;

public class ERockerSwitchx1Controller extends INRockerSwitchx1Controller implements DiscreteDevice {

    public static final String KEY_BOTTOM = "A0";
    public static final String KEY_TOP = "A1";

    @Override
    public String getDiscreteTriggerStateName() {
        return "core:RockerSwitchx1State";
    }

    public ERockerSwitchx1Controller(JSONObject jsonObject) {
        super(jsonObject);
    }
}
