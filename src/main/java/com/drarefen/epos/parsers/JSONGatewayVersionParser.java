/*
 * Reads the gateway version from the "result" key of an object response. The getter never returns
 * null, and clearHandler forgets the value.
 */
package com.drarefen.epos.parsers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * Parser for the gateway version in a JSON format.
 */
public class JSONGatewayVersionParser extends JSONDefaultParser {

    @Nullable
    private String mVersion;

    public JSONGatewayVersionParser() {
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

        // optString stores "" when "result" is absent.
        mVersion = mResponseObject.optString("result");

        return true;
    }

    /**
     * @return return the gateway version
     */
    @NonNull
    public String getGatewayVersion() {

        // Both null (never parsed, or cleared) and "" come back as "".
        return TextUtils.isEmpty(mVersion) ? "" : mVersion;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();

        mVersion = null;
    }

}
