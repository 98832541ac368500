/*
 * Sends up, down, open and close commands to an RTS sliding garage door with a pedestrian
 * position. Each one is built through DeviceCommandUtils and passed to applyWithCommand with false
 * as the third argument.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;

import org.json.JSONObject;

public class OpenCloseSlidingGarageDoorWithPedestrianPosition extends RTSDevice {

    public OpenCloseSlidingGarageDoorWithPedestrianPosition(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String setToUp(String label) {
        Command command = DeviceCommandUtils.getUpCommand();
        // Up/down and open/close use separate command builders, so the two pairs send different
        // commands.
        return this.applyWithCommand(command, label, false);
    }

    @Nullable
    public String setToDown(String label) {
        Command command = DeviceCommandUtils.getDownCommand();
        return this.applyWithCommand(command, label, false);
    }

    @Nullable
    public String open(String label) {
        Command command = DeviceCommandUtils.getOpenCommand();
        return this.applyWithCommand(command, label, false);
    }

    @Nullable
    public String close(String label) {
        Command command = DeviceCommandUtils.getCloseCommand();
        return this.applyWithCommand(command, label, false);
    }
}
