/*
 * Drives an RTS gate with open and close commands, plus a memorized-position command on YOKIS
 * devices. Its open/close state comes from a linked ContactSensor. That sensor's URL is read from
 * the "deviceURL" key of the device's metadata JSON and looked up through the DeviceManager
 * singleton.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.Protocol;

import org.json.JSONObject;

public class OpenCloseGate extends RTSDevice {


    public OpenCloseGate(JSONObject jsonObject) {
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

    @Nullable
    public String goToMemorizedPosition(String label) {
        String commandURL = null;
        // On other protocols no command is sent and null is returned.
        if (isProtocol(Protocol.YOKIS)) {
            Command command = DeviceCommandUtils.getMemorizedPositionCommand();
            commandURL = this.applyWithCommand(command, label, false);
        }
        return commandURL;
    }

    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenCloseState() {
        // An empty metadata string skips the lookup and gives UNKNOWN.
        if (getMetadata().length() > 0) {
            try {
                JSONObject metadata = new JSONObject(getMetadata());
                // optString yields "" when the key is absent. The lookup then runs with that empty
                // URL.
                String deviceURL = metadata.optString("deviceURL");
                Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
                // A missing device, or one that is not a ContactSensor, gives UNKNOWN.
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
