/*
 * Represents a dimmable light that is in either a hue/saturation mode or a colour-temperature
 * mode. It reads each current value from a named device state, and it reads the same values from
 * an Action by walking the state list that getStateFromAction returns. The static *FromState
 * helpers turn one DeviceState into a number or enum, and both the current-value getters and the
 * action getters use them. getStateFromCommandList predicts the states that a list of commands
 * will produce. The setters build commands with DeviceCommandUtils and pass them to
 * applyWithCommand, whose nullable String result they return unchanged.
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

public class DimmerHueSatOrCTLight extends Device {

    public DimmerHueSatOrCTLight(JSONObject json) {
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

    /**
     * The saturation state is read through getHueFromState. That gives the same number as
     * getSaturationFromState, because both helpers call getExactDeviceStateValue.
     */
    public int getCurrentSaturation() {
        DeviceState satDeviceState = findStateWithName("core:ColorSaturationState");
        return getHueFromState(satDeviceState);
    }

    /**
     * An "off" OnOffState (case-insensitive) takes precedence, so a light that is off reports 0
     * even when its last stored intensity is, say, 70. Only when the light is on, or has no
     * OnOffState at all, is the LightIntensityState value returned.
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

    @NonNull
    public EPOSDevicesStates.HueColorState getCurrentMode() {
        DeviceState deviceState = findStateWithName("hue:HueColorModeState");
        return getModeFromState(deviceState);
    }


    public int getCurrentTemperature() {
        DeviceState deviceState = findStateWithName("core:ColorTemperatureState");
        return getTemperatureFromState(deviceState);
    }

    /**
     * The first state named core:ColorHueState (case-insensitive) decides the result. If the
     * action yields no such state, the result is -1.
     */
    public int getHueFromAction(Action action) {
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("core:ColorHueState")) {
                return getHueFromState(state);
            }
        }
        return -1;
    }

    /**
     * States are checked in list order and the first match returns. An "off" OnOffState that comes
     * before the intensity state gives 0, while an intensity state that comes first gives its own
     * value. A null action, or a list with neither state, gives -1.
     */
    public int getIntensityFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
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

    public int getSaturationFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("core:ColorSaturationState")) {
                return getSaturationFromState(state);
            }
        }
        return -1;
    }

    /**
     * A missing OnOffState gives UNKNOWN. This differs from getOnOffFromState(null), which gives
     * UNKNOWN for a null state rather than for an absent name.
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


    /**
     * A null action, a missing mode state, or a mode value other than hs or ct all give UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.HueColorState getModeFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.HueColorState.UNKNOWN;
        }
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("hue:HueColorModeState")) {
                return getModeFromState(state);
            }
        }
        return EPOSDevicesStates.HueColorState.UNKNOWN;
    }

    public int getTemperatureFromAction(@Nullable Action action) {
        if (action == null) {
            return -1;
        }
        List<DeviceState> specificStateArray = getStateFromAction(action);
        for (DeviceState state : specificStateArray) {
            if (state.getName().equalsIgnoreCase("core:ColorTemperatureState")) {
                return getTemperatureFromState(state);
            }
        }
        return -1;
    }

    public static int getHueFromState(@Nullable DeviceState state) {
        return getExactDeviceStateValue(state);
    }

    /**
     * Only the value "on" (any case) maps to ON. Every other non-null value, including an empty
     * one, maps to OFF, and only a null state gives UNKNOWN.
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
     * Maps "hs" to HS and "ct" to CT, ignoring case. Any other value, or a null state, gives
     * UNKNOWN.
     */
    @NonNull
    public static EPOSDevicesStates.HueColorState getModeFromState(@Nullable DeviceState state) {
        if (state == null) {
            return EPOSDevicesStates.HueColorState.UNKNOWN;
        }
        if (state.getValue().equalsIgnoreCase("hs")) {
            return EPOSDevicesStates.HueColorState.HS;
        } else if (state.getValue().equalsIgnoreCase("ct")) {
            return EPOSDevicesStates.HueColorState.CT;
        }
        return EPOSDevicesStates.HueColorState.UNKNOWN;
    }

    /**
     * A null state returns -1 here, before getExactDeviceStateValue is called, which matches the
     * -1 that getTemperatureFromAction uses for "not found".
     */
    public static int getTemperatureFromState(@Nullable DeviceState state) {
        if (state == null) {
            return -1;
        }
        return getExactDeviceStateValue(state);
    }

    /**
     * The value is parsed only when the state is named setIntensityWithTimer; any other state
     * gives 0. A value that is not an integer makes Integer.parseInt throw NumberFormatException.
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
     * Returns the parsed timer from the first setIntensityWithTimer state. A null action, or no
     * such state, gives 0.
     */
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

    /**
     * Per-command states (hue, saturation, mode, temperature, and the setHSB/setCTB intensity) are
     * appended as each command is met. Brightness, on/off and timer are held aside and appended
     * once at the end. For example, [setHSB(120, 80, 0)] gives hue 120, saturation 80, intensity 0
     * and mode hs, then OnOff false, because 0 > 0 is false.
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        List<DeviceState> stateList = new ArrayList<>();
        if (commandList == null || commandList.size() == 0) {
            return stateList;
        }

        // Each of these keeps only the last value set by any command in the list, so [on,
        // setIntensity(40)] ends with brightness 40 and OnOff true.
        DeviceState brightnessState = null;
        DeviceState onOffState = null;
        DeviceState timerState = null;

        for (Command c : commandList) {
            List<CommandParameter> parameterList = c.getParameters();
            // A command with no parameters counts only as on or off (exact, case-sensitive name).
            // Any other such command is skipped.
            if (parameterList == null || parameterList.size() == 0) {
                if ("on".equals(c.getCommandName())) {
                    brightnessState = DeviceStateCommandUtils.getLightIntensityState("100");
                    onOffState = DeviceStateCommandUtils.getOnOffState(true);
                } else if ("off".equals(c.getCommandName())) {
                    brightnessState = DeviceStateCommandUtils.getLightIntensityState("0");
                    onOffState = DeviceStateCommandUtils.getOnOffState(false);
                }
                continue;
            } else if (c.getCommandName().equalsIgnoreCase("setHSB") && parameterList.size() == 3) {
                DeviceState hueState = new DeviceState();
                hueState.setName("core:ColorHueState");
                hueState.setValue(parameterList.get(0).getValue());
                stateList.add(hueState);
                DeviceState satState = new DeviceState();
                satState.setName("core:ColorSaturationState");
                satState.setValue(parameterList.get(1).getValue());
                stateList.add(satState);
                stateList.add(DeviceStateCommandUtils.getLightIntensityState(parameterList.get(2).getValue()));
                DeviceState modeHS = new DeviceState();
                modeHS.setName("hue:HueColorModeState");
                modeHS.setValue("hs");
                stateList.add(modeHS);
                // An empty brightness leaves the on/off state unchanged. A non-empty brightness
                // that is not an integer makes Integer.parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(parameterList.get(2).getValue())) {
                    onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(parameterList.get(2).getValue()) > 0);
                }
            } else if (c.getCommandName().equalsIgnoreCase("setCTB") && parameterList.size() == 2) {
                DeviceState tempState = new DeviceState();
                tempState.setName("core:ColorTemperatureState");
                tempState.setValue(parameterList.get(0).getValue());
                stateList.add(tempState);
                stateList.add(DeviceStateCommandUtils.getLightIntensityState(parameterList.get(1).getValue()));
                DeviceState modeCT = new DeviceState();
                modeCT.setName("hue:HueColorModeState");
                modeCT.setValue("ct");
                stateList.add(modeCT);
                if (!TextUtils.isEmpty(parameterList.get(1).getValue())) {
                    onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(parameterList.get(1).getValue()) > 0);
                }
            } else if (c.getCommandName().equalsIgnoreCase("setColorTemperature") && parameterList.size() == 1) {
                DeviceState tempState = new DeviceState();
                tempState.setName("core:ColorTemperatureState");
                tempState.setValue(parameterList.get(0).getValue());
                stateList.add(tempState);
            } else if ("onWithTimer".equals(c.getCommandName())) {
                brightnessState = DeviceStateCommandUtils.getLightIntensityState("100");
                onOffState = DeviceStateCommandUtils.getOnOffState(true);
                timerState = DeviceStateCommandUtils.getSetIntensityWithTimerState(parameterList.get(0).getValue());
            } else if ("setIntensityWithTimer".equals(c.getCommandName())) {
                CommandParameter commandParameter = parameterList.get(0);
                brightnessState = DeviceStateCommandUtils.getLightIntensityState(commandParameter.getValue());
                timerState = DeviceStateCommandUtils.getSetIntensityWithTimerState(parameterList.get(1).getValue());
                if (!TextUtils.isEmpty(commandParameter.getValue())) {
                    onOffState = DeviceStateCommandUtils.getOnOffState(Integer.parseInt(commandParameter.getValue()) > 0);
                }
            } else {
                CommandParameter commandParameter = parameterList.get(0);
                if ("setIntensity".equals(c.getCommandName())) {
                    brightnessState = DeviceStateCommandUtils.getLightIntensityState(commandParameter.getValue());
                }
            }
        }
        // The held-aside states are appended in a fixed order: brightness, then on/off, then
        // timer.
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
     * A brightness of 0 sends the plain off command, and hue, saturation and intensity are then
     * not sent at all.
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

    /**
     * As with the hue setter, bri 0 turns the light off instead of sending a temperature.
     */
    @Nullable
    public String setTemperatureColorAndIntensity(int temp, int bri, int intensity, String label) {
        if (bri == 0) {
            Command command = DeviceCommandUtils.getOffCommand();
            return applyWithCommand(command, label, false);
        } else {
            return applyWithCommand(DeviceCommandUtils.getCommandForLightTemperatureAndIntensity(temp, bri, intensity), label, false);
        }
    }


    /**
     * Only ON and OFF send a command. Any other state, such as UNKNOWN, returns null and sends
     * nothing.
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

    @Nullable
    public String setInstensityWithTimer(int intensity, int delay, int position, String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetIntensityWithTime(intensity, delay, position), label, false);
    }
}
