/*
 * Controls an electric heater driven by a pilot-wire heating level. It sends level and refresh
 * commands and reads the level back as a SomfyHeatingMode. The current level is read in two steps:
 * the on/off state first, and only when that is on, the target heating level state, which
 * extractModeFromValue maps to a mode. getStateFromCommandList predicts no states for any command,
 * so reading a mode from an action depends on the states getStateFromAction returns.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SomfyPilotWireElectricalHeater extends Device {

    public SomfyPilotWireElectricalHeater(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // Every command list, including null, yields an empty list, so no state is ever predicted
        // from a command.
        return Collections.emptyList();
    }

    @Nullable
    public String setHeatingMode(@NonNull EPOSDevicesStates.SomfyHeatingMode mode, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForHeatingLevel(mode), label, false);
    }

    public boolean isInManuMode() {
        String mode = getValueForDeviceStateName("ovp:HeatingTemperatureInterfaceActiveModeState");
        // Only 'auto', in any case, counts as automatic; a missing or empty active-mode state
        // counts as manual.
        return TextUtils.isEmpty(mode) || !mode.equalsIgnoreCase("auto");
    }

    @NonNull
    public EPOSDevicesStates.SomfyHeatingMode getCurrentHeatingLevel() {
        // A missing on/off state gives UNKNOWN, and any value other than 'on' gives OFF. A value
        // of 'on' reads the target heating level state, which is UNKNOWN if absent.
        String state = getValueForDeviceStateName("core:OnOffState");
        if (!TextUtils.isEmpty(state)) {
            if (state.equalsIgnoreCase("on")) {
                String stringMode = getValueForDeviceStateName("ovp:TargetHeatingLevelState");
                return extractModeFromValue(stringMode);
            } else {
                return EPOSDevicesStates.SomfyHeatingMode.OFF;
            }
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.SomfyHeatingMode getHeatingModeFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:OnOffState")) {
                String stringState = state.getValue();
                if (!TextUtils.isEmpty(stringState)) {
                    if (stringState.equalsIgnoreCase("on")) {
                        // When the action turns the heater on, the whole state list is searched
                        // again for the target level, matched by case-sensitive name. If none is
                        // found, the outer loop goes on and may end in UNKNOWN.
                        for (DeviceState levelState : states) {
                            if (levelState.getName().equals("ovp:TargetHeatingLevelState")) {
                                return extractModeFromValue(levelState.getValue());
                            }
                        }
                    } else {
                        return EPOSDevicesStates.SomfyHeatingMode.OFF;
                    }
                }
            }
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    @NonNull
    private EPOSDevicesStates.SomfyHeatingMode extractModeFromValue(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
        }
        if (value.equalsIgnoreCase("comfort")) {
            return EPOSDevicesStates.SomfyHeatingMode.COMFORT;
        }
        if (value.equalsIgnoreCase("eco")) {
            return EPOSDevicesStates.SomfyHeatingMode.ECONOMY;
        }
        // Both 'frostprotection' and 'secured' map to FROST_PROTECTION.
        if (value.equalsIgnoreCase("frostprotection")) {
            return EPOSDevicesStates.SomfyHeatingMode.FROST_PROTECTION;
        }
        if (value.equalsIgnoreCase("secured")) {
            return EPOSDevicesStates.SomfyHeatingMode.FROST_PROTECTION;
        }
        return EPOSDevicesStates.SomfyHeatingMode.UNKNOWN;
    }

    @Nullable
    public String refresh() {
        // Sends the refresh with an empty label.
        return refresh("");
    }

    @Nullable
    public String refresh(String label) {
        return applyWithCommand(DeviceCommandUtils.getRefreshHeatingLevelCommand(), label, false);
    }

    @NonNull
    public Action getActionForRefresh() {
        // Builds the refresh action for this device's URL without sending it, unlike refresh,
        // which goes through applyWithCommand.
        Action action = new Action(deviceUrl);
        action.addCommand(DeviceCommandUtils.getRefreshHeatingLevelCommand());
        return action;
    }
}
