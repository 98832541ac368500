package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds information about a gateway connectivity.
 */
public class GatewayConnectivity {

    /**
     * Connectivity status.
     */
    public enum Status {
        UNKNOWN(""),
        OK("OK"),
        PARTIAL("Partial"),
        DISCONNECTED("Disconnected");

        private String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Getter of the value.
         *
         * @return the value as a string
         */
        public String getValue() {
            return this.value;
        }

        /**
         * Build a new Status from a string
         *
         * @param source The source to build the object from
         * @return the status
         */
        @NonNull
        public static Status fromString(@NonNull String source) {
            for (Status status : Status.values()) {
                // Comparison ignores case, so "PARTIAL" and "partial" both match, and "" matches
                // UNKNOWN. A null source throws NullPointerException.
                if (status.value.toLowerCase().equals(source.toLowerCase())) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    private Status status;
    private String protocolVersion;
    @NonNull
    private List<String> problems;

    /**
     * The object must not be null. A missing status gives UNKNOWN, because optString yields "".
     */
    public GatewayConnectivity(JSONObject object) {
        this.problems = new ArrayList<>();

        this.status = Status.fromString(object.optString("status"));
        this.protocolVersion = object.optString("protocolVersion");

        JSONArray problems = object.optJSONArray("problems");
        if (problems != null) {
            for (int i = 0; i < problems.length(); ++i) {
                // Non-string entries are stored as their string form.
                this.problems.add(problems.optString(i));
            }
        }
    }

    /**
     * Getter of the current status.
     *
     * @return the status
     */
    public Status getStatus() {
        return this.status;
    }

    /**
     * Getter of the current protocol version.
     *
     * @return the protocol version as a string
     */
    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    /**
     * Upate the gateway connectivity.
     *
     * @param newConnectivity the new status
     */
    public void setStatus(Status newConnectivity) {
        this.status = newConnectivity;
    }

    /**
     * Getter of the problems.
     *
     * @return the problems as a list
     */
    @NonNull
    public List<String> getProblems() {
        // Returns the internal list itself, so callers' changes affect this connectivity.
        return this.problems;
    }
}
