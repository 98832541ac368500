package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents a command from a history state.
 */

public class HistoryCommand {

    /**
     * No failure.
     */
    public static final String FAILURE_NO_FAILURE = "NO_FAILURE";

    /**
     * Cmd cancelled.
     */
    public static final String FAILURE_CMD_CANCELLED = "CMDCANCELLED";

    /**
     * Dead sensor.
     */
    public static final String FAILURE_DEAD_SENSOR = "DEAD_SENSOR";

    /**
     * Priority lock Dead sensor.
     */
    public static final String FAILURE_PRIORITY_LOCK__DEAD_SENSOR = "PRIORITY_LOCK__DEAD_SENSOR";

    /**
     * Priority lock Local user.
     */
    public static final String FAILURE_PRIORITY_LOCK__LOCAL_USER = "PRIORITY_LOCK__LOCAL_USER";

    /**
     * Priority lock No security device.
     */
    public static final String FAILURE_PRIORITY_LOCK__NO_SECURITY_DEVICE = "PRIORITY_LOCK__NO_SECURITY_DEVICE";

    /**
     * Priority lock By User.
     */
    public static final String FAILURE_PRIORITY_LOCK__USER = "PRIORITY_LOCK__USER";

    /**
     * Priority Lock By Wind.
     */
    public static final String FAILURE_PRIORITY_LOCK__WIND = "PRIORITY_LOCK__WIND";

    /**
     * Priority Lock By Wind, forcing available.
     */
    public static final String FAILURE_PRIORITY_LOCK__WIND_FORCING_AVAILABLE = "PRIORITY_LOCK__WIND_FORCING_AVAILABLE";

    /**
     * Priority Lock By Wind, forcing unavailable.
     */
    public static final String FAILURE_PRIORITY_LOCK__WIND_FORCING_UNAVAILABLE = "PRIORITY_LOCK__WIND_FORCING_UNAVAILABLE";

    /**
     * Sensor maintenance required.
     */
    public static final String FAILURE_SENSOR_MAINTENANCE_REQUIRED = "SENSOR_MAINTENANCE_REQUIRED";

    private String deviceUrl;
    private String failureType;
    private String command;

    /**
     * Never null. getParameters returns this list itself, so callers' changes affect this command.
     */
    @NonNull
    private List<HistoryCommandParameter> mParams = new ArrayList<>();

    /**
     * Create a History command
     *
     * @param deviceUrl   - device url
     * @param failureType - failure type
     * @param command     - command name
     */
    public HistoryCommand(String deviceUrl, String failureType, String command) {
        // Starts with no parameters; add them through addParameter.
        this.deviceUrl = deviceUrl;
        this.failureType = failureType;
        this.command = command;
    }

    /**
     * Creates a History command
     *
     * @param object Serialized JSON object containing the device history
     */
    public HistoryCommand(@Nullable JSONObject object) {
        // A null object leaves device URL, failure type and command null.
        if (object == null) {
            return;
        }

        // Parameters are not read from JSON: mParams starts empty and is filled only through
        // addParameter. Missing keys give "" through optString.
        this.deviceUrl = object.optString("deviceURL");
        this.failureType = object.optString("failureType");
        this.command = object.optString("command");
    }

    /**
     * Getter for the DeviceUrl field.
     *
     * @return DeviceUrl
     */
    public String getDeviceUrl() {
        return this.deviceUrl;
    }

    /**
     * Setter for Device Url.
     *
     * @param value new device url
     */
    public void setDeviceUrl(String value) {
        this.deviceUrl = value;
    }

    /**
     * Getter for Failure Type.
     *
     * @return failure Type
     */
    public String getFailureType() {
        return this.failureType;
    }

    /**
     * Setter for Failure Type.
     *
     * @param value new failure type
     */
    public void setFailureType(String value) {
        this.failureType = value;
    }

    /**
     * Getter for parameters of a command.
     *
     * @return HistoryCommandParameter list
     */
    @NonNull
    public List<HistoryCommandParameter> getParameters() {
        return this.mParams;
    }

    /**
     * Adds a parameter to a CommandHistory.
     *
     * @param value new parameter to add
     */
    public void addParameter(HistoryCommandParameter value) {
        // Null values are accepted and stored as given.
        this.mParams.add(value);
    }

    /**
     * Getter for a command name.
     *
     * @return command name
     */
    public String getCommand() {
        return this.command;
    }

    /**
     * Setter for command name.
     *
     * @param value new command name
     */
    public void setCommand(String value) {
        this.command = value;
    }

}
