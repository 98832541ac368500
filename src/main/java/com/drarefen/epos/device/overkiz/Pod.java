/*
 * Exposes read-only views of a pod's states and two maintenance commands. The getters read raw
 * strings through getValueForDeviceStateName and convert them: the LED mode to an int, the battery
 * status to a power source type and the RSSI quality to an enum. refreshPodMode and update send
 * prebuilt commands through applyWithCommand, and getStateFromCommandList predicts no state for
 * any command.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Pod extends Device {

    public static final String MAP_VALUE_PRESSED = "pressed";

    public Pod(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getLightingLedPodMode() {
        String ledPodModeValue = getValueForDeviceStateName("internal:LightingLedPodModeState");
        // An empty or missing value gives -1, while a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(ledPodModeValue)) {
            return Integer.parseInt(ledPodModeValue);
        } else {
            return -1;
        }
    }


    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }

    /**
     * Refresh the pod mode
     */
    @Nullable
    public String refreshPodMode(@Nullable String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForPodRefresh(), label, false);
    }

    /**
     * Update the device
     */
    @Nullable
    public String update(@Nullable String label, boolean isUserForce) {
        return applyWithCommand(DeviceCommandUtils.getCommandForUpdate(), label, isUserForce);
    }

    @NonNull
    public EPOSDevicesStates.PowerSourceType getPowerSourceType() {
        String ledPodModeValue = getValueForDeviceStateName("internal:BatteryStatusState");
        if (TextUtils.isEmpty(ledPodModeValue)) {
            return EPOSDevicesStates.PowerSourceType.UNKNOWN;
        }
        // Only the exact value no means mains supply; any other non-empty value is reported as
        // BATTERY.
        if (ledPodModeValue.equals("no")) {
            return EPOSDevicesStates.PowerSourceType.MAIN_SUPPLY;
        } else {
            return EPOSDevicesStates.PowerSourceType.BATTERY;
        }
    }

    public void requestBatteryStates(long minTime, long maxTime) {
        // Passes the time window to the inherited history request for internal:BatteryStatusState;
        // the units of minTime and maxTime and how the results are delivered are defined by
        // requestHistoryValues.
        requestHistoryValues(minTime, maxTime, "internal:BatteryStatusState");
    }

    public EPOSDevicesStates.RSSIQualityState getRSSIQuality() {
        return EPOSDevicesStates.RSSIQualityState.fromString(getValueForDeviceStateName("core:RSSIQualityState"));
    }
}
