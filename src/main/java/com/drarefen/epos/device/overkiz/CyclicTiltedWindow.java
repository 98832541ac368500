/*
 * Represents a tilted window driven only by a cycle command, built from its JSON description.
 * startCycle passes the cycle command to applyWithCommand. getStateFromCommandList reports no
 * predicted states whatever commands it gets.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CyclicTiltedWindow extends Device {
    public CyclicTiltedWindow(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String startCycle(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandCycle(), label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // An immutable empty list is returned even for null input.
        return Collections.emptyList();
    }
}
