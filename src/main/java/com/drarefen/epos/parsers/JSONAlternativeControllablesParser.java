/*
 * Reads a top-level JSON array as a list of strings, one per element.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JSONAlternativeControllablesParser extends JSONDefaultParser {

    public static final String TAG = "JSONAlternativeControllablesParser";

    /**
     * List of alternative controllables
     */
    private List<String> alternativeControllables = new ArrayList<>();

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }
        if (hasError()) {
            return true;
        }

        // A response that is a JSON object and not an array fails the parse.
        if (this.mResponseArray == null) {
            return false;
        }

        for (int i = 0; i < this.mResponseArray.length(); i++) {
            // optString turns each element into text, and entries are appended to the list already
            // held.
            alternativeControllables.add(this.mResponseArray.optString(i));
        }

        return true;
    }

    @Nullable
    public List<String> getAlternativeControllables() {
        return alternativeControllables;
    }
}
