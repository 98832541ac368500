/*
 * Holds a user's postal address, time zone, coordinates and twilight settings, filled from a JSON
 * object or through setters and sent back out through toJSON. toJSON always puts the core address
 * keys and puts the other keys only when their field is non-null. Coordinates, offsets and
 * solstice times are kept as strings exactly as received, with no parsing or range checks. Because
 * the class is Serializable, the whole object, including both timestamps, can be saved or passed
 * as a Java serialized value.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLocation implements Sendable, Serializable {
    /**
     * Timestamps are read from JSON as longs. They stay 0 when the key is missing or when the
     * object was built without JSON, and toJSON does not write them.
     */
    private long creationTime = 0, lastUpdateTime = 0;
    private String address1, address2, postalCode, city;
    private String country, timeZone, twilightMode, twilightCity, latitude, longitude, winterSolsticeDusk,
            summerSolsticeDusk;
    private String duskOffset, dawnOffset;

    /**
     * Boxed so that null can mean never set; toJSON skips this key only in that case.
     */
    private Boolean twilightOffsetEnabled;

    public UserLocation() {
    }

    public UserLocation(@Nullable JSONObject json) {
        // A null object leaves every string null, both timestamps 0 and the flag null, so toJSON
        // will then write none of the optional keys.
        if (json == null)
            return;
        // optString gives an empty string, not null, for a missing key. After this constructor
        // every string field is non-null, so toJSON writes each optional key, possibly with an
        // empty value.
        address1 = json.optString("addressLine1");
        address2 = json.optString("addressLine2");
        postalCode = json.optString("postalCode");
        city = json.optString("city");
        country = json.optString("country");
        timeZone = json.optString("timezone");
        twilightMode = json.optString("twilightMode");
        twilightCity = json.optString("twilightCity");
        latitude = json.optString("latitude");
        longitude = json.optString("longitude");
        winterSolsticeDusk = json.optString("winterSolsticeDusk");
        summerSolsticeDusk = json.optString("summerSolsticeDusk");
        duskOffset = json.optString("duskOffset");
        dawnOffset = json.optString("dawnOffset");
        // optBoolean defaults to false, so the flag is non-null from here on. It also accepts the
        // string form "true" that toJSON writes.
        twilightOffsetEnabled = json.optBoolean("twilightOffsetEnabled");
        creationTime = json.optLong("creationTime");
        lastUpdateTime = json.optLong("lastUpdateTime");
    }

    @Nullable
    public String getAddress() {
        return address1;
    }

    public void setAddress(String address) {
        this.address1 = address;
    }

    @Nullable
    public String getAddressSecondLine() {
        return address2;
    }

    public void setAddressSecondLine(String address2) {
        this.address2 = address2;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Nullable
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Nullable
    public String getDawnOffset() {
        return dawnOffset;
    }

    public void setDawnOffset(String dawnOffset) {
        this.dawnOffset = dawnOffset;
    }

    @Nullable
    public String getDuskOffset() {
        return duskOffset;
    }

    public void setDuskOffset(String duskOffset) {
        this.duskOffset = duskOffset;
    }

    @Nullable
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Nullable
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Nullable
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Nullable
    public String getTwilightMode() {
        return twilightMode;
    }

    public void setTwilightMode(String twilightMode) {
        this.twilightMode = twilightMode;
    }

    @Nullable
    public String getWinterSolsticeDusk() {
        return winterSolsticeDusk;
    }

    public void setWinterSolsticeDusk(String winterSolsticeDusk) {
        this.winterSolsticeDusk = winterSolsticeDusk;
    }

    @Nullable
    public String getTwilightCity() {
        return twilightCity;
    }

    public void setTwilightCity(String twilightCity) {
        this.twilightCity = twilightCity;
    }

    public boolean isTwilightOffsetEnabled() {
        // Unboxing a null Boolean would throw, so the unset case is reported as false.
        return twilightOffsetEnabled != null && twilightOffsetEnabled;
    }

    public void setTwilightOffsetEnabled(boolean twilightOffsetEnabled) {
        this.twilightOffsetEnabled = twilightOffsetEnabled;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (null != address2)
                jsonObject.put("addressLine2", address2);

            if (null != longitude)
                jsonObject.put("longitude", longitude);
            if (null != latitude)
                jsonObject.put("latitude", latitude);
            if (null != twilightMode)
                jsonObject.put("twilightMode", twilightMode);
            if (null != twilightCity)
                jsonObject.put("twilightCity", twilightCity);
            if (null != summerSolsticeDusk)
                jsonObject.put("summerSolsticeDusk", summerSolsticeDusk);
            if (null != winterSolsticeDusk)
                jsonObject.put("winterSolsticeDusk", winterSolsticeDusk);
            if (null != twilightOffsetEnabled)
                jsonObject.put("twilightOffsetEnabled", Boolean.toString(twilightOffsetEnabled));
            if (null != dawnOffset)
                jsonObject.put("dawnOffset", dawnOffset);
            if (null != duskOffset)
                jsonObject.put("duskOffset", duskOffset);

            // These keys are put even when the value is null. With org.json, putting null removes
            // the key instead of storing JSON null, so a null field leaves the key absent.
            jsonObject.put("addressLine1", address1);
            jsonObject.put("postalCode", postalCode);
            jsonObject.put("city", city);
            jsonObject.put("country", country);
            jsonObject.put("timezone", timeZone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
