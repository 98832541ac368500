/*
 * Maps a device's DHW states to HitachiDHWState values and float temperatures, both from its
 * current states and from the states an Action would set. The private helpers
 * getDHWModeStateFromState and getDHWTemperatureFromState do the mapping for both paths, with
 * UNKNOWN and -Float.MAX_VALUE marking a missing state. Setters send commands through
 * applyWithCommand, and getStateFromCommandList maps setControlDHW and globalControlDHW back into
 * the states they set. The main unit is looked up among the associated devices.
 */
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

public class HitachiDHW extends Device
{
    public HitachiDHW(JSONObject value)
    {
        super(value);
    }


    /**
     * A stopped status overrides the mode and reports OFF; otherwise the mode state decides, e.g.
     * status "run" with mode "high demand" gives HIGH_DEMAND.
     */
    @NonNull
    public EPOSDevicesStates.HitachiDHWState getCurrentModeState(){
        DeviceState controlDHWState = findStateWithName("modbus:StatusDHWState");
        if(getDHWModeStateFromState(controlDHWState) == EPOSDevicesStates.HitachiDHWState.STOP){
            return EPOSDevicesStates.HitachiDHWState.OFF;
        }else {
            return getDHWModeStateFromState(findStateWithName("modbus:DHWModeState"));
        }
    }

    @NonNull
    public EPOSDevicesStates.HitachiDHWState getDHWModeState(){
        return getDHWModeStateFromState(findStateWithName("modbus:DHWModeState"));
    }

    /**
     * Requested set-point; the next getter reads the status set-point, and
     * getCurrentDHWTemperature reads DHWTemperatureState.
     */
    public float getCurrentControlDHWTemperature(){
        DeviceState controlDHWTemp = findStateWithName("modbus:ControlDHWSettingTemperatureState");
        return getDHWTemperatureFromState(controlDHWTemp);
    }

    public float getCurrentStatusDHWTemperature(){
        DeviceState statusDHWTemp = findStateWithName("modbus:StatusDHWSettingTemperatureState");
        return getDHWTemperatureFromState(statusDHWTemp);
    }

    public float getCurrentDHWTemperature(){
        DeviceState DHWTemp = findStateWithName("core:DHWTemperatureState");
        return getDHWTemperatureFromState(DHWTemp);
    }

    /**
     * Result is the mapping of the last DHWModeState among the action's states, or UNKNOWN when
     * there is none.
     */
    @NonNull
    public EPOSDevicesStates.HitachiDHWState getDHWModeStateFromAction(@Nullable Action action)
    {
        if(action == null)
            return EPOSDevicesStates.HitachiDHWState.UNKNOWN;

        EPOSDevicesStates.HitachiDHWState mode = EPOSDevicesStates.HitachiDHWState.UNKNOWN;
        EPOSDevicesStates.HitachiDHWState live = EPOSDevicesStates.HitachiDHWState.UNKNOWN;

        for (DeviceState state : getStateFromAction(action))
        {
            if (state.getName().equalsIgnoreCase("modbus:ControlDHWState"))
            {
                live = getDHWModeStateFromState(state);
                if(live == EPOSDevicesStates.HitachiDHWState.STOP){
                    live = EPOSDevicesStates.HitachiDHWState.OFF;
                }
            }
            else if (state.getName().equalsIgnoreCase("modbus:DHWModeState"))
            {
                mode = getDHWModeStateFromState(state);
            }
        }

    return mode;
    }

    /**
     * Uses the first ControlDHWSettingTemperatureState the action would set; -Float.MAX_VALUE
     * marks a null action or no such state.
     */
    public float getControlDHWTemperatureFromAction(@Nullable Action action)
    {
        if(action == null)
            return -Float.MAX_VALUE;

        for (DeviceState state : getStateFromAction(action))
        {
            if (state.getName().equalsIgnoreCase("modbus:ControlDHWSettingTemperatureState"))
            {
                return getDHWTemperatureFromState(state);
            }
        }
        return -Float.MAX_VALUE;
    }

    /**
     * Same as above for StatusDHWSettingTemperatureState.
     */
    public float getDHWTemperatureFromAction(@Nullable Action action)
    {
        if(action == null)
            return -Float.MAX_VALUE;

        for (DeviceState state : getStateFromAction(action))
        {
            if (state.getName().equalsIgnoreCase("modbus:StatusDHWSettingTemperatureState"))
            {
                return getDHWTemperatureFromState(state);
            }
        }

        return -Float.MAX_VALUE;
    }

