/*
 * Extends INRockerSwitchx2Controller with a fixed discrete trigger state name and defines no key
 * constants; construction from JSON goes to the superclass.
 */
package com.drarefen.kizyplay.devices;

import com.drarefen.app.devices.INRockerSwitchx2Controller;

import org.json.JSONObject;

public class ERockerSwitchx2Controller extends INRockerSwitchx2Controller implements DiscreteDevice {

    @Override
    public String getDiscreteTriggerStateName() {
        return "core:RockerSwitchx2State";
    }

    public ERockerSwitchx2Controller(JSONObject jsonObject) {
        super(jsonObject);
    }
}
