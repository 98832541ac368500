package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Derived {@link Device} object controlling a heating set point device
 */
public class HeatingSetPoint extends Device {
    /**
     * Wraps the raw device JSON. Reading its states and attributes is left to Device.
     */
    public HeatingSetPoint(JSONObject rawState) {
        super(rawState);
    }

    /**
     * Get the temperature state in celsius format
     * @param state device observable
     * @param measuredType type of measured temperature, example unit
     * @return temperature of the device if possible or -Float.MAX_VALUE if not found
     */
    @SuppressWarnings("SameParameterValue")
    public static float getTemperatureInCelsiusFromState(
            @Nullable DeviceState state,
            EPOSDevicesStates.TemperatureMeasuredType measuredType) {
        // -Float.MAX_VALUE marks "no value". It stays when the state is null or its value does not
        // parse as a float, because the parse error is only printed.
        float rawValue = -Float.MAX_VALUE;
        if (state != null) {
            try {
                rawValue = Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Kelvin is shifted by 273.15, so 294.15 K gives 21.0 °C. The sentinel survives the shift,
        // because -Float.MAX_VALUE minus 273.15f rounds back to -Float.MAX_VALUE.
        return measuredType == EPOSDevicesStates.TemperatureMeasuredType.KELVIN
                ? (rawValue - KELVIN_OFFSET_TO_CELSIUS)
                : rawValue;
    }

    /**
     * Get the temperature state in celsius format from attribute
     * @param attribute device observable
     * @param measuredType type of measured temperature, example unit
     * @return temperature of the device if possible or -Float.MAX_VALUE if not found
     */
    public static float getTemperatureInCelsiusFromAttributes(
            @Nullable DeviceAttribute attribute,
            EPOSDevicesStates.TemperatureMeasuredType measuredType) {
        // Same sentinel and Kelvin rules as the state variant, applied to an attribute value
        // instead.
        float rawValue = -Float.MAX_VALUE;
        if (attribute != null) {
            try {
                rawValue = Float.parseFloat(attribute.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return measuredType == EPOSDevicesStates.TemperatureMeasuredType.KELVIN
                ? (rawValue - KELVIN_OFFSET_TO_CELSIUS)
                : rawValue;
    }

    /**
     * Get maximal settable value
     * @return float value for this property
     */
    public float getMaxSettableValue() {
        // Bounds use the device's own measured type, so they come out in the same unit as the
        // temperature getters.
        return getTemperatureInCelsiusFromAttributes(
                findAttributeWithName("core:MaxSettableValue"),
                getTemperatureMeasuredType());
    }

    /**
     * Get minimal settable value
     * @return float value for this property
     */
    public float getMinSettableValue() {
        return getTemperatureInCelsiusFromAttributes(
                findAttributeWithName("core:MinSettableValue"),
                getTemperatureMeasuredType());
    }

    /**
     * Get the current temperature of the room
     * @return the temperature
     */
    public float getCurrentTemperature() {
        DeviceState state = findStateWithName("core:TemperatureState");
        return getTemperatureInCelsiusFromState(state, getTemperatureMeasuredType());
    }

    /**
     * Get the current target temperature
     * @return the temperature requested
     */
    public float getCurrentTargetTemperature() {
        DeviceState state = findStateWithName("core:TargetTemperatureState");
        return getTemperatureInCelsiusFromState(state, getTemperatureMeasuredType());
    }

    /**
     * Get the temperature from the action
     * @param action action to read the states from
     * @return the temperature or -1 if not found
     */
    public float getTemperatureFromAction(@Nullable Action action) {
        // The action readers return -1, not -Float.MAX_VALUE, for a null action or a missing
        // state.
        if (action == null) {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            // The name match ignores case, and the first matching state wins.
            if (state.getName().equalsIgnoreCase("core:TemperatureState")) {
                return getTemperatureInCelsiusFromState(state, getTemperatureMeasuredType());
            }
        }

        return -1;
    }

    /**
     * Get the target temperature from the action
     * @param action action to read the states from
     * @return the temperature or -1 if not found
     */
    public float getTargetTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:TargetTemperatureState")) {
                return getTemperatureInCelsiusFromState(state, getTemperatureMeasuredType());
            }
        }

        return -1;
    }

    @Nullable
    public String setTargetTemperature(float temperature, String label) {
        // The label goes to applyWithCommand unchanged, and the returned string may be null.
        Command command = DeviceCommandUtils.getCommandForTargetTemperature(temperature);
        return applyWithCommand(command, label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> result = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return result;
        }

        // Only the first command and its first parameter are read. Any further commands or
        // parameters are ignored.
        Command command = commandList.get(0);
        if (command.getParameters() == null || command.getParameters().size() == 0) {
            return result;
        }
        CommandParameter parameter = command.getParameters().get(0);

        DeviceState state = null;
        // Only setTargetTemperature yields a state, and any other command gives an empty list.
        // Type and value are copied from the parameter with no unit conversion.
        if ("setTargetTemperature".equals(command.getCommandName())) {
            state = new DeviceState();
            state.setName("core:TargetTemperatureState");
            state.setType(parameter.getType());
            state.setValue(parameter.getValue());
        }

        if (state != null) {
            result.add(state);
        }

        return result;
    }

    @Override
    @Nullable
    public Action getAction(@Nullable List<Command> commandList) {
        // Only the first command becomes an action. A null first command, or one named "my" in any
        // case, yields null.
        if (commandList == null || commandList.size() < 1) {
            return null;
        }

        Command command = commandList.get(0);
        if (command != null && !"my".equalsIgnoreCase(command.getCommandName())) {
            Action action = new Action(deviceUrl);
            action.addCommand(command);
            return action;
        }
        return null;
    }
}
