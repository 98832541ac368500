/*
 * Reads temperatures from a sensor device and converts them between Kelvin, Celsius and
 * Fahrenheit. The state to read comes from getHistoryState, which changes for one controllable
 * type. Static helpers parse the state value and subtract 273.15 when the device attributes
 * declare core:TemperatureInKelvin. A missing reading is signalled by Float.MAX_VALUE, or
 * -Float.MAX_VALUE for the raw reading, rather than by null. getTemperatureInPreferedUnit combines
 * the measured type with a per-device unit preference keyed by device URL.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.manager.UserPreferencesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.UserPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemperatureSensor extends Sensor {
    private static final Class<TemperatureSensor> TAG = TemperatureSensor.class;
    public static final float KELVIN_OFFSET = 273.15f;
    public static final String HISTORY_STATE = "core:TemperatureState";
    public static final String USER_PREFERENCE_DEVICE_UNIT = "-unit-temperature";
    public static final String USER_PREFERENCE_CELCIUS = "C";
    public static final String USER_PREFERENCE_FAHRENHEIT = "F";

    public static float getTemperatureCelsiusFromStateAndAttributes(@Nullable DeviceState state, @Nullable List<DeviceAttribute> attributes)
    {
        // kelvin holds the offset to subtract: 0 by default, and 273.15 when any attribute
        // declares Kelvin. The loop scans every attribute, with no early exit.
        float kelvin = 0.f;

        if(attributes != null) {
            for (DeviceAttribute attr : attributes)
            {
                if ("core:MeasuredValueType".equalsIgnoreCase(attr.getName()) &&
                        "core:TemperatureInKelvin".equalsIgnoreCase(attr.getValue()))
                {
                    kelvin = KELVIN_OFFSET;
                }
            }
        }

        float result = 0.f;

        if(state != null) {
            float temperature;
            try
            {
                // For example, "295.15" on a Kelvin device gives 22.0. An unparsable value becomes
                // 0 before the offset is subtracted, so a Kelvin device then reports -273.15.
                temperature = Float.parseFloat(state.getValue());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                temperature = 0.f;
            }
            result = temperature - kelvin;
        }

        return result;
    }

    @NonNull
    public static EPOSDevicesStates.TemperatureMeasuredType getMeasureTypeFromAttributes(@Nullable List<DeviceAttribute> attributes)
    {
        if(attributes != null) {
            for (DeviceAttribute attr : attributes)
            {
                // The first MeasuredValueType attribute with a recognised value decides the type.
                // An unrecognised value keeps the scan going, and the Celsius check compares
                // against the literal core:TemperatureInCelcius, ignoring case.
                if ("core:MeasuredValueType".equalsIgnoreCase(attr.getName()))
                {
                    if("core:TemperatureInKelvin".equalsIgnoreCase(attr.getValue()))
                    {
                        return EPOSDevicesStates.TemperatureMeasuredType.KELVIN;
                    }
                    else if("core:TemperatureInCelcius".equalsIgnoreCase(attr.getValue()))
                    {
                        return EPOSDevicesStates.TemperatureMeasuredType.CELSIUS;
                    }
                }
            }
        }

        return EPOSDevicesStates.TemperatureMeasuredType.UNKNOWN;
    }

    public TemperatureSensor(JSONObject rawJson) {
        super(rawJson);
    }

    public float getTemperatureCelsiusStateFromAction(@Nullable Action action) {
        List<DeviceState> listState = getStateFromAction(action);
        for (DeviceState state : listState) {
            // The name is matched ignoring case, and the device's own attributes decide whether
            // the Kelvin offset is applied.
            if (state.getName().equalsIgnoreCase(getHistoryState())) {
                // The device attributes decide whether the kelvin offset applies.
                return getTemperatureCelsiusFromStateAndAttributes(state, deviceAttributes);
            }
        }

        // Float.MAX_VALUE means the action held no temperature state.
        return Float.MAX_VALUE;
    }

    public float getCurrentTemperatureCelsius() {
        DeviceState state = findStateWithName(getHistoryState());
        if(state == null) {
            return Float.MAX_VALUE;
        }
        return getTemperatureCelsiusFromStateAndAttributes(state, deviceAttributes);
    }

    public float getCurrentTemperature() {
        DeviceState state = findStateWithName(getHistoryState());
        if(state != null)
        {
            // Returns the raw value with no Kelvin adjustment; a non-numeric value throws here,
            // unlike the Celsius path, which catches it.
            return Float.parseFloat(state.getValue());
        }
        return -Float.MAX_VALUE;
    }

    public float getMinTemperature() {
        DeviceAttribute deviceAttribute = findAttributeWithName("core:MinSensedValue");
        if(deviceAttribute != null)
        {
            return Float.parseFloat(deviceAttribute.getValue());
        }
        // Both the minimum and maximum bounds fall back to Float.MAX_VALUE when their attribute is
        // absent.
        return Float.MAX_VALUE;
    }

    public float getMaxTemperature() {
        DeviceAttribute deviceAttribute = findAttributeWithName("core:MaxSensedValue");
        if(deviceAttribute != null)
        {
            return Float.parseFloat(deviceAttribute.getValue());
        }
        return Float.MAX_VALUE;
    }

    @NonNull
    public EPOSDevicesStates.TemperatureMeasuredType getTemperatureMeasureType()
    {
        // A type is reported only when a reading exists; with no reading, the result is UNKNOWN
        // even if the attributes declare a unit.
        DeviceState state = findStateWithName(getHistoryState());
        if(state == null)
        {
            return EPOSDevicesStates.TemperatureMeasuredType.UNKNOWN;
        }

        return getMeasureTypeFromAttributes(deviceAttributes);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> listState = new ArrayList<>();

        if(commands == null || commands.size() == 0)
        {
            return listState;//empty list
        }

        for(Command command : commands)
        {
            // A command counts only if it has at least one parameter and its name equals
            // core:TemperatureState, ignoring case. getHistoryState is not consulted, so the
            // predicted state always carries that name.
            List<CommandParameter> listCommandParameters = command.getParameters();
            if(listCommandParameters != null && listCommandParameters.size() > 0) {
                if (command.getCommandName().equalsIgnoreCase("core:TemperatureState")) {
                    DeviceState testState = new DeviceState();
                    testState.setName("core:TemperatureState");
                    testState.setType(CommandParameter.Type.FLOAT);
                    testState.setValue(listCommandParameters.get(0).getValue());
                    listState.add(testState);
                }
            }
        }

        return listState;
    }

    @NonNull
    @Override
    public String getHistoryState() {
        // For this one controllable type, the ambient temperature state replaces HISTORY_STATE for
        // every reader in the class that calls getHistoryState.
        if(getControllable().equals("nest:NestThermostatTemperatureSensor"))
        {
            return "core:AmbientTemperatureState";
        }
        else
        {
            return HISTORY_STATE;
        }
    }


    public float getTemperatureInPreferedUnit(float celsiusTemperature) {
        EPOSDevicesStates.TemperatureMeasuredType temperatureMeasuredType = getTemperatureMeasuredType();

        UserPreference userPref = UserPreferencesManager.getInstance().getUserPreference(getDeviceUrl(), USER_PREFERENCE_DEVICE_UNIT);
        // A stored value of "F" (any case) selects Fahrenheit; a missing preference or any other
        // value means Celsius.
        EPOSDevicesStates.TemperatureMeasuredType preferedType = EPOSDevicesStates.TemperatureMeasuredType.CELSIUS;
        if(userPref != null && userPref.getValue().equalsIgnoreCase(USER_PREFERENCE_FAHRENHEIT)) {
            preferedType = EPOSDevicesStates.TemperatureMeasuredType.FAHRENHEIT;
        }


        // Equal types return the input unchanged. When the measured type is KELVIN, the input is
        // treated as Kelvin: a Celsius preference gives 295.15 to 22.0, and a Fahrenheit
        // preference gives 295.15*9/5-459.67 = 71.6. A non-Kelvin input of 20 converted to
        // Fahrenheit gives 68.
        if (preferedType == temperatureMeasuredType) {
            return celsiusTemperature;
        } else {
            if (temperatureMeasuredType == EPOSDevicesStates.TemperatureMeasuredType.KELVIN && preferedType == EPOSDevicesStates.TemperatureMeasuredType.CELSIUS) {
                return celsiusTemperature - KELVIN_OFFSET;
            }
            if (preferedType == EPOSDevicesStates.TemperatureMeasuredType.FAHRENHEIT) {
                if (temperatureMeasuredType != EPOSDevicesStates.TemperatureMeasuredType.KELVIN) {
                    return (celsiusTemperature * 9 / 5F) + 32;
                } else {
                    // Kelvin to Fahrenheit
                    return (float) (celsiusTemperature * 9 / 5F - 459.67);
                }
            }
        }

        // Any other combination, such as a Celsius preference with an UNKNOWN measured type,
        // returns the input as is.
        return celsiusTemperature;
    }

}
