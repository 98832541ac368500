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

/**
 * Hot water tank whose "current state" reflects whether force heating is allowed, not whether it
 * is running.
 */
public class DomesticHotWaterTank extends Device {

    public DomesticHotWaterTank(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentState() {
        // This reads the allow-force-heating state, not "io:ForceHeatingState".
        return getStateFromDeviceState(findStateWithName("io:AllowForceHeatingState"));
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> retVal = new ArrayList<>();
        if (commands == null || commands.size() < 1)
            return retVal;

        // Only the first command is considered.
        Command key = commands.get(0);
        DeviceState state = null;
        // Only "setForceHeating" yields a predicted state. Without parameters, the state is left
        // with no value set.
        if ("setForceHeating".equals(key.getCommandName())) {
            state = new DeviceState();
            state.setName("io:ForceHeatingState");
            state.setType(CommandParameter.Type.STRING);
            if (key.getParameters() != null && key.getParameters().size() > 0) {
                CommandParameter parameter = key.getParameters().get(0);
                state.setValue(parameter.getValue());
            }
        }
        if (state != null) {
            retVal.add(state);
        }
        return retVal;


    }


    @NonNull
    private EPOSDevicesStates.OnOffState getStateFromDeviceState(@Nullable DeviceState state) {
        if (state == null) {
            // No value yet
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
        // Only the exact value "off" gives OFF. Any other value, including "OFF", counts as ON,
        // whereas getBooleanFromState only accepts "on".
        if (state.getName().equals("io:AllowForceHeatingState")) {
            return state.getValue().equals("off")
                    ? EPOSDevicesStates.OnOffState.OFF
                    : EPOSDevicesStates.OnOffState.ON;
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Read boolean from device state
     *
     * @param state state to read
     * @return true for "on", false for "off" or any other value
     */
    private boolean getBooleanFromState(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null)
            return false;
        // Lowercased first, so "ON" and "On" also read as true.
        return state.getValue().toLowerCase().equals("on");
    }

    /**
     * Determines if the Domestic Hot Water Tank software can trigger a force heating
     *
     * @return true if force heating is available
     */
    public boolean getAllowForceHeatingState() {
        return getBooleanFromState(findStateWithName("io:AllowForceHeatingState"));
    }

    /**
     * Miscellaneous information on force heating
     *
     * @param allow State to set
     * @param label action label of this command
     */
    public void setForceHeating(boolean allow, String label) {
        // The action queue string is discarded.
        applyWithCommand(DeviceCommandUtils.getCommandForForceHeating(allow), label, false);
    }

    /**
     * Miscellaneous information on force heating
     *
     * @return state if set
     */
    public boolean getForceHeating() {
        return getBooleanFromState(findStateWithName("io:ForceHeatingState"));
    }

    /**
     * Fetch the force heating state of the device
     *
     * @return the force heating state of the device, false if no force heating state is found
     */
    public boolean getForceHeatingFromAction(@Nullable Action action) {
        if (action == null) return false;
        // The first state with either name wins. Names are compared case-insensitively, and no
        // match gives false.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("io:ForceHeatingState"))
                return getBooleanFromState(state);

            if (state.getName().equalsIgnoreCase("setForceHeating"))
                return getBooleanFromState(state);
        }
        return false;
    }

    /**
     * Refreshes the force heating slot.
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    public String refreshForceHeatingMode(String label) {
        return applyWithCommand(DeviceCommandUtils.getRefreshForceHeatingModeCommand(), label, false);
    }
}
