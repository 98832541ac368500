/*
 * Models an Overkiz on/off dimmer whose intensity lives in core:IntensityState and whose switch
 * state is derived from a device state value. Getters read named states through findStateWithName.
 * For actions, they instead scan the states that getStateFromCommandList predicts, obtained
 * through getStateFromAction. Setters build commands with DeviceCommandUtils, usually with a
 * duration, and send them through applyWithCommand without extra delayed commands. Three memorized
 * slots, numbered 1 to 3, each have a position state and a name state.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DimmerOnOff extends Device {
    public static final Class<DimmerOnOff> TAG = DimmerOnOff.class;

    public DimmerOnOff(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getCurrentIntensity() {

        return getIntensityFromState(findStateWithName("core:IntensityState"));
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentOnOffState() {

        return getOnOffStateFromState(findStateWithName("core:OnOffState"));
    }

    /**
     * Delegates to the inherited getExactDeviceStateValue, so an absent or malformed state gives
     * whatever that helper returns.
     */
    public static int getIntensityFromState(DeviceState deviceState) {

        return getExactDeviceStateValue(deviceState);
    }

    /**
     * Null gives UNKNOWN. Otherwise the value resolved by getValueForDeviceStateValue must be
     * exactly 100 for ON; 0, 50 or 99 all give OFF.
     */
    @NonNull
    public static EPOSDevicesStates.OnOffState getOnOffStateFromState(@Nullable DeviceState deviceState) {
        return deviceState != null ? getValueForDeviceStateValue(deviceState) == 100 ?
                EPOSDevicesStates.OnOffState.ON : EPOSDevicesStates.OnOffState.OFF : EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Returns 0 both for a null action and when no core:IntensityState entry is predicted, so a
     * missing value cannot be told apart from intensity 0.
     */
    public int getIntensityFromAction(@Nullable Action action) {
        if (action == null) {
            return 0;
        }
        List<DeviceState> deviceStateList = getStateFromAction(action);
        for (DeviceState state : deviceStateList) {
            if (state.getName().equalsIgnoreCase("core:IntensityState")) {
                return getIntensityFromState(state);
            }
        }
        return 0;
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }

        List<DeviceState> deviceStateList = getStateFromAction(action);
        for (DeviceState state : deviceStateList) {
            if (state.getName().equalsIgnoreCase("core:OnOffState")) {
                return getOnOffStateFromState(state);
            }
        }

        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Only entries named setIntensityWithTimer match. The timer entry that getStateFromCommandList
     * builds for onWithTimer is named onWithTimer, so such an action gives 0.
     */
    public int getTimerForAction(@Nullable Action action) {
        if (action == null) {
            return 0;
        }
        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState state : stateList) {
            if (state.getName().equalsIgnoreCase("setIntensityWithTimer")) {
                return Integer.parseInt(state.getValue());
            }
        }

        return 0;
    }

    @Nullable
    public String setIntensity(@IntRange(from = 0L, to = 100L) int intensity, int time, String label) {
        Command command = DeviceCommandUtils.getCommandForDimmerOnOff(intensity, time);

        return applyWithCommand(command, label, false);
    }

    /**
     * Both branches pass the duration to the state command; any state other than ON or OFF returns
     * null without sending anything.
     */
    @Nullable
    public String setOnOff(@NonNull EPOSDevicesStates.OnOffState state, int time, String label) {
        switch (state) {
            case ON:
                return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.ON, time),
                        label, false);
            case OFF:
                return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.OFF, time),
                        label, false);
            default:
                return null;
        }
    }

    /**
     * The argument order differs from setOnOff: label comes first, then time.
     */
    @Nullable
    public String switchOn(String label, int time) {

        return setOnOff(EPOSDevicesStates.OnOffState.ON, time, label);
    }

    @Nullable
    public String switchOff(String label, int time) {

        return setOnOff(EPOSDevicesStates.OnOffState.OFF, time, label);
    }

    /**
     * Only the first command is read, and entries are added as on/off, then intensity, then timer.
     * setIntensity reports the value and derives off only from the exact string "0".
     * setIntensityWithTimer reports the value, a timer from the second parameter and always on.
     * onWithTimer reports the first parameter as the timer. Without parameters, only on and off
     * produce a single on/off entry. Other names yield an empty list.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> stateList = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return stateList;
        }
        DeviceState intensityState = null;
        DeviceState onOffState = null;
        DeviceState setIntensityState = null;
        Command command = commandList.get(0);
        List<CommandParameter> parameters = command.getParameters();
        if (parameters != null && parameters.size() != 0) {
            CommandParameter params = parameters.get(0);
            if ("onWithTimer".equals(command.getCommandName())) {
                // an OnOffState entry is reported twice for this command
                intensityState = new DeviceState();
                intensityState.setName("core:OnOffState");
                intensityState.setType(CommandParameter.Type.STRING);
                intensityState.setValue("on");
                setIntensityState = new DeviceState();
                setIntensityState.setName("onWithTimer");
                setIntensityState.setType(command.getParameters().get(0).getValue());
                setIntensityState.setValue(command.getParameters().get(0).getValue());
                onOffState = new DeviceState();
                onOffState.setName("core:OnOffState");
                onOffState.setType(CommandParameter.Type.STRING);
                onOffState.setValue("on");
            } else if ("setIntensity".equals(command.getCommandName())) {
                intensityState = new DeviceState();
                intensityState.setName("core:IntensityState");
                intensityState.setType(params.getType());
                intensityState.setValue(params.getValue());
                onOffState = new DeviceState();
                onOffState.setName("core:OnOffState");
                onOffState.setType(CommandParameter.Type.STRING);
                // This is a text comparison, so "0" gives off but "00" or "0.0" gives on.
                onOffState.setValue(params.getValue().equals("0") ? "off" : "on");
            } else if ("setIntensityWithTimer".equals(command.getCommandName())) {
                intensityState = new DeviceState();
                intensityState.setName("core:IntensityState");
                intensityState.setType(params.getType());
                intensityState.setValue(params.getValue());
                setIntensityState = new DeviceState();
                setIntensityState.setName("setIntensityWithTimer");
                setIntensityState.setType(command.getParameters().get(1).getValue());
                setIntensityState.setValue(command.getParameters().get(1).getValue());
                onOffState = new DeviceState();
                onOffState.setName("core:OnOffState");
                onOffState.setType(CommandParameter.Type.STRING);
                onOffState.setValue("on");
            }
        } else {
            if ("on".equals(command.getCommandName())) {
                onOffState = new DeviceState();
                onOffState.setName("core:OnOffState");
                onOffState.setType(CommandParameter.Type.STRING);
                onOffState.setValue("on");
            } else if ("off".equals(command.getCommandName())) {
                onOffState = new DeviceState();
                onOffState.setName("core:OnOffState");
                onOffState.setType(CommandParameter.Type.STRING);
                onOffState.setValue("off");
            }
        }
        if (onOffState != null) {
            stateList.add(onOffState);
        }
        if (intensityState != null) {
            stateList.add(intensityState);
        }
        if (setIntensityState != null) {
            stateList.add(setIntensityState);
        }

        return stateList;
    }

    /**
     * The result of applyWithCommand is discarded, so callers get nothing back.
     */
    public void goToMemorizedPosition(@IntRange(from = 1, to = 3) int memorizedIndex, String label) {

        applyWithCommand(DeviceCommandUtils.getMemorizedPositionCommand(memorizedIndex), label, false);
    }

    /**
     * Out-of-range indexes return -1. The value is parsed as an integer, and a missing or empty
     * value gives -1.
     */
    public int getMemorizedPosition(@IntRange(from = 1L, to = 3L) int index) {
        if (index < 1 || index > 3) {
            return -1;
        }
        String stateName = null;
        switch (index) {
            case 1:
                stateName = "core:Memorized1PositionState";
                break;
            case 2:
                stateName = "core:Memorized2PositionState";
                break;
            case 3:
                stateName = "core:Memorized3PositionState";
                break;
            default:
                break;
        }
        String value = getValueForDeviceStateName(stateName);
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }

        return -1;
    }

    @Nullable
    public String getMemorizedPositionName(@IntRange(from = 1L, to = 3L) int index) {
        if (index < 1 || index > 3) {
            return null;
        }
        String stateName = null;
        switch (index) {
            case 1:
                stateName = "core:Memorized1PositionNameState";
                break;
            case 2:
                stateName = "core:Memorized2PositionNameState";
                break;
            case 3:
                stateName = "core:Memorized3PositionNameState";
                break;
            default:
                break;
        }

        return getValueForDeviceStateName(stateName);
    }

    /**
     * Writes the chosen slot with the target position, passing true as the fourth argument, as
     * every memorized-position write in both classes does.
     */
    @Nullable
    public String setMemorizedPosition(@IntRange(from = 1L, to = 3L) int index,
                                       @IntRange(from = 0L, to = 100L) int position, String label) {

        return applyWithCommand(DeviceCommandUtils.setMemorizedPositionCommand(index, position), label, false, true);
    }

    /**
     * Uses the same slot-to-state mapping as getMemorizedPosition, but only a null value is caught
     * before parsing; the default branch returns -1 directly.
     */
    public int getMomorizedPosition(@IntRange(from = 1L, to = 3L) int index) {
        if (index < 1 || index > 3) {
            return -1;
        }

        String positionName;
        switch (index) {
            case 1:
                positionName = "core:Memorized1PositionState";
                break;
            case 2:
                positionName = "core:Memorized2PositionState";
                break;
            case 3:
                positionName = "core:Memorized3PositionState";
                break;
            default:
                return -1;
        }

        String value = getValueForDeviceStateName(positionName);
        if (value != null) {
            return Integer.parseInt(value);
        }

        return -1;
    }
}
