package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action is a list of state to apply to a device.
 * It can have only one device.
 * <p>
 * Used in ActionGroup;
 */
public class Action implements Sendable, Cloneable {

    /**
     * List of commands to apply.
     */
    @Nullable
    private List<Command> commands;

    /**
     * Device's URL to apply actions
     */
    @NonNull
    private String deviceURL = "";

    /**
     * Constructor for Action.
     *
     * @param deviceUrl the deviceURL to whom apply to the action.
     */
    public Action(@NonNull String deviceUrl) {
        // Null or empty input keeps the "" default. The setter below does not apply this check.
        if (!TextUtils.isEmpty(deviceUrl)) {
            deviceURL = deviceUrl;
        }
    }

    @NonNull
    public String getDeviceUrl() {
        return deviceURL;
    }

    public void setDeviceUrl(@NonNull String deviceUrl) {
        deviceURL = deviceUrl;
    }

    /**
     * Add a command to this action.
     *
     * @param command The command to add.
     */
    public void addCommand(@Nullable Command command) {
        // The list is created even when the command is null, so getCommands is non-null after any
        // addCommand call.
        if (commands == null) {
            commands = new ArrayList<>();
        }

        if (command == null) {
            return;
        }
        commands.add(command);

    }

    @Nullable
    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(@Nullable List<Command> commands) {
        this.commands = commands;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject action = new JSONObject();
        try {
            // deviceURL is always written. "commands" is written only once a list exists.
            action.put("deviceURL", deviceURL);
            if (commands != null) {
                action.put("commands", ListExtensionKt.toJSONArray(commands));

            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return action;
    }

    @Override
    @NonNull
    public String toString() {
        if (getCommands() != null) {
            return getCommands().toString() + "@" + deviceURL;
        }
        return super.toString();
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Deep copy: each command is cloned. The clone's list stays null when the original's is
        // null.
        Action cloned = new Action(deviceURL);
        if (commands != null) {
            for (Command command : commands) {
                Command clonedCommand = (Command) command.clone();
                cloned.addCommand(clonedCommand);
            }
        }
        return cloned;
    }
}
