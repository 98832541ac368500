/*
 * Models an indoor siren that can be made to beep and that reads its battery state from a
 * companion SirenStatus device. getSirenStatus uses the "core:GroupId" attribute to ask the
 * DeviceManager singleton for a device in the same group, and getCurrentBatteryState delegates to
 * it, falling back to UNKNOWN. getStateFromCommandList always returns an empty list, so commands
 * sent here predict no state changes.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RTDIndoorSiren extends Device {

    public RTDIndoorSiren(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public @NonNull
    List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }

    public
    @Nullable
    String bip(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForBip(), label, false);
    }

    public
    @Nullable
    SirenStatus getSirenStatus() {
        // An empty or missing group id, or a group device that is not a SirenStatus, gives null.
        String groupId = getValueForAttributeName("core:GroupId");
        if (!TextUtils.isEmpty(groupId)) {
            Device device = DeviceManager.getInstance().getDeviceWithGroupId(groupId, getDeviceUrl());
            return device instanceof SirenStatus ? (SirenStatus) device : null;
        } else {
            return null;
        }
    }

    public @NonNull
    EPOSDevicesStates.BatteryState getCurrentBatteryState() {
        SirenStatus sirenStatus = getSirenStatus();
        return sirenStatus != null ? sirenStatus.getCurrentBatteryState() : EPOSDevicesStates.BatteryState.UNKNOWN;
    }

}
