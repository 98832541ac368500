/*
 * Reports whether a rain alarm is active from the device's core:RainAlarmState state, which is
 * also its history state. It derives no states from commands.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RainAlarmSensor extends Sensor {

    public static final String HISTORY_STATE = "core:RainAlarmState";

    public RainAlarmSensor(JSONObject data) {
        super(data);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(final List<Command> commandList) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public String getHistoryState() {
        return HISTORY_STATE;
    }

    private boolean getAlarmStateFromState(@Nullable DeviceState state) {

        if (state == null || state.getValue() == null) {
            return false;
        }

        // Only the exact, case-sensitive value alarm counts; a missing state, a null value or any
        // other value reads as no alarm.
        return "alarm".equals(state.getValue());
    }

    public boolean getCurrentAlarmState() {
        return getAlarmStateFromState(findStateWithName(HISTORY_STATE));
    }

}
