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
 * this class represent current device : Ventilation transfer
 *
 */
public class VentilationTransfer extends Device
{
    /**
     * Instantiates a new Ventilation transfer.
     *
     * @param jsonObject the json object
     */
    public VentilationTransfer(JSONObject jsonObject)
    {
        super(jsonObject);
    }


    /**
     * Gets air transfer from action.
     *
     * @param action the action
     * @return the air transfer from action
     */
    public int getAirTransferFromAction(@Nullable Action action){
        // A null action gives -1, while a null state in getAirTransferFromState gives 0, so the
        // two missing cases return different values.
        if(action == null)
            return -1;
        // The first simulated state named "core:AirTransferState", in any letter case, decides the
        // result.
        List<DeviceState> states = getStateFromAction(action);
        for(DeviceState ds : states){
            if( ds.getName().equalsIgnoreCase( "core:AirTransferState"))
                return getAirTransferFromState(ds);
        }
        // -1 also when the action holds no air transfer state.
        return -1;
    }

    /**
     * Gets current air transfer state.
     *
     * @return the current air transfer state
     */
    public int getCurrentAirTransferState(){
        return getAirTransferFromState(findStateWithName("core:AirTransferState"));
    }

    /**
     * Gets air transfer from state.
     *
     * @param airTransferState the air transfer state
     * @return the air transfer from state
     */
    public static int getAirTransferFromState(@Nullable DeviceState airTransferState) {
        // 0 for a missing state.
        if(airTransferState == null)
            return 0;
        return getExactDeviceStateValue(airTransferState);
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
            // Only setAirDemand maps to the air transfer state. The type and value are copied from
            // the parameter as given.
            if ( "setAirDemand".equals( cmd.getCommandName())){
                state = new DeviceState();
                state.setName( "core:AirTransferState");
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
     * @param maxAirFlowRate  the max air flow rate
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
