/*
 * Extracts a channel identifier from a JSON object response, taking the first key present among
 * "rtsChannelId", "rtwChannelId", "rtlChannelId" and "deviceAddress".
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class JSONChannelIdParser extends JSONDefaultParser {

    /**
     * channel id
     */
    private String rtChannelId = "";

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        // An error response returns true and keeps the current id.
        if (hasError()) {
            return true;
        }

        // An array response, or an object with none of the keys, leaves the id unchanged: "" on a
        // fresh parser. Because optString never returns null, getChannelId never returns null.
        if (mResponseObject != null) {
            if (mResponseObject.has("rtsChannelId")) {
                this.rtChannelId = mResponseObject.optString("rtsChannelId");
            } else if (mResponseObject.has("rtwChannelId")) {
                this.rtChannelId = mResponseObject.optString("rtwChannelId");
            } else if (mResponseObject.has("rtlChannelId")) {
                this.rtChannelId = mResponseObject.optString("rtlChannelId");
            } else if (mResponseObject.has("deviceAddress")) {
                this.rtChannelId = mResponseObject.optString("deviceAddress");
            }
        }

        return true;
    }

    @NonNull
    public String getChannelId() {
        return this.rtChannelId;
    }
}
