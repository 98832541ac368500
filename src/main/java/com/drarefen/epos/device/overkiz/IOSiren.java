package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;
import android.util.Log;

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
 * Description: This device contains the logic of an alarm to sound
 */

public class IOSiren extends Device {

    /**
     * Call parent device constructor
     *
     * @param data IOSiren data from a device
     */
    public IOSiren(JSONObject data) {
        super(data);
    }

    /**
     * Get current state of the IO siren from the IO siren device
     *
     * @return OnOffState the current state
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentSirenState() {
        // Conversion of a missing or unexpected value is left to OnOffState.fromString.
        return EPOSDevicesStates.OnOffState.fromString(getValueForDeviceStateName("core:OnOffState"));
    }


    /**
     * Get current state of the IO siren from the action
     *
     * @param action action to get the state
     * @return OnOffState the current state
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getSirenStateFromAction(Action action) {
        // The first state matching case-insensitively wins, and UNKNOWN is returned when none is
        // found.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("core:OnOffState")) {
                return EPOSDevicesStates.OnOffState.fromString(state.getValue());
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Utility function to get the memorized volume
     *
     * @return SirenVolumeType the current volume
     */
    @NonNull
    public EPOSDevicesStates.SirenVolumeType getMemorizedVolume() {
        return EPOSDevicesStates.SirenVolumeType.fromString(getValueForDeviceStateName("io:MemorizedSimpleVolumeState"));
    }

    /**
     * Utility function to get the battery state
     *
     * @return BatteryState the current state of the battery
     */
    @NonNull
    public EPOSDevicesStates.BatteryState getCurrentBatteryState() {
        // Names compare ignoring case. Both "lowBattery" and "low" map to LOW, while a null or
        // unrecognized value maps to UNKNOWN.
        String batteryStateName = getValueForDeviceStateName("core:BatteryState");
        if (batteryStateName != null) {
            if (batteryStateName.equalsIgnoreCase("dead")) return EPOSDevicesStates.BatteryState.DEAD;
            if (batteryStateName.equalsIgnoreCase("verylow"))
                return EPOSDevicesStates.BatteryState.VERY_LOW;
            if (batteryStateName.equalsIgnoreCase("lowBattery") || batteryStateName.equalsIgnoreCase("low"))
                return EPOSDevicesStates.BatteryState.LOW;
            if (batteryStateName.equalsIgnoreCase("maintenanceRequired"))
                return EPOSDevicesStates.BatteryState.MAINTENANCE_REQUIRED;
            if (batteryStateName.equalsIgnoreCase("noDefect"))
                return EPOSDevicesStates.BatteryState.NO_DEFECT;
            if (batteryStateName.equalsIgnoreCase("normal"))
                return EPOSDevicesStates.BatteryState.NORMAL;
            if (batteryStateName.equalsIgnoreCase("full")) return EPOSDevicesStates.BatteryState.FULL;
        }
        return EPOSDevicesStates.BatteryState.UNKNOWN;
    }

