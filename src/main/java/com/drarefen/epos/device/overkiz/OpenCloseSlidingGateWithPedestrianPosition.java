/*
 * Sends open and close commands to an RTS sliding gate with a pedestrian position. Each method
 * returns applyWithCommand's nullable result unchanged.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;

import org.json.JSONObject;

public class OpenCloseSlidingGateWithPedestrianPosition extends RTSDevice {
    public OpenCloseSlidingGateWithPedestrianPosition(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String closeGate(String label) {
        Command command = DeviceCommandUtils.getCloseCommand();
        // The command comes from DeviceCommandUtils, and false is passed as the third argument to
        // applyWithCommand.
        return this.applyWithCommand(command, label, false);
    }

    @Nullable
    public String openGate(String label) {
        Command command = DeviceCommandUtils.getOpenCommand();
        return this.applyWithCommand(command, label, false);
    }
}
