/*
 * Holds an app's name, package, version, device information and log text, and turns them into a
 * JSONObject whose keys match the field names.
 */
package com.drarefen.epos.log;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class LogCatContent {

    private String appName;
    private String appPackageName;
    private String version;
    private String deviceInformation;
    private String content;

    public LogCatContent(String appName, String appPackageName, String version, String deviceInformation, String content) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.version = version;
        this.deviceInformation = deviceInformation;
        this.content = content;
    }

    @NonNull
    public JSONObject toJSON() {
        // put errors are caught and printed, so the returned object is never null but can lack the
        // keys that follow a failed put.
        JSONObject obj = new JSONObject();
        try {
            obj.put("appName", appName);
            obj.put("appPackageName", appPackageName);
            obj.put("version", version);
            obj.put("deviceInformation", deviceInformation);
            obj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
