/*
 * Models an alarm controller whose active zones are kept as the device state named
 * core:ActiveZonesState. Outgoing commands are built by DeviceCommandUtils and sent through the
 * inherited applyWithCommand, whose result may be null. getStateFromCommandList predicts the zone
 * state a command will produce. The zone readers take that value either from the stored states
 * through findStateWithName or from the states the inherited getStateFromAction returns for an
 * Action.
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
public class StatefulAlarmController extends Device {

    public StatefulAlarmController(@NonNull JSONObject jsonObject) {
        super(jsonObject);
    }

    // Only the first command is inspected, and any later ones are ignored. alarmOff maps to an
    // empty zone string, alarmOn to "a,b,c", and alarmZoneOn copies the type and value of its
    // first parameter. An unrecognised name, or alarmZoneOn without parameters, yields an empty
    // list.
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
            // Without a first parameter there is nothing to copy, so no state is produced and the
            // method avoids an index error on the empty list.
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

    // Commands
    @Nullable
    public String refreshState(String label) {
        Command command = DeviceCommandUtils.getCommandForRefreshState();
        return applyWithCommand(command, label, false);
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

    // A missing state reads as no active zones, which is the same empty string that alarmOff
    // predicts.
    public static String getCurrentZonesFromState(@Nullable DeviceState state) {
        return state == null ? "" : state.getValue();
    }

    // Action
    public String getZonesFromAction(@Nullable Action action) {
        if (action == null)
            return "";

        final List<DeviceState> states = getStateFromAction(action);
        // The name match ignores case and the first matching state decides the result; an action
        // without a zone state gives an empty string.
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:ActiveZonesState"))
                return getCurrentZonesFromState(state);
        }

        return "";
    }
}
