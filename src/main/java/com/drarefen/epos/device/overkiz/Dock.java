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

/**
 * Hub-like device exposing SIM, siren, battery, LED and radio states. It predicts no states from
 * commands.
 */
public class Dock extends Device {

    public static final String LAST_CONNECTIVITY_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public Dock(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * get current device operator
     *
     * @return the SIM card operator name
     */
    @Nullable
    public String getOperatorName() {
        return getValueForDeviceStateName("internal:OperatorNameState");
    }

    /**
     * get current siren status (on or off)
     *
     * @return siren status
     * @see #setSirenStatus(EPOSDevicesStates.OnOffState, String)
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getSirenStatus() {
        // Matching is case-insensitive. A missing state or any value other than on/off gives
        // UNKNOWN.
        String value = getValueForDeviceStateName("internal:SirenStatusState");
        if (value != null) {
            if (value.equalsIgnoreCase("on")) {
                return EPOSDevicesStates.OnOffState.ON;
            } else if (value.equalsIgnoreCase("off")) {
                return EPOSDevicesStates.OnOffState.OFF;
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    @Nullable
    public String setSirenStatus(EPOSDevicesStates.OnOffState hush, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSirenStatus(hush), label, false);
    }

    /**
     * get current device battery level
     *
     * @return return -1 when value is not set
     */
    public int getBatteryLevelState() {
        String value = getValueForDeviceStateName("core:BatteryLevelState");
        // A trailing percent sign is stripped, so "85%" gives 85. Null or empty gives -1, but
        // other non-numeric text is not caught here.
        return TextUtils.isEmpty(value) ? (-1) : Integer.parseInt(value.replace("%", ""));
    }

    /**
     * Get the current device power source type
     *
     * @return the current power source type
     */
    @NonNull
    public EPOSDevicesStates.PowerSourceType getPowerSourceType() {

        //Can get the power source type from batteryStatus state
        String value = getValueForDeviceStateName("internal:BatteryStatusState");
        if (TextUtils.isEmpty(value)) return EPOSDevicesStates.PowerSourceType.UNKNOWN;
        // Only the exact value "no" means mains power. Any other non-empty value, including "No",
        // is treated as battery.
        if (value.equals("no")) {
            return EPOSDevicesStates.PowerSourceType.MAIN_SUPPLY;
        } else {
            return EPOSDevicesStates.PowerSourceType.BATTERY;
        }
    }

    /**
     * Makes the device play short bips.
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being
     * processed
     */
    @Nullable
    public String shortBip(int bips, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForShortBip(bips), label, false);
    }

    /**
     * get the current LED pod mode
     *
     * @return -1 is failed or other mode value
     */
    public int getLightingLedPodMode() {
        String value = getValueForDeviceStateName("internal:LightingLedPodModeState");
        if (!TextUtils.isEmpty(value)) {
            try {
                // Unlike getBatteryLevelState, a parse failure is logged and falls back to -1, the
                // same as a missing value.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /**
     * get RSSI Level (dBm)
     *
     * @return 0 when value is not set
     */
    public float getCurrentRSSILevel() {
        String value = getValueForDeviceStateName("core:RSSILevelState");
        if (!TextUtils.isEmpty(value)) {
            // 0 doubles as the missing-value result, so a reported 0 cannot be told apart from no
            // report.
            return Float.parseFloat(value);
        }
        return 0;
    }

    /**
     * whether Current Siren SIMCard activated
     *
     * @return true or false
     */
    public boolean isSIMCardAcivated() {
        String value = getValueForDeviceStateName("internal:SIMCardActivationState");
        if (value != null) {
            // Only "true" (any case) counts as activated. A missing state counts as not activated.
            return value.equalsIgnoreCase("true");
        }
        return false;
    }

    /**
     * Siren simcard status.
     *
     * @return SIMCardStatusState
     */
    @NonNull
    public EPOSDevicesStates.SIMCardStatusState getSIMCardStatusState() {
        String value = getValueForDeviceStateName("internal:SIMCardStatusState");
        // A missing state passes null straight to fromString.
        return EPOSDevicesStates.SIMCardStatusState.fromString(value);
    }

    /**
     * Siren connect to SIM network operator type
     *
     * @return SIMCardConnectivityState
     */
    @NonNull
    public EPOSDevicesStates.SIMCardConnectivityState getSIMCardConnectivityState() {
        String value = getValueForDeviceStateName("internal:SIMCardConnectivityState");
        return EPOSDevicesStates.SIMCardConnectivityState.fromString(value);
    }

    public long getLastConnectivitySwitchState() {
        String value = getValueForDeviceStateName("internal:LastConnectivitySwitchState");
        if (!TextUtils.isEmpty(value)) {
            // A missing or empty value gives 0.
            return Long.parseLong(value);
        }
        return 0;
    }

    /**
     * get the Allow GSM Switch State
     * @return true，false
     */
    public boolean isGSMSwitchedOn() {
        String value = getValueForDeviceStateName("internal:AllowGSMSwitchState");
        // Missing or empty means off, and so does "no" after trimming. Any other value, such as
        // "yes", means on.
        return !TextUtils.isEmpty(value) && !value.trim().equals("no");
    }


    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // No predicted states are derived from commands for this device.
        return Collections.emptyList();
    }

    /**
     * request history of the SIM card connectivity state
     */
    public void requestSIMCardConnectivityStates(long beginTimestamp, long endTimestamp) {
        // History for this single state name is requested between the two timestamps.
        requestHistoryValues(beginTimestamp, endTimestamp, "internal:SIMCardConnectivityState");
    }


}
