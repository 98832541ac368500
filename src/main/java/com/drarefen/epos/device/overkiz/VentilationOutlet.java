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
 * this class represent current device : Ventilation outlet
 *
 */
public class VentilationOutlet extends Device
{
    /**
     * Instantiates a new Ventilation outlet.
     *
     * @param jsonObject the json object
     */
    public VentilationOutlet(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Gets air output from action.
     *
     * @param action the action
     * @return the air output from action
     */
    public int getAirOutputFromAction(@Nullable Action action){
        // A null action gives -1, while a null state in getAirOutputFromState gives 0, so the two
        // missing cases return different values.
        if( action == null)
            return -1;
        // The first simulated state named "core:AirOutputState", in any letter case, decides the
        // result.
        List<DeviceState> states = getStateFromAction(action);
        for(DeviceState ds : states){
            if( ds.getName().equalsIgnoreCase( "core:AirOutputState"))
                return getAirOutputFromState(ds);
        }
        // -1 also when the action holds no air output state.
        return -1;
    }

    /**
     * Gets current air output state.
     *
     * @return the current air output state
     */
    public int getCurrentAirOutputState(){
        return getAirOutputFromState(findStateWithName("core:AirOutputState"));
    }

    /**
     * Gets air output from state.
     *
     * @param airOutputState the air output state
     * @return the air output from state
     */
    public static int getAirOutputFromState(@Nullable DeviceState airOutputState){
        // 0 for a missing state.
        if( airOutputState == null)
            return 0;
        return getExactDeviceStateValue(airOutputState);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList( @Nullable List<Command> cmds){
        List<DeviceState> result = new ArrayList<>();
        // Only the first command is looked at. Any later commands are ignored.
        if( cmds == null || cmds.size() == 0)
            return result;
        Command cmd = cmds.get(0);
        DeviceState state = null;
        // Without a first parameter no state value can be filled, so the result stays empty.
        if( cmd.getParameters() == null || cmd.getParameters().size() == 0){
            return result;
        } else {
            CommandParameter parameter = cmd.getParameters().get(0);
            // Only setAirDemand maps to the air output state. The type and value are copied from
            // the parameter as given.
            if ( "setAirDemand".equals( cmd.getCommandName())){
                state = new DeviceState();
                state.setName( "core:AirOutputState");
                state.setType( parameter.getType());
                state.setValue( parameter.getValue());
            }
        }
        if(state != null)
            result.add( state);
        return result;
    }

    /**
     * Sets position.
     *
     * @param maxAirFlowRate  max air flow rate
     * @param label reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setPosition(int maxAirFlowRate, String label)
    {
        // maxAirFlowRate is passed to the command builder unchanged. No range check is done here.
        return applyWithCommand(DeviceCommandUtils.getCommandForVentilation(maxAirFlowRate), label, false);
    }


}
