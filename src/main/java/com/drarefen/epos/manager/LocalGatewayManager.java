/*
 * Holds one auth token and an optional local gateway in a lazily created shared instance. Setting
 * the token also pushes the default JSON content type and token headers onto the shared request
 * manager as base headers, so later requests carry them. clear sets the token to an empty string
 * and drops the gateway but does not touch the base headers already pushed.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.LocalGateway;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.HashMap;
import java.util.Map;

public class LocalGatewayManager {

    private String mToken;
    @Nullable
    private LocalGateway mLocalGateway;
    private static LocalGatewayManager sInstance;

    public static LocalGatewayManager getInstance() {
        if (sInstance == null) sInstance = new LocalGatewayManager();
        return sInstance;
    }

    public void setToken(String token) {
        mToken = token;
        Map<String, String> map = getDefaultHeaders();
        for (String key : map.keySet()) {
            EPRequestManager.getInstance().addBaseHeader(key, map.get(key));
        }
    }

    @Nullable
    public String getToken() {
        return mToken;
    }

    @NonNull
    public HashMap<String, String> getDefaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");

        // The value is whatever mToken holds when this is called, so before setToken runs it is
        // null.
        headers.put("X-Auth-Token", mToken);

        return headers;
    }

    public void setGateway(LocalGateway gateway) {
        mLocalGateway = gateway;
    }

    @Nullable
    public LocalGateway getLocalGateway() {
        return mLocalGateway;
    }

    public void clear() {
        mToken = "";
        mLocalGateway = null;

    }
}
