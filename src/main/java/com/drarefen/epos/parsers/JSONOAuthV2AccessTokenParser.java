/*
 * Wraps an object response in an EPOAuthToken. The token stays null after a failed parse, an error
 * response or a non-object response.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.EPOAuthToken;

import java.io.InputStream;

public class JSONOAuthV2AccessTokenParser extends JSONDefaultParser {

    private EPOAuthToken mToken;

    public JSONOAuthV2AccessTokenParser() {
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

        // An array response leaves any earlier token in place.
        if (mResponseObject != null) {
            mToken = new EPOAuthToken(mResponseObject);
        }

        return true;
    }

    @Nullable
    public EPOAuthToken getToken() {

        return mToken;
    }
}
