package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This class represent current device : WallHeating temperature interface
 *
 */
public class WallHeatingTemperatureInterface extends Device
{
    /**
     * The constant TAG.
     */
    public final static Class<WallHeatingTemperatureInterface> TAG = WallHeatingTemperatureInterface.class;

    /**
     * Instantiates a new Wall heating temperature interface.
     *
     * @param jsonObject the json object
     */
    public WallHeatingTemperatureInterface(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Set hvac mode string.
     *
     * @param HVACModeChosen   the hvac mode chosen
     * @param label reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setHVACMode(@NonNull EPOSDevicesStates.HVACModeState HVACModeChosen, String label)
    {
        // The mode is turned into a command by getCommandForHVCMode. No local state is changed by
        // this call.
        return applyWithCommand(DeviceCommandUtils.getCommandForHVCMode(HVACModeChosen), label, false);
    }

    /**
     * Set target temperature string.
     *
     * @param targetTemperature the target temperature
     * @param label   reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setTargetTemperature(float targetTemperature, String label)
    {
        return applyWithCommand(DeviceCommandUtils.getCommandForTargetTemperature(targetTemperature), label, false);
    }

    /**
     * Gets hvac mode state state from current hvac mode.
     *
     * @param hvacModeState the hvac mode state
     * @return the hvac mode state state from current hvac mode
     */
    @NonNull
    public static EPOSDevicesStates.HVACModeState getHVACModeFromState( @Nullable DeviceState hvacModeState)
    {
        // A missing state and a state with a null value both give UNKNOWN.
        if (hvacModeState != null && hvacModeState.getValue() != null)
        {
            // The value is lower-cased before lookup, so "AUTO" and "Auto" reach fromString as the
            // same text.
            return EPOSDevicesStates.HVACModeState.fromString(hvacModeState.getValue().toLowerCase());
        }
        return EPOSDevicesStates.HVACModeState.UNKNOWN;
    }

    /**
     * Gets current hvac mode.
     *
     * @return the current hvac mode
     */
    @NonNull
    public EPOSDevicesStates.HVACModeState getCurrentHVACMode()
    {
        return getHVACModeFromState(findStateWithName("knx:HVACModeState"));
    }

    /**
     * Gets target temeperature from state.
     *
     * @param targetTemperature the target temperature
     * @return the target temeperature from state
     */
    public static float getTargetTemeperatureFromState(@Nullable DeviceState targetTemperature) {
        // Any parse failure, including a null value or text such as "abc", is caught and printed.
        // The method then returns 0, the same as for a missing state, so a real setting of 0
        // cannot be told apart.
        try {
            if (targetTemperature != null)
                return Float.parseFloat(targetTemperature.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gets current target temperature.
     *
     * @return the current target temperature
     */
    public float getCurrentTargetTemperature() {
        // Reads "core:TargetTemperatureState".
        return getTargetTemeperatureFromState(findStateWithName("core:TargetTemperatureState"));
    }

    /**
     * Gets current room temperature.
     *
     * @return the current room temperature
     */
    public float getCurrentRoomTemperature() {
        // The first associated TemperatureSensor wins and later ones are ignored. With none, 0 is
        // returned, which looks the same as a reading of 0.
        if(associatedDevices != null)
        {
            for(Device device : associatedDevices)
            {
                if( device instanceof TemperatureSensor )
                {
                    TemperatureSensor sensor = (TemperatureSensor)device;
                    return sensor.getCurrentTemperatureCelsius();
                }
            }
        }
        return 0;
    }

    /**
     * Simulates the state list associated to commands
     * @param cmds commands
     * @return simulated states
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList( @Nullable List<Command> cmds){
        // A null list gives an empty, mutable result. Commands are walked in order.
        List<DeviceState> result = new ArrayList<>();
        if( cmds == null)
            return result;
        DeviceState state = null;
        for(Command cmd : cmds){
            state = null;
            // setTargetTemperature becomes the "core:TargetTemperatureState" state that
            // getCurrentTargetTemperature reads.
            if ( "setTargetTemperature".equals( cmd.getCommandName())){
                state = new DeviceState();
                state.setName( "core:TargetTemperatureState");
                // The type is fixed to FLOAT whatever the parameter's own type is.
                state.setType( CommandParameter.Type.FLOAT);
                // Take the state value from the first command parameter.
                if( cmd.getParameters() != null && cmd.getParameters().size() > 0)
                    state.setValue( cmd.getParameters().get(0).getValue());
            } else if ( "setHVACMode".equals( cmd.getCommandName())){
                // setHVACMode becomes the "knx:HVACModeState" state that getCurrentHVACMode reads,
                // typed as STRING.
                state = new DeviceState();
                state.setName( "knx:HVACModeState");
                state.setType( CommandParameter.Type.STRING);
                // Take the state value from the first command parameter.
                if( cmd.getParameters() != null && cmd.getParameters().size() > 0)
                    state.setValue( cmd.getParameters().get(0).getValue());
            }
            if(state != null)
                result.add( state);
        }
        return result;
    }

}
