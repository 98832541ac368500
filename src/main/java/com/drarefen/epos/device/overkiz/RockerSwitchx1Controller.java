/*
 * Represents a controller device that adds nothing to Device except reporting no states from
 * commands. getStateFromCommandList returns an immutable empty list for any input, including null.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RockerSwitchx1Controller extends Device {

    public RockerSwitchx1Controller(JSONObject data) {
        super(data);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(final List<Command> commandList) {
        return Collections.emptyList();
    }
}
