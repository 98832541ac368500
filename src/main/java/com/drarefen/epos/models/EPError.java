package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Class representation of error returned by EPOS APIs
 */
public class EPError {
    /**
     * Neither constructor sets executionsFailed. It stays null unless assigned from within the
     * package.
     */
    ArrayList<FailedCommand> executionsFailed;
    String errorCode;
    String errorString;

    /**
     * @hide
     * @param errorCode code text of error
     * @param errorString format error
     */
    public EPError(String errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    /**
     * Retrieve errorcode
     * @return error code provided by server.
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * If provided retrieve error string of this error.
     * @return error string.
     */
    public String getErrorString() {
        return errorString;
    }

    /**
     * If an execution failed execution failed list will not be null
     * @return list of execution that failed.
     */
    public ArrayList<FailedCommand> getExecutionsFailed() {
        return executionsFailed;
    }

    /**
     * @hide
     * @param json json data of this error.
     */
    public EPError(@NonNull JSONObject json) {
        // json must be non-null. Missing keys give "", and the message is read from "error", not
        // "errorString".
        this.errorCode = json.optString("errorCode","");
        this.errorString = json.optString("error","");
    }
}
