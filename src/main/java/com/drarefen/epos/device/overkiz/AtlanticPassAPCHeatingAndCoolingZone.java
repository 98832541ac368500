/*
 * Adds cooling commands and cooling state reads to a heat pump zone, on top of the inherited
 * heating zone behaviour. Each setter builds a command with DeviceCommandUtils and sends it
 * through the inherited apply methods, first recording the states the command is expected to
 * produce. The getters look up named device states and parse them, falling back to UNKNOWN when a
 * state or its value is absent. getStateFromCommandList predicts those expected states: it defers
 * to the heating version while the main heat pump is in heating mode, and otherwise maps cooling
 * commands to states, reading current targets and profiles to fill in derived values.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
 * A heating zone that also carries cooling states, so every heating getter and setter is inherited
 * unchanged.
 */
public class AtlanticPassAPCHeatingAndCoolingZone extends AtlanticPassAPCHeatingZone {

    public AtlanticPassAPCHeatingAndCoolingZone() {

    }

    /**
     * Builds the zone from its JSON description, leaving all parsing to the heating zone
     * constructor.
     */
    public AtlanticPassAPCHeatingAndCoolingZone(JSONObject json) {
        super(json);
    }


    // Overkiz Commands
    @Nullable
    public String setComfortCoolingTargetTemperature(float value, String label) {
        // The predicted states come from this class's getStateFromCommandList, so they depend on
        // the heat pump's operating mode at call time. They are recorded only while
        // isZoneControl() is true; otherwise the command is sent with no optimistic state.
        Command command = DeviceCommandUtils.getCommandForSetComfortCoolingTargetTemperature(value);
        // Optimistically set the expected state when the zone is controlled
        if (isZoneControl()) {
            List<Command> commandList = new ArrayList<>();
            commandList.add(command);
            addExpectedState( getStateFromCommandList(commandList));
        }
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setEcoCoolingTargetTemperature(float value, String label) {
        // Same flow as the comfort setter: the expected state is recorded only under zone control,
        // and the command is sent either way.
        Command command = DeviceCommandUtils.getCommandForSetEcoCoolingTargetTemperature(value);
        if (isZoneControl()) {
            List<Command> commandList = new ArrayList<>();
            commandList.add(command);
            addExpectedState( getStateFromCommandList(commandList));
        }
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setCoolingOnOffState(EPOSDevicesStates.OnOffState onOffState, String label) {
        // Unlike the two temperature setters, this always records the expected state through the
        // combined apply method, with no zone control check.
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetCoolingOnOffState(onOffState), label, false);
    }

    @Nullable
    public String setPassAPCCoolingMode(EPOSDevicesStates.PassAPCModeState passAPCModeState, String label) {
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetPassAPCCoolingModeState(passAPCModeState), label, false);
    }


    // States

    public float getComfortCoolingTargetTemperature() {
        return parseFloat( findStateWithName("core:ComfortCoolingTargetTemperatureState"));
    }


    public float getEcoCoolingTargetTemperature() {
        return parseFloat( findStateWithName("core:EcoCoolingTargetTemperatureState"));
    }


    public int getActiveCoolingTimeProgram() {
        return parseInt( findStateWithName("core:ActiveCoolingTimeProgramState"));
    }

    @NonNull
    public EPOSDevicesStates.PassAPCModeState getPassAPCCoolingMode() {

        // A missing state or a state with a null value both yield UNKNOWN rather than null, which
        // keeps the @NonNull contract.
        DeviceState deviceState = findStateWithName("io:PassAPCCoolingModeState");
        if (deviceState != null && deviceState.getValue() != null) {
            return EPOSDevicesStates.PassAPCModeState.fromString(deviceState.getValue());
        }
        return EPOSDevicesStates.PassAPCModeState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.PassAPCModeState getPassAPCCoolingModeFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.PassAPCModeState.UNKNOWN;
        }

