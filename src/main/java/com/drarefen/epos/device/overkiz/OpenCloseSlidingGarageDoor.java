/*
 * Sends up, down and memorized-position commands to an RTS sliding garage door. Each method
 * returns the nullable result of applyWithCommand unchanged.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;

import org.json.JSONObject;

public class OpenCloseSlidingGarageDoor extends RTSDevice {

    public OpenCloseSlidingGarageDoor(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String setToUp(String label) {
        Command command = DeviceCommandUtils.getUpCommand();
        return this.applyWithCommand(command, label, false);
    }

    @Nullable
    public String setToDown(String label) {
        Command command = DeviceCommandUtils.getDownCommand();
        return this.applyWithCommand(command, label, false);
    }

    @Nullable
    public String setMemorizedPosition(String label) {
        // The memorized position is reached by sending the command from
        // DeviceCommandUtils.getMyCommand, not an open or close command.
        Command command = DeviceCommandUtils.getMyCommand();
        return this.applyWithCommand(command, label, false);
    }
}
