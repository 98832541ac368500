/*
 * Maps a window handle's direction state onto a three-way enum: tilted, opened or closed. The same
 * state name also serves as this sensor's history state. Unlike writable devices, sent commands
 * produce no predicted states here.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Provide sensibility on opening value (opened, tilt, closed).
 */
public class ThreeWayWindowHandle extends Sensor {
    /**
     * One constant serves both as the state looked up in currentHandleState and as the value
     * returned by getHistoryState, so the two stay aligned.
     */
    public static final String HISTORY_STATE = "core:ThreeWayHandleDirectionState";

    public ThreeWayWindowHandle(JSONObject json) {
        super(json);
    }

    @NonNull
    public EPOSDevicesStates.WindowHandleState currentHandleState() {
        DeviceState state = findStateWithName(HISTORY_STATE);
        if(state != null) {
            String stringState = state.getValue();
            if(stringState != null) {
                // Matching ignores case. Any text other than "tilt", "open" or "closed", or a
                // missing value, gives UNKNOWN.
                if(stringState.equalsIgnoreCase("tilt")) {
                    return EPOSDevicesStates.WindowHandleState.TILTED;
                } else if(stringState.equalsIgnoreCase("open")) {
                    return EPOSDevicesStates.WindowHandleState.OPENED;
                } else if(stringState.equalsIgnoreCase("closed")) {
                    return EPOSDevicesStates.WindowHandleState.CLOSED;
                }
            }
        }
        return EPOSDevicesStates.WindowHandleState.UNKNOWN;
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // Collections.emptyList is immutable, so callers must not add to the returned list.
        return Collections.emptyList();
    }

    @NotNull
    @Override
    public String getHistoryState() {
        return HISTORY_STATE;
    }
}
