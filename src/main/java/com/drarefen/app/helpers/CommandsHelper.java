/*
 * Builds the labelled command lists offered by each device kind. Each builder returns a new list
 * in a fixed order. Every entry wraps one command in a single action addressed to the given device
 * url. getCommand is the shared step that pairs a string resource label with that one-action list.
 */
package com.drarefen.app.helpers;

import androidx.annotation.StringRes;

import com.drarefen.app.R;
import com.drarefen.app.models.INCommand;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The command sets offered by the device kinds, each command addressed to the given device.
 */
public class CommandsHelper {

    /**
     * Open comes first, then close, and a new mutable list is returned on each call.
     */
    public static List<INCommand> getOpenCloseCommands(String deviceUrl) {
        List<INCommand> commands = new ArrayList<>();
        commands.add(getCommand(deviceUrl, R.string.cmd_open, DeviceCommandUtils.getOpenCommand()));
        commands.add(getCommand(deviceUrl, R.string.cmd_close, DeviceCommandUtils.getCloseCommand()));
        return commands;
    }

    public static List<INCommand> getOnOffCommands(String deviceUrl) {
        List<INCommand> commands = new ArrayList<>();
        commands.add(getCommand(deviceUrl, R.string.cmd_light_on, DeviceCommandUtils.getOnCommand()));
        commands.add(getCommand(deviceUrl, R.string.cmd_light_off, DeviceCommandUtils.getOffCommand()));
        return commands;
    }

    /**
     * Open and close given as closure positions: 0 is open, 100 closed.
     */
    public static List<INCommand> getClosurePositionCommands(String deviceUrl) {
        // Unlike getOpenCloseCommands, these send a closure position, so open is
        // getCommandForClosure(0) and close is getCommandForClosure(100), under the same labels.
        List<INCommand> commands = new ArrayList<>();
        commands.add(getCommand(deviceUrl, R.string.cmd_open, DeviceCommandUtils.getCommandForClosure(0)));
        commands.add(getCommand(deviceUrl, R.string.cmd_close, DeviceCommandUtils.getCommandForClosure(100)));
        return commands;
    }

    /**
     * Both entries set the active mode, AUTO then MANU, through getCommandForActiveMode rather
     * than the heating-mode command.
     */
    public static List<INCommand> getThermostatAutoManuCommands(String deviceUrl) {
        List<INCommand> commands = new ArrayList<>();
        commands.add(getCommand(deviceUrl, R.string.cmd_auto, DeviceCommandUtils.getCommandForActiveMode(EPOSDevicesStates.SomfyHeatingMode.AUTO)));
        commands.add(getCommand(deviceUrl, R.string.cmd_manu, DeviceCommandUtils.getCommandForActiveMode(EPOSDevicesStates.SomfyHeatingMode.MANU)));
        return commands;
    }

    /**
     * The pilot wire interface is switched between its automatic and manual modes.
     */
    public static List<INCommand> getSomfyPilotWireHeatingInterfaceCommands(String deviceUrl) {
        // Delegates, so the pilot wire interface gets the thermostat's auto and manual list with
        // the same labels, commands and order.
        return getThermostatAutoManuCommands(deviceUrl);
    }

    public static List<INCommand> getThermostatComfortEcoCommands(String deviceUrl) {
        List<INCommand> commands = new ArrayList<>();
        // Comfort and eco are sent here as heating modes. The heating-level builder below sends
        // the same two modes through getCommandForHeatingLevel instead, and adds frost protection
        // and off.
        commands.add(getCommand(deviceUrl, R.string.cmd_comfort, DeviceCommandUtils.getCommandForSomfyHeatingMode(EPOSDevicesStates.SomfyHeatingMode.COMFORT)));
        commands.add(getCommand(deviceUrl, R.string.cmd_eco, DeviceCommandUtils.getCommandForSomfyHeatingMode(EPOSDevicesStates.SomfyHeatingMode.ECONOMY)));
        return commands;
    }

    public static List<INCommand> getThermostatHeatingLevelCommands(String deviceUrl) {
        List<INCommand> commands = new ArrayList<>();
        commands.add(getCommand(deviceUrl, R.string.cmd_comfort, DeviceCommandUtils.getCommandForHeatingLevel(EPOSDevicesStates.SomfyHeatingMode.COMFORT)));
        commands.add(getCommand(deviceUrl, R.string.cmd_eco, DeviceCommandUtils.getCommandForHeatingLevel(EPOSDevicesStates.SomfyHeatingMode.ECONOMY)));
        commands.add(getCommand(deviceUrl, R.string.cmd_frost_protection, DeviceCommandUtils.getCommandForHeatingLevel(EPOSDevicesStates.SomfyHeatingMode.FROST_PROTECTION)));
        // The off entry uses the device_off label, not a cmd_ string like the other entries.
        commands.add(getCommand(deviceUrl, R.string.device_off, DeviceCommandUtils.getCommandForHeatingLevel(EPOSDevicesStates.SomfyHeatingMode.OFF)));
        return commands;
    }

    /**
     * Each INCommand holds exactly one Action for deviceUrl, and that action carries exactly one
     * command. Collections.singletonList cannot be changed, so adding a second action needs a new
     * list.
     */
    private static INCommand getCommand(String deviceUrl, @StringRes int label, Command command) {
        Action action = new Action(deviceUrl);
        action.addCommand(command);
        return new INCommand(label, Collections.singletonList(action));
    }
}
