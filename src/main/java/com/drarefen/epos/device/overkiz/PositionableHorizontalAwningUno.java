package com.drarefen.epos.device.overkiz;

import com.drarefen.epos.models.DeviceState;

import org.json.JSONObject;

public class PositionableHorizontalAwningUno extends PositionableHorizontalAwning{

    public PositionableHorizontalAwningUno(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Return the current target closure position of the awning (Only for Uno)
     *
     * @return the current target closure position (from 0 to 100) or -1 if unknown.
     */
    public int getTargetClosureState()
    {
        // Returns -1 when TargetClosureState is absent. There is no fallback to another state,
        // unlike getCurrentDeploymentPosition.
        DeviceState state = findStateWithName("core:TargetClosureState");
        if (state == null)
        {
            return -1;
        }
        else
        {
            return getExactDeviceStateValue(state);
        }
    }
}
