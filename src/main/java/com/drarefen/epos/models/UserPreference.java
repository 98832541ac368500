/*
 * Holds one named preference string identified by an OID, built directly or from a JSON object
 * with the keys "oid", "name" and "value".
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Class who represents a user preference
 */
public class UserPreference {
    /**
     * Key string for one preference; the leading colon is part of the value.
     */
    public static final String PREF_SLATE_MAX_ORIENTATION = ":slateMaxOrientation";

    private String OID;
    private String name;
    private String value;

    public UserPreference(String OID, String name, String value) {
        this.OID = OID;
        this.name = name;
        this.value = value;
    }

    public UserPreference(@Nullable JSONObject json) {
        // With a null object all three fields stay null. With a missing key, optString gives an
        // empty string instead.
        if (json == null) return;
        OID = json.optString("oid");
        name = json.optString("name");
        value = json.optString("value");
    }

    public String getOID() {
        return OID;
    }

    public void setOID(String OID) {
        this.OID = OID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality compares OID only. A null OID on the other preference means not equal.
        return obj instanceof UserPreference && ((UserPreference) obj).getOID() != null
                && ((UserPreference) obj).getOID().equals(OID);
    }
}
