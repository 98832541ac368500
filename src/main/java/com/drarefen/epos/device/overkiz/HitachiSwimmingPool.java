package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Swimming pool device read from modbus states. Temperature getters return -Float.MAX_VALUE when a
 * state is absent, and pool-state getters return UNKNOWN in that case.
 */
public class HitachiSwimmingPool extends Device {

    /**
     * Constructor by JSONObject
     *
     * @param data
     */
    public HitachiSwimmingPool(JSONObject data) {
        super(data);
    }


    /**
     * Get control target temperature for swimming pool from model
     *
     * @return float temperature in degree (if error -Float.MAX_VALUE)
     */
    public float getCurrentControlTemperature() {
        // All three temperature getters use the same parsing. Only the state name differs between
        // the control setting, the status setting and the measured temperature.
        return getControlTemperatureFromState(findStateWithName("modbus:ControlSwimmingPoolSettingTemperatureState"));
    }

    /**
     * Get status target temperature for swimming pool from model
     *
     * @return float temperature in degree (if error -Float.MAX_VALUE)
     */
    public float getCurrentStatusTemperature() {
        return getControlTemperatureFromState(findStateWithName("modbus:StatusSwimmingPoolSettingTemperatureState"));
    }

    /**
     * Get temperature for swimming pool from model
     *
     * @return float temperature in degree (if error -Float.MAX_VALUE)
     */
    public float getCurrentTemperature() {
        return getControlTemperatureFromState(findStateWithName("modbus:SwimmingPoolTemperatureState"));
    }

    /**
     * Get control swimming pool state
     *
     * @return HitachiSwimmingPoolState
     */
    @NonNull
    public EPOSDevicesStates.HitachiSwimmingPoolState getCurrentControlSwimmingPoolState() {
        return getControlSwimmingPoolStateFromState(findStateWithName("modbus:ControlSwimmingPoolState"));
    }

    /**
     * Get status swimming pool state
     *
     * @return HitachiSwimmingPoolState
     */
    @NonNull
    public EPOSDevicesStates.HitachiSwimmingPoolState getCurrentStatusSwimmingPoolState() {
        return getStatusSwimmingPoolStateFromState(findStateWithName("modbus:StatusSwimmingPoolState"));
    }

    /**
     * Get control target temperature for swimming pool from action
     *
     * @param action swimming pool action
     * @return float temperature in degree (if error -Float.MAX_VALUE)
     */
    public float getControlTemperatureFromAction(@Nullable Action action) {
        if (action == null) return -Float.MAX_VALUE;
        for (DeviceState swimmingPoolTemperatureState : getStateFromAction(action)) {
            // Names match ignoring case, and the first matching state wins. An action without this
            // state gets the same sentinel as a null action.
            if (swimmingPoolTemperatureState.getName().equalsIgnoreCase("modbus:ControlSwimmingPoolSettingTemperatureState"))
                return getControlTemperatureFromState(swimmingPoolTemperatureState);
        }
        return -Float.MAX_VALUE;
    }

    /**
     * Get swimming pool state from action
     *
     * @param action swimming pool action
     * @return HitachiSwimmingPoolState
     */
    @NonNull
    public EPOSDevicesStates.HitachiSwimmingPoolState getControlSwimmingPoolStateFromAction(@Nullable Action action) {
        if (action == null) return EPOSDevicesStates.HitachiSwimmingPoolState.UNKNOWN;
        for (DeviceState swimmingPoolState : getStateFromAction(action)) {
            // Same lookup rule as the temperature: the first case-insensitive match is used, and
            // UNKNOWN is returned when none is found.
            if (swimmingPoolState.getName().equalsIgnoreCase("modbus:ControlSwimmingPoolState"))
                return getControlSwimmingPoolStateFromState(swimmingPoolState);
        }
        return EPOSDevicesStates.HitachiSwimmingPoolState.UNKNOWN;
    }

    /**
     * Get control target temperature for swimming pool from DeviceState
     *
     * @param controlTemperatureState controlTemperature state
     * @return float temperature in degree (if error -Float.MAX_VALUE)
     */
    private float getControlTemperatureFromState(@Nullable DeviceState controlTemperatureState) {
        if (controlTemperatureState != null) {
            // Only a missing state gives the sentinel. A present state whose value is not a number
            // makes parseFloat throw NumberFormatException to the caller.
            return Float.parseFloat(controlTemperatureState.getValue());
        }
        return -Float.MAX_VALUE;
    }

