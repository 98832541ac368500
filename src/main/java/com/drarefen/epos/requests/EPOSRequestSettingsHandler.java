package com.drarefen.epos.requests;

import android.content.Context;

/**
 * Settings the application gives the online request manager through
 * EPOSAgent.setRequestSettings: its context, API version and client identity.
 */
public class EPOSRequestSettingsHandler {
    private final Context mContext;
    private final int mApiVersion;
    private final String mClientId;
    private final String mClientSecret;

    public EPOSRequestSettingsHandler(Context context, int apiVersion, String clientId, String clientSecret) {
        mContext = context;
        mApiVersion = apiVersion;
        mClientId = clientId;
        mClientSecret = clientSecret;
    }
}
