/*
 * Exposes one reading, the sauteripc:HeatCoolNeedsState value as an int, and derives no states
 * from commands.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FloorHeating extends Device {

    public FloorHeating(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    public int getHeatCoolNeedsState() {
        DeviceState heatCoolNeedsState = findStateWithName("sauteripc:HeatCoolNeedsState");
        // A missing state, a null value and a value that is not a plain integer all give -1. For
        // example, "2" gives 2, while "2.5" makes parseInt throw, prints the stack trace and gives
        // -1.
        if (heatCoolNeedsState == null || heatCoolNeedsState.getValue() == null) {
            return -1;
        }

        int result;
        try {
            result = Integer.parseInt(heatCoolNeedsState.getValue());
        } catch (Exception exception) {
            exception.printStackTrace();
            result = -1;
        }
        return result;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }
}