    /**
     * Utility function to get the ringing duration from the action
     *
     * @param action action to get the duration
     * @return int the duration (0 if missing or not an integer)
     */
    public int getRingingDurationFromAction(Action action) {
        // The "duration" state only comes from getStateFromCommandList. It copies the first
        // parameter of ringWithSingleSimpleSequence. An empty, non-integer or missing value gives
        // 0.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("duration")) {
                String value = state.getValue();
                if (TextUtils.isEmpty(value)) {
                    return 0;
                }
                try {
                    return Integer.parseInt(value);
                } catch (Exception e) {
                    Log.d("IOSiren", "duration value not an integer");
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Set memorized volume for siren
     *
     * @param sirenVolumeType   siren volume type
     * @param label label of the command
     * @return String the command result
     */
    @Nullable
    public String setMemorisedVolume(@NonNull EPOSDevicesStates.SirenVolumeType sirenVolumeType,
                                     String label) {
        Command command = DeviceCommandUtils.getCommandForMemorizedVolume(sirenVolumeType);
        return applyWithCommand(command, label, false);
    }


    /**
     * Set ringing with sequence
     *
     * @param ringPreset        the ring preset
     * @param repetitions       the repetitions
     * @param gain              the gain
     * @param comment           the comment
     * @param label label of the command
     * @return String the command result
     */
    @Nullable
    public String setRingWithSingleSimpleSequence(int ringPreset,
                                                  int repetitions,
                                                  int gain,
                                                  String comment,
                                                  String label) {
        // This overload takes raw ints. Both overloads send the ringWithSingleSimpleSequence
        // command.
        List<CommandParameter> commandParameters =
                DeviceCommandUtils.getCommandParametersForRingWithSequence(ringPreset, repetitions
                        , gain, comment);
        return applyWithCommand
                (DeviceCommandUtils.getCommandForRingWithSequence("ringWithSingleSimpleSequence",
                                commandParameters),
                        label, false);
    }

    /**
     * Set ringing with sequence
     *
     * @param durationType      the ring duration
     * @param repetitions       the repetitions
     * @param repetitionType    the ring mode
     * @param volumeType        the gain
     * @param label label of the command
     * @return String the command result
     */
    @Nullable
    public String setRingWithSingleSimpleSequence(@NonNull EPOSDevicesStates.SirenDurationType durationType,
                                                  int repetitions,
                                                  @NonNull EPOSDevicesStates.SirenRepetitionType repetitionType,
                                                  @NonNull EPOSDevicesStates.SirenVolumeType volumeType,
                                                  String label) {
        return applyWithCommand(
                DeviceCommandUtils.getCommandForRingWithSequence("ringWithSingleSimpleSequence",
                        durationType, repetitions, repetitionType, volumeType),
                label, false);
    }

    /**
     * Disable siren ( off the siren)
     *
     * @param label label of the command
     * @return String the command result
     */
    @Nullable
    public String disableSiren(String label) {
        Command command = DeviceCommandUtils.getCommandForOffSiren();
        return applyWithCommand(command, label, false);
    }

    /**
     * Get the state of the action from command line
     *
     * @param actions the actions sended
     * @return List<DeviceState> the list of the state updated by commands
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> actions) {
        List<DeviceState> commandStates = new ArrayList<>();

        DeviceState action = null;
        // A null or empty list gives an empty list.
        if (actions == null || actions.size() == 0) return commandStates;

        Command transmissionAction = actions.get(0);
        // A null or empty parameter list gives an empty list, whatever the command name.
        if (transmissionAction.getParameters() == null || transmissionAction.getParameters().isEmpty()) return commandStates;

        // The first parameter is read before the name check. It is only used for
        // ringWithSingleSimpleSequence.
        CommandParameter actionParam = transmissionAction.getParameters().get(0);

        // Three states are produced in order: the command name, "duration" and core:OnOffState ON.
        // The first two both carry the first parameter's value, e.g. "2000" becomes duration 2000.
        if ("ringWithSingleSimpleSequence".equals(transmissionAction.getCommandName())) {
            action = new DeviceState();
            action.setName("ringWithSingleSimpleSequence");
            action.setType(actionParam.getType());
            action.setValue(actionParam.getValue());

            commandStates.add(action);

            DeviceState value = new DeviceState();
            value.setName("duration");
            value.setType(actionParam.getType());
            value.setValue(actionParam.getValue());

            commandStates.add(value);

            // The variable is reused for the on state, which the shared check below adds. Other
            // command names therefore yield an empty list, including the volume and off commands.
            action = new DeviceState();
            action.setName("core:OnOffState");
            action.setType(CommandParameter.Type.STRING);
            action.setValue(EPOSDevicesStates.OnOffState.ON.toString());
        }

        if (action != null) commandStates.add(action);

        return commandStates;
    }
}
