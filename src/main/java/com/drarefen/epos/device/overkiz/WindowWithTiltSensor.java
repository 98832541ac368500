package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.HistoryValuesDevice;
import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sensor whose main state, HISTORY_STATE, is used for the current reading, for action parsing and
 * for every history request. A vibration state is also read, but history is never requested for
 * it.
 */
public class WindowWithTiltSensor extends Sensor implements HistoryValuesDevice {

    /**
     * The same state is parsed two ways: as OpenCloseStates by getOpenClosedStateFromState, and as
     * OpenClosedTiltState by getOpenClosedTiltStateFromState.
     */
    public static final String HISTORY_STATE = "core:OpenClosedTiltState";
    public static final String HISTORY_STATE_VIBRATION = "core:VibrationState";



    public WindowWithTiltSensor(JSONObject sensorWindowWithTiltData){
        super(sensorWindowWithTiltData);
    }

    /**
     * Get states values from state object
     *
     * @param state the state
     * @return EPOSDevicesStates.OpenCloseStates open closed state
     */
    @NonNull
    public static EPOSDevicesStates.OpenCloseStates getOpenClosedStateFromState(@Nullable DeviceState state) {
        // The null and empty check comes first so the equalsIgnoreCase calls below never run on a
        // null value.
        if ((state == null) || TextUtils.isEmpty(state.getValue())){
            return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        }else if (state.getValue().equalsIgnoreCase("closed")
                || state.getValue().equalsIgnoreCase("close")) {
            // Matching ignores case and accepts both spellings. For example, "Closed" and "close"
            // both give CLOSE.
            return EPOSDevicesStates.OpenCloseStates.CLOSE;
        } else if (state.getValue().equalsIgnoreCase("opened")
                || state.getValue().equalsIgnoreCase("open")) {
            return EPOSDevicesStates.OpenCloseStates.OPEN;
        }else{
            // Any other value gives UNKNOWN, including tilt values the tilt parser would
            // recognise.
            return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        }
    }
    /**
     * Get the current opened/closed state for the sensor
     * @return EPOSDevicesStates.OpenCloseStates the state
     */
    @NonNull
    public EPOSDevicesStates.OpenCloseStates getCurrentOpenClosedState(){
        // Looks the state up through getHistoryState(), so an override changes which state is read
        // here. The tilt getter below uses the constant directly.
        return getOpenClosedStateFromState(findStateWithName(getHistoryState()));
    }
    /**
     * Get the Open/Closed state from the action
     *
     * @param action the action parsed from the xml
     * @return the opened/closed state in the action (if any)
     */
    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenClosedStateFromAction(Action action) {

        List<DeviceState> windowStates = getStateFromAction(action);

        // The first state whose name matches wins. Case is ignored.
        for (DeviceState state : windowStates) {
            // Many different actions might appear in the same xml file
            // be sure to get only the one related to this sensor
            if (state.getName().equalsIgnoreCase(getHistoryState())) {
                return getOpenClosedStateFromState(state);
            }
        }
        return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
    }

    /**
     * Get states values from state object
     * @param state the state
     * @return EPOSDevicesStates.OpenClosedTiltState return the open closed state
     */
    @NonNull
    public static EPOSDevicesStates.OpenClosedTiltState getOpenClosedTiltStateFromState(@Nullable DeviceState state) {
        // A missing state reads as UNKNOWN. Otherwise the value is passed to
        // OpenClosedTiltState.fromString.
        if(state == null){
            return EPOSDevicesStates.OpenClosedTiltState.UNKNOWN;
        }else{
            return EPOSDevicesStates.OpenClosedTiltState.fromString(state.getValue());
        }
    }
    /**
     * Get the current window open closed state
     * @return EPOSDevicesStates.OpenClosedTiltState the state
     */
    @NonNull
    public EPOSDevicesStates.OpenClosedTiltState getCurrentOpenClosedTiltState(){
        // Reads the same state as getCurrentOpenClosedState but keeps the tilt detail.
        return getOpenClosedTiltStateFromState(findStateWithName(HISTORY_STATE));
    }

    /**
     * Get states values from state object
     * @param state the state
     * @return EPOSDevicesStates.VibrationState return the vibration state
     */
    @NonNull
    public static EPOSDevicesStates.VibrationState getVibrationStateFromState(@Nullable DeviceState state){
        // A missing state reads as UNKNOWN. Otherwise the value is passed to
        // VibrationState.fromString.
        if(state == null){
            return EPOSDevicesStates.VibrationState.UNKNOWN;
        }else{
            return EPOSDevicesStates.VibrationState.fromString(state.getValue());
        }
    }
    /**
     * Get the current window vibration state
     * @return EPOSDevicesStates.VibrationState the state
     */
    @NonNull
    public EPOSDevicesStates.VibrationState getCurrentVibrationState(){
        return getVibrationStateFromState(findStateWithName(HISTORY_STATE_VIBRATION));
    }

