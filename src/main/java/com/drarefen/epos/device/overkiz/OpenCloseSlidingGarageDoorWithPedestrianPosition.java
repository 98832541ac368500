package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;

import org.json.JSONObject;

/**
 * Supports both up/down and open/close commands; each returns the applyWithCommand result, which
 * may be null.
 */
public class OpenCloseSlidingGarageDoorWithPedestrianPosition extends RTSDevice {

    public OpenCloseSlidingGarageDoorWithPedestrianPosition(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String setToUp(String originDeviceURL) {
        Command command = DeviceCommandUtils.getUpCommand();
        return this.applyWithCommand(command, originDeviceURL, false);
    }

    @Nullable
    public String setToDown(String originDeviceURL) {
        Command command = DeviceCommandUtils.getDownCommand();
        return this.applyWithCommand(command, originDeviceURL, false);
    }

    @Nullable
    public String open(String originDeviceURL) {
        Command command = DeviceCommandUtils.getOpenCommand();
        return this.applyWithCommand(command, originDeviceURL, false);
    }

    @Nullable
    public String close(String originDeviceURL) {
        Command command = DeviceCommandUtils.getCloseCommand();
        return this.applyWithCommand(command, originDeviceURL, false);
    }
}
