/*
 * Represents a dimmable hue/saturation light that has no colour-temperature mode. It reads hue,
 * saturation, intensity and on/off from named device states, or from the state list that
 * getStateFromAction builds for an Action. Static *FromState helpers convert one state into a
 * value. getStateFromCommandList predicts the states that a command list will produce, and the
 * setters send commands built by DeviceCommandUtils through applyWithCommand.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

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
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DimmerHueSaturationLight extends Device {
    public static final Class<DimmerLight> TAG = DimmerLight.class;

    public DimmerHueSaturationLight(JSONObject json) {
        super(json);
    }

    @NonNull
    public EPOSDevicesStates.HueLampType getLampType() {
        return HueLampTypeExtKt.getLampType(this);
    }

    public int getCurrentHue() {
        DeviceState hueDeviceState = findStateWithName("core:ColorHueState");
        return getHueFromState(hueDeviceState);
    }

    public int getCurrentSaturation() {
        DeviceState satDeviceState = findStateWithName("core:ColorSaturationState");
        return getHueFromState(satDeviceState);
    }

    /**
     * An "off" OnOffState makes the result 0 whatever intensity is stored. Otherwise the
     * LightIntensityState value is returned.
     */
    public int getCurrentIntensity() {
        DeviceState onOffDeviceState = findStateWithName("core:OnOffState");
        if (onOffDeviceState != null && "off".equalsIgnoreCase(onOffDeviceState.getValue())) {
            return 0;
        }
        DeviceState brightNessDeviceState = findStateWithName("core:LightIntensityState");
        return getIntensityFromState(brightNessDeviceState);
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getCurrentOnOffState() {
        DeviceState deviceState = findStateWithName("core:OnOffState");
        return getOnOffFromState(deviceState);
    }

    /**
     * Hue is read through getIntensityFromState. That gives the same value as getHueFromState,
     * since both call getExactDeviceStateValue. If no hue state is present, the result is -1.
     */
    public int getHueFromAction(Action action) {
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("core:ColorHueState")) {
                return getIntensityFromState(state);
            }
        }
        return -1;
    }

    /**
     * States are checked in list order. An "off" OnOffState met first gives 0, an intensity state
     * met first gives its value, and if neither is present the result is -1.
     */
    public int getIntensityFromAction(Action action) {
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("core:OnOffState") && "off".equalsIgnoreCase(state.getValue())) {
                return 0;
            }
            if (state.getName().equalsIgnoreCase("core:LightIntensityState")) {
                return getIntensityFromState(state);
            }
        }
        return -1;
    }

    /**
     * The first core:ColorSaturationState decides the value, and -1 means none was found.
     */
    public int getSaturationFromAction(Action action) {
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("core:ColorSaturationState")) {
                return getIntensityFromState(state);
            }
        }
        return -1;
    }

    public int getTimerForAction(@Nullable Action action) {
        if (action == null) {
            return 0;
        }
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("setIntensityWithTimer")) {
                return getTimerFromState(state);
            }
        }
        return 0;
    }

    public static int getHueFromState(@Nullable DeviceState state) {
        return getExactDeviceStateValue(state);
    }

    /**
     * Only "on" (any case) gives ON. Any other non-null value gives OFF, and a null state gives
     * UNKNOWN.
     */
    @NonNull
    public static EPOSDevicesStates.OnOffState getOnOffFromState(@Nullable DeviceState state) {
        if (state == null) {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
        if (state.getValue().equalsIgnoreCase("on")) {
            return EPOSDevicesStates.OnOffState.ON;
        }
        return EPOSDevicesStates.OnOffState.OFF;
    }

    public static int getSaturationFromState(@Nullable DeviceState state) {
        return getExactDeviceStateValue(state);
    }

    public static int getIntensityFromState(@Nullable DeviceState state) {
        return getExactDeviceStateValue(state);
    }

    /**
     * Only a state named setIntensityWithTimer is parsed, and a non-integer value throws
     * NumberFormatException. Every other state, and null, gives 0.
     */
    public static int getTimerFromState(@Nullable DeviceState state) {
        if (state == null) {
            return 0;
        }
        if (state.getName().equalsIgnoreCase("setIntensityWithTimer")) {
            return Integer.parseInt(state.getValue());
        }
        return 0;
    }

    /**
     * Hue and saturation from setHSB are appended at once. Brightness, on/off and timer keep only
     * the last value any command set, and are appended at the end in that order. For example,
     * [setHSB(10, 20, 50), setIntensity(0)] gives hue 10, sat 20, then intensity 0 and OnOff
     * false.
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> stateList = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return stateList;
        }

        DeviceState brightnessState = null;
        DeviceState onOffState = null;
        DeviceState timerState = null;

        for (Command c : commandList) {
            List<CommandParameter> parameterList = c.getParameters();
            // A command without parameters is read only as exact "on" or "off". Any other such
            // command adds nothing.
            if (parameterList == null || parameterList.size() == 0) {
                if ("on".equals(c.getCommandName())) {
                    brightnessState = DeviceStateCommandUtils.getLightIntensityState("100");
                    onOffState = DeviceStateCommandUtils.getOnOffState(true);
                } else if ("off".equals(c.getCommandName())) {
                    brightnessState = DeviceStateCommandUtils.getLightIntensityState("0");
                    onOffState = DeviceStateCommandUtils.getOnOffState(false);
                }
                continue;
            } else if ("onWithTimer".equals(c.getCommandName())) {
                brightnessState = DeviceStateCommandUtils.getLightIntensityState("100");
                timerState = DeviceStateCommandUtils.getSetIntensityWithTimerState(c.getParameters().get(0).getValue());
                onOffState = DeviceStateCommandUtils.getOnOffState(true);
            } else if ("setIntensityWithTimer".equals(c.getCommandName())) {
                CommandParameter commandParameter = parameterList.get(0);
                brightnessState = DeviceStateCommandUtils.getLightIntensityState(commandParameter.getValue());
                timerState = DeviceStateCommandUtils.getSetIntensityWithTimerState(c.getParameters().get(1).getValue());
                if (!TextUtils.isEmpty(commandParameter.getValue())) {
                    onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(commandParameter.getValue()) > 0);
                }
            } else if (c.getCommandName().equalsIgnoreCase("setHSB") && parameterList.size() == 3) {
                DeviceState hueState = new DeviceState();
                hueState.setName("core:ColorHueState");
                hueState.setValue(parameterList.get(0).getValue());
                stateList.add(hueState);
                DeviceState satState = new DeviceState();
                satState.setName("core:ColorSaturationState");
                satState.setValue(parameterList.get(1).getValue());
                stateList.add(satState);
                brightnessState = DeviceStateCommandUtils.getLightIntensityState(parameterList.get(2).getValue());
                if (!TextUtils.isEmpty(parameterList.get(2).getValue())) {
                    onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(parameterList.get(2).getValue()) > 0);
                }
            } else {
                CommandParameter commandParameter = parameterList.get(0);
                if ("setIntensity".equals(c.getCommandName())) {
                    brightnessState = DeviceStateCommandUtils.getLightIntensityState(commandParameter.getValue());
                    if (!TextUtils.isEmpty(commandParameter.getValue())) {
                        onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(commandParameter.getValue()) > 0);
                    }
                }
            }
        }
        if (brightnessState != null) {
            stateList.add(brightnessState);
        }
        if (onOffState != null) {
            stateList.add(onOffState);
        }
        if (timerState != null) {
            stateList.add(timerState);
        }
        return stateList;
    }

    /**
     * A brightness of 0 sends the off command in place of the hue/saturation commands, and the
     * other arguments are dropped.
     */
    @Nullable
    public String setHueSaturationBrightnessIntensity(int hue, int sat, int bri, int intensity, String label) {
        if (bri == 0) {
            Command command = DeviceCommandUtils.getOffCommand();
            return applyWithCommand(command, label, false);
        } else {
            return applyWithCommand(DeviceCommandUtils.getCommandsForHueSaturationLight(hue, sat, bri, intensity), label, false);
        }
    }

    @Nullable
    public String setIntensity(int intensity, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForIntensity(intensity), label, false);
    }

    @Nullable
    public String setInstensityWithTimer(int intensity, int delay, int position, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetIntensityWithTime(intensity, delay, position), label, false);
    }


    /**
     * ON and OFF each send a command. Any other state returns null without calling
     * applyWithCommand.
     */
    @Nullable
    public String setOnOff(@NonNull final EPOSDevicesStates.OnOffState state, String label) {
        switch (state) {
            case ON:
                return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.ON), label, false);
            case OFF:
                return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.OFF), label, false);
            default:
                return null;
        }
    }

    /**
     * Returns the on/off value of the first OnOffState in the action's states, or UNKNOWN if there
     * is none.
     */
    @NonNull
    public EPOSDevicesStates.OnOffState getOnOffStateFromAction(@NonNull Action action) {
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("core:OnOffState")) {
                return getOnOffFromState(state);
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }
}
