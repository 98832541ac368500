/*
 * Exposes a device's integer status codes for CC1, HC1 and HC2, read either from its current
 * states or from the states of an Action. Each getter looks up a state by name and passes it to
 * one shared parser, so a missing, blank or non-numeric value comes out as -1.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents a LPB status device as a object.
 */
public class LPBStatus extends Device {

    public LPBStatus(JSONObject deviceJSON) {
        super(deviceJSON);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // Returns a fresh empty list, so this device builds no state from commands.
        return new ArrayList<>();
    }

    /**
     * The blank check trims, but parseInt gets the untrimmed value: "2" gives 2, while " 2" throws
     * NumberFormatException and ends as -1, the same as an empty or absent state.
     */
    private int getIntegerValueFromState(@Nullable DeviceState state) {
        if (state == null || state.getValue().trim().equalsIgnoreCase("")) {
            return -1;
        }

        try {
            return Integer.parseInt(state.getValue());
        } catch (NumberFormatException ignored) {

        }

        return -1;
    }

    public int getCC1StatusState() {
        DeviceState statusState = findStateWithName("lpb:CC1StatusState");

        return getIntegerValueFromState(statusState);
    }

    public int getCC1StatusStateFromAction(Action action) {
        // Names match ignoring case and the first match wins; -1 means the action carried no such
        // state.
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:CC1StatusState")) {
                return getIntegerValueFromState(state);
            }
        }

        return -1;
    }

    public int getHC1StatusState() {
        DeviceState statusState = findStateWithName("lpb:HC1StatusState");

        return getIntegerValueFromState(statusState);
    }

    /**
     * Same lookup as the CC1 variant, for the HC1 state name.
     */
    public int getHC1StatusStateFromAction(Action action) {
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:HC1StatusState")) {
                return getIntegerValueFromState(state);
            }
        }

        return -1;
    }

    public int getHC2StatusState() {
        DeviceState statusState = findStateWithName("lpb:HC2StatusState");

        return getIntegerValueFromState(statusState);
    }

    /**
     * Same lookup again, for the HC2 state name.
     */
    public int getHC2StatusStateFromAction(Action action) {
        for (DeviceState state : getStateFromAction(action)) {
            if (state.getName().equalsIgnoreCase("lpb:HC2StatusState")) {
                return getIntegerValueFromState(state);
            }
        }

        return -1;
    }


}
