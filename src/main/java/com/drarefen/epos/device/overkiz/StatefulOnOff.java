/*
 * Represents an on/off switch whose state is kept under core:OnOffState, with an optional timer
 * carried as a state named onWithTimer. Setting the state builds a command with
 * DeviceCommandUtils.getCommandForState and sends it through applyWithCommand. By default one
 * delayed refresh command is queued behind it. getStateFromCommandList turns a command into the
 * states it is expected to produce, and the action readers search an Action's states by those same
 * names, so the names written and the names searched for must stay in step.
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
import com.drarefen.epos.models.DelayCommand;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatefulOnOff extends Device {

    public StatefulOnOff(@NonNull JSONObject jsonObject){
        super(jsonObject);
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentState() {
        return getOnOffStateFromState(findStateWithName("core:OnOffState"));
    }

    @NonNull
    public static EPOSDevicesStates.OnOffState getOnOffStateFromState(@Nullable final DeviceState state){
        // The state is ON only when getValueForDeviceStateValue returns exactly 100. Any other
        // value counts as OFF, and a missing state is UNKNOWN.
        if(state != null)
            return getValueForDeviceStateValue(state) == 100 ? EPOSDevicesStates.OnOffState.ON : EPOSDevicesStates.OnOffState.OFF;
        else
            return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@Nullable Action action){
        if (action == null)
            return EPOSDevicesStates.OnOffState.UNKNOWN;

        final List<DeviceState> states = getStateFromAction(action);
        for (final DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:OnOffState"))
                return getOnOffStateFromState(state);
        }

        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Returns the onWithTimer value of an action as an int, or 0 when the action is null or has no
     * such state. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public int getTimerForAction(@Nullable Action action){
        if(action == null)
            return 0;

        final List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("onWithTimer")) {
                return Integer.parseInt(state.getValue());
            }
        }

        return 0;
    }

    @Nullable
    public String setOnOffState(@NonNull final EPOSDevicesStates.OnOffState state, final String label, int timer) {
        // Queues a single refresh-state command with the delay value 3 and the two tag strings
        // shown, so the device state is read again after the change. Callers who want other
        // follow-up commands use the four-argument overload.
        final List<DelayCommand> delayCommands = new ArrayList<>(1);
        delayCommands.add(new DelayCommand(DeviceCommandUtils.getCommandForRefreshState(), "yokis", "refresh", 3));
        return setOnOffState(state, label, timer, delayCommands);
    }

    @Nullable
    public String setOnOffState(@NonNull final EPOSDevicesStates.OnOffState state, final String label, int timer, final List<DelayCommand> delayCommands) {
        Command command = DeviceCommandUtils.getCommandForState(state, timer);
        return applyWithCommand(command, label, false, delayCommands);
    }

    @Nullable
    public String switchOn(String label, int timer) {
        return setOnOffState(EPOSDevicesStates.OnOffState.ON, label, timer);
    }

    @Nullable
    public String switchOff(String label){
        return setOnOffState(EPOSDevicesStates.OnOffState.OFF, label, 0);
    }

    /**
     * Reads only the first command. Parameterless on and onWithInternalTimer map to "on", and off
     * maps to "off". With parameters, setOnOff copies its first parameter's value, while
     * onWithTimer yields "on" plus an onWithTimer state holding the first parameter's value. The
     * same names with the other parameter shape produce nothing: for example, on with a parameter
     * yields an empty list.
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        final List<DeviceState> states = new ArrayList<>();
        if (commands == null || commands.size() == 0)
            return states;

        DeviceState deviceState = null;
        DeviceState deviceState2 = null;
        final Command command = commands.get(0);
        if(command.getParameters() == null || command.getParameters().size() == 0){
            if ("on".equals(command.getCommandName()) ||
                    "onWithInternalTimer".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:OnOffState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("on");
            } else if ("off".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:OnOffState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("off");
            }
        }
        else{
            final CommandParameter param = command.getParameters().get(0);
            if("onWithTimer".equals(command.getCommandName())){
                deviceState = new DeviceState();
                deviceState.setName("core:OnOffState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("on");
                deviceState2 = new DeviceState();
                deviceState2.setName("onWithTimer");
                deviceState2.setType(command.getParameters().get(0).getValue());
                deviceState2.setValue(command.getParameters().get(0).getValue());
            }else if ("setOnOff".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("core:OnOffState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue(param.getValue());
            }
        }
        // When both states exist, the on/off state comes before the timer state.
        if(deviceState != null)
            states.add(deviceState);
        if(deviceState2 != null)
            states.add(deviceState2);

        return states;
    }
}
