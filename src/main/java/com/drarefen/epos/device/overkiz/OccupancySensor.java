package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Occupancy variant of MotionSensor that reads and writes the "core:OccupancyState" state.
 */
public class OccupancySensor extends MotionSensor {

    /**
     * Also returned by getHistoryState, so action parsing matches on this name.
     */
    public static final String HISTORY_STATE = "core:OccupancyState";


    public OccupancySensor(JSONObject object) {
        super(object);
    }

    /**
     * Delegates to motion detection; the result is whatever hasDetectedMotion reports.
     */
    public Boolean hasDetectedPerson() {
        return super.hasDetectedMotion();
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> stateList = new ArrayList<>();
        // Null or empty input yields an empty, mutable list.
        if (commands == null || commands.size() == 0) {
            return stateList;
        }

        for (Command command : commands) {
            // Only commands named HISTORY_STATE, compared ignoring case, and carrying at least one
            // parameter produce a state; its value is the first parameter's value.
            if (command.getParameters() != null
                    && command.getParameters().size() > 0
                    && command.getCommandName().equalsIgnoreCase(HISTORY_STATE)) {
                DeviceState deviceState = new DeviceState();
                deviceState.setName(HISTORY_STATE);
                deviceState.setType(CommandParameter.Type.STRING);
                deviceState.setValue(command.getParameters().get(0).getValue());
                stateList.add(deviceState);
            }
        }
        return stateList;
    }

    private boolean getOccupancyStateFromState(@Nullable DeviceState state) {
        if (state != null) {
            // Only the exact text "personInside" counts as occupied; a missing state gives false.
            return "personInside".equals(state.getValue());
        }
        return false;
    }

    /**
     * Getter to know the current state (If something detect any person movement in the region or
     * not)
     *
     * @return true if the current occupancy state is "personInside", false otherwise.
     * @deprecated use instead {@link #getCurrentOccupancyPersonState()}
     */
    @Deprecated
    public boolean getCurrentOccupancyState() {
        DeviceState state = this.findStateWithName(OccupancySensor.HISTORY_STATE);
        return getOccupancyStateFromState(state);
    }

    /**
     * Getter to know the current state (If something detect any person movement in the region or
     * not)
     *
     * @return the current occupancy state, UNKNOWN if the state is missing.
     */
    @NonNull
    public EPOSDevicesStates.OccupancyState getCurrentOccupancyPersonState() {
        EPOSDevicesStates.OccupancyState occupancyState =
                EPOSDevicesStates.OccupancyState.UNKNOWN;

        DeviceState state = this.findStateWithName(OccupancySensor.HISTORY_STATE);
        if (state == null) {
            return occupancyState;
        }
        // Conversion of the raw value, including null, is left to fromString.
        occupancyState = EPOSDevicesStates.OccupancyState.fromString(state.getValue());
        return occupancyState;
    }

    /**
     * Helper to get the occupancy state from an Action
     *
     * @param action to extract the state from
     * @return the occupancy state found in the action, UNKNOWN if there is none.
     */
    @NonNull
    public EPOSDevicesStates.OccupancyState getOccupancyStateFromAction(@Nullable Action action) {
        EPOSDevicesStates.OccupancyState occupancyState =
                EPOSDevicesStates.OccupancyState.UNKNOWN;
        for (DeviceState state : this.getStateFromAction(action)) {
            // The first state whose name matches getHistoryState, ignoring case, decides; with no
            // match the result is UNKNOWN.
            if (state.getName().equalsIgnoreCase(this.getHistoryState())) {
                return getOccupancyStatesFromState(state);
            }
        }
        return occupancyState;
    }

    /**
     * Helper to get the occupancy state from a DeviceState
     *
     * @param state to extract the state from. If null, will return UNKNOWN
     * @return PERSON_IN if the state value is 100, otherwise NO_PERSON.
     */
    @NonNull
    public static EPOSDevicesStates.OccupancyState getOccupancyStatesFromState(@Nullable DeviceState state) {
        if (state == null) {
            return EPOSDevicesStates.OccupancyState.UNKNOWN;
        }
        // Only the exact value 100 is PERSON_IN; every other value, e.g. 0 or 50, is NO_PERSON.
        if (getExactDeviceStateValue(state) == 100) {
            return EPOSDevicesStates.OccupancyState.PERSON_IN;
        } else {
            return EPOSDevicesStates.OccupancyState.NO_PERSON;
        }
    }

    @NonNull
    @Override
    public String getHistoryState() {
        return HISTORY_STATE;
    }
}
