/*
 * Reads a top-level JSON array of integers into an int array.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import java.io.InputStream;

public class JSONAvailableProtocolsParser extends JSONDefaultParser {

    public static final String TAG = "JSONAvailableProtocolsParser";

    private int[] availableProtocols;

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }
        if (hasError()) {
            return true;
        }
        // An object response fails, and so does any element getInt cannot convert; getInt accepts
        // numeric strings, so [1,"2"] gives {1, 2}.
        if (mResponseArray == null) {
            return false;
        }

        try {

            // Sized to the response, so an empty array gives a zero-length result, not null.
            availableProtocols = new int[mResponseArray.length()];
            for (int i = 0; i < mResponseArray.length(); i++) {
                availableProtocols[i] = mResponseArray.getInt(i);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Nullable
    public int[] getAvailableProtocols() {
        return this.availableProtocols;
    }
}
