/*
 * Parses two hot water responses given as strings. The operating mode comes from the "relaunch"
 * and "absence" flags. The mode capabilities are built by passing the whole object to
 * DHWCapabilities. Each parse method returns whether the JSON could be read and stores its result
 * for the matching getter.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.DHWCapabilities;
import com.drarefen.epos.models.DHWOperatingMode;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Parser pour les Ã©tats de l'ECS. (D)omestic (H)ot (W)ater.
 */
public class JSONDomesticHotWaterParser {
    public static final Class<JSONDomesticHotWaterParser> TAG = JSONDomesticHotWaterParser.class;

    @Nullable
    private DHWOperatingMode mOperatingMode;

    @Nullable
    private DHWCapabilities mOperatingModeCapabilities;

    public JSONDomesticHotWaterParser() {
        mOperatingMode = null;
        mOperatingModeCapabilities = null;
    }

    public boolean parseOperatingMode(String content) {
        mOperatingMode = new DHWOperatingMode();

        JSONObject response = null;

        try {
            response = new JSONObject(content);

            String relaunch = response.optString("relaunch");
            String absence = response.optString("absence");

            // Only the text "on", in any letter case, turns a mode on. A missing key or any other
            // value leaves it off.
            mOperatingMode.setRelaunchMode(relaunch.equalsIgnoreCase("on"));
            mOperatingMode.setAbsenceMode(absence.equalsIgnoreCase("on"));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mOperatingMode = new DHWOperatingMode(false, false);
            return false;
        }
    }

    public boolean parseOperatingModeCapabilities(String content) {
        // Cleared first, so a failed parse leaves the getter returning null instead of an older
        // result.
        mOperatingModeCapabilities = null;
        JSONObject response = null;

        try {
            response = new JSONObject(content);
            mOperatingModeCapabilities = new DHWCapabilities(response);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Nullable
    public DHWOperatingMode getOperatingMode() {
        return mOperatingMode;
    }

    @Nullable
    public DHWCapabilities getOperatingModeCapabilities() {
        return mOperatingModeCapabilities;
    }
}
