/*
 * Picks a single OID from an object response by trying keys in a fixed priority order; the first
 * non-empty value wins. getOID maps both "never found" and "empty" to null.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import java.io.InputStream;

public class JSONGenericIdParser extends JSONDefaultParser {
    @Nullable
    private String genericOID = null;

    public JSONGenericIdParser() {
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

        if (mResponseObject == null) {
            return true;
        }

        // Order matters: {"calendarRuleOID":"r1","placeOID":"p1"} yields "r1", because
        // calendarRuleOID is tested before placeOID.
        if (!mResponseObject.optString("actionGroupOID").isEmpty()) {
            genericOID = mResponseObject.optString("actionGroupOID");
        } else if (!mResponseObject.optString("calendarDayOID").isEmpty()) {
            genericOID = mResponseObject.optString("calendarDayOID");
        } else if (!mResponseObject.optString("calendarRuleOID").isEmpty()) {
            genericOID = mResponseObject.optString("calendarRuleOID");
        } else if (!mResponseObject.optString("setupTriggerOID").isEmpty()) {
            genericOID = mResponseObject.optString("setupTriggerOID");
        } else if (!mResponseObject.optString("setupTriggerOID").isEmpty()) {
            genericOID = mResponseObject.optString("setupTriggerOID");
        } else if (!mResponseObject.optString("placeOID").isEmpty()) {
            genericOID = mResponseObject.optString("placeOID");
        }

        return true;
    }

    @Nullable
    public String getOID() {
        // Callers only see null or a non-empty OID.
        if (genericOID != null && !genericOID.isEmpty()) {
            return genericOID;
        } else {
            return null;
        }
    }
}
