/*
 * Reads the thermostat's named states and turns them into typed values, each with its own
 * fallback: UNKNOWN enums, 0, -1, the largest float, or an empty string. It also builds thermostat
 * commands through DeviceCommandUtils and passes each one to applyWithCommand with false as the
 * third argument. Every setter returns that call's nullable result unchanged, and commands yield
 * no derived states.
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

public class NetatmoHeatingTemperatureInterface extends Device {
    public NetatmoHeatingTemperatureInterface(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    public EPOSDevicesStates.NetatmoOperatingModeState getOperatingModeState() {
        // A missing state and a null value both fall through to UNKNOWN. Otherwise the parsing is
        // left to NetatmoOperatingModeState.fromString.
        DeviceState operatingModeState = this.findStateWithName("core:OperatingModeState");
        if (operatingModeState != null) {
            String value = operatingModeState.getValue();
            if (value != null) {
                return EPOSDevicesStates.NetatmoOperatingModeState.fromString(value);
            }
        }

        return EPOSDevicesStates.NetatmoOperatingModeState.UNKNOWN;
    }

    public long getLastDeviceConnectionState() {
        String lastConnection = this.getValueForDeviceStateName("core:LastDeviceConnectionState");
        // A missing or empty value gives 0. Otherwise the stored number is scaled by 1000, so "42"
        // becomes 42000.
        return TextUtils.isEmpty(lastConnection) ? 0L : Long.valueOf(lastConnection) * 1000L;
    }

    public float getTargetTemperatureState() {
        DeviceState targetTemperatureState = this.findStateWithName("core:TargetTemperatureState");
        if (targetTemperatureState != null && targetTemperatureState.getValue() != null) {
            // 3.4028235E38F is Float.MAX_VALUE. It is returned when the state is missing, has a
            // null value, or fails to parse, so callers must test for it before showing a
            // temperature.
            float temperature = 3.4028235E38F;

            try {
                temperature = Float.parseFloat(targetTemperatureState.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return temperature;
        } else {
            return 3.4028235E38F;
        }
    }

    @NonNull
    public EPOSDevicesStates.BatteryState getBatteryState() {
        DeviceState batteryStateState = this.findStateWithName("core:BatteryLevelState");
        if (batteryStateState != null && batteryStateState.getValue() != null) {
            // Levels map one step down the enum scale: "full" to FULL, "high" to NORMAL, "medium"
            // to LOW, "low" to VERY_LOW. Any other text gives UNKNOWN.
            if (batteryStateState.getValue().equals("full")) {
                return EPOSDevicesStates.BatteryState.FULL;
            } else if (batteryStateState.getValue().equals("high")) {
                return EPOSDevicesStates.BatteryState.NORMAL;
            } else if (batteryStateState.getValue().equals("medium")) {
                return EPOSDevicesStates.BatteryState.LOW;
            } else {
                return batteryStateState.getValue().equals("low") ? EPOSDevicesStates.BatteryState.VERY_LOW : EPOSDevicesStates.BatteryState.UNKNOWN;
            }
        } else {
            return EPOSDevicesStates.BatteryState.UNKNOWN;
        }
    }

    public int getDerogationEndTimeState() {
        DeviceState weeklySchedulesState = this.findStateWithName("core:DerogationEndDateTimeState");
        // A missing state or an empty value gives -1. Otherwise the text is parsed as a decimal
        // int.
        return weeklySchedulesState != null && !TextUtils.isEmpty(weeklySchedulesState.getValue()) ? Integer.valueOf(weeklySchedulesState.getValue()) : -1;
    }

    @NonNull
    public String getWeeklySchedulesState() {
        String weeklySchedules = this.getValueForDeviceStateName("core:WeeklySchedulesState");
        // Never returns null. A missing or empty schedule becomes "".
        return TextUtils.isEmpty(weeklySchedules) ? "" : weeklySchedules;
    }

    @Nullable
    public String setNetatmoDerogatedTargetRoomTemperature(float temperature, int timerSeconds, String label) {
        // The temperature and the timer are both packed into a single command by
        // DeviceCommandUtils.
        Command sdkCommand = DeviceCommandUtils.getCommandForNetatmoDerogatedTargetRoomTemperature(temperature, timerSeconds);
        return this.applyWithCommand(sdkCommand, label, false);
    }

    @Nullable
    public String setNetatmoOperatingMode(@NonNull EPOSDevicesStates.NetatmoOperatingModeState state, String label) {
        Command sdkCommand = DeviceCommandUtils.getCommandForNetatmoOperatingMode(state);
        return this.applyWithCommand(sdkCommand, label, false);
    }

    @Nullable
    public String setNetatmoOperatingMode(@NonNull EPOSDevicesStates.NetatmoOperatingModeState state, int timerSeconds, String label) {
        // The overload with a timer lets DeviceCommandUtils add the duration to the mode command.
        // The two-argument form sends the mode alone.
        Command sdkCommand = DeviceCommandUtils.getCommandForNetatmoOperatingMode(state, timerSeconds);
        return this.applyWithCommand(sdkCommand, label, false);
    }

    @Nullable
    public String refreshAllThermostatStates(String label) {
        Command sdkCommand = DeviceCommandUtils.getCommandForRefreshAllThermostatStates();
        return this.applyWithCommand(sdkCommand, label, false);
    }

    @Nullable
    public String cancelNetatmoDerogatedTargetTemperature() {
        Command sdkCommand = DeviceCommandUtils.getCommandForCancelNetatmoDerogatedTargetTemperature();
        // The device label is passed as the label argument here, while the other setters take it
        // from the caller.
        return this.applyWithCommand(sdkCommand, this.label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // Commands are not turned into predicted states for this device, so an empty list is
        // always returned.
        return Collections.emptyList();
    }
}
