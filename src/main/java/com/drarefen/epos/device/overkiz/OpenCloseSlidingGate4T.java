/*
 * Reports a 4T sliding gate's open/close state from a linked ContactSensor. The sensor is found by
 * the "deviceURL" value in the metadata JSON through DeviceManager.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;

import org.json.JSONObject;

public class OpenCloseSlidingGate4T extends RTSDevice4T {

    public OpenCloseSlidingGate4T(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenCloseState() {
        // Empty metadata returns UNKNOWN without parsing.
        if (getMetadata().length() > 0) {
            try {
                JSONObject metadata = new JSONObject(getMetadata());
                String deviceURL = metadata.optString("deviceURL");
                Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
                // The sensor's isOpen result selects OPEN or CLOSE. Any other device, or none,
                // gives UNKNOWN.
                if (device instanceof ContactSensor) {
                    if (((ContactSensor) device).isOpen()) {
                        return EPOSDevicesStates.OpenCloseStates.OPEN;
                    } else {
                        return EPOSDevicesStates.OpenCloseStates.CLOSE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
    }
}
