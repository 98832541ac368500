package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A class representing the LPB cooling circuit device.
 */
public class LPBCoolingCircuit extends Device {

    /**
     * Matched against the URL suffix from the last '#', so the '#' is part of each tag.
     */
    private final String HC1_TAG = "#11";
    private final String HC2_TAG = "#13";

    public LPBCoolingCircuit(JSONObject deviceJSON) {
        super(deviceJSON);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // Only the first command is examined. Only setOperatingMode yields a state, and its value
        // stays unset when the command has no parameters.
        List<DeviceState> states = new java.util.ArrayList<>();

        if (commands == null || commands.size() < 1) {
            return states;
        }
        Command command = commands.get(0);

        DeviceState state = null;

        if ("setOperatingMode".equals(command.getCommandName())) {
            state = new DeviceState();
            state.setName("lpb:OperatingModeState");
            state.setType(CommandParameter.Type.STRING);
            if (command.getParameters() != null && command.getParameters().size() > 0) {
                state.setValue(command.getParameters().get(0).getValue());
            }
        }
        if (state != null) {
            states.add(state);
        }
        return states;
    }

    /**
     * Returns an {@link Integer} for the value of the provided {@link DeviceState}.<br/>
     * If the value can't be parsed, then {@code -1} is returned.
     *
     * @param state {@link DeviceState} from the current {@link LPBCoolingCircuit}.
     * @return {@link Integer} representing the value of the state, or -1 if the value can't be parsed.
     */
    public static int getIntegerValueFromState(@Nullable DeviceState state) {
        // A null state, a null value or a non-integer value all give -1, which cannot be told
        // apart from a real value of -1.
        if (state == null || state.getValue() == null) {
            return -1;
        }

        try {
            return Integer.parseInt(state.getValue());
        } catch (NumberFormatException ignored) {
        }

        return -1;
    }

    /**
     * Set the operating mode, after switching off the associated heating circuits.
     *
     * @param operatingModeCode The operating mode code.
     * @param label             The command label to display.
     */
    public void setOperatingMode(int operatingModeCode, String label) {

        // Both heating circuits are sent mode 0 before the cooling mode command, each as its own
        // command with a fixed label. A circuit that is not found is skipped.
        LPBHeatingCircuit heatingCircuit1 = getHeatingCircuit1();
        LPBHeatingCircuit heatingCircuit2 = getHeatingCircuit2();

        if (heatingCircuit1 != null) {
            heatingCircuit1.setOperatingMode(0, "OFF from CoolingCircuit");
        }

        if (heatingCircuit2 != null) {
            heatingCircuit2.setOperatingMode(0, "OFF from CoolingCircuit");
        }

        applyWithCommand(DeviceCommandUtils.getCommandForLPBOperatingMode(operatingModeCode), label, false);
    }

    /**
     * Returns the operating mode state, as an integer.
     *
     * @return An {@link Integer} corresponding to the value of the state.
     * @see #getIntegerValueFromState(DeviceState)
     */
    public int getOperatingModeState() {
        // Reads "lpb:OperatingMode", not the "lpb:OperatingModeState" name built in
        // getStateFromCommandList.
        DeviceState state = findStateWithName("lpb:OperatingMode");

        return getIntegerValueFromState(state);
    }

    /**
     * Returns the operating mode state extracted from the provided {@link Action}.
     *
     * @param action Source action.
     * @return {@link Integer} representing the operating mode, or -1 if not found.
     * @see #getOperatingModeState()
     */
    public int getOperatingModeFromAction(Action action) {
        // Names match case-insensitively and the first match wins. If none matches, -1 is
        // returned.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:OperatingMode")) {
                return getIntegerValueFromState(state);
            }
        }

        return -1;
    }

    /**
     * Set the comfort room temperature.
     *
     * @param temperature The temperature to set.
     * @param label       The command label to display.
     */
    public void setComfortRoomTemperature(float temperature, String label) {
        applyWithCommand(DeviceCommandUtils.getCommandForComfortRoomTemperature(temperature), label, false);
    }

    /**
     * Returns the comfort room temperature.
     *
     * @return The temperature in celsius | {@link Float#MAX_VALUE} if the state can't be found
     */
    public float getComfortRoomTemperature() {
        DeviceState state = findStateWithName("core:ComfortRoomTemperatureState");

        // Conversion to celsius depends on the device's measured temperature type. Float.MAX_VALUE
        // marks a missing state.
        return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
    }

    /**
     * Return the comfort room temperature extracted from the provided {@link Action}.
     *
     * @param action Source action.
     * @return Float, the temperature or Max value if state not found
     */
    public float getComfortRoomTemperatureFromAction(Action action) {
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("core:ComfortRoomTemperatureState")) {
                return getTemperatureCelsiusFromState(state, getTemperatureMeasuredType());
            }
        }

        // Same Float.MAX_VALUE marker as getComfortRoomTemperature when no state matches.
        return Float.MAX_VALUE;
    }

    /**
     * Returns the Cooling Circuit (CC) Type state value as an integer.
     *
     * @see #getIntegerValueFromState(DeviceState)
     * <br/>
     * @return Return {@link Integer} value of the CC type state or -1 if the value can't be parsed.
     */
    public int getCoolingCircuitTypeState() {
        DeviceState state = findStateWithName("lpb:CoolingCircuitTypeState");

        return getIntegerValueFromState(state);
    }

    /**
     * Returns the cooling circuit type extracted from the provided {@link Action}.
     * see {@link #getCoolingCircuitTypeState()} for return value.
     *
     * @param action Source action.
     * @return {@link Integer} representing the CC type.
     * @see #getCoolingCircuitTypeState()
     */
    public int getCoolingCircuitTypeFromAction(Action action) {
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:CoolingCircuitTypeState")) {
                return getIntegerValueFromState(state);
            }
        }

        return -1;
    }

    /**
     * Returns the heating circuit 1 associated to the current device.
     *
     * @return An {@link Device} that corresponds to the heating circuit 1
     * @see #getHeatingCircuit2()
     */
    @Nullable
    public LPBHeatingCircuit getHeatingCircuit1() {
        for (Device associatedDevice : getAssociatedDevice()) {
            // Only the last fragment counts, and it must equal the tag exactly: "...#11" matches,
            // "...#110" does not. The first match is cast to LPBHeatingCircuit, so a device of
            // another type with this suffix throws ClassCastException.
            int hashIndex = associatedDevice.getDeviceUrl().lastIndexOf("#");

            if (hashIndex != -1 && associatedDevice.getDeviceUrl().substring(hashIndex).equals(HC1_TAG)) {
                return (LPBHeatingCircuit) associatedDevice;
            }
        }

        return null;
    }

    /**
     * Returns the heating circuit 2 associated to the current device.
     *
     * @return An {@link Device} that corresponds to the heating circuit 2
     * @see #getHeatingCircuit1()
     */
    @Nullable
    public LPBHeatingCircuit getHeatingCircuit2() {
        for (Device associatedDevice : getAssociatedDevice()) {
            // Same lookup as getHeatingCircuit1, using the "#13" tag.
            int hashIndex = associatedDevice.getDeviceUrl().lastIndexOf("#");

            if (hashIndex != -1 && associatedDevice.getDeviceUrl().substring(hashIndex).equals(HC2_TAG)) {
                return (LPBHeatingCircuit) associatedDevice;
            }
        }

        return null;
    }
}
