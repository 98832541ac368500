/*
 * Holds the account owner's identity and email validation flag. It is built either empty, with
 * every field unset, or from a JSON object whose keys are the DTD user attributes. toJSON writes
 * the same keys back, so parsing and sending use one key set. Title is an int and emailValidated a
 * boolean, so both always have a value.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.requests.DTD;
import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The person owning the account: read from the "endUser" object of the server and sent back in
 * account creation and end user updates.
 */
public class EndUser implements Sendable {
    private String userId;
    private String email;
    private int title;
    private String firstName;
    private String lastName;
    private boolean emailValidated;

    public EndUser() {
    }

    /**
     * A null object leaves every field at its default: null strings, title 0, emailValidated
     * false.
     */
    public EndUser(@Nullable JSONObject json) {
        if (json == null)
            return;
        // A missing key gives an empty string, 0 or false through the opt getters. Strings read
        // here are therefore never null, unlike those of the empty constructor.
        userId = json.optString(DTD.ATT_USER_ID);
        email = json.optString(DTD.ATT_USER_EMAIL);
        title = json.optInt(DTD.ATT_USER_TITLE);
        firstName = json.optString(DTD.ATT_USER_FIRST_NAME);
        lastName = json.optString(DTD.ATT_USER_LAST_NAME);
        emailValidated = json.optBoolean(DTD.ATT_USER_EMAIL_VALIDATED);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastname() {
        return lastName;
    }

    public void setLastname(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailValidated(boolean emailValidated) {
        this.emailValidated = emailValidated;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so strings never set are left out
            // of the output, while title and emailValidated are always written.
            json.put(DTD.ATT_USER_ID, userId);
            json.put(DTD.ATT_USER_EMAIL, email);
            json.put(DTD.ATT_USER_TITLE, title);
            json.put(DTD.ATT_USER_FIRST_NAME, firstName);
            json.put(DTD.ATT_USER_LAST_NAME, lastName);
            json.put(DTD.ATT_USER_EMAIL_VALIDATED, emailValidated);
        } catch (JSONException exception) {
            // If a put fails, the object built so far is still returned.
            exception.printStackTrace();
        }
        return json;
    }
}
