/*
 * Represents one heating zone of a Pass APC installation as a Device: it reads zone values from
 * named device states and sends zone commands through the inherited apply methods. Many readers
 * delegate to the heat pump found among the associated devices via getMainComponent, so their
 * results depend on that association list being populated. Most state readers come in pairs: one
 * reads the live state through findStateWithName, the other scans the states taken from an Action
 * through getStateFromAction, and both share one FromState parser. Setters build a Command through
 * DeviceCommandUtils; those routed through applyWithCommandAndAddExpectedState first predict the
 * resulting states with getStateFromCommandList and register them with addExpectedState, but only
 * for zone-control zones. Missing or unparsable values fall back to fixed markers: Float.MAX_VALUE
 * for floats, -1 or 0 for ints, and UNKNOWN for enums.
 */
package com.drarefen.epos.device.overkiz;

import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.parsers.JSONTimeProgramParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AtlanticPassAPCHeatingZone extends Device {

    public AtlanticPassAPCHeatingZone() {
        super();
    }

    /**
     * AtlanticPassAPCHeatingZone constructor in case of the device is a zone
     *
     * @param object Json object use to parse the device
     */
    public AtlanticPassAPCHeatingZone(JSONObject object) {
        super(object);
    }

    @Override
    public boolean isExecuting() {
        // The zone counts as executing while either its heat pump or the zone itself reports
        // execution; without an associated heat pump only the zone's own flag is used.
        if (getMainComponent() != null) {
            return getMainComponent().isExecuting() || super.isExecuting();
        } else {
            return super.isExecuting();
        }
    }

    public boolean isHeatingOnly() {
        // An UNKNOWN or missing thermal configuration gives false, so such a zone is not forced to
        // HEATING in getPassAPCOperatingMode.
        return getThermalConfigurationState() == EPOSDevicesStates.ThermalConfigurationState.HEATING;
    }

    /**
     * Check if it is a zone control
     */
    public boolean isZoneControl() {
        // The result gates setAddExpectedState: only zones matching this controllable get
        // predicted states registered when a command is sent.
        return getControllable().contains("AtlanticPassAPCZoneControlZone");
    }

    /**
     * Check it is a boiler component
     */
    public boolean isBoiler() {
        // The null check short-circuits, so a zone with no associated heat pump is never reported
        // as a boiler.
        return getMainComponent() != null && getMainComponent().getControllable().contains("io:AtlanticPassAPCBoilerMainComponent");
    }

    /**
     * Indicates if the Pass APC Heating Zone is in Unoccupied mode (Away mode).
     *
     * @return Whether the Pass APC Heating Zone is in Away mode.
     */
    public boolean isInAwayMode() {
        // With no heat pump associated, both away and absence checks report false rather than
        // unknown.
        AtlanticPassAPCHeatPump component = getMainComponent();
        return (component != null) && component.isInAwayMode();
    }

    /**
     * Indicates if any of the zones is in Unoccupied mode (Absence mode).
     *
     * @return Whether any of the zones is in Absence mode.
     */
    public boolean isAnyZoneInAbsence() {
        AtlanticPassAPCHeatPump component = getMainComponent();
        return (component != null) && component.isAnyZoneInAbsence();
    }

    /**
     * The component regulating the heating zone
     *
     * @return {@link AtlanticPassAPCHeatPump} or null if not found
     */
    @Nullable
    public AtlanticPassAPCHeatPump getMainComponent() {
        // Linear scan of the associated devices on every call; the first AtlanticPassAPCHeatPump
        // wins. Several getters call this more than once per invocation, repeating the scan each
        // time.
        for (Device device : getAssociatedDevice()) {
            if (device instanceof AtlanticPassAPCHeatPump) {
                return (AtlanticPassAPCHeatPump) device;
            }
        }
        return null;
    }

    /**
     * Comfort heating target temperature state
     */
    public float getComfortHeatingTargetTemperature() {
        // A missing state, a null value or an unparsable string all come back as Float.MAX_VALUE
        // through the parseFloat override below.
        return parseFloat(findStateWithName("core:ComfortHeatingTargetTemperatureState"));
    }

    /**
     * Eco heating target temperature state
     */
    public float getEcoHeatingTargetTemperature() {
        return parseFloat(findStateWithName("core:EcoHeatingTargetTemperatureState"));
    }

    /**
     * Target temperature state of the zone
     */
    public float getTargetTemperature() {
        return parseFloat(findStateWithName("core:TargetTemperatureState"));
    }

    /**
     * Heating target temperature state
     */
    public float getHeatingTargetTemperature() {
        return parseFloat(findStateWithName("core:HeatingTargetTemperatureState"));
    }

    /**
     * Cooling target temperature state
     */
    public float getCoolingTargetTemperature() {
        return parseFloat(findStateWithName("core:CoolingTargetTemperatureState"));
    }

    /**
     * Special derogation target temperature
     */
    public float getDerogatedTargetTemperatureFromAction(@Nullable Action action) {
        // A null action returns the same Float.MAX_VALUE marker as a missing state, so callers can
        // test one sentinel for both cases.
        if (action == null) {
            return Float.MAX_VALUE;
        }
        for (DeviceState deviceState : getStateFromAction(action)) {
            // State names are matched case-insensitively, and the first matching state in the
            // action's list is the one parsed.
            if (deviceState.getName().equalsIgnoreCase("core:DerogatedTargetTemperatureState")) {
                return parseFloat(deviceState);
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * Special derogation target temperature
     */
    public float getDerogatedTargetTemperature() {
        return parseFloat(findStateWithName("core:DerogatedTargetTemperatureState"));
    }

    /**
     * Get the temperature sensor of the zone
     * The sensor's device URL fragment is the zone's fragment plus one
     */
    @Nullable
    public TemperatureSensor getTemperatureSensor() {
        Uri uri = Uri.parse(getDeviceUrl());
        if (uri == null) {
            return null;
        }
        // The fragment is treated as the zone's numeric index; the sensor carries the next index,
        // e.g. a zone URL with fragment "2" is paired with the sensor whose fragment is "3".
        String idZone = uri.getFragment();
        if (idZone == null) {
            return null;
        }

        for (Device device : getAssociatedDevice()) {
            // Only associated devices whose controllable matches the zone temperature sensor are
            // checked; other associated devices are skipped.
            if (device.getControllable().contains("AtlanticPassAPCZoneTemperatureSensor")) {
                Uri uriTemperatureSensor = Uri.parse(device.getDeviceUrl());
                if (uriTemperatureSensor == null) {
                    continue;
                }
                String zone = uriTemperatureSensor.getFragment();
                if (zone == null) {
                    continue;
                }
                // Both fragments go through Integer.parseInt with no catch here, so a non-numeric
                // fragment throws NumberFormatException out of this method.
                if (Integer.parseInt(zone) == Integer.parseInt(idZone) + 1) {
                    // Precondition: any device matching the sensor controllable is assumed to be a
                    // TemperatureSensor instance for this cast.
                    return (TemperatureSensor) device;
                }
            }
        }
        return null;
    }

    /**
     * The temperature measured by the zone's temperature sensor
     */
    public float getAmbianceTemperature() {
        // The sensor lookup runs twice per call. No sensor gives -Float.MAX_VALUE, the opposite
        // marker from the Float.MAX_VALUE used for missing target temperatures.
        return getTemperatureSensor() != null ? getTemperatureSensor().getCurrentTemperature() : -Float.MAX_VALUE;
    }

    /**
     * Heating ON OFF state
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getHeatingOnOffState() {
        // A missing state or null value yields UNKNOWN; any other string is mapped by
        // OnOffState.fromString.
        DeviceState deviceState = findStateWithName("core:HeatingOnOffState");
        if (deviceState == null || deviceState.getValue() == null) {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
        return EPOSDevicesStates.OnOffState.fromString(deviceState.getValue());
    }

    /**
     * Indicates whether a special derogation set-temperature is in force or not
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getDerogationOnOffState() {
        // Shares the parsing with the action variant so live and historical derogation states are
        // read identically.
        return getDerogationOnOffStateFromState(findStateWithName("core:DerogationOnOffState"));
    }

    /**
     * Indicates whether a special derogation set-temperature is in force or not
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getDerogationOnOffStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
        // Only the first state named DerogationOnOffState (case-insensitive) in the action is
        // used; none found yields UNKNOWN.
        for (DeviceState deviceState : getStateFromAction(action)) {
            if (deviceState.getName().equalsIgnoreCase("core:DerogationOnOffState")) {
                return getDerogationOnOffStateFromState(deviceState);
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Indicates whether a special derogation set-temperature is in force or not
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getDerogationOnOffStateFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null || deviceState.getValue() == null) {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
        return EPOSDevicesStates.OnOffState.fromString(deviceState.getValue());
    }

    public int getActiveHeatingTimeProgram() {
        // Yields -1 when the state is missing or unparsable; getCurrentProfileFromProg then treats
        // -1 as an unknown program.
        return parseInt(findStateWithName("core:ActiveHeatingTimeProgramState"));
    }

    /**
     * Unlike getDerogationRemainingTime, which yields -1 when the state is missing, this returns 0
     * both for a null action and for an action without the state, and -1 only when the value
     * exists but fails to parse.
     */
    public int getDerogationRemainingTimeFromAction(@Nullable Action actionHistory) {
        if (actionHistory == null) {
            return 0;
        }
        for (DeviceState deviceState : getStateFromAction(actionHistory)) {
            if (deviceState.getName().equalsIgnoreCase("io:DerogationRemainingTimeState")) {
                return parseInt(deviceState);
            }
        }
        return 0;
    }

    /**
     * Get the end time of Absence from the action
     */
    public int getAbsenceEndTimeFromAction(@Nullable Action actionHistory) {
        if (actionHistory == null) {
            return 0;
        }
        for (DeviceState deviceState : getStateFromAction(actionHistory)) {
            // The action state is looked up by the name "setAbsenceEndDateTime",
            // case-insensitively; missing yields 0, unparsable yields -1.
            if (deviceState.getName().equalsIgnoreCase("setAbsenceEndDateTime")) {
                return parseInt(deviceState);
            }
        }
        return 0;
    }

    /**
     * Remaining time for the execution of the special derogation command
     */
    public int getDerogationRemainingTime() {
        return parseInt(findStateWithName("io:DerogationRemainingTimeState"));
    }

    /**
     * Get the Pass APC profile of the zone
     */
    @NonNull
    public EPOSDevicesStates.PassAPCProfileState getPassAPCHeatingProfile() {
        DeviceState deviceState = findStateWithName("io:PassAPCHeatingProfileState");
        if (deviceState == null || deviceState.getValue() == null) {
            return EPOSDevicesStates.PassAPCProfileState.UNKNOWN;
        }
        // A missing state or null value yields UNKNOWN; otherwise PassAPCProfileState.fromString
        // maps the string.
        return EPOSDevicesStates.PassAPCProfileState.fromString(deviceState.getValue());
    }

    /**
     * Retrieve the current profile of the component
     *  - COMFORT
     *  - ECO
     *  - UNKNOWN
     */
    @NonNull
    public EPOSDevicesStates.PassAPCProfileState getCurrentProfileFromProg(int type) {
        // The time programs live on the heat pump, not the zone, so without an associated heat
        // pump the profile cannot be derived.
        if (getMainComponent() == null) {
            return EPOSDevicesStates.PassAPCProfileState.UNKNOWN;
        }
        JSONTimeProgramParser jsonTimeProgramParser = new JSONTimeProgramParser();
        DeviceState deviceState = null;

        // Program numbers 1 to 4 select TimeProgram1State to TimeProgram4State on the heat pump;
        // any other number, such as -1 from a missing active program, leaves deviceState null and
        // returns UNKNOWN.
        if (type == 1) {
            deviceState = getMainComponent().findStateWithName("core:TimeProgram1State");
        } else if (type == 2) {
            deviceState = getMainComponent().findStateWithName("core:TimeProgram2State");
        } else if (type == 3) {
            deviceState = getMainComponent().findStateWithName("core:TimeProgram3State");
        } else if (type == 4) {
            deviceState = getMainComponent().findStateWithName("core:TimeProgram4State");
        }
        if (deviceState == null) {
            return EPOSDevicesStates.PassAPCProfileState.UNKNOWN;
        } else if (jsonTimeProgramParser.parse(deviceState.getValue())) {
            // Only a current schedule mode of COMFORT maps to the COMFORT profile; every other
            // parsed mode is reported as ECO.
            return (jsonTimeProgramParser.getCurrentProgMode() == EPOSDevicesStates.AtlanticElectricalHeaterModeState.COMFORT)
                    ? EPOSDevicesStates.PassAPCProfileState.COMFORT : EPOSDevicesStates.PassAPCProfileState.ECO;
        }

        return EPOSDevicesStates.PassAPCProfileState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.PassAPCModeState getPassAPCHeatingMode() {
        return getPassAPCHeatingModeFromState(findStateWithName("io:PassAPCHeatingModeState"));
    }

    @NonNull
    public EPOSDevicesStates.PassAPCModeState getPassAPCHeatingModeFromAction(@Nullable Action actionHistory) {
        if (actionHistory == null) {
            return EPOSDevicesStates.PassAPCModeState.UNKNOWN;
        }

        for (DeviceState deviceState : getStateFromAction(actionHistory)) {
            if (deviceState.getName().equalsIgnoreCase("io:PassAPCHeatingModeState")) {
                return getPassAPCHeatingModeFromState(deviceState);
            }
        }

        return EPOSDevicesStates.PassAPCModeState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.PassAPCModeState getPassAPCHeatingModeFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null || deviceState.getValue() == null) {
            return EPOSDevicesStates.PassAPCModeState.UNKNOWN;
        }
        return EPOSDevicesStates.PassAPCModeState.fromString(deviceState.getValue());
    }

    /**
     * Get the operating mode of the PassAPC
     */
    @NonNull
    public EPOSDevicesStates.PassAPCOperatingModeState getHomePassAPCOperatingMode() {
        // Returns the heat pump's operating mode unchanged, without the heating-only override
        // applied in getPassAPCOperatingMode.
        AtlanticPassAPCHeatPump heatPumpComponent = getMainComponent();
        return (heatPumpComponent != null)
                ? heatPumpComponent.getPassAPCOperatingModeState()
                : EPOSDevicesStates.PassAPCOperatingModeState.UNKNOWN;
    }

    /**
     * Get the global operating mode of the Pass APC
     */
    @NonNull
    public EPOSDevicesStates.PassAPCOperatingModeState getPassAPCOperatingMode() {
        EPOSDevicesStates.PassAPCOperatingModeState passAPCOperatingMode = EPOSDevicesStates.PassAPCOperatingModeState.UNKNOWN;
        AtlanticPassAPCHeatPump heatPumpComponent = getMainComponent();
        if (heatPumpComponent != null) {
            passAPCOperatingMode = heatPumpComponent.getPassAPCOperatingModeState();
        }

        // For a heating-only zone every pump value except STOP is reported as HEATING, including
        // UNKNOWN when no heat pump is associated; other zones get the pump's value as is.
        if (isHeatingOnly() && passAPCOperatingMode != EPOSDevicesStates.PassAPCOperatingModeState.STOP) {
            return EPOSDevicesStates.PassAPCOperatingModeState.HEATING;
        } else {
            return passAPCOperatingMode;
        }
    }

    @NonNull
    public EPOSDevicesStates.ThermalConfigurationState getThermalConfigurationState() {
        DeviceState deviceState = findStateWithName("core:ThermalConfigurationState");
        if (deviceState == null || deviceState.getValue() == null) {
            return EPOSDevicesStates.ThermalConfigurationState.UNKNOWN;
        }
        // A missing state or null value yields UNKNOWN; any other string goes through
        // ThermalConfigurationState.fromString.
        return EPOSDevicesStates.ThermalConfigurationState.fromString(deviceState.getValue());
    }

    @NonNull
    public EPOSDevicesStates.AvailabilityState getHeatingInternalSchedulingAvailabilityState() {
        DeviceState deviceState = findStateWithName("io:HeatingInternalSchedulingAvailabilityState");
        if (deviceState == null || deviceState.getValue() == null) {
            return EPOSDevicesStates.AvailabilityState.UNKNOWN;
        }
        // A missing state or null value yields UNKNOWN; any other string goes through
        // AvailabilityState.fromString.
        return EPOSDevicesStates.AvailabilityState.fromString(deviceState.getValue());
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        // deviceState is reset for each command. It is appended after the switch when not
        // null, so it always lands after the states a case adds itself.
        DeviceState deviceState = null;
        List<DeviceState> deviceStateList = new ArrayList<>();

        // A null or empty command list gives a new empty list, so callers never receive null.
        if (commandList == null || commandList.size() < 1) {
            return deviceStateList;
        }
        for (Command command : commandList) {
            deviceState = null;
            // Only the five cases below produce states; any other command name, including the
            // comfort, eco and cooling setters sent through applyWithCommandAndAddExpectedState,
            // adds nothing because deviceState stays null. A null command name throws on the
            // string switch.
            switch (command.getCommandName()) {
                // Produces two states in order, TargetTemperatureState then
                // HeatingTargetTemperatureState, both carrying the first parameter's value; with
                // no parameters both are still added without a value.
                case "setHeatingTargetTemperature":
                    DeviceState targetTemperatureDeviceState = new DeviceState();
                    targetTemperatureDeviceState.setName("core:TargetTemperatureState");
                    targetTemperatureDeviceState.setType(CommandParameter.Type.FLOAT);
                    if (command.getParameters() != null && command.getParameters().size() > 0) {
                        targetTemperatureDeviceState.setValue(command.getParameters().get(0).getValue());
                    }
                    deviceStateList.add(targetTemperatureDeviceState);

                    deviceState = new DeviceState();
                    deviceState.setName("core:HeatingTargetTemperatureState");
                    deviceState.setType(CommandParameter.Type.FLOAT);
                    if (command.getParameters() != null && command.getParameters().size() > 0) {
                        deviceState.setValue(command.getParameters().get(0).getValue());
                    }
                    break;

                case "setDerogatedTargetTemperature":
                    // The type and value are copied from the first parameter rather than forced to
                    // FLOAT.
                    if (command.getParameters() != null && command.getParameters().get(0) != null) {
                        deviceState = new DeviceState();
                        deviceState.setName("core:DerogatedTargetTemperatureState");
                        deviceState.setType(command.getParameters().get(0).getType());
                        deviceState.setValue(command.getParameters().get(0).getValue());
                    }
                    break;

                // The predicted remaining derogation time is taken verbatim from the first
                // parameter, with that parameter's type.
                case "setDerogationTime":
                    if (command.getParameters() != null && command.getParameters().get(0) != null) {
                        deviceState = new DeviceState();
                        deviceState.setName("io:DerogationRemainingTimeState");
                        deviceState.setType(command.getParameters().get(0).getType());
                        deviceState.setValue(command.getParameters().get(0).getValue());
                    }
                    break;

                // The prediction toggles the profile regardless of whether the parameter is on or
                // off. Example: current profile COMFORT with an eco target of 19.0 yields
                // DerogationOnOffState, then profile ECO, then TargetTemperatureState "19.0".
                case "setDerogationOnOffState":
                    // Read from the current profile state before any state of this command list is
                    // built, so the toggle is based on the live profile.
                    boolean isComfort = (getPassAPCHeatingProfile() == EPOSDevicesStates.PassAPCProfileState.COMFORT);
                    if (command.getParameters() != null && command.getParameters().get(0) != null) {
                        DeviceState heatingOnOffState = new DeviceState();
                        heatingOnOffState.setName("core:DerogationOnOffState");
                        heatingOnOffState.setType(CommandParameter.Type.STRING);
                        heatingOnOffState.setValue(command.getParameters().get(0).getValue());
                        deviceStateList.add(heatingOnOffState);
                    }

                    DeviceState internalSchedulingStateState = new DeviceState();
                    internalSchedulingStateState.setName("io:PassAPCHeatingProfileState");
                    internalSchedulingStateState.setType(CommandParameter.Type.STRING);
                    // Any profile other than COMFORT, including ECO, STOP and UNKNOWN, predicts
                    // COMFORT.
                    EPOSDevicesStates.PassAPCProfileState profileState = (isComfort)
                            ? EPOSDevicesStates.PassAPCProfileState.ECO : EPOSDevicesStates.PassAPCProfileState.COMFORT;
                    internalSchedulingStateState.setValue(profileState.getValue());
                    deviceStateList.add(internalSchedulingStateState);

                    deviceState = new DeviceState();
                    deviceState.setName("core:TargetTemperatureState");
                    deviceState.setType(CommandParameter.Type.FLOAT);
                    // A missing stored target makes this the string form of Float.MAX_VALUE, since
                    // parseFloat supplies that marker.
                    String targetTemp = (isComfort) ? String.valueOf(getEcoHeatingTargetTemperature())
                            : String.valueOf(getComfortHeatingTargetTemperature());
                    deviceState.setValue(targetTemp);
                    break;

                case "setPassAPCHeatingMode":
                    EPOSDevicesStates.PassAPCProfileState passAPCProfileState;

                    // When the command has no parameters this mode state is never added here, but
                    // it is still non-null at the end of the case and is appended without a value
                    // by the final add.
                    deviceState = new DeviceState();
                    deviceState.setName("io:PassAPCHeatingModeState");
                    deviceState.setType(CommandParameter.Type.STRING);
                    if (command.getParameters() != null && command.getParameters().size() > 0) {
                        deviceState.setValue(command.getParameters().get(0).getValue());
                        // Added immediately because deviceState is reused for the follow-up state
                        // below; otherwise the mode state would be overwritten and lost.
                        deviceStateList.add(deviceState);
                        switch (EPOSDevicesStates.PassAPCModeState.fromString(command.getParameters().get(0).getValue())) {
                            // Manual mode predicts the target temperature to become the current
                            // heating target temperature.
                            case MANU:
                                deviceState = new DeviceState();
                                deviceState.setName("core:TargetTemperatureState");
                                deviceState.setType(CommandParameter.Type.FLOAT);
                                deviceState.setValue(String.valueOf(getHeatingTargetTemperature()));
                                break;

                            case INTERNAL_SCHEDULING:
                                // The profile is derived from the heat pump's schedule for the
                                // active program; UNKNOWN results, such as a missing pump or
                                // program, are treated as ECO below.
                                passAPCProfileState = getCurrentProfileFromProg(getActiveHeatingTimeProgram());

                                DeviceState profileStateDeviceState = new DeviceState();
                                profileStateDeviceState.setName("io:PassAPCHeatingProfileState");
                                profileStateDeviceState.setType(CommandParameter.Type.STRING);
                                profileStateDeviceState.setValue(passAPCProfileState == EPOSDevicesStates.PassAPCProfileState.COMFORT
                                    ? EPOSDevicesStates.PassAPCProfileState.COMFORT.getValue()
                                    : EPOSDevicesStates.PassAPCProfileState.ECO.getValue());
                                deviceStateList.add(profileStateDeviceState);

                                // Example: active program 2 whose schedule is currently in COMFORT
                                // with a comfort target of 21.0 yields profile COMFORT and
                                // TargetTemperatureState "21.0".
                                deviceState = new DeviceState();
                                deviceState.setName("core:TargetTemperatureState");
                                deviceState.setType(CommandParameter.Type.FLOAT);
                                deviceState.setValue(passAPCProfileState == EPOSDevicesStates.PassAPCProfileState.COMFORT
                                        ? String.valueOf(getComfortHeatingTargetTemperature())
                                        : String.valueOf(getEcoHeatingTargetTemperature()));
                                break;

                            default:
                                // Clearing deviceState stops the final add from appending the mode
                                // state a second time, since it was already added above.
                                deviceState = null;
                                break;
                        }
                    }
                    break;

                case "setHeatingOnOffState":
                    // HeatingOnOffState is always added, without a value when the command has no
                    // parameters.
                    DeviceState heatingOnOffState = new DeviceState();
                    heatingOnOffState.setName("core:HeatingOnOffState");
                    heatingOnOffState.setType(CommandParameter.Type.STRING);

                    if (command.getParameters() != null && command.getParameters().size() > 0) {
                        heatingOnOffState.setValue(command.getParameters().get(0).getValue());
                    }
                    deviceStateList.add(heatingOnOffState);

                    // Expect a STOP profile state when the heating is turned off
                    if (command.getParameters() != null && command.getParameters().size() > 0
                            && command.getParameters().get(0).getValue().equals("off")) {
                        deviceState = new DeviceState();
                        deviceState.setName("io:PassAPCHeatingProfileState");
                        deviceState.setType(CommandParameter.Type.STRING);
                        deviceState.setValue(EPOSDevicesStates.PassAPCProfileState.STOP.getValue());
                    } else {
                        deviceState = null;
                    }
                    break;
            }
            // Single trailing add for whatever each case left in deviceState, so it always follows
            // the states a case adds itself.
            if (deviceState != null) {
                deviceStateList.add(deviceState);
            }
        }
        return deviceStateList;
    }

    @Nullable
    public String refreshTargetTemperature(String label) {
        // The refresh methods send their command through the plain applyWithCommand, so no
        // expected states are registered for them; the nullable String comes straight from the
        // base class.
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshTargetTemperature(), label, false);
    }

    @Nullable
    public String refreshHeatingModeState(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshPassAPCHeatingMode(), label, false);
    }

    @Nullable
    public String refreshCoolingModeState(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshPassAPCCoolingMode(), label, false);
    }

    @Nullable
    public String refreshHeatingProfileState(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshPassAPCHeatingProfile(), label, false);
    }

    @Nullable
    public String refreshCoolingProfileState(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshPassAPCCoolingProfile(), label, false);
    }

    @Nullable
    public String setHeatingTargetTemperature(float temperature, String label) {
        // Routed through the expected-state path, which predicts TargetTemperatureState and
        // HeatingTargetTemperatureState for zone-control zones.
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetHeatingTargetTemperature(temperature), label, false);
    }

    @Nullable
    public String setCoolingTargetTemperature(float temperature, String label) {
        // Goes through the expected-state path, but getStateFromCommandList has no case for this
        // command, so no state is predicted.
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetCoolingTargetTemperature(temperature), label, false);
    }

    @Nullable
    public String setDerogatedTargetTemperature(float temperature, String label) {
        // For zone-control zones the expected-state path predicts DerogatedTargetTemperatureState
        // with the parameter's own type.
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForDerogatedTargetTemperature(temperature), label, false);
    }

    @Nullable
    public String setComfortHeatingTargetTemperature(float temperature, String label) {
        // Uses the expected-state path, yet no case in getStateFromCommandList handles this
        // command, so nothing is predicted.
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetComfortHeatingTargetTemperature(temperature), label, false);
    }

    @Nullable
    public String setEcoHeatingTargetTemperature(float temperature, String label) {
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetEcoHeatingTargetTemperature(temperature), label, false);
    }

    @Nullable
    public String setActiveHeatingTimeProgram(int programNumber, String label) {
        // Time program changes use applyWithCommand, so nothing is predicted even for zone-control
        // zones.
        return applyWithCommand(DeviceCommandUtils.getCommandForSetZoneActiveHeatingTimeProgram(programNumber), label, false);
    }

    @Nullable
    public String setActiveCoolingTimeProgram(int programNumber, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetZoneActiveCoolingTimeProgram(programNumber), label, false);
    }

    @Nullable
    public String setDerogationTime(@IntRange(from = 1, to = 24) int time, String label) {
        // The 1 to 24 range is an Android lint annotation only; values outside it are not rejected
        // at runtime here.
        return applyWithCommand(DeviceCommandUtils.getCommandForSetDerogationTime(time), label, false);
    }

    /**
     * Change the heating mode of the zone
     *
     * @param passAPCModeState {@link EPOSDevicesStates.PassAPCModeState}
     */
    @Nullable
    public String setPassAPCHeatingMode(EPOSDevicesStates.PassAPCModeState passAPCModeState, String label) {
        // For zone-control zones the predicted states depend on the mode: MANU and
        // INTERNAL_SCHEDULING add a target temperature, other modes only the mode state.
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetPassAPCHeatingModeState(passAPCModeState), label, false);
    }

    /**
     * Change the operating mode of AtlanticPassAPCHeatPump for the home
     *
     * @param passAPCOperatingModeState {@link EPOSDevicesStates.PassAPCOperatingModeState}
     */
    public void setPassAPCOperatingMode(EPOSDevicesStates.PassAPCOperatingModeState passAPCOperatingModeState, String label) {
        // Ignores this zone's own associations and uses the first heat pump in the DeviceManager's
        // list; with none the call does nothing, and the pump's return value is dropped since this
        // method is void.
        for (Device device : DeviceManager.getInstance().getAllSetupDevicesExceptSensors()) {
            if (device instanceof AtlanticPassAPCHeatPump) {
                ((AtlanticPassAPCHeatPump)device).setPassAPCOperatingMode(passAPCOperatingModeState, label);
                break;
            }
        }
    }

    @Nullable
    public String setHeatingOnOffState(EPOSDevicesStates.OnOffState onOffState, String label) {
        // Sent with applyWithCommand, so the setHeatingOnOffState case of getStateFromCommandList
        // is not used from this method.
        return applyWithCommand(DeviceCommandUtils.getCommandForSetHeatingOnOffState(onOffState), label, false);
    }

    /**
     * Start or stop a special derogation of the target temperature.
     * @param onOffState 'on' turns the mode on and 'off' stops it.
     */
    @Nullable
    public String setDerogationOnOffState(EPOSDevicesStates.OnOffState onOffState, String label) {
        // Predictions for this command toggle the current profile, as computed in
        // getStateFromCommandList.
        return applyWithCommandAndAddExpectedState(DeviceCommandUtils.getCommandForSetDerogationOnOffState(onOffState), label, false);
    }

    @Override
    protected int parseInt(@Nullable DeviceState deviceState) {
        // -1 marks a missing, null or unparsable value; an exception is printed and swallowed
        // rather than propagated.
        if (deviceState == null || deviceState.getValue() == null) {
            return -1;
        }
        int intValue;
        try {
            intValue = Integer.parseInt(deviceState.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
            intValue = -1;
        }
        return intValue;
    }

    @Override
    protected float parseFloat(@Nullable DeviceState deviceState) {
        // Float.MAX_VALUE marks a missing, null or unparsable value; parse errors are printed and
        // swallowed.
        if (deviceState == null || deviceState.getValue() == null) {
            return Float.MAX_VALUE;
        }
        float floatValue;
        try {
            floatValue = Float.parseFloat(deviceState.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
            floatValue = Float.MAX_VALUE;
        }
        return floatValue;
    }

    @Nullable
    public String applyWithCommandAndAddExpectedState(Command command, String label, boolean isUserForce) {
        // Wraps the single command in a list so the same list drives both the prediction and the
        // send; expected states are registered before the command is sent.
        List<Command> commands = new ArrayList<>();
        commands.add(command);
        setAddExpectedState(commands);
        return super.applyWithCommand(commands, label, isUserForce);
    }

    public void setAddExpectedState(@Nullable List<Command> commandList) {
        // Zones that are not zone controls register no expected states, but
        // applyWithCommandAndAddExpectedState still sends their command.
        if (commandList == null || !isZoneControl()) {
            return;
        }
        addExpectedState(getStateFromCommandList(commandList));
    }
}
