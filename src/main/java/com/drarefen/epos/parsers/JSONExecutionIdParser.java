/*
 * Copies execId, token and requestId out of an object response after the shared base parsing. Once
 * an object response is seen, missing keys become empty strings rather than null.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.requests.DTD;

import java.io.InputStream;

/**
 * This parser is used to retrieve the execId, token and requestId from a JSON response.
 */
public class JSONExecutionIdParser extends JSONDefaultParser {
    @Nullable
    private String execId = null;
    private String token = "";
    @Nullable
    private String requestId = null;

    public JSONExecutionIdParser() {
        super();
    }

    @Override
    public boolean parse(InputStream aInputStream) {
        if (!super.parse(aInputStream)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        // For an array response, or no response at all, the fields keep their earlier values: null
        // for execId and requestId, and "" for token at first.
        if (mResponseObject != null) {
            execId = mResponseObject.optString("execId");
            token = mResponseObject.optString(DTD.TAG_TOKEN);
            requestId = mResponseObject.optString(DTD.TAG_REQUEST_ID);
        }

        return true;
    }

    @Override
    public void clearHandler() {
        // Only the base state is reset here; the three fields keep their last values.
        super.clearHandler();
    }

    @Nullable
    public String getExecutionId() {
        return execId;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

}
