/*
 * Models an Overkiz dimmable light as a Device whose readings come from named device states and
 * whose controls go out through applyWithCommand. Read methods look up states such as
 * core:LightIntensityState or core:OnOffState with findStateWithName and turn their string values
 * into ints or OnOffState values. The static converters are shared by the current-state getters
 * and the action-based getters. getStateFromCommandList works the other way, predicting the states
 * one command would produce, and the action getters scan that prediction through
 * getStateFromAction. Write methods build a Command with DeviceCommandUtils and may attach delayed
 * refresh commands.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.DeviceStateCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.extension.device.overkiz.HueLampTypeExtKt;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DelayCommand;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DimmerLight
        extends Device {

    public DimmerLight(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Predicts the states produced by the first command only; later commands in the list are
     * ignored. With parameters, the first parameter is the target intensity, except for
     * onWithTimer, where it is the timer; setIntensityWithTimer reads its timer from the second
     * parameter. Without parameters, only on and off are recognised, mapping to intensity 100 or
     * 0. An unknown command name gives an empty list. Results are added as intensity, then on/off,
     * then timer, skipping any left null.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> stateList = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return stateList;
        }
        DeviceState lightIntensityState = null;
        DeviceState onOffState = null;
        DeviceState setIntensityState = null;
        Command command = commandList.get(0);
        List<CommandParameter> parameters = command.getParameters();
        if (parameters != null && parameters.size() != 0) {
            CommandParameter params = parameters.get(0);
            if ("setIntensity".equals(command.getCommandName())) {
                lightIntensityState = DeviceStateCommandUtils.getLightIntensityState(params.getValue());
                // On/off follows the parsed intensity, so "0" yields off and "30" yields on. An
                // empty value leaves onOffState null, so only the intensity entry is returned.
                if (!TextUtils.isEmpty(params.getValue())) {
                    onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(params.getValue()) > 0);
                }
            } else if ("onWithTimer".equals(command.getCommandName())) {
                // onWithTimer carries no intensity, so full brightness is assumed and the light is
                // reported on whatever the timer value is.
                lightIntensityState = DeviceStateCommandUtils.getLightIntensityState("100");
                setIntensityState = DeviceStateCommandUtils.getSetIntensityWithTimerState(
                        command.getParameters().get(0).getValue());
                onOffState = DeviceStateCommandUtils.getOnOffState(true);
            } else if ("setIntensityWithTimer".equals(command.getCommandName())) {
                lightIntensityState = DeviceStateCommandUtils.getLightIntensityState(params.getValue());
                setIntensityState = DeviceStateCommandUtils.getSetIntensityWithTimerState(
                        command.getParameters().get(1).getValue());
                if (!TextUtils.isEmpty(params.getValue())) {
                    onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(params.getValue()) > 0);
                }
            }
        } else {
            if ("on".equals(command.getCommandName())) {
                lightIntensityState = DeviceStateCommandUtils.getLightIntensityState("100");
                onOffState = DeviceStateCommandUtils.getOnOffState(true);
            } else if ("off".equals(command.getCommandName())) {
                lightIntensityState = DeviceStateCommandUtils.getLightIntensityState("0");
                onOffState = DeviceStateCommandUtils.getOnOffState(false);
            }
        }
        if (lightIntensityState != null) {
            stateList.add(lightIntensityState);
        }
        if (onOffState != null) {
            stateList.add(onOffState);
        }
        if (setIntensityState != null) {
            stateList.add(setIntensityState);
        }

        return stateList;
    }

    /**
     * Return the lamp type for the Hue Light.
     *
     * @return the Hue Light type
     */
    @NonNull
    public EPOSDevicesStates.HueLampType getLampType() {

        return HueLampTypeExtKt.getLampType(this);
    }

    public int getCurrentIntensity() {

        return getIntensityFromState(findStateWithName("core:LightIntensityState"));
    }

    /**
     * Returns 0 when the state is absent and -1 when its value is not numeric. The float parse
     * runs first so that a decimal still yields a value. "42.7" sets 42 by truncation, then
     * Integer.parseInt throws and the catch keeps 42. "42" passes both parses and gives 42. "abc"
     * fails the first parse and stays -1.
     */
    public static int getIntensityFromState(@Nullable DeviceState stateForCommand) {
        if (stateForCommand == null) {
            return 0;
        }

        String value = stateForCommand.getValue();
        int intValue = -1;
        try {
            float floatValue = Float.parseFloat(value);
            intValue = (int)floatValue;
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return intValue;
    }

    /**
     * Scans the states predicted for the action for core:LightIntensityState, ignoring case. A
     * null action or no such entry gives -1, unlike the 0 that getIntensityFromState returns for a
     * missing state.
     */
    public int getIntensityFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> deviceStateList = getStateFromAction(action);
        for (DeviceState state : deviceStateList) {
            if (state.getName().equalsIgnoreCase("core:LightIntensityState")) {
                return getIntensityFromState(state);
            }
        }
        return -1;
    }

    public int getRemainingTime() {

        return parseInt(findStateWithName("core:RemainingTimeState"));
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentOnOffState() {

        return getOnOffFromState(findStateWithName("core:OnOffState"));
    }

    /**
     * Same scan as getIntensityFromAction but for core:OnOffState, falling back to UNKNOWN when
     * the predicted list has no such entry.
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getOnOffStateFromAction(Action action) {
        List<DeviceState> stateList = getStateFromAction(action);
        for (DeviceState state : stateList) {
            if (state.getName().equalsIgnoreCase("core:OnOffState")) {
                return getOnOffFromState(state);
            }
        }

        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    /**
     * Only a null state gives UNKNOWN. A value equal to "on" in any letter case gives ON, and
     * every other value gives OFF.
     */
    @NonNull
    public static EPOSDevicesStates.OnOffState getOnOffFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
        if (deviceState.getValue().equalsIgnoreCase("on")) {
            return EPOSDevicesStates.OnOffState.ON;
        } else {
            return EPOSDevicesStates.OnOffState.OFF;
        }
    }

    /**
     * Looks for an entry named setIntensityWithTimer and parses its value as the timer; no match
     * or a null action gives 0.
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

    /**
     * Queues one delayed refresh command after the intensity change, then delegates to the
     * four-argument overload.
     */
    @Nullable
    public String setIntensity(int intensity, int timer, String label) {
        List<DelayCommand> delayCommandList = new ArrayList<>(1);
        DelayCommand delayCommand = new DelayCommand(DeviceCommandUtils.getCommandForRefreshState(), "yokis", "refresh",
                3);
        delayCommandList.add(delayCommand);
        return setIntensity(intensity, timer, delayCommandList, label);
    }

    @Nullable
    public String setIntensity(int intensity, int timer, @Nullable List<DelayCommand> delayCommands,
                               @Nullable String label) {
        // The command variant depends on whether the device uses ZWAVE or YOKIS, both passed as
        // flags to the builder.
        Command command = DeviceCommandUtils.getCommandForDimmerLightIntensity(intensity, timer,
                isProtocol(Protocol.ZWAVE), isProtocol(Protocol.YOKIS));

        return applyWithCommand(command, label, false, delayCommands);
    }

    /**
     * Queues the same single delayed refresh as the three-argument setIntensity, then delegates to
     * the overload that takes the list.
     */
    @Nullable
    public String setOnOff(@NonNull EPOSDevicesStates.OnOffState state, String label) {
        List<DelayCommand> delayCommandList = new ArrayList<>(1);
        DelayCommand delayCommand = new DelayCommand(DeviceCommandUtils.getCommandForRefreshState(), "yokis", "refresh",
                3);
        delayCommandList.add(delayCommand);
        return setOnOff(state, delayCommandList, label);
    }

    @Nullable
    public String setOnOff(@NonNull EPOSDevicesStates.OnOffState state, @Nullable List<DelayCommand> delayCommands,
                           @Nullable String label) {
        Command command = null;
        // Only ON and OFF produce a command; any other state leaves command null, which is still
        // handed to applyWithCommand.
        switch (state) {
            case ON:
                command = DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.ON);
                break;
            case OFF:
                command = DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.OFF);
                break;
            default:
                break;
        }

        return applyWithCommand(command, label, false, delayCommands);
    }

    @Nullable
    public String startMy(String label) {

        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false);
    }

    @Nullable
    public String goToMemorizedPosition(int memorizedIndex, String label) {

        return applyWithCommand(DeviceCommandUtils.getMemorizedPositionCommand(memorizedIndex), label, false);
    }

    /**
     * Always writes memorized slot 1; the three-argument overload lets the caller pick slot 2 or
     * 3.
     */
    @Nullable
    public String setMemorizedPosition(int percentage, String label) {

        return applyWithCommand(DeviceCommandUtils.setMemorizedPositionCommand(1, percentage), label, false, true);
    }

    /**
     * Out-of-range indexes return -1 before any lookup. The stored value is parsed as a float and
     * rounded, so "42.6" gives 43; a missing or empty value gives -1.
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
            return Math.round(Float.parseFloat(value));
        }

        return -1;
    }

    /**
     * Returns the name stored for slot 1 to 3, or null for any other index.
     */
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

    @Nullable
    public String setMemorizedPosition(int memorizedIndex, int percentage, String label) {

        return applyWithCommand(DeviceCommandUtils.setMemorizedPositionCommand(memorizedIndex, percentage),
                label, false, true);
    }

    /**
     * Treats intensity 0 as the default. A missing intensity state also maps to 0 and counts as
     * default, while a non-numeric value maps to -1 and does not.
     */
    @Override
    public boolean isInDefaultState() {

        return getCurrentIntensity() == 0;
    }

    @Nullable
    public String setOnOffLight(@NonNull EPOSDevicesStates.OnOffState state, String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForOnOffLight(state), label, false);
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getLightState() {

        return getOnOffFromState(findStateWithName("core:LightState"));
    }

    @Nullable
    public String refreshRemainingTime(String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshRemainingtime(), label, false);
    }

    public String refreshIntensity(String label) {

        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshIntensity(), label, false);
    }

    /**
     * A missing state gives UNKNOWN; otherwise the enum's fromString maps the raw value.
     */
    @NonNull
    public EPOSDevicesStates.OccupancyActivationState getOccupancyActivationState() {
        DeviceState occupancyActivationState = findStateWithName("core:OccupancyActivationState");
        if (occupancyActivationState == null) {
            return EPOSDevicesStates.OccupancyActivationState.UNKNOWN;
        }

        return EPOSDevicesStates.OccupancyActivationState.fromString(occupancyActivationState.getValue());
    }

    /**
     * Unlike the timer overloads, this uses the I2G intensity command and attaches no delayed
     * refresh.
     */
    @Nullable
    public String setIntensity(int intensity, String label) {
        Command command = DeviceCommandUtils.getCommandForI2GLightIntensity(intensity);

        return applyWithCommand(command, label, false);
    }
}
