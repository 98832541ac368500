/*
 * Adds to the exterior venetian blind a reading of core:TargetClosureState, converted with the
 * inherited getClosurePositionFromState; the null check returns -1 for a missing state instead of
 * passing null to that conversion.
 */
package com.drarefen.epos.device.overkiz;

import com.drarefen.epos.models.DeviceState;

import org.json.JSONObject;

public class PositionableExteriorVenetianBlindUno extends PositionableExteriorVenetianBlind {

    public PositionableExteriorVenetianBlindUno(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * @return current state of the core:TargetClosureState, or -1 if it is missing
     */
    public int getTargetClosureState() {
        DeviceState deviceState = findStateWithName("core:TargetClosureState");
        if (deviceState == null) {
            return -1;
        }
        return getClosurePositionFromState(deviceState);
    }
}
