/*
 * Models a domestic hot water device that reads its named states and maps each to an enum, a float
 * or a status. When a state or its value is missing, the reader returns UNKNOWN (or a float
 * sentinel). It looks up its heat pump among the associated devices and takes its operating mode
 * and part of its execution status from that pump. Each setter builds one Command through
 * DeviceCommandUtils and sends it through applyWithCommand with the caller's label.
 * getStateFromCommandList works the other way, turning sent commands back into the on/off states
 * that the FromAction readers look up by name.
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

public class AtlanticPassAPCDHW extends Device {

    public AtlanticPassAPCDHW(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean isExecuting() {
        // Reports executing when either the associated heat pump or this device itself is
        // executing; with no heat pump found, only this device's own status counts.
        AtlanticPassAPCHeatPump atlanticAPICHeatPump = getMainComponent();
        return (atlanticAPICHeatPump != null && atlanticAPICHeatPump.isExecuting()) || super.isExecuting();
    }

    @Nullable
    public AtlanticPassAPCHeatPump getMainComponent() {
        // Walks the associated devices in their list order and returns the first heat pump
        // instance, so with several pumps the later ones are ignored; returns null when there is
        // none, which every caller here checks.
        for (Device device : this.getAssociatedDevice()) {
            if (device instanceof AtlanticPassAPCHeatPump) {
                return (AtlanticPassAPCHeatPump) device;
            }
        }
        return null;
    }

    /**
     * Return the DHW target temperature
     *
     * @return a float corresponding to the target temperature
     */
    public float getTargetTemperature() {
        DeviceState state = this.findStateWithName("core:TargetDHWTemperatureState");
        // Float.MAX_VALUE is the sentinel for a missing or unreadable value: "52.5" yields 52.5,
        // while "abc" throws NumberFormatException, which is caught and printed, so MAX_VALUE is
        // returned.
        float targetTemperature = Float.MAX_VALUE;
        if (state != null && state.getValue() != null) {
            try {
                targetTemperature = Float.parseFloat(state.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetTemperature;
    }

    /**
     * Return the DHW derogation availability state
     *
     * @return {@link EPOSDevicesStates.AvailabilityState}
     */
    @NonNull
    public EPOSDevicesStates.AvailabilityState getDHWDerogationAvailabilityState() {
        // A present value is mapped through the enum's fromString; a missing state or a null value
        // gives UNKNOWN, so the result is never null.
        DeviceState state = this.findStateWithName("core:DHWDerogationAvailabilityState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.AvailabilityState.fromString(state.getValue());
        }
        return EPOSDevicesStates.AvailabilityState.UNKNOWN;
    }

    /**
     * Return the PassAPC operating mode of the main component
     *
     * @return {@link EPOSDevicesStates.PassAPCOperatingModeState}
     */
    public EPOSDevicesStates.PassAPCOperatingModeState getPassAPCOperatingMode() {
        // The operating mode is not stored on the hot water device; it is read from the heat
        // pump's own state, and is UNKNOWN when no pump is associated.
        AtlanticPassAPCHeatPump heatPump = getMainComponent();
        if (heatPump != null) {
            return heatPump.getPassAPCOperatingModeState();
        }
        return EPOSDevicesStates.PassAPCOperatingModeState.UNKNOWN;
    }

    /**
     * Return the PassAPC DHW configuration state
     *
     * @return {@link EPOSDevicesStates.PassAPCDHWConfigurationState}
     */
    @NonNull
    public EPOSDevicesStates.PassAPCDHWConfigurationState getPassAPCDHWConfigurationState() {
        DeviceState state = this.findStateWithName("io:PassAPCDHWConfigurationState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.PassAPCDHWConfigurationState.fromString(state.getValue());
        }
        return EPOSDevicesStates.PassAPCDHWConfigurationState.UNKNOWN;
    }

    /**
     * Return the DHW mode set on the PassAPC
     *
     * @return {@link EPOSDevicesStates.PassAPCDHWModeState}
     */
    @NonNull
    public EPOSDevicesStates.PassAPCDHWModeState getPassAPCDHWModeState() {
        DeviceState state = this.findStateWithName("io:PassAPCDHWModeState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.PassAPCDHWModeState.fromString(state.getValue());
        }
        return EPOSDevicesStates.PassAPCDHWModeState.UNKNOWN;
    }

    /**
     * Return the selected PassAPC DHW profile
     *
     * @return {@link EPOSDevicesStates.PassAPCDHWProfileState}
     */
    @NonNull
    public EPOSDevicesStates.PassAPCDHWProfileState getPassAPCDHWProfileState() {
        DeviceState state = this.findStateWithName("io:PassAPCDHWProfileState");
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.PassAPCDHWProfileState.fromString(state.getValue());
        }
        return EPOSDevicesStates.PassAPCDHWProfileState.UNKNOWN;
    }

    /**
     * Return the boost on/off state
     *
     * @return {@link EPOSDevicesStates.OnOffState}
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getBoostOnOffState() {
        DeviceState state = this.findStateWithName("core:BoostOnOffState");
        return getBoostOnOffStateFromState(state);
    }

    /**
     * Scans the states that getStateFromAction yields for the action, matching the name
     * case-insensitively; the first match wins and no match gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getBoostOnOffStateFromAction(@Nullable Action action) {
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:BoostOnOffState")) {
                return getBoostOnOffStateFromState(state);
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Shared by the stored-state reader and the action reader, so both map values to OnOffState in
     * the same way.
     */
    @NonNull
    private EPOSDevicesStates.OnOffState getBoostOnOffStateFromState(@Nullable DeviceState state) {
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.OnOffState.fromString(state.getValue());
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Return the on/off state of the DHW
     *
     * @return {@link EPOSDevicesStates.OnOffState}
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getDHWOnOffState() {
        DeviceState state = this.findStateWithName("core:DHWOnOffState");
        return getDHWOnOffStateFromState(state);
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getDHWOnOffStateFromAction(@Nullable Action action) {
        List<DeviceState> states = getStateFromAction(action);
        for (DeviceState state : states) {
            if (state.getName().equalsIgnoreCase("core:DHWOnOffState")) {
                return getDHWOnOffStateFromState(state);
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    @NonNull
    private EPOSDevicesStates.OnOffState getDHWOnOffStateFromState(@Nullable DeviceState state) {
        if (state != null && state.getValue() != null) {
            return EPOSDevicesStates.OnOffState.fromString(state.getValue());
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Set the on/off state of the DHW
     *
     * @param state on/off state
     */
    @Nullable
    public String setDHWOnOffState(EPOSDevicesStates.OnOffState state, String label) {
        // Builds the command for the requested state and passes it on with the caller's label; the
        // returned string is whatever applyWithCommand gives back and may be null.
        Command commandList = DeviceCommandUtils.getCommandForSetDHWOnOffState(state);
        return applyWithCommand(commandList, label, false);
    }

    /**
     * Set the DHW mode state
     *
     * @param mode {@link EPOSDevicesStates.PassAPCDHWModeState}
     */
    @Nullable
    public String setPassAPCDHWMode(EPOSDevicesStates.PassAPCDHWModeState mode, String label) {
        Command commandList = DeviceCommandUtils.getCommandForSetPassAPCDHWMode(mode);
        return applyWithCommand(commandList, label, false);
    }

    /**
     * Same pattern as the other setters, using the boost command builder.
     */
    @Nullable
    public String setBoostOnOffState(EPOSDevicesStates.OnOffState state, String label) {
        Command commandList = DeviceCommandUtils.getCommandForSetBoostOnOffState(state);
        return applyWithCommand(commandList, label, false);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        // A null or empty command list yields an empty, non-null list.
        List<DeviceState> states = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return states;
        }

        // Only the last command of each kind is kept, because a later command overwrites the
        // earlier one: "on" then "off" for setDHWOnOffState leaves a single state with "off".
        DeviceState onOffState = null;
        DeviceState onOffBoostState = null;

        for (Command command : commandList) {
            // Commands without parameters are skipped. Only the first parameter is used, and both
            // its type and its value are copied into the state.
            if (command.getParameters() == null || command.getParameters().size() == 0) {
                continue;
            }
            CommandParameter parameter = command.getParameters().get(0);
            // Any other command name, for example the DHW mode setter's command, produces no
            // state.
            if ("setDHWOnOffState".equals(command.getCommandName())) {
                onOffState = new DeviceState();
                onOffState.setName("core:DHWOnOffState");
                onOffState.setType(parameter.getType());
                onOffState.setValue(parameter.getValue());
            } else if ("setBoostOnOffState".equals(command.getCommandName())) {
                onOffBoostState = new DeviceState();
                onOffBoostState.setName("core:BoostOnOffState");
                onOffBoostState.setType(parameter.getType());
                onOffBoostState.setValue(parameter.getValue());
            }
        }

        // The output order is fixed, with the DHW state before the boost state, whatever order the
        // commands came in.
        if (onOffState != null) {
            states.add(onOffState);
        }

        if (onOffBoostState != null) {
            states.add(onOffBoostState);
        }

        return states;
    }
}
