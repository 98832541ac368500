/*
 * Uno variant of the positionable roller shutter, built from the device JSON by its parent. It
 * adds a reading of core:TargetClosureState that gives -1 when the state is absent.
 */
package com.drarefen.epos.device.overkiz;

import com.drarefen.epos.models.DeviceState;

import org.json.JSONObject;

public class PositionableRollerShutterUno extends PositionableRollerShutter {

    public PositionableRollerShutterUno(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns -1 when core:TargetClosureState is absent; otherwise its value through
     * getSafeDeviceStateValue.
     */
    public int getTargetClosureState() {
        DeviceState ds = findStateWithName("core:TargetClosureState");
        if (ds == null) {
            return -1;
        }
        return getSafeDeviceStateValue(ds);
    }
}
