/*
 * Models an alarm controller whose active zones are kept as core:ActiveZonesState. setAlarmState
 * sends a command from DeviceCommandUtils through applyWithCommand. getStateFromCommandList
 * predicts the zone state from the first command, and the zone readers pull that value from the
 * stored states or from an Action's states. getAction wraps the first command in a single-command
 * Action for this device's URL but refuses the command named my.
 */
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

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public class StatelessAlarmController extends Device {

    public StatelessAlarmController(@NonNull JSONObject jsonObject) {
        super(jsonObject);
    }

    // Only the first command counts. alarmOff clears the zones to an empty string and alarmOn sets
    // "a,b,c". alarmZoneOn copies its first parameter, so a parameter of "a,b" yields
    // core:ActiveZonesState=a,b with that parameter's type. Unknown names, or alarmZoneOn without
    // parameters, give an empty list.
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        final List<DeviceState> states = new ArrayList<>();
        if (commands == null || commands.size() == 0)
            return states;

        DeviceState deviceState = null;
        final Command command = commands.get(0);

        if ("alarmOff".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ActiveZonesState");
            deviceState.setType(CommandParameter.Type.STRING);
            deviceState.setValue("");
        } else if ("alarmZoneOn".equals(command.getCommandName())) {
            if (command.getParameters() != null && command.getParameters().size() > 0) {
                deviceState = new DeviceState();
                deviceState.setName("core:ActiveZonesState");
                deviceState.setType(command.getParameters().get(0).getType());
                deviceState.setValue(command.getParameters().get(0).getValue());
            }
        } else if ("alarmOn".equals(command.getCommandName())) {
            deviceState = new DeviceState();
            deviceState.setName("core:ActiveZonesState");
            deviceState.setType(CommandParameter.Type.STRING);
            deviceState.setValue("a,b,c");
        }
        if (deviceState != null)
            states.add(deviceState);

        return states;
    }

    @Nullable
    public String setAlarmState(final String alarmState, final String zones, String label) {
        Command command = DeviceCommandUtils.getCommandForAlarmState(alarmState, zones);
        return applyWithCommand(command, label, false);
    }

    // State
    public String getCurrentZones() {
        return getCurrentZonesFromState(findStateWithName("core:ActiveZonesState"));
    }

    // A null state reads as no active zones, which matches what alarmOff predicts.
    public static String getCurrentZonesFromState(@Nullable DeviceState state) {
        return state == null ? "" : state.getValue();
    }

    // Action
    public String getZonesFromAction(@Nullable Action action) {
        if (action == null)
            return "";

        final List<DeviceState> states = getStateFromAction(action);
        // The name comparison ignores case, and the first matching state wins; an action with no
        // match gives an empty string.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:ActiveZonesState"))
                return getCurrentZonesFromState(state);
        }

        return "";
    }

    @Nullable
    @Override
    public Action getAction(@Nullable List<Command> commands){
        // At least one command is needed; only the first is used and the rest are dropped.
        if(commands == null || commands.size() < 1)
            return null;

        final Command command = commands.get(0);
        // A null first command, or one named my in any letter case, produces no action, so the
        // caller gets null.
        if(command == null || "my".equalsIgnoreCase(command.getCommandName()))
            return null;
        final Action action = new Action(deviceUrl);
        action.addCommand(command);
        return action;
    }
}
