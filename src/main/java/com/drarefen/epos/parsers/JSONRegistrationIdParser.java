package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.requests.DTD;

import java.io.InputStream;

/**
 * Reads the id of the events listener that events/register returns; polling fetches
 * events/{id}/fetch with it.
 */
public class JSONRegistrationIdParser extends JSONDefaultParser {
    @Nullable
    private String registrationId = null;

    @Override
    public boolean parse(InputStream input) {
        if (!super.parse(input)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        if (mResponseObject != null) {
            registrationId = mResponseObject.optString(DTD.ATT_ID);
        }

        return true;
    }

    @Nullable
    public String getRegistrationId() {
        return registrationId;
    }
}
