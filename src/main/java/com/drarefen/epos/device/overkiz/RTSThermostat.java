/*
 * Lets an RTS thermostat be switched between modes and lets a stored action be read back as a
 * mode. getStateFromCommandList returns no states, so mode decoding goes through
 * getStateFromCommand, which reads the first command's name directly.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RTSThermostat extends Device {

    public RTSThermostat(JSONObject data) {
        super(data);
    }

    @Nullable
    public String setMode(@NonNull final EPOSDevicesStates.RTSThermostatState mode, String label) {
        // DeviceCommandUtils turns the mode into a command; the applyWithCommand result may be
        // null.
        return applyWithCommand(DeviceCommandUtils.getCommandForRTSThermostatMode(mode), label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(final List<Command> commandList) {
        return Collections.emptyList();
    }

    @NonNull
    public EPOSDevicesStates.RTSThermostatState getStateFromCommand(@NonNull List<Command> commandList) {
        // An empty list gives UNKNOWN; otherwise only the first command is read.
        if (commandList.size() < 1) {
            return EPOSDevicesStates.RTSThermostatState.UNKNOWN;
        }

        String commandName = commandList.get(0).getCommandName();
        EPOSDevicesStates.RTSThermostatState state = EPOSDevicesStates.RTSThermostatState.UNKNOWN;

        // Names compare without regard to case: comfortMode, ecoMode, freezeProtectionMode and
        // autoMode map to their modes, and any other name keeps UNKNOWN.
        if (commandName.equalsIgnoreCase("comfortMode")) {
            state = EPOSDevicesStates.RTSThermostatState.COMFORT;
        } else if (commandName.equalsIgnoreCase("ecoMode")) {
            state = EPOSDevicesStates.RTSThermostatState.ECO;
        } else if (commandName.equalsIgnoreCase("freezeProtectionMode")) {
            state = EPOSDevicesStates.RTSThermostatState.FREEZE_PROTECTION;
        }
        else if (commandName.equalsIgnoreCase("autoMode")) {
            state = EPOSDevicesStates.RTSThermostatState.AUTO;
        }

        return state;
    }

    @NonNull
    public EPOSDevicesStates.RTSThermostatState getRTSThermostatStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.RTSThermostatState.UNKNOWN;
        }

        // Passes the action's commands straight on, so an action whose first command is ecoMode
        // gives ECO.
        return getStateFromCommand(action.getCommands());
    }
}
