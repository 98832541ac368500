package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.requests.DTD;

import org.json.JSONObject;

/**
 * Representation of token used to communicate locally with one gateway.
 */
public class EPLocalToken {
    private String gatewayId;
    private String token;
    private String uuid;
    private String name;
    private long expirationTime;

    /**
     * Create a {@link EPLocalToken}.
     * @param name name of the token
     * @param token string format of token.
     * @param uuid unique identifier of this token
     * @param gatewayId gateway identifier to target
     * @param expirationTime Timestamp date of expiration.
     */
    public EPLocalToken(@NonNull String name, @Nullable String token, @NonNull String uuid, @NonNull String gatewayId, long expirationTime) {
        this.name = name;
        this.gatewayId = gatewayId;
        // A null or empty token is stored as "", so getToken never returns null for this
        // constructor.
        this.token = TextUtils.isEmpty(token)?"":token;
        this.uuid = uuid;
        this.expirationTime =expirationTime;
    }

    /**
     * @hide
     * @param jsonObject json description of a token
     */
    public EPLocalToken(JSONObject jsonObject){
        // jsonObject must be non-null. The name is read from "label". Missing strings read as ""
        // and a missing expirationTime as 0, so the string getters never return null here.
        this.name = jsonObject.optString("label");
        this.gatewayId = jsonObject.optString("gatewayId");
        this.token = jsonObject.optString(DTD.TAG_TOKEN);
        this.uuid = jsonObject.optString(DTD.TAG_UUID);
        this.expirationTime = jsonObject.optLong("expirationTime");
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * UUID identifying this token
     *
     * @return uuid of this token
     */
    @NonNull
    public String getUUID() {
        return uuid;
    }

    /**
     * token string
     *
     * @return token string
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * gateway for which this token will be applied
     *
     * @return gateway Id
     */
    @NonNull
    public String getGatewayId() {
        return gatewayId;
    }

    /**
     * Expiration time of this token.
     *
     * @return expiration timestamp
     */
    public long getExpirationTime() {
        return expirationTime;
    }
}
