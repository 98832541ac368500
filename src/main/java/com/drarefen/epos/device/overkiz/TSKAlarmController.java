/*
 * Represents an alarm controller: it reads alarm mode, intrusion status and delay from named
 * device states, sends mode changes as commands, and looks up companion pod and dock devices for
 * power source and battery level. Getters fetch raw strings through getValueForDeviceStateName or
 * findStateWithName and map them to EPOSDevicesStates enums, falling back to UNKNOWN or -1. Each
 * setter builds a Command with DeviceCommandUtils and hands it to applyWithCommand with the
 * caller's label. getStateFromCommandList maps the four mode commands back to
 * internal:CurrentAlarmModeState values that getModeFromString recognises, so predicted and parsed
 * modes stay in step.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.UiClassManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.uiclass.UiClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TSKAlarmController extends Device {
    public TSKAlarmController(JSONObject rawJson) {
        super(rawJson);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> listState = new ArrayList<>();

        if(commandList == null || commandList.size() == 0)
        {
            return listState;//empty list
        }

        // Only the first command is examined and later entries are ignored, so the result holds at
        // most one state.
        Command command = commandList.get(0);

        DeviceState deviceState = null;
        // Only parameterless commands are translated; a mode command that carries parameters, or
        // any unlisted name, yields an empty list.
        if(command.getParameters() == null || command.getParameters().size() == 0)
        {
            if("alarmOff".equals(command.getCommandName()))
            {
                deviceState = new DeviceState();
                deviceState.setName("internal:CurrentAlarmModeState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("off");
            }
            else if("alarmPartial1".equals(command.getCommandName()))
            {
                deviceState = new DeviceState();
                deviceState.setName("internal:CurrentAlarmModeState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("partial1");
            } else if ("alarmPartial2".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("internal:CurrentAlarmModeState");
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue("partial2");
            } else if ("alarmOn".equals(command.getCommandName())) {
                deviceState = new DeviceState();
                deviceState.setName("internal:CurrentAlarmModeState");
                deviceState.setType(CommandParameter.Type.STRING);
                // alarmOn maps to "total" rather than "on", so getModeFromString reads it back as
                // TOTAL and getAlarmState as ON.
                deviceState.setValue("total");
            }
        }

        if(deviceState != null)
        {
            listState.add(deviceState);
        }

        return listState;
    }

    @Nullable
    public Pod getPod()
    {
        // Without a current gateway, no pod URL can be built, so there is no pod.
        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        if(gateway == null)
        {
            return null;
        }
        String url = "internal://" + gateway.getGateWayId() + "/pod/0";

        List<Device> listDevices = DeviceManager.getInstance().getAllSetupDevices();
        for(Device device : listDevices)
        {
            // The first setup device whose URL matches is returned as a Pod. If none matches, the
            // loop ends and null is returned.
            if(device.getDeviceUrl().equals(url))
            {
                return (Pod) device;
            }
        }

        return null;
    }

    @Nullable
    public Dock getDock()
    {
        // The dock is located through the UI class named "Dock" rather than by URL; the first
        // device in that class is used, and an empty class gives null.
        UiClass uiClass = UiClassManager.getInstance().getUiClassByName("Dock");
        if(uiClass == null)
        {
            return null;
        }
        List<Device> devices = uiClass.getDevices();
        if(devices.size() > 0)
        {
            return (Dock) devices.get(0);
        }
        return null;
    }

    @NonNull
    public EPOSDevicesStates.PowerSourceType getSourceType()
    {
        Pod pod = getPod();
        if(pod != null)
        {
            return pod.getPowerSourceType();
        }
        // With no pod found, the power source is reported as UNKNOWN.
        return EPOSDevicesStates.PowerSourceType.UNKNOWN;
    }

    public int getBatteryLevel()
    {
        Dock dock = getDock();
        if(dock != null)
        {
            return dock.getBatteryLevelState();
        }

        // -1 signals that no dock was found, as opposed to a real battery level.
        return -1;
    }

    @NonNull
    public EPOSDevicesStates.TSKIntrusionState getIntrusionStatus()
    {
        // A missing or empty value gives DETECTION_UNKNOWN. The comparisons below ignore case, so
        // "Detected" maps to DETECTION_DETECTED; any other text falls through to UNKNOWN.
        String value = getValueForDeviceStateName("internal:IntrusionDetectedState");
        if(TextUtils.isEmpty(value))
        {
            return EPOSDevicesStates.TSKIntrusionState.DETECTION_UNKNOWN;
        }

        if(value.equalsIgnoreCase("notDetected")) {
            return EPOSDevicesStates.TSKIntrusionState.DETECTION_NOT_DETECTED;
        } else if (value.equalsIgnoreCase("detected")) {
            return EPOSDevicesStates.TSKIntrusionState.DETECTION_DETECTED;
        } else if (value.equalsIgnoreCase("pending")) {
            return EPOSDevicesStates.TSKIntrusionState.DETECTION_PENDING;
        }

        return EPOSDevicesStates.TSKIntrusionState.DETECTION_UNKNOWN;
    }

    public boolean intrusionDetection()
    {
        String value = getValueForDeviceStateName("internal:IntrusionDetectedState");
        // Unlike getIntrusionStatus, this comparison is case-sensitive and counts "pending" as
        // false; only exactly "detected" returns true.
        return TextUtils.isEmpty(value) ? false : value.equals("detected");
    }

    @NonNull
    public EPOSDevicesStates.TSKAlarmMode getModeFromString(@Nullable String value)
    {
        if(value == null)
        {
            return EPOSDevicesStates.TSKAlarmMode.UNKNOWN;
        }

        // Matching is exact and case-sensitive. Both the partialN and zoneN spellings map to the
        // same mode, "sos" maps to SOS, and anything else gives UNKNOWN.
        if(value.equals("off")) {
            return EPOSDevicesStates.TSKAlarmMode.OFF;
        } else if (value.equals("partial1") || value.equals("zone1")) {
            return EPOSDevicesStates.TSKAlarmMode.PARTIAL_1;
        } else if (value.equals("partial2") || value.equals("zone2")) {
            return EPOSDevicesStates.TSKAlarmMode.PARTIAL_2;
        } else if (value.equals("total")) {
            return EPOSDevicesStates.TSKAlarmMode.TOTAL;
        } else if (value.equals("sos")) {
            return EPOSDevicesStates.TSKAlarmMode.SOS;
        }

        return EPOSDevicesStates.TSKAlarmMode.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getAlarmState()
    {
        String value = getValueForDeviceStateName("internal:CurrentAlarmModeState");
        if(!TextUtils.isEmpty(value))
        {
            EPOSDevicesStates.TSKAlarmMode mode = getModeFromString(value);
            // ON covers the literal "on" and the armed modes TOTAL, PARTIAL_1 and PARTIAL_2. SOS
            // counts as neither, so "zone2" gives ON while "sos" gives UNKNOWN.
            if(value.equals("on") || mode == EPOSDevicesStates.TSKAlarmMode.TOTAL
                    || mode == EPOSDevicesStates.TSKAlarmMode.PARTIAL_1
                    || mode == EPOSDevicesStates.TSKAlarmMode.PARTIAL_2) {
                return EPOSDevicesStates.OnOffState.ON;
            }
            else if(value.equals("off"))
            {
                return EPOSDevicesStates.OnOffState.OFF;
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.TSKAlarmMode getAlarmModeFromAction(@Nullable Action action)
    {
        if(action == null)
        {
            return EPOSDevicesStates.TSKAlarmMode.UNKNOWN;
        }

        // Scans the states derived from the action and uses the first one whose name matches the
        // current-mode state, ignoring case.
        List<DeviceState> listState = getStateFromAction(action);
        for(DeviceState state : listState)
        {
            if(state.getName().equalsIgnoreCase("internal:CurrentAlarmModeState"))
            {
                return getAlarmModeFromState(state);
            }
        }

        return EPOSDevicesStates.TSKAlarmMode.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.TSKAlarmMode getAlarmModeFromState(@Nullable DeviceState state)
    {
        if(state == null)
        {
            return EPOSDevicesStates.TSKAlarmMode.UNKNOWN;
        }

        String value = state.getValue();
        // Parsing here goes through TSKAlarmMode.fromString, not getModeFromString above, so the
        // two paths may map a given string differently.
        return value != null ? EPOSDevicesStates.TSKAlarmMode.fromString(value) :  EPOSDevicesStates.TSKAlarmMode.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.TSKAlarmMode getCurrentAlarmMode() {
        DeviceState state = findStateWithName("internal:CurrentAlarmModeState");
        return getAlarmModeFromState(state);
    }

    @NonNull
    public EPOSDevicesStates.TSKAlarmMode getTargetAlarmMode() {
        // Same parsing as getCurrentAlarmMode, applied to internal:TargetAlarmModeState instead.
        DeviceState state = findStateWithName("internal:TargetAlarmModeState");
        return getAlarmModeFromState(state);
    }

    public int getAlarmDelay() {
        String value = getValueForDeviceStateName("internal:AlarmDelayState");
        if(!TextUtils.isEmpty(value))
        {
            // A non-empty value that is not an integer throws NumberFormatException to the caller;
            // -1 is returned only when the value is missing or empty.
            return Integer.parseInt(value);
        }

        return -1;
    }

    @Nullable
    public String On(String label) {
        // On and Off send the generic on/off commands, while setAlarmOn and setAlarmOff use
        // alarm-specific ones; all of them go through applyWithCommand with the same flag.
        Command command = DeviceCommandUtils.getOnCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String Off(String label) {
        Command command = DeviceCommandUtils.getOffCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setAlarmOn(String label) {
        Command command = DeviceCommandUtils.getCommandForAlarmOn();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setAlarmOff(String label) {
        Command command = DeviceCommandUtils.getCommandForAlarmOff();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setAlarmDelay(int seconds, String label) {
        // The delay is given in seconds and is later read back as an integer by getAlarmDelay.
        Command command = DeviceCommandUtils.getCommandForAlarmDelay(seconds);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String alarmPartial1(String label)
    {
        Command command = DeviceCommandUtils.getCommandForPartial1();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String alarmPartial2(String label)
    {
        Command command = DeviceCommandUtils.getCommandForPartial2();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setTargetAlarmMode(@NonNull EPOSDevicesStates.TSKAlarmMode targetAlarmMode, String label)
    {
        // The enum is turned into a command by DeviceCommandUtils; the @NonNull parameter means
        // UNKNOWN is the only "no mode" value callers should pass.
        Command command = DeviceCommandUtils.getCommandForTargetAlarmMode(targetAlarmMode);
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String setintrusionDetected(@NonNull EPOSDevicesStates.TSKIntrusionState intrusionDetected, String label)
    {
        Command command = DeviceCommandUtils.getCommandForIntrusionDetection(intrusionDetected);
        return applyWithCommand(command, label, false);
    }
}
