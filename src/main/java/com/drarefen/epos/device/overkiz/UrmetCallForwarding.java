package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * This class represent current device : call forwarding
 *
 */
public class UrmetCallForwarding extends Device
{
    /**
     * Instantiates a new Urmet call forwarding.
     *
     * @param jsonObject the json object
     */
    public UrmetCallForwarding(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList( List<Command> commands)
    {
        // This device has no commands whose effect is simulated, so the list is always empty.
        // Collections.emptyList is immutable, so callers must not add to it.
        return Collections.emptyList();
    }
}
