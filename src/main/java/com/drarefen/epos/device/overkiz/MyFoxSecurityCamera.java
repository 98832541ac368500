/*
 * Derives Somfy Protect site and camera identifiers from the device URL. getInfoString keeps the
 * text after the "SOMFY_PROTECT-" marker. getSiteId and getCameraId split that text on "/" and
 * take the first and second segments, and the camera segment is cut at its first "#". Commands
 * yield no derived states.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MyFoxSecurityCamera extends Device {
    public MyFoxSecurityCamera(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getInfoString() {
        // Index 1 is the text between the first marker and any later one, so
        // "...SOMFY_PROTECT-s1/c2#3" gives "s1/c2#3".
        String type = deviceUrl.split("SOMFY_PROTECT-")[1];

        return type;
    }

    @NonNull
    public String getSiteId() {
        String infoString = this.getInfoString();
        if (TextUtils.isEmpty(infoString)) {
            return "";
        } else {
            String[] infos = infoString.split("/");
            // A string made only of slashes, such as "/", splits to an empty array, so the length
            // check returns "" instead of indexing.
            return infos.length > 0 ? infos[0] : "";
        }
    }

    @NonNull
    public String getCameraId() {
        String infoString = this.getInfoString();
        if (TextUtils.isEmpty(infoString)) {
            return "";
        } else {
            String[] infos = infoString.split("/");
            if (infos.length > 1) {
                String cameraId = infos[1];
                // For "s1/c2#3" the segment "c2#3" becomes "c2". A segment without "#" is returned
                // whole.
                return cameraId.contains("#") ? cameraId.split("#")[0] : cameraId;
            } else {
                return "";
            }
        }
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }
}