    /**
     * A null state gives the -Float.MAX_VALUE marker; otherwise the text is parsed, so "55" gives
     * 55.0f, and non-numeric text makes Float.parseFloat throw NumberFormatException.
     */
    private float getDHWTemperatureFromState(@Nullable DeviceState state)
    {
        return state != null
                ? Float.parseFloat(state.getValue())
                : -Float.MAX_VALUE;
    }


    /**
     * Exact, case-sensitive match of five values, anything else giving UNKNOWN; STOP and OFF stay
     * distinct here, and callers decide when STOP means OFF.
     */
    @NonNull
    private EPOSDevicesStates.HitachiDHWState getDHWModeStateFromState(@Nullable DeviceState state)
    {
        if(state == null){
            return EPOSDevicesStates.HitachiDHWState.UNKNOWN;
        }

        if(state.getValue().equals("run")){
            return EPOSDevicesStates.HitachiDHWState.RUN;
        }else if(state.getValue().equals("stop")){
            return EPOSDevicesStates.HitachiDHWState.STOP;
        }else if(state.getValue().equals("high demand")){
            return EPOSDevicesStates.HitachiDHWState.HIGH_DEMAND;
        }else if(state.getValue().equals("off")){
            return EPOSDevicesStates.HitachiDHWState.OFF;
        }else if(state.getValue().equals("standard")){
            return EPOSDevicesStates.HitachiDHWState.STANDARD;
        }else{
            return EPOSDevicesStates.HitachiDHWState.UNKNOWN;
        }
    }

    @Nullable
    public String setState(@NonNull EPOSDevicesStates.HitachiDHWState state, float targetDHWTemperature,
                           String label) {
        // Builds the commands from the target mode and temperature and applies them under the
        // given label.
        List<Command> cmd = DeviceCommandUtils.getCommandForHitachiDHW(state, targetDHWTemperature);
        return applyWithCommand(cmd, label, false);
    }

    @Nullable
    public String setControlDHW(EPOSDevicesStates.OnOffState state, String label) {
        Command cmd = new Command();
        cmd.setCommandName("setControlDHW");
        // OFF sends "stop"; any other value, null included, sends "run".
        if(state == EPOSDevicesStates.OnOffState.OFF){
            cmd.addParameter(new CommandParameter("stop", CommandParameter.Type.STRING));
        }else {
            cmd.addParameter(new CommandParameter("run", CommandParameter.Type.STRING));
        }
        return applyWithCommand(cmd, label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList)
    {
        List<DeviceState> states = new ArrayList<>();
        if (commandList == null || commandList.size() == 0)
            return states;

        for (int i = 0; i < commandList.size(); i++)
        {
            // state and state2 are reset on each pass, so only this command's states are added.
            DeviceState state = null;
            DeviceState state2 = null;
            Command c = commandList.get(i);
            if (c.getParameters() != null && c.getParameters().size() != 0) {
                List<CommandParameter> param = c.getParameters();

                // The first parameter, e.g. "run" or "stop", becomes the DHWModeState.
                if ("setControlDHW".equals(c.getCommandName())) {

                    state = new DeviceState();
                    state.setName("modbus:DHWModeState");
                    state.setType(param.get(0).getType());
                    state.setValue(param.get(0).getValue());
                }
                else if ("globalControlDHW".equals(c.getCommandName())) {
                    // Commands with fewer than three parameters are skipped whole, so no partial
                    // set of states is added.
                    if (param.size() < 3) continue;

                    state = new DeviceState();
                    state.setName("modbus:StatusDHWState");
                    state.setType(param.get(0).getType());
                    state.setValue(param.get(0).getValue());
                    // Added at once, ahead of the mode and temperature added after the branch;
                    // e.g. ["run","standard","50"] gives StatusDHWState run, DHWModeState standard
                    // and set-point 50.
                    states.add(state);

                    // This command contributes StatusDHWState from parameter 0, DHWModeState
                    // from parameter 1 and the temperature from parameter 2.
                    state = new DeviceState();
                    state.setName("modbus:DHWModeState");
                    state.setType(param.get(1).getType());
                    state.setValue(param.get(1).getValue());

                    state2 = new DeviceState();
                    state2.setName("modbus:ControlDHWSettingTemperatureState");
                    state2.setType(param.get(2).getType());
                    state2.setValue(param.get(2).getValue());
                }
            }

            if (state != null)
                states.add(state);
            if(state2 != null)
                states.add(state2);

        }

        return states;
    }

    /**
     * Returns the first associated device that is a main component, or null when there is none.
     */
    @Nullable
    public HitachiAirToWaterMainComponent getMainComponent()
    {
        for(Device d : getAssociatedDevice())
        {
            if(d instanceof HitachiAirToWaterMainComponent){
                return (HitachiAirToWaterMainComponent)d;
            }
        }
        return null;
    }
}
