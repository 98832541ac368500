package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Bridge device that derives no states from commands.
 */
public class HueBridge extends Device {

    /**
     * Default constructor
     *
     * @param json HueBridge data from a device
     */
    public HueBridge(JSONObject json) {
        super(json);
    }

    /**
     * Always returns the immutable empty list, so callers must not add to the result.
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> action) {
        // We don't use actions
        return Collections.emptyList();
    }
}
