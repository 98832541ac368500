/*
 * Models a heating device that reads and writes a target temperature and a set-point type. Reads
 * fetch a named state with findStateWithName, then static parsers turn it into a float or a
 * SetPointState, falling back to 0 or UNKNOWN. Writes build a Command through DeviceCommandUtils
 * and pass it to applyWithCommand with the caller's label. getStateFromCommandList predicts the
 * states a sent command produces, using the same state names the getters read, so both sides must
 * change together.
 */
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

public class TESTDeDietrichHeatingSystem extends Device {
	public TESTDeDietrichHeatingSystem(JSONObject rawJson) {
        super(rawJson);
    }

    /**
     * Parses the state's string value as a float, so "21.5" gives 21.5f. A null state, a null
     * value or a non-numeric value all leave the result at 0.
     */
    public static float getTargetTemeperatureFromState(@Nullable DeviceState stateTemper) {
        float temperature = 0.f;

        if(stateTemper != null) {
            try
            {
                temperature = Float.parseFloat(stateTemper.getValue());
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }

        return temperature;
    }

    @Nullable
    public String setTargetTemperature(float temperature, String label)
    {
    	Command command = DeviceCommandUtils.getCommandForTargetTemperature(temperature);
    	return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setSetPointStateAndTargetTemperature(EPOSDevicesStates.SetPointState setPointState, float targetTemperature, String label)
    {
    	Command command = DeviceCommandUtils.getCommandForSetPointStateAndTargetTemperature(setPointState, targetTemperature);
    	return applyWithCommand(command, label, false);
    }

    @NonNull
    public static EPOSDevicesStates.SetPointState getSetPointStateFromState(@Nullable DeviceState setPointState) {
    	// A null state or a null value returns UNKNOWN here, so fromString is never handed null.
    	if(setPointState == null || setPointState.getValue() == null)
    	{
    		return EPOSDevicesStates.SetPointState.UNKNOWN;
    	}

        return EPOSDevicesStates.SetPointState.fromString(setPointState.getValue());
    }

    @NonNull
    public EPOSDevicesStates.SetPointState getCurrentSetPointState() {
        // This state name must match the one written by getStateFromCommandList, or predicted and
        // reported states diverge.
        DeviceState state = findStateWithName("zwave:SetPointTypeState");
        return getSetPointStateFromState(state);
    }

    public float getCurrentTargetTemperature() {
        DeviceState state = findStateWithName("core:TargetTemperatureState");
        return getTargetTemeperatureFromState(state);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> listState = new ArrayList<>();

        // Null or empty input gives a new empty list rather than null, keeping the @NonNull
        // contract.
        if(commands == null || commands.size() <= 0)
        {
            return listState;//empty list
        }

        for(Command command : commands)
        {	
        	// Names are matched exactly and case-sensitively, and other commands are skipped. Each
        	// matching command adds its own states, so two setTargetTemperature commands yield two
        	// target states, in list order.
        	if("setTargetTemperature".equals(command.getCommandName()))
        	{
        		// The first parameter is the temperature; its string is copied into the state
        		// without being parsed.
        		if(command.getParameters() != null && command.getParameters().size() > 0)
        		{
        			DeviceState testState = new DeviceState();
	                testState.setName("core:TargetTemperatureState");
	                testState.setType(CommandParameter.Type.FLOAT);
	                testState.setValue(command.getParameters().get(0).getValue());
	                listState.add(testState);
        		}
        		
        	}
        	else if("setSetPointTypeAndTargetTemperature".equals(command.getCommandName()))
        	{
        		// Needs at least two parameters: index 0 is the set-point type and index 1 the
        		// temperature. With only one parameter, nothing is added for this command.
        		if(command.getParameters() != null && command.getParameters().size() > 1)
        		{
	        		DeviceState setPointState = new DeviceState();
	        		setPointState.setName("zwave:SetPointTypeState");
	        		setPointState.setType(CommandParameter.Type.STRING);
	        		setPointState.setValue(command.getParameters().get(0).getValue());
	        		listState.add(setPointState);
	        		
	        		DeviceState deviceState = new DeviceState();
	                deviceState.setName("core:TargetTemperatureState");
	                deviceState.setType(CommandParameter.Type.FLOAT);
	                deviceState.setValue(command.getParameters().get(1).getValue());
	                listState.add(deviceState);
        		}
        	}
        }
        return listState;
    }
}
