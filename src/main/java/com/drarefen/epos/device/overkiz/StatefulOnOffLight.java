/*
 * Represents a dimmable light with its on/off state under core:OnOffState, its brightness under
 * core:IntensityState and an optional timer under onWithTimer. Commands come from
 * DeviceCommandUtils and go through applyWithCommand. On/off changes queue a delayed refresh
 * command, while intensity changes trigger a refresh after the command is sent.
 * getStateFromCommandList predicts states from the first command, and the action readers look up
 * those names in the states that getStateFromAction returns.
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

@SuppressWarnings("WeakerAccess")
public class StatefulOnOffLight extends Device {

    public StatefulOnOffLight(@NonNull JSONObject jsonObject){
        super(jsonObject);
    }

    /**
     * Only the first command is used, and a null entry yields an empty list. Parameterless on or
     * onWithInternalTimer give "on", and off gives "off". With parameters, onWithTimer and a
     * command named core:IntensityState both give "on" plus a second state holding the first
     * parameter's value. For example, a core:IntensityState command with parameter 40 yields
     * core:OnOffState=on and core:IntensityState=40.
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

        if (command == null)
            return states;

        final List<CommandParameter> parameters = command.getParameters();
        if(parameters == null || command.getParameters().size() == 0){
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
                deviceState2.setType(param.getValue());
                deviceState2.setValue(param.getValue());
            }
            else if("core:IntensityState".equals(command.getCommandName())){
                deviceState = new DeviceState();
                deviceState.setName("core:OnOffState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("on");
                deviceState2 = new DeviceState();
                deviceState2.setName("core:IntensityState");
                deviceState2.setType(param.getValue());
                deviceState2.setValue(param.getValue());
            }
        }
        // When both states exist, the on/off state is listed before the timer or intensity state.
        if(deviceState != null)
            states.add(deviceState);
        if(deviceState2 != null)
            states.add(deviceState2);

        return states;
    }

    /**
     * Only an explicit OFF counts as the default state; UNKNOWN, meaning no core:OnOffState is
     * stored, does not.
     */
    @Override
    public boolean isInDefaultState(){
        return getCurrentState() == EPOSDevicesStates.OnOffState.OFF;
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentState() {
        return getOnOffStateFromState(findStateWithName("core:OnOffState"));
    }

    @NonNull
    public static EPOSDevicesStates.OnOffState getOnOffStateFromState(@Nullable final DeviceState state){
        // A null state maps to UNKNOWN. Otherwise ON requires getValueForDeviceStateValue to
        // return exactly 100, so any other value reads as OFF.
        if(state == null)
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        return getValueForDeviceStateValue(state) == 100 ? EPOSDevicesStates.OnOffState.ON : EPOSDevicesStates.OnOffState.OFF;
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@Nullable final Action action){
        if(action == null)
            return EPOSDevicesStates.OnOffState.UNKNOWN;

        // The states are copied into a new list before iteration, and the first case-insensitive
        // name match decides the result.
        final List<DeviceState> states = new ArrayList<>(getStateFromAction(action));
        for (final DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:OnOffState")) {
                return getOnOffStateFromState(state);
            }
        }

        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    public int getCurrentIntensity() {
        return getIntensityFromState(findStateWithName("core:IntensityState"));
    }

    /**
     * Uses the inherited exact numeric reading of the state, whereas the on/off check uses
     * getValueForDeviceStateValue.
     */
    public static int getIntensityFromState(final DeviceState state) {
        return getExactDeviceStateValue(state);
    }

    /**
     * Returns 0 both for a null action and for an action without an intensity state, so these
     * cases cannot be told apart from a real intensity of 0.
     */
    public int getIntensityFromAction(@Nullable final Action action){
        if(action == null)
            return 0;

        final List<DeviceState> states = new ArrayList<>(getStateFromAction(action));
        for (final DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:IntensityState"))
                return getIntensityFromState(state);
        }

        return 0;
    }

    /**
     * Parses the onWithTimer value as an int, where 0 means there is no action or no timer. A
     * non-numeric value throws NumberFormatException.
     */
    public int getTimerForAction(@Nullable Action action){
        if(action == null)
            return 0;

        final List<DeviceState> states = new ArrayList<>(getStateFromAction(action));
        for (final DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("onWithTimer"))
                return Integer.parseInt(state.getValue());
        }

        return 0;
    }

    @Nullable
    public String setOnOff(@NonNull final EPOSDevicesStates.OnOffState state, int timer, @Nullable String label) {
        // The default overload queues one delayed refresh-state command with the delay value 3, so
        // the light's state is read again after the change.
        final List<DelayCommand> delayCommands = new ArrayList<>(1);
        delayCommands.add(new DelayCommand(DeviceCommandUtils.getCommandForRefreshState(), "yokis", "refresh", 3));
        return setOnOff(state, timer, label, delayCommands);
    }

    @Nullable
    public String setOnOff(@NonNull EPOSDevicesStates.OnOffState state, int timer, @Nullable String label, @Nullable List<DelayCommand> delayCommands) {
        Command command = DeviceCommandUtils.getCommandForState(state, timer);
        // If no command can be built for this state and timer, nothing is sent and null is
        // returned.
        if(command == null)
            return null;
        return applyWithCommand(command, label, false, delayCommands);
    }

    @Nullable
    public String switchOn(String label, int timer){
        return setOnOff(EPOSDevicesStates.OnOffState.ON, timer, label);
    }

    @Nullable
    public String switchOff(String label){
        return setOnOff(EPOSDevicesStates.OnOffState.OFF, 0, label);
    }

    @Nullable
    public String setIntensity(final int intensity, String label) {
        Command command = DeviceCommandUtils.getCommandForIntensity(intensity);
        // The refresh runs after the command is sent, whatever its response, and callers receive
        // the intensity command's response, not anything from the refresh.
        String response = applyWithCommand(command, label, false);
        refreshYokisStates("refresh", 3);
        return response;
    }
}
