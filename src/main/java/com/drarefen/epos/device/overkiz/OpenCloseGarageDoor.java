/*
 * Sends open and close commands to a garage door and reports its position. The open/close state is
 * read only for devices on the YOKIS protocol, from "core:OpenClosedState". Commands yield no
 * derived states.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class OpenCloseGarageDoor extends Device {


    public OpenCloseGarageDoor(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String closeDoor(String label) {
        Command command = DeviceCommandUtils.getCloseCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String openDoor(String label) {
        Command command = DeviceCommandUtils.getOpenCommand();
        return applyWithCommand(command, label, false);
    }

    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenCloseState() {
        // Non-YOKIS doors skip the state lookup and always report UNKNOWN.
        if (isProtocol(Protocol.YOKIS)) {
            DeviceState openClosedState = this.findStateWithName("core:OpenClosedState");
            if (openClosedState != null) {
                // The literal is placed first, so a null state value is handled and falls through
                // to UNKNOWN. So does any text other than "open" or "closed".
                if ("open".equals(openClosedState.getValue())) {
                    return EPOSDevicesStates.OpenCloseStates.OPEN;
                } else if ("closed".equals(openClosedState.getValue())) {
                    return EPOSDevicesStates.OpenCloseStates.CLOSE;
                }
            }
        }

        return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // An empty list is returned for any input, including null.
        return Collections.emptyList();
    }
}
