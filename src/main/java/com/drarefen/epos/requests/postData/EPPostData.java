/*
 * Base for request bodies built directly as JSON objects. Subclasses fill keys through
 * putDataAndCatchException, which prints a JSONException and carries on instead of throwing, and
 * they implement initDefaultData to add any default keys.
 */
package com.drarefen.epos.requests.postData;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class EPPostData extends JSONObject {

    protected void putDataAndCatchException(@NonNull final String key, final boolean value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putDataAndCatchException(@NonNull final String key, final String value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void initDefaultData();
}