    /**
     * Get the window open closed state from the action
     *
     * @param action the action parsed from the xml
     * @return the opened/closed tilt state in the action (if any)
     */
    @NonNull
    public EPOSDevicesStates.OpenClosedTiltState getOpenClosedTiltStateFromAction(Action action) {

        List<DeviceState> windowStates = getStateFromAction(action);
        for (DeviceState state : windowStates) {
            // Many different actions might appear in the same xml file
            // be sure to get only the one related to this sensor
            if (state.getName().equalsIgnoreCase(HISTORY_STATE)) {
                return getOpenClosedTiltStateFromState(state);
            }
        }
        return EPOSDevicesStates.OpenClosedTiltState.UNKNOWN;
    }
    /**
     * Get the vibration state from the action
     *
     * @param action the action parsed from the xml
     * @return the vibration state in the action (if any)
     */
    @NonNull
    public EPOSDevicesStates.VibrationState getVibrationStateFromAction(Action action) {

        // Only a state named HISTORY_STATE_VIBRATION is used. The first match wins.
        List<DeviceState> windowStates = getStateFromAction(action);
        for (DeviceState state : windowStates) {
            // Many different actions might appear in the same xml file
            // be sure to get only the one related to this sensor
            if (state.getName().equalsIgnoreCase(HISTORY_STATE_VIBRATION)) {
                return getVibrationStateFromState(state);
            }
        }
        return EPOSDevicesStates.VibrationState.UNKNOWN;
    }

    /**
     * Get states objects from a list of commands
     * This is necessary in order to see the changes before the new action is executed in the back end
     *
     * @return the state to set locally before the action is executed
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        // Never returns null. A null or empty list gives an empty list.
        List<DeviceState> states = new ArrayList<>();
        if ((commands == null) || (commands.size() == 0)) {
            return states;
        }
        // Every command is scanned, and each matching one adds one state. A command matches when
        // its name equals a state name, ignoring case.
        for (Command command : commands) {
            // Commands without parameters add nothing.
            if ((command.getParameters() != null) && (command.getParameters().size() > 0)){
                if (command.getCommandName().equalsIgnoreCase(HISTORY_STATE)){
                    DeviceState state = new DeviceState();
                    state.setName(command.getCommandName());
                    state.setType(CommandParameter.Type.STRING);
                    // The state keeps the command's name as given and the first parameter's value.
                    state.setValue(command.getParameters().get(0).getValue());
                    states.add(state);
                } else if (command.getCommandName().equalsIgnoreCase(HISTORY_STATE)) {
                    DeviceState state = new DeviceState();
                    state.setName(command.getCommandName());
                    state.setType(CommandParameter.Type.STRING);
                    state.setValue(command.getParameters().get(0).getValue());
                    states.add(state);
                }else if (command.getCommandName().equalsIgnoreCase(HISTORY_STATE_VIBRATION)) {
                     DeviceState state = new DeviceState();
                     state.setName(command.getCommandName());
                     state.setType(CommandParameter.Type.STRING);
                     state.setValue(command.getParameters().get(0).getValue());
                     states.add(state);
                }
            }
        }
        return states;
    }

    /**
     * Every history request below is keyed on getHistoryState(), the open/closed tilt state.
     */
    @Override
    public void requestDailyHistoryValues(long startTerm, long endTerm) {
        requestDailyHistoryValues(startTerm, endTerm,getHistoryState());
    }

    @Override
    public void requestMonthlyHistoryValues(long startTerm, long endTerm) {
        requestMonthlyHistoryValues(startTerm, endTerm,getHistoryState());
    }

    @Override
    public void requestHistoryValues(long startTerm, long endTerm) {
        requestHistoryValues(startTerm, endTerm,getHistoryState());
    }

    @Override
    public void requestStackedDailyHistoryValues(long startTerm, long endTerm) {
        requestDailyStackedHistoryValues(startTerm, endTerm,getHistoryState());
    }

    @Override
    public void requestStackedMonthlyHistoryValues(long startTerm, long endTerm) {
        requestMonthlyStackedHistoryValues(startTerm, endTerm,getHistoryState());
    }

    @Override
    public void requestStackedHistoryValues(long startTerm, long endTerm) {
        requestHistoryStackedValues(startTerm, endTerm,getHistoryState());
    }

    /**
     * Overriding this changes both the history requests and the state read by
     * getCurrentOpenClosedState.
     */
    @NonNull
    @Override
    public String getHistoryState() {
        return HISTORY_STATE;
    }
}
