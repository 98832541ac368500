/*
 * Exposes a boiler's alarm text, operating text and red-alarm number by looking up named states on
 * the base Device. Each getter falls back to a fixed value when its state is absent. Command lists
 * map to no predicted states.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DeDietrichBoiler extends Device {

    public DeDietrichBoiler(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getAlarmState() {
        // An empty string is returned when core:AlarmState is absent.
        String alarmState = "";

        // Alarm State
        DeviceState deviceState = findStateWithName("core:AlarmState");
        if (deviceState != null) {
            alarmState = deviceState.getValue();
        }

        return alarmState;
    }

    public String getOperatingState() {
        // An empty string is returned when core:OperatingStateState is absent.
        String operatingState = "";

        // Operating State
        DeviceState deviceState = findStateWithName("core:OperatingStateState");
        if (deviceState != null) {
            operatingState = deviceState.getValue();
        }

        return operatingState;
    }

    public int getRedAlarm() {
        // Integer.MAX_VALUE is returned when the red-alarm state is absent.
        int redAlarm = Integer.MAX_VALUE;

        // Red alarm
        DeviceState deviceState = findStateWithName("modbus:RedAlarmState");
        if (deviceState != null) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, which is not
            // caught here and reaches the caller.
            redAlarm = Integer.parseInt(deviceState.getValue());
        }

        return redAlarm;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }
}
