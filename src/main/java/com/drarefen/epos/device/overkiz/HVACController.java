/*
 * Sets and reads a KNX HVAC mode. setHVACMode sends the command built for the chosen mode, and
 * getHVACMode parses the knx:HVACModeState value. No state is derived from commands, so
 * getStateFromCommandList always returns an empty list.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates.HVACModeState;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HVACController extends Device {

    public HVACController(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    @Nullable
    public String setHVACMode(HVACModeState state, String label) {
        Command command = DeviceCommandUtils.getCommandForSetHVACModeState(state);
        return applyWithCommand(command, label, false);
    }

    @NonNull
    public HVACModeState getHVACMode() {
        DeviceState deviceState = findStateWithName("knx:HVACModeState");
        // A device without the state gives UNKNOWN instead of null, which keeps the @NonNull
        // contract.
        return deviceState != null ? HVACModeState.fromString(deviceState.getValue()) : HVACModeState.UNKNOWN;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }
}
