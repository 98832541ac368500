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
 * this class represent current device : Ventilation inlet
 *
 */
public class VentilationInlet extends Device
{
    /**
     * Instantiates a new Ventilation inlet.
     *
     * @param jsonObject the json object
     */
    public VentilationInlet(JSONObject jsonObject)
    {
        super(jsonObject);
    }


    /**
     * Gets air input from action.
     *
     * @param action the action
     * @return the air input from action
     */
    public int getAirInputFromAction(@Nullable Action action){
        // A null action gives -1, while a null state in getAirInputFromState gives 0, so the two
        // missing cases return different values.
        if(action == null)
            return -1;
        // The first simulated state named "core:AirInputState", in any letter case, decides the
        // result.
        List<DeviceState> states = getStateFromAction(action);
        for(DeviceState ds : states){
            if( ds.getName().equalsIgnoreCase( "core:AirInputState"))
                return getAirInputFromState(ds);
        }
        // -1 also when the action holds no air input state.
        return -1;
    }

    /**
     * Gets current air inuput state.
     *
     * @return the current air inuput state
     */
    public int getCurrentAirInuputState(){
        return getAirInputFromState(findStateWithName("core:AirInputState"));
    }

    /**
     * Gets air input from state.
     *
     * @param airInputState the air input state
     * @return the air input from state
     */
    public static int getAirInputFromState(@Nullable DeviceState airInputState){
        // 0 for a missing state.
        if(airInputState == null)
            return 0;
        return getExactDeviceStateValue(airInputState);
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
            // Only setAirDemand maps to the air input state. The type and value are copied from
            // the parameter as given.
            if ( "setAirDemand".equals( cmd.getCommandName())){
                state = new DeviceState();
                state.setName( "core:AirInputState");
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
     * @param maxAirFlowRate    max air flow rate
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
