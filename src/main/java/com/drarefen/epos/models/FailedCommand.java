/*
 * Describes one failed device command as a device URL plus a failure type string, with a failure
 * name that can be set separately. getFromJSON builds instances from either of two JSON layouts.
 * equals and hashCode use only the URL and the type, and EventPoll.addFailedCommand relies on this
 * to skip duplicates.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class FailedCommand {
    private String deviceUrl;
    private String failureType;
    private String failureName;

    public FailedCommand(String deviceUrl, String failureType) {
        this.deviceUrl = deviceUrl;
        this.failureType = failureType;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public String getFailureType() {
        return failureType;
    }

    public String getFailureName() {
        return failureName;
    }

    public void setFailureName(String failureName) {
        this.failureName = failureName;
    }

    public void setFailureType(String failureType) {
        this.failureType = failureType;
    }

    /**
     * Reads the command either from a nested "command" object or from the object itself.
     */
    @Nullable
    public static FailedCommand getFromJSON(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String deviceURL;
        String failureType;

        // optJSONObject returns null when "command" is absent or is not an object, and that
        // selects the flat layout in the else branch.
        JSONObject commandObject = jsonObject.optJSONObject("command");

        if (commandObject != null) {
            deviceURL = commandObject.optString("deviceURL");
            failureType = commandObject.optString("failureType");
        } else {
            deviceURL = jsonObject.optString("deviceURL");
            failureType = jsonObject.optString("failureType");
        }

        // optString yields "" for a missing key, so both fields are non-null here, and this method
        // leaves failureName null.
        return new FailedCommand(deviceURL, failureType);
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof FailedCommand) {
            FailedCommand failedCommand = (FailedCommand) object;
            // failureName is not compared, so two commands that differ only by name are equal.
            return deviceUrl.equals(failedCommand.getDeviceUrl()) && failureType.equals(failedCommand.getFailureType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 standing in for null, so commands that are
        // equal hash alike.
        int result = deviceUrl == null ? 0 : deviceUrl.hashCode();
        return 31 * result + (failureType == null ? 0 : failureType.hashCode());
    }

    //FAILURE TYPES
    public static final String DEVICE_DEFECT = "DEVICE_DEFECT";
    public static final String DEAD_SENSOR = "DEAD_SENSOR";
    public static final String BAD_MAC = "BAD_MAC";
    public static final String PEER_DOWN = "PEER_DOWN";
    public static final String BUSY_RADIO_ERROR = "BUSY_RADIO_ERROR";
    /**
     * The constant name says TIME_OUT but its value is DEVICE_INTERNAL_TIMEOUT, and comparisons
     * against failureType use the value.
     */
    public static final String DEVICE_INTERNAL_TIME_OUT = "DEVICE_INTERNAL_TIMEOUT";
    public static final String MODE_LOCAL_ENABLED = "MODELOCALENABLED";
    public static final String ACTUATOR_NO_ANWSER = "ACTUATORNOANSWER";

    public static final String PRIORITY_LOCK_WIND_FORCE_AVAILABLE = "PRIORITY_LOCK_WIND_FORCE_AVAILABLE";
    public static final String PRIORITY_LOCK_NO_SECURITY_DEVICE = "PRIORITY_LOCK_NO_SECURITY_DEVICE";
    public static final String PRIORITY_LOCK_LOCAL_USER = "PRIORITY_LOCK_LOCAL_USER";
    public static final String PRIORITY_LOCK_RAIN = "PRIORITY_LOCK_RAIN";
    public static final String PRIORITY_LOCK_WIND = "PRIORITY_LOCK_WIND";
    public static final String PRIORITY_LOCK_USER = "PRIORITY_LOCK_USER";

}
