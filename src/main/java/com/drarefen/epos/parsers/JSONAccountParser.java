/*
 * Builds an EndUser from a JSON string. It takes the "endUser" object when the response has one
 * and otherwise treats the whole response as the user.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.EndUser;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONAccountParser extends JSONTimeProgramParser {


    public static final String TAG = "JSONAccountParser";

    @Nullable
    private JSONObject mResponseObject = null;

    @Nullable
    private EndUser mParsedEndUser = null;

    @Override
    public boolean parse(String result) {
        // Reset to an empty EndUser first, so getEndUser returns an empty user, not an earlier
        // result, whenever this parse fails.
        mParsedEndUser = new EndUser();

        try {
            mResponseObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Returns false only when the text is not a JSON object or when "endUser" is present but
        // is not an object.
        if (mResponseObject.has("endUser")) {
            try {
                JSONObject endUserJSON = mResponseObject.getJSONObject("endUser");
                mParsedEndUser = new EndUser(endUserJSON);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            mParsedEndUser = new EndUser(mResponseObject);
        }
        return true;
    }


    @Nullable
    public JSONObject getResponseObject() {
        return this.mResponseObject;
    }

    @Nullable
    public EndUser getEndUser() {
        return this.mParsedEndUser;
    }
}
