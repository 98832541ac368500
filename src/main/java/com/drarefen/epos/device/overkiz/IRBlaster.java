package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZigBee IRBlaster device.
 */
public class IRBlaster extends Device {


    public IRBlaster(JSONObject deviceJSON) {
        super(deviceJSON);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // No state is derived from commands for this device. Collections.emptyList() is immutable,
        // so callers must not add to the returned list.
        return Collections.emptyList();
    }

    /**
     * Return the IR command state.
     *
     * @return {@link String}, empty if the state can't be found
     */
    public String getIRCommandState() {
        // A missing state gives an empty string rather than null, so callers can compare the
        // result directly.
        DeviceState irCommandState = findStateWithName("rtn:IRCommandState");

        if(irCommandState == null) {
            return "";
        }

        return irCommandState.getValue();
    }

    /**
     * Add one or multiple IR command to the IRBlaster.
     *
     * @param commands The json array of IR commands to be added.
     * @param label    The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String addIRCommands(@NonNull JSONArray commands, @Nullable String label) {

        // Whatever applyWithCommand returns, including null, is returned unchanged.
        return applyWithCommand(DeviceCommandUtils.getCommandForAddIRCommands(commands), label, false);
    }

    /**
     * Add one or multiple IR command to the IRBlaster.
     *
     * @param commands The list of IRBCommand to be added.
     * @param label    The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String addIRCommands(@NonNull List<IRBCommand> commands, @Nullable String label) {
        // An empty list still builds an empty array and sends the add command with no entries.
        JSONArray jsonArray = new JSONArray();

        for(IRBCommand command : commands) {
            // Each element is the command's serialized JSON text, so the array holds strings, not
            // nested objects.
            jsonArray.put(command.toString());
        }

        return addIRCommands(jsonArray, label);
    }

    /**
     * Delete all IR commands.
     *
     * @param label The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String deleteAllIRCommands(@Nullable String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForDeleteAllIRCommands(), label, false);
    }

    /**
     * Delete an IR Command.
     *
     * @param commandName The IR command to delete.
     * @param label       The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String deleteIRCommand(@NonNull String commandName, @Nullable String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForDeleteIRCommands(commandName), label, false);
    }

    /**
     * Launch a given IR Command through IRBlaster.
     *
     * @param commandName Name of the IR command to send.
     * @param label       The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String launchIRCommand(@NonNull String commandName, @Nullable String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForLaunchIRCommand(commandName), label, false);
    }

    /**
     * Return the actual battery level of the Zigbee device.
     *
     * @return The battery level | -1 if the state can't be found
     */
    public int getBatteryLevel() {
        // A null or empty value gives -1. Any other value must be a base-10 integer, otherwise
        // Integer.parseInt throws NumberFormatException.
        String batteryLevel = getValueForDeviceStateName("core:BatteryLevelState");

        return !TextUtils.isEmpty(batteryLevel) ? Integer.parseInt(batteryLevel) : -1;
    }

    /**
     * Return the zigBee firmware downloading progress.
     *
     * @return The progress | {@code -1} if the state can't be found
     */
    public int getUpdateDownloadProgress() {
        // Same rule as the battery level: only null or empty maps to -1, and other values must
        // parse as integers.
        String updateDownloadProgress = getValueForDeviceStateName("zigbee:ZigbeeUpdateDownloadProgressState");

        return !TextUtils.isEmpty(updateDownloadProgress) ? Integer.parseInt(updateDownloadProgress) : -1;
    }

    /**
     * Return the link quality indicator for the Zigbee device.
     *
     * @return The Link Quality | -1 if the state can't be found
     */
    public int getLinkQualityIndicator() {
        // Same rule as the battery level: only null or empty maps to -1, and other values must
        // parse as integers.
        String value = getValueForDeviceStateName("zigbee:LinkQualityIndicatorState");

        return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : -1;
    }

