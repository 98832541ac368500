/*
 * Represents a controller that reports no states of its own and whose one action is binding
 * another device to a named channel. Both bind overloads end in a single bind command sent through
 * applyWithCommand, and @CheckResult flags the returned value for callers to use.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class EmptyRemoteController extends Device {

    public EmptyRemoteController(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // An immutable empty list, since no command changes a state this class tracks.
        return Collections.emptyList();
    }

    @CheckResult
    @Nullable
    public String bind(@NonNull Device deviceToBind, @NonNull String channelName, @Nullable String label) {
        return bind(deviceToBind.getDeviceId(), channelName, label);
    }

    @CheckResult
    @Nullable
    public String bind (@NonNull String deviceToBindId, @NonNull String channelName, @Nullable String label) {
        Command command = DeviceCommandUtils.getCommandForBind(deviceToBindId, channelName);
        return applyWithCommand(command, label,false);
    }
}
