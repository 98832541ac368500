/*
 * Controls a hot-water device through its target temperature and set-point type, kept as
 * core:TargetTemperatureState and zwave:SetPointTypeState. The setters build commands with
 * DeviceCommandUtils and send them through applyWithCommand. Static parsers turn a DeviceState
 * into a float or a SetPointState, falling back to 0 and UNKNOWN. getStateFromCommandList walks
 * every command in the list, not just the first.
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

public class TESTDeDietrichDHW extends Device {

    public TESTDeDietrichDHW(@NonNull JSONObject jsonObject){
        super(jsonObject);
    }

    /**
     * Returns 0 when the state is null or its value, including a null value, does not parse as a
     * float. Parse failures are printed rather than thrown, so a bad value reads the same as 0.
     */
    public static float getTargetTemeperatureFromState(@Nullable DeviceState state) {
        if (state != null)
            try {
                return Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

        return 0;
    }

    @Nullable
    public String setTargetTemperature(float targetTemperature, String label) {
        Command command = DeviceCommandUtils.getCommandForTargetTemperature(targetTemperature);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setSetPointStateAndTargetTemperature(EPOSDevicesStates.SetPointState state, final float targetTemperature, String label) {
        Command command = DeviceCommandUtils.getCommandForSetPointStateAndTargetTemperature(state, targetTemperature);
        return applyWithCommand(command, label, false);
    }

    @NonNull
    public static EPOSDevicesStates.SetPointState getSetPointStateFromState(@Nullable DeviceState state) {
        // A null state or null value goes straight to UNKNOWN; any other string is mapped by
        // SetPointState.fromString.
        if (state != null && state.getValue() != null)
            return EPOSDevicesStates.SetPointState.fromString(state.getValue());
        else
            return EPOSDevicesStates.SetPointState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.SetPointState getCurrentSetPointState() {
        return getSetPointStateFromState(findStateWithName("zwave:SetPointTypeState"));
    }

    public float getCurrentTargetTemperature() {
        return getTargetTemeperatureFromState(findStateWithName("core:TargetTemperatureState"));
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        final List<DeviceState> states = new ArrayList<>();
        if (commands == null || commands.size() <= 0)
            return states;

        // Each recognised command appends its states in list order. Two setTargetTemperature
        // commands therefore produce two core:TargetTemperatureState entries instead of one
        // replacing the other.
        for (final Command command : commands) {
            if ("setTargetTemperature".equals(command.getCommandName())) {
                if (command.getParameters() != null && command.getParameters().size() > 0) {
                    DeviceState state = new DeviceState();
                    state.setName("core:TargetTemperatureState");
                    state.setType(CommandParameter.Type.FLOAT);
                    state.setValue(command.getParameters().get(0).getValue());
                    states.add(state);
                }
            } else if ("setSetPointTypeAndTargetTemperature".equals(command.getCommandName())) {
                // The combined command needs at least two parameters: the first becomes the
                // set-point type and the second the target temperature, so a second parameter of
                // "21.5" gives core:TargetTemperatureState=21.5. With fewer parameters it adds
                // nothing.
                if (command.getParameters() != null && command.getParameters().size() > 1) {
                    DeviceState state = new DeviceState();
                    state.setName("zwave:SetPointTypeState");
                    state.setType(CommandParameter.Type.STRING);
                    state.setValue(command.getParameters().get(0).getValue());
                    states.add(state);

                    state = new DeviceState();
                    state.setName("core:TargetTemperatureState");
                    state.setType(CommandParameter.Type.FLOAT);
                    state.setValue(command.getParameters().get(1).getValue());
                    states.add(state);
                }
            }
        }

        return states;
    }
}
