/*
 * Collects the entries of an object response's calendarRulesOIDs array as strings. getOIDs returns
 * null rather than an empty list.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSONGenericMassiveIdParser extends JSONDefaultParser {
    @Nullable
    private List<String> genericOIDs = null;

    public JSONGenericMassiveIdParser() {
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

        // optString returns an array's JSON text, for example "[]", so this test passes whenever
        // the key holds any non-null value. The following optJSONArray is null for non-arrays, and
        // the loop checks for that.
        if (!mResponseObject.optString("calendarRulesOIDs").isEmpty()) {
            JSONArray rulesOIDs = mResponseObject.optJSONArray("calendarRulesOIDs");
            // The list is created once and reused, so repeated parse calls append to earlier
            // results.
            if (genericOIDs == null) {
                genericOIDs = new ArrayList<>();
            }
            for (int i = 0; rulesOIDs != null && i < rulesOIDs.length(); i++) {
                genericOIDs.add(rulesOIDs.optString(i));
            }
        }

        return true;
    }

    @Nullable
    public List<String> getOIDs() {
        // Both a never-created list and an empty one come back as null.
        if (genericOIDs != null && !genericOIDs.isEmpty()) {
            return genericOIDs;
        } else {
            return null;
        }
    }
}
