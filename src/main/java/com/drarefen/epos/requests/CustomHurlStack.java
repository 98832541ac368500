package com.drarefen.epos.requests;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of the EPRequestManager queue. It opens plain HttpURLConnections, so the server
 * URL may be http as well as https; cookies go through the CookieManager that EPRequestManager
 * installs as the default handler.
 */
public class CustomHurlStack extends HurlStack {
}
