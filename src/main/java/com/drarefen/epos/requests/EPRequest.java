/*
 * Holds one mutable HTTP request description: the method, a URL, the body bytes, extra headers and
 * a random tag. EPRequestBuilder fills it through the setters. EPRequestManager reads it through
 * the getters to build the final URL, headers and body for a Volley StringRequest. Each body
 * setter ends in the byte-array overload, so the body is always kept as bytes.
 */
package com.drarefen.epos.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EPRequest {
    public enum Method {
        get(0),
        post(1),
        put(2),
        delete(3);

        /**
         * Passed unchanged as the Volley method code, so each constant's number must match
         * Volley's code for that verb.
         */
        private int value;

        Method(int value) {
            this.value = value;
        }

        /** @see com.android.volley.Request.Method */
        public int getVolleyMethod() {
            return this.value;
        }
    }

    public enum Error {
        networkError,
        serverError,
        authFailureError,
        parseError,
        noConnectionError,
        timeoutError,
        unknownError
    }

    private boolean         m_use_base;
    private Method          m_method;
    private String          m_url;
    @Nullable private byte[]          m_body_data;
    private Map<String, String>       m_headers;
    private String                    m_tag;

    public EPRequest() {
        m_use_base = true;
        m_method = Method.get;
        m_url = "";
        // The body starts empty rather than null, and the manager's getBody returns it as is.
        m_body_data = new byte[0];
        m_headers = new HashMap<>();
        // A fresh UUID for each request; the manager sets it as the Volley tag, so cancelRequest
        // can cancel just this request.
        m_tag = UUID.randomUUID().toString();
    }

    public void setMethod(Method method) {
        m_method = method;
    }

    public void setUrl(String url) {
        m_url = url;
    }

    public void setUseBaseUrl(boolean use_base) {
        m_use_base = use_base;
    }

    public void addHeader(@NonNull String name, @NonNull String value) {
        m_headers.put(name, value);
    }

    public void setBodyData(@Nullable byte[] body_data) {
        m_body_data = body_data;
    }

    public void setBodyData(@Nullable String data) {
        if (data == null)
            setBodyData((byte[])null);
        else
            setBodyData(data.getBytes());
    }

    /**
     * A null JSON value leaves the current body untouched, unlike the String overload, which sets
     * it to null.
     */
    public void setBodyData(@Nullable JSONObject data) {
        if (data != null)
            setBodyData(data.toString());
    }

    public void setBodyData(@Nullable JSONArray data) {
        if (data != null)
            setBodyData(data.toString());
    }

    public Method getMethod() {
        return m_method;
    }

    public String getUrl() {
        return m_url;
    }

    public boolean getUseBaseUrl() {
        return m_use_base;
    }

    @Nullable
    public byte[] getBodyData() {
        return m_body_data;
    }

    public Map<String, String> getHeaders() {
        return m_headers;
    }

    public String getTag() {
        return m_tag;
    }

    @NonNull
    @Override
    public String toString() {
        return m_method.toString() + " : " + m_url;
    }
}
