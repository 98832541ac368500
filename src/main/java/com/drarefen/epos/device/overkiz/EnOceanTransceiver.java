/*
 * Sends learn commands to a transceiver in several forms: a timeout, an address with a find value,
 * or a profile given by rorg and func with an optional type and find. Each method builds its
 * command through DeviceCommandUtils and passes the result of executeInInternal as the last
 * argument to applyWithCommand. No state is derived from commands, so getStateFromCommandList
 * always returns an empty list.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.manager.LocalGatewayManager;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class EnOceanTransceiver extends Device {

    public EnOceanTransceiver(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    // -------------------------------------
    // Actions
    // -------------------------------------

    @Nullable
    public String learnWithTimeout(int timeout, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForLearnWithTimeout(timeout), label, false, executeInInternal());
    }

    @Nullable
    public String learnWithAddress(int address, int find, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForLearnWithAddress(address, find), label, false, executeInInternal());
    }

    @Nullable
    public String learnWithProfile(int rorg, int func, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForLearnWithProfile(rorg, func), label, false, executeInInternal());
    }

    @Nullable
    public String learnWithProfile(int rorg, int func, int type, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForLearnWithProfileAndSubtype(rorg, func, type), label, false, executeInInternal());
    }

    @Nullable
    public String learnWithProfile(int rorg, int func, int type, int find, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForLearnWithProfileAndSubtypeAndAddress(rorg, func, type, find), label, false, executeInInternal());
    }

    private boolean executeInInternal() {
        // True exactly when the local gateway manager holds no token. It is read on every call, so
        // a token gained or lost later changes the flag for the next learn request.
        return LocalGatewayManager.getInstance().getToken() == null;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }
}
