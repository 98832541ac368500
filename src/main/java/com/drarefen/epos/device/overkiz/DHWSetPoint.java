/*
 * Reads a hot-water set point's current temperature from the device's states and converts it to
 * Celsius. getCurrentTemperatureCelsius looks up core:TemperatureState and the device's measured
 * type, then hands both to the static converter. No commands map to predicted states.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DHWSetPoint extends Device {

    public DHWSetPoint(JSONObject jsonObject) {
        super(jsonObject);
    }

    public static float getTemperatureInCelsiusFromState(@Nullable DeviceState state, EPOSDevicesStates.TemperatureMeasuredType temperatureMeasuredType) {
        // -Float.MAX_VALUE marks a missing or unparseable reading, and it is still shifted when
        // the type is Kelvin.
        float temperature = -Float.MAX_VALUE;

        // temperature state
        if (state != null) {
            // Any failure, including a null value or text such as "21.5 C" that Float.parseFloat
            // rejects, is logged and leaves the sentinel in place.
            try {
                temperature = Float.parseFloat(state.getValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Only Kelvin readings are shifted, by the inherited KELVIN_OFFSET_TO_CELSIUS. Every other
        // type is returned as parsed.
        if (temperatureMeasuredType == EPOSDevicesStates.TemperatureMeasuredType.KELVIN) {
            temperature = temperature - KELVIN_OFFSET_TO_CELSIUS;
        }

        return temperature;
    }

    public float getCurrentTemperatureCelsius() {
        return getTemperatureInCelsiusFromState(findStateWithName("core:TemperatureState"), getTemperatureMeasuredType());
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }

}
