package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A class representing the LPBDiagnosisConsumer.
 */
public class LPBDiagnosisConsummer extends Device {

    public LPBDiagnosisConsummer(JSONObject deviceJSON) {
        super(deviceJSON);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // Returns a new mutable list. No state is derived from commands for this device.
        return new ArrayList<>();
    }

    /**
     * Returns the actual room (heating circuit 1) temperature.
     *
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state cant be found.
     */
    public float getRoomTemperatureHC1() {
        // Float.MAX_VALUE marks a missing state, so check for it before display. The conversion to
        // celsius uses the device's measured temperature type.
        DeviceState state = findStateWithName("lpb:RoomTemperatureHC1State");

        return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
    }

    /**
     * Returns the last room (heating circuit 1) temperature in celsius when an {@link Action} has been sent to this device.
     *
     * @param action {@link Action}
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found.
     */
    public float getRoomTemperatureHC1FromAction(Action action) {
        // State names match case-insensitively and the first match wins. Float.MAX_VALUE is
        // returned when nothing matches.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:RoomTemperatureHC1State")) {
                return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
            }
        }

        return Float.MAX_VALUE;
    }

    /**
     * Returns the actual room (heating circuit 2) temperature.
     *
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found.
     */
    public float getRoomTemperatureHC2() {
        // Same missing-state marker and conversion as the HC1 room temperature.
        DeviceState state = findStateWithName("lpb:RoomTemperatureHC2State");

        return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
    }

    /**
     * Returns the last room (heating circuit 2) temperature in celsius when an {@link Action} has been sent to this device.
     *
     * @param action {@link Action}
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found.
     */
    public float getRoomTemperatureHC2FromAction(Action action) {
        // Same first-match, case-insensitive lookup as the HC1 variant.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:RoomTemperatureHC2State")) {
                return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
            }
        }

        return Float.MAX_VALUE;
    }

    /**
     * Returns the target temperature (heating circuit 1).
     *
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found.
     */
    public float getTargetTemperatureHC1() {
        // Float.MAX_VALUE when the target state is absent.
        DeviceState state = findStateWithName("lpb:TargetTemperatureHC1State");

        return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
    }

    /**
     * Returns the last target temperature (heating circuit 1) after an {@link Action} has been sent to this device.
     *
     * @param action {@link Action}
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found.
     */
    public float getTargetTemperatureHC1FromAction(Action action) {
        // First case-insensitive match wins, otherwise Float.MAX_VALUE.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:TargetTemperatureHC1State")) {
                return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
            }
        }

        return Float.MAX_VALUE;
    }

    /**
     * Returns the target temperature (heating circuit 2).
     *
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found.
     */
    public float getTargetTemperatureHC2() {
        // Float.MAX_VALUE when the target state is absent.
        DeviceState state = findStateWithName("lpb:TargetTemperatureHC2State");

        return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
    }

    /**
     * Returns the last target temperature (heating circuit 2) after an {@link Action} has been sent to this device.
     *
     * @param action {@link Action}
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found.
     */
    public float getTargetTemperatureHC2FromAction(Action action) {
        // First case-insensitive match wins, otherwise Float.MAX_VALUE.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:TargetTemperatureHC2State")) {
                return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
            }
        }

        return Float.MAX_VALUE;
    }
}
