/*
 * Drives an RTS sliding gate with open and close commands and reports its position in two stages.
 * YOKIS devices that carry "core:OpenClosedState" are answered from that state alone. All other
 * devices fall back to a ContactSensor whose URL is stored under "deviceURL" in the metadata JSON.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;

import org.json.JSONObject;

public class OpenCloseSlidingGate extends RTSDevice {


    public OpenCloseSlidingGate(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String closeGate(String label) {
        Command command = DeviceCommandUtils.getCloseCommand();
        return this.applyWithCommand(command, label, false);
    }

    @Nullable
    public String openGate(String label) {
        Command command = DeviceCommandUtils.getOpenCommand();
        return this.applyWithCommand(command, label, false);
    }

    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenCloseState() {
        if (isProtocol(Protocol.YOKIS)) {
            DeviceState openClosedState = this.findStateWithName("core:OpenClosedState");
            // A YOKIS device without the state does not return here. It falls through to the
            // contact-sensor lookup.
            if (openClosedState != null) {
                if (openClosedState.getValue().equals("open")) {
                    return EPOSDevicesStates.OpenCloseStates.OPEN;
                } else if (openClosedState.getValue().equals("closed")) {
                    return EPOSDevicesStates.OpenCloseStates.CLOSE;
                }
                // A YOKIS state value other than "open" or "closed" ends the method here with
                // UNKNOWN. The metadata is never consulted in that case.
                return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
            }
        }

        // Empty metadata skips the lookup, and the result is UNKNOWN.
        if (getMetadata().length() > 0) {
            try {
                JSONObject metadata = new JSONObject(getMetadata());
                String deviceURL = metadata.optString("deviceURL");
                Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
                // A missing device, or one of another type, leaves the result UNKNOWN.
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