    /**
     * Get control swimming pool state from DeviceState
     *
     * @param swimmingPoolState swimming pool state
     * @return HitachiSwimmingPoolState
     */
    @NonNull
    private EPOSDevicesStates.HitachiSwimmingPoolState getControlSwimmingPoolStateFromState(@Nullable DeviceState swimmingPoolState) {
        if (swimmingPoolState == null) return EPOSDevicesStates.HitachiSwimmingPoolState.UNKNOWN;
        // Matching is exact and case-sensitive, so "Run" or "STOP" map to UNKNOWN, as does any
        // other value.
        if (swimmingPoolState.getValue().equals("run"))
            return EPOSDevicesStates.HitachiSwimmingPoolState.RUN;
        else if (swimmingPoolState.getValue().equals("stop"))
            return EPOSDevicesStates.HitachiSwimmingPoolState.STOP;
        else {
            return EPOSDevicesStates.HitachiSwimmingPoolState.UNKNOWN;
        }
    }


    /**
     * Get status swimming pool state from DeviceState
     *
     * @param swimmingPoolState swimming pool state
     * @return HitachiSwimmingPoolState
     */
    @NonNull
    private EPOSDevicesStates.HitachiSwimmingPoolState getStatusSwimmingPoolStateFromState(@Nullable DeviceState swimmingPoolState) {
        // Same value mapping as the control state, applied to the status state name.
        if (swimmingPoolState == null) return EPOSDevicesStates.HitachiSwimmingPoolState.UNKNOWN;
        if (swimmingPoolState.getValue().equals("run"))
            return EPOSDevicesStates.HitachiSwimmingPoolState.RUN;
        else if (swimmingPoolState.getValue().equals("stop"))
            return EPOSDevicesStates.HitachiSwimmingPoolState.STOP;
        else {
            return EPOSDevicesStates.HitachiSwimmingPoolState.UNKNOWN;
        }
    }

    /**
     * Apply the control swimming pool command
     *
     * @param swimmingPoolState  swimming pool state
     * @param swimmingPoolTemp   swimming pool temp
     * @param label label of the command
     * @return String the command result
     */
    @Nullable
    public String setState(@NonNull EPOSDevicesStates.HitachiSwimmingPoolState swimmingPoolState, float swimmingPoolTemp,
                           String label) {

        // A single command carries both the pool state and the temperature. The caller's action id
        // is passed on unchanged.
        List<Command> command = DeviceCommandUtils.getCommandForHitachiControlSwimmingPool(swimmingPoolState, swimmingPoolTemp);

        return applyWithCommand(command, label, false);
    }

    /**
     * Get the state of the action from command line
     *
     * @param commands the commands sended
     * @return List<DeviceState> the list of the state updated by commands
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStates = new ArrayList<>();

        // A null or empty command list gives an empty, mutable list.
        if (commands == null || commands.size() == 0)
            return deviceStates;

        for (int i = 0; i < commands.size(); i++) {
            // value and temp are reset on each pass, so only this command's states are added.
            DeviceState value = null;
            DeviceState temp = null;
            Command command = commands.get(i);
            // A command without parameters changes nothing.
            if (command.getParameters() != null && command.getParameters().size() != 0) {
                List<CommandParameter> commandParameters = command.getParameters();
                if ("setControlSwimmingPool".equals(command.getCommandName())) {
                    value = new DeviceState();
                    value.setName("modbus:ControlSwimmingPoolState");
                    // Type and value come from the first parameter only. Any further parameters
                    // are ignored.
                    value.setType(commandParameters.get(0).getType());
                    value.setValue(commandParameters.get(0).getValue());

                } else if ("setControlSwimmingPoolSettingTemperature".equals(command.getCommandName())) {
                    // Setting a temperature also implies the pool state "run". That state is
                    // reported even though the command only carried a temperature.
                    value = new DeviceState();
                    value.setName("modbus:ControlSwimmingPoolState");
                    value.setType(CommandParameter.Type.STRING);
                    value.setValue("run");

                    temp = new DeviceState();
                    temp.setName("modbus:ControlSwimmingPoolSettingTemperatureState");
                    temp.setType(commandParameters.get(0).getType());
                    temp.setValue(commandParameters.get(0).getValue());
                }
            }

            if (value != null)
                deviceStates.add(value);

            if (temp != null)
                deviceStates.add(temp);
        }
        return deviceStates;
    }

    /**
     * Get the associated main component
     *
     * @return HitachiAirToWaterMainComponent
     */
    @Nullable
    public HitachiAirToWaterMainComponent getMainComponent() {
        // Returns the first associated device of that type, or null if none is associated.
        for (Device device : getAssociatedDevice()) {
            if (device instanceof HitachiAirToWaterMainComponent) {
                return (HitachiAirToWaterMainComponent) device;
            }
        }

        return null;
    }

    /**
     * Set the control type to unit
     *
     * @return String the command result
     */
    @Nullable
    public String setControlUnit() {
        // The triggering action id is empty here and the last flag is true, unlike setState.
        return applyWithCommand(DeviceCommandUtils.getCommandForSetControlUnit(), "", true);
    }

}