        // Predicts the states the action would produce and reads the mode from them; a null action
        // returns UNKNOWN before any prediction is made.
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState deviceState : deviceStates) {
            // The name match ignores case, and the first matching state decides the result; any
            // later ones are ignored.
            if (deviceState.getName().equalsIgnoreCase("io:PassAPCCoolingModeState")) {
                return getPassAPCHeatingModeFromState(deviceState);
            }
        }
        return EPOSDevicesStates.PassAPCModeState.UNKNOWN;

    }

    @NonNull
    public EPOSDevicesStates.PassAPCProfileState getPassAPCCoolingProfile() {
        // Falls back to UNKNOWN like the other state getters; the derogation case in
        // getStateFromCommandList relies on this value to choose which profile to flip to.
        DeviceState deviceState = findStateWithName("io:PassAPCCoolingProfileState");
        if (deviceState != null && deviceState.getValue() != null) {
            return EPOSDevicesStates.PassAPCProfileState.fromString(deviceState.getValue());
        }
        return EPOSDevicesStates.PassAPCProfileState.UNKNOWN;

    }


    @NonNull
    public EPOSDevicesStates.OnOffState getCoolingOnOffState() {
        DeviceState deviceState = findStateWithName("core:CoolingOnOffState");
        if (deviceState != null && deviceState.getValue() != null) {
            return EPOSDevicesStates.OnOffState.fromString(deviceState.getValue());
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }


    @NonNull
    public EPOSDevicesStates.AvailabilityState getCoolingInternalSchedulingAvailabilityState() {
        DeviceState deviceState = findStateWithName("io:CoolingInternalSchedulingAvailabilityState");
        if (deviceState != null && deviceState.getValue() != null) {
            return EPOSDevicesStates.AvailabilityState.fromString(deviceState.getValue());
        } else {
            return EPOSDevicesStates.AvailabilityState.UNKNOWN;
        }
    }



    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {

        // Cooling prediction is used when there is no main component or when its operating mode is
        // anything other than HEATING.
        AtlanticPassAPCHeatPump atlanticPassAPCHeatPump = getMainComponent();
        if( atlanticPassAPCHeatPump != null && atlanticPassAPCHeatPump.getPassAPCOperatingModeState() ==  EPOSDevicesStates.PassAPCOperatingModeState.HEATING) {
            // Heatpump is in heating mode so return heating states
            return super.getStateFromCommandList(commands);
        }

        List<DeviceState> deviceStates = new ArrayList<>();
        // A null or empty command list gives an empty, non-null list.
        if (commands == null || commands.size() < 1) {
            return deviceStates;
        }

        // Reset for each command: each case adds its earlier states directly and leaves its last
        // state here, to be appended after the switch.
        DeviceState deviceState = null;
        // Commands are handled in order and their states are appended in that order. A command
        // with an unhandled name leaves deviceState null, so it contributes nothing.
        for (Command command : commands) {
            deviceState = null;

            switch (command.getCommandName()) {

                // The first parameter is copied into both the generic and the cooling-specific
                // target temperature. For example, a parameter of "26.0" yields
                // TargetTemperatureState 26.0 followed by CoolingTargetTemperatureState 26.0; with
                // no parameters both states are added with no value.
                case "setCoolingTargetTemperature":

                    deviceState = new DeviceState();
                    deviceState.setName("core:TargetTemperatureState");
                    deviceState.setType(CommandParameter.Type.FLOAT);
                    if( command.getParameters() != null && command.getParameters().size() > 0) {
                        deviceState.setValue(command.getParameters().get(0).getValue());
                    }
                    deviceStates.add(deviceState);

                    deviceState = new DeviceState();
                    deviceState.setName("core:CoolingTargetTemperatureState");
                    deviceState.setType(CommandParameter.Type.FLOAT);
                    if( command.getParameters() != null && command.getParameters().size() > 0) {
                        deviceState.setValue(command.getParameters().get(0).getValue());
                    }

                    break;


                case "setCoolingOnOffState":

                    deviceState = new DeviceState();
                    deviceState.setName("core:CoolingOnOffState");
                    deviceState.setType(CommandParameter.Type.STRING);
                    if( command.getParameters() != null && command.getParameters().size() > 0) {
                        deviceState.setValue(command.getParameters().get(0).getValue());
                    }
                    deviceStates.add(deviceState);

                    // Only the exact lowercase value "off" also predicts the STOP profile; any
                    // other value adds just the on/off state.
                    if( command.getParameters() != null && command.getParameters().size() > 0 && command.getParameters().get(0).getValue().equals("off")) {
                        deviceState = new DeviceState();
                        deviceState.setName("io:PassAPCCoolingProfileState");
                        deviceState.setType(CommandParameter.Type.STRING);
                        deviceState.setValue(EPOSDevicesStates.PassAPCProfileState.STOP.getValue());
                    } else {
                        deviceState = null;
                    }

                    break;


                case "setPassAPCCoolingMode":
                    // When the command has no parameters, this state is still appended after the
                    // switch, but with no value and with no profile or temperature states.
                    deviceState = new DeviceState();
                    deviceState.setName("io:PassAPCCoolingModeState");
                    deviceState.setType(CommandParameter.Type.STRING);

                    if( command.getParameters() != null && command.getParameters().size() > 0) {
                        deviceState.setValue(command.getParameters().get(0).getValue());
                        deviceStates.add(deviceState);

                        // The new mode decides which extra states follow the mode state itself.
                        EPOSDevicesStates.PassAPCModeState passAPCModeState = EPOSDevicesStates.PassAPCModeState.fromString(command.getParameters().get(0).getValue());
                        switch (passAPCModeState) {
                            case MANU:

                                // In manual mode the displayed target falls back to the current
                                // cooling target temperature.
                                deviceState = new DeviceState();
                                deviceState.setName("core:TargetTemperatureState");
                                deviceState.setType(CommandParameter.Type.FLOAT);
                                deviceState.setValue( String.valueOf(getCoolingTargetTemperature()));
                                break;

                            case INTERNAL_SCHEDULING:

                                // The profile is derived from whichever time program is active,
                                // and that profile then selects both the predicted profile and the
                                // target temperature.
                                int activeTimeProgram = atlanticPassAPCHeatPump != null && atlanticPassAPCHeatPump.getPassAPCOperatingModeState()== EPOSDevicesStates.PassAPCOperatingModeState.HEATING ? getActiveHeatingTimeProgram() : getActiveCoolingTimeProgram();
                                EPOSDevicesStates.PassAPCProfileState currentProfileFromProg = getCurrentProfileFromProg( activeTimeProgram);
                                deviceState = new DeviceState();
                                deviceState.setName("io:PassAPCCoolingProfileState");
                                deviceState.setType(CommandParameter.Type.STRING);
                                // Every profile other than COMFORT, including UNKNOWN or STOP, is
                                // predicted as ECO.
                                deviceState.setValue( (currentProfileFromProg == EPOSDevicesStates.PassAPCProfileState.COMFORT ? EPOSDevicesStates.PassAPCProfileState.COMFORT : EPOSDevicesStates.PassAPCProfileState.ECO ).getValue());
                                deviceStates.add(deviceState);

                                deviceState = new DeviceState();
                                deviceState.setName("core:TargetTemperatureState");
                                deviceState.setType(CommandParameter.Type.FLOAT);
                                // This uses the same COMFORT test as the profile above, so the
                                // predicted temperature always matches the predicted profile.
                                deviceState.setValue( String.valueOf(currentProfileFromProg == EPOSDevicesStates.PassAPCProfileState.COMFORT ? getComfortCoolingTargetTemperature() : getEcoCoolingTargetTemperature()));
                                break;

                            default:
                                // Other modes predict only the mode state, which was already added
                                // before the inner switch.
                                deviceState = null;
                                break;
                        }
                    }
                    break;

                case "setDerogationOnOffState":

                    // The command's parameters are ignored: a derogation is predicted as a flip of
                    // the current cooling profile.
                    EPOSDevicesStates.PassAPCProfileState passAPCProfileState = getPassAPCCoolingProfile();

                    deviceState = new DeviceState();
                    deviceState.setName("io:PassAPCCoolingProfileState");
                    deviceState.setType(CommandParameter.Type.STRING);
                    // COMFORT becomes ECO, and any other profile (ECO, STOP or UNKNOWN) becomes
                    // COMFORT. For example, with a current profile of ECO this predicts COMFORT
                    // together with the comfort cooling target.
                    deviceState.setValue( (passAPCProfileState == EPOSDevicesStates.PassAPCProfileState.COMFORT ? EPOSDevicesStates.PassAPCProfileState.ECO : EPOSDevicesStates.PassAPCProfileState.COMFORT).getValue());
                    deviceStates.add(deviceState);

                    deviceState = new DeviceState();
                    deviceState.setName("core:TargetTemperatureState");
                    deviceState.setType(CommandParameter.Type.FLOAT);
                    deviceState.setValue(String.valueOf(passAPCProfileState == EPOSDevicesStates.PassAPCProfileState.COMFORT ? getEcoCoolingTargetTemperature() : getComfortCoolingTargetTemperature()));

                    break;
            }
            // Appends the last state left by the case that ran; cases that add nothing extra set
            // deviceState to null so that nothing is added here.
            if( deviceState != null) {
                deviceStates.add(deviceState);
            }
        }
        return deviceStates;
    }
}