    /**
     * Add the bind between a target device url and a source device url.
     *
     * @param targetEndPointURL Target URL to bind
     * @param sourceEndPointURL Source URL to bind
     * @param label             The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String bind(String targetEndPointURL, String sourceEndPointURL, String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForBind(targetEndPointURL, sourceEndPointURL), label, false);
    }

    /**
     * Delete the bind between a target device url and a source device url.
     *
     * @param targetEndPointURL Target URL to unbind
     * @param sourceEndPointURL Source URL to unbind
     * @param label             The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String unbind(String targetEndPointURL, String sourceEndPointURL, @Nullable String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForUnbind(targetEndPointURL, sourceEndPointURL), label, false);
    }

    /**
     * Reset to factory defaults.
     *
     * @param label The operation's label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String resetFactoryDefaults(@Nullable String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForResetFactoryDefaults(), label, false);
    }

    /**
     * Send an arbitrary packet, without repeat count.
     *
     * @param protocol             The protocol to use.
     * @param contentInHexadecimal The packet to send, in hexadecimal mode. For example: 00FF52AD3200FF00
     * @param label                The command's label to be displayed.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String applySendOpaqueCommand(int protocol, @Nullable  String contentInHexadecimal, String label) {

        // -1 is sent as the repeat count for this no-repeat variant. It lies outside the 0 to 20
        // range declared on the other overload.
        return applyWithCommand(DeviceCommandUtils.getCommandForSendOpaqueCommand(protocol, contentInHexadecimal, -1), label, false);
    }

    /**
     * Send an arbitrary packet
     *
     * @param protocol             The protocol to use.
     * @param contentInHexadecimal The packet to send, in hexadecimal mode. For example: 00FF52AD3200FF00
     * @param repeatCount          Defines how many times to repeat the packet.
     * @param label                The command's label to be displayed.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String applySendOpaqueCommand(int protocol, @Nullable String contentInHexadecimal, @IntRange(from = 0, to = 20) int repeatCount, String label) {

        // The 0 to 20 range is a lint annotation only and is not checked at runtime here.
        return applyWithCommand(DeviceCommandUtils.getCommandForSendOpaqueCommand(protocol, contentInHexadecimal, repeatCount), label, false);
    }

    /**
     * Add or replace an IRCode.
     *
     * @param commandName of the command to store.
     * @param irSignal    An IR signal to store.
     * @param label       Label of the command to send.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String applyAddSingleIrCode(@NonNull String commandName, @NonNull String irSignal, @Nullable String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForAddSingleIrCode(commandName, irSignal), label, false);
    }

    /**
     * Update the IRBlaster database from a given URL.
     *
     * @param downloadURL URL to find the IRBlaster database
     * @param SHA1        The SHA1 representing the database file.
     * @param label       The command's label to be displayed.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String applyUpdateIrBlasterDatabase(@NonNull String downloadURL, @NonNull String SHA1, @Nullable String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForUpdateIrBlasterDatabase(downloadURL, SHA1), label, false);
    }

    /**
     * Class used to wrap the "IRBCommand" json object used to add a new IR Command.
     */
    public static class IRBCommand extends JSONObject {

        public static final String COMMAND_NAME = "commandName";
        public static final String IR_CODE = "IRCode";
        public static final String METADATA = "metadata";

        public IRBCommand(@NonNull String commandName, @NonNull List<String> IRCode, @Nullable String metadata) {
            super();

            // If a put throws, the exception is only printed. The object keeps whatever keys were
            // already added.
            try {
                put(COMMAND_NAME, commandName);

                JSONArray array = new JSONArray();
                // Codes keep their list order. An empty list still stores an empty IRCode array.
                for(String code : IRCode) {
                    array.put(code);
                }
                put(IR_CODE, array);
                // Null or empty metadata leaves the key out entirely, so getMetadata() then
                // returns an empty string.
                if(!TextUtils.isEmpty(metadata)) {
                    put(METADATA, metadata);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        @NonNull
        public String getCommandName() {
            // optString returns an empty string when the key is absent.
            return optString(COMMAND_NAME);
        }

        @NonNull
        public List<String> getIRCode() {
            // optJSONArray returns null when the key is missing or does not hold an array, which
            // is mapped to an empty list.
            JSONArray array = optJSONArray(IR_CODE);

            if(array == null) {
                return Collections.emptyList();
            }

            List<String> strings = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                // optString converts non-string elements to text instead of failing.
                strings.add(array.optString(i));
            }

            return strings;
        }

        @NonNull
        public String getMetadata() {
            return optString(METADATA);
        }

        /**
         * Missing fields become defaults: an empty command name, empty metadata (which the
         * constructor then drops) and an empty code list.
         */
        public static IRBCommand FromJSONObject(@NonNull JSONObject object) {
            String commandName = object.optString(COMMAND_NAME);
            String metadata = object.optString(METADATA);
            JSONArray irCode = object.optJSONArray(IR_CODE);

            List<String> irCodeList = new ArrayList<>();

            if (irCode != null) {
                for (int i = 0; i < irCode.length(); i++) {
                    irCodeList.add(irCode.optString(i));
                }
            }

            return new IRBCommand(commandName, irCodeList, metadata);
        }
    }
}
