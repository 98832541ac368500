/*
 * Extends the electrical heater with towel-dryer controls: target, comfort and derogated
 * temperatures, boost and drying durations, operating and temporary modes, and time programs. Each
 * setter builds a command with DeviceCommandUtils and hands it to applyWithCommand together with
 * an action name. Each getter reads one named state and converts it through the inherited parseInt
 * or parseFloat, or through an enum fromString with an UNKNOWN fallback. The three program readers
 * each put a fresh JSONTimeProgramParser into the shared parser field before parsing. The current
 * program mode comes from the auto program or the internal time program, depending on the
 * operating mode. getStateFromCommandList mirrors the setters by mapping each set command to the
 * state it changes.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.parsers.JSONTimeProgramParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtlanticElectricalTowelDryer extends AtlanticElectricalHeater {
    public AtlanticElectricalTowelDryer(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    /**
     * Replaced by a new parser on every program read, so it holds only the result of the most
     * recent parse.
     */
    private JSONTimeProgramParser parser;

    /**
     * Looks for the associated temperature sensor whose URL fragment is 7, using the heater
     * lookup.
     */
    public float getAmbianceTemperature() {
        return super.getAmbianceTemperature(7);
    }

    /**
     * The temperature setters, the duration setters and the mode setters all pass the caller's
     * actionName and false to applyWithCommand.
     */
    @Nullable
    public String setTargetTemperature(float targetTemperature, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForTargetTemperature(targetTemperature), actionName, false);
    }

    @Nullable
    public String setComfortTemperature(float targetTemperature, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForComfortTemperature(targetTemperature), actionName, false);
    }


    @Nullable
    public String setDerogatedTemperature(float derogatedTemperature, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForDerogatedTargetTemperature(derogatedTemperature), actionName, false);
    }

    @Nullable
    public String setTowelDryerBoostModeDuration(int boostModeDuration, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetTowelDryerBoostDuration(boostModeDuration), actionName, false);
    }

    @Nullable
    public String setTowelDryerOperatingMode(EPOSDevicesStates.TowelDryerOperatingState state, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetTowelDryerOperatingMode(state), actionName, false);
    }

    @Nullable
    public String setTowelDryerTemporaryState(EPOSDevicesStates.TowelDryerTemporaryState state, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetTowelDryerTemporaryState(state), actionName, false);
    }

    @Nullable
    public String cancelHeatingLevel() {
        // Always cancels with FROST_PROTECTION as the mode and uses a fixed action name.
        return applyWithCommand(DeviceCommandUtils.getCommandForCancelHeatingMode(EPOSDevicesStates.AtlanticElectricalHeaterModeState.FROST_PROTECTION), "Towel dryer cancel heating level", false);
    }

    @Nullable
    public JSONArray getTimeProgram() {
        DeviceState state = findStateWithName("core:TimeProgramState");
        // The parser is replaced even when the state is then found to be missing.
        parser = new JSONTimeProgramParser();

        if (state == null) {
            return new JSONArray();
        }

        // A missing state and a failed parse both give an empty array, so callers cannot tell the
        // two cases apart.
        return parser.parse(state.getValue()) ? parser.getTimeProgramJSON() : new JSONArray();
    }

    /**
     * Opens the RCM by forcing it on.
     *
     * @return For calling trace
     */
    @Nullable
    public String openRCM(String actionName, boolean isUserForce, boolean isInternal) {
        // Uses the four-argument applyWithCommand so the caller controls the isUserForce and
        // isInternal flags. actionName serves as the action name.
        return applyWithCommand(DeviceCommandUtils.getCommandForForceRCM(true), actionName, isUserForce, isInternal);
    }

    /**
     * Each refresh method sends a parameterless refresh command under a fixed action name.
     */
    @Nullable
    public String refreshHeatingLevel() {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshHeatingLevel(), "Towel dryer refresh heating level", false);
    }

    @Nullable
    public String refreshTowelDryerTemporaryState() {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshTowelDryerTemporaryState(), "Towel dryer refresh towel dryer temporary state", false);
    }

    @Nullable
    public String refreshBoostDuration() {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshTowelDryerBoostDuration(), "Towel dryer refresh towel dryer boost duration", false);
    }

    @Nullable
    public String refreshDryingDuration() {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshTowelDryerDryingDuration(), "Towel dryer refresh towel dryer drying duration", false);
    }

    /**
     * @return The parsed auto program, or an empty JSONObject when unavailable
     */
    @Nullable
    public JSONObject getAutoProgram() {
        DeviceState state = findStateWithName("io:AutoProgramState");
        if (state == null) {
            return new JSONObject();
        }

        parser = new JSONTimeProgramParser();

        // As with getTimeProgram, a missing state and a failed parse both give an empty
        // JSONObject.
        return parser.parseAutoProgram(state.getValue()) ? parser.getAutoProgram() : new JSONObject();
    }

    /**
     * Chooses its source from the operating mode. AUTO parses io:AutoProgramState and INTERNAL
     * parses core:TimeProgramState. Any other mode, a missing state or a failed parse gives
     * UNKNOWN. The operating state is looked up again for each branch test.
     */
    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterModeState getCurrentTargetHeatingLevelInProg() {
        parser = new JSONTimeProgramParser();
        if (this.getTowelDryerOperatingState() == EPOSDevicesStates.TowelDryerOperatingState.AUTO) {
            DeviceState state = findStateWithName("io:AutoProgramState");
            if (state == null) {
                return EPOSDevicesStates.AtlanticElectricalHeaterModeState.UNKNOWN;
            }

            if (parser.parseAutoProgram(state.getValue())) {
                return parser.getCurrentAutoProgMode();
            }
        } else if (this.getTowelDryerOperatingState() == EPOSDevicesStates.TowelDryerOperatingState.INTERNAL) {
            DeviceState state = findStateWithName("core:TimeProgramState");
            if (state == null) {
                return EPOSDevicesStates.AtlanticElectricalHeaterModeState.UNKNOWN;
            }

            if (parser.parse(state.getValue())) {
                return parser.getCurrentProgMode();
            }
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterModeState.UNKNOWN;
    }

    /**
     * Sets the duration of drying.
     *
     * @param dryingDuration The drying duration
     * @return For calling trace
     */
    @Nullable
    public String setDryingDuration(int dryingDuration, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForSetDryingDuration(dryingDuration), actionName, false);
    }

    /**
     * What a missing or non-numeric state returns is decided by the inherited parseInt. The same
     * holds for the other int and float getters through parseFloat.
     */
    public int getBoostDuration() {
        return parseInt(findStateWithName("core:BoostModeDurationState"));
    }

    public int getBoostDurationMax() {
        return parseInt(findStateWithName("io:BoostDurationMaxState"));
    }

    public int getBoostDurationUserParameter() {
        return parseInt(findStateWithName("io:BoostDurationUserParameterState"));
    }

    public int getDryingDurationMax() {
        return parseInt(findStateWithName("io:DryingDurationMaxState"));
    }

    public int getDryingDuration() {
        return parseInt(findStateWithName("io:DryingDurationState"));
    }

    public int getDryingDurationUserParameter() {
        return parseInt(findStateWithName("io:DryingDurationUserParameterState"));
    }

    public float getEffectiveTemperatureSetPoint() {
        return parseFloat(findStateWithName("io:EffectiveTemperatureSetpointState"));
    }

    @NonNull
    public EPOSDevicesStates.TowelDryerOperatingState getTowelDryerOperatingState() {
        DeviceState state = findStateWithName("core:OperatingModeState");
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.TowelDryerOperatingState.UNKNOWN;
        }

        return EPOSDevicesStates.TowelDryerOperatingState.fromString(state.getValue());
    }

    @Override
    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterModeState getCurrentTargetHeatingLevel() {
        return getHeatingLevelFromState(findStateWithName("io:TargetHeatingLevelState"));
    }

    public float getTargetTemperature() {
        return parseFloat(findStateWithName("core:TargetTemperatureState"));
    }

    public float getDerogatedTargetTemperature() {
        return parseFloat(findStateWithName("core:DerogatedTargetTemperatureState"));
    }

    public float getSetPointLoweringTempInProgMode() {
        return parseFloat(findStateWithName("io:SetpointLoweringTemperatureInProgModeState"));
    }

    @Nullable
    public String getControllerAddressState() {
        DeviceState state = findStateWithName("io:ControllerAddressState");
        return state == null ? null : state.getValue();
    }

    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterModeState getMaximumHeatingLevel() {
        DeviceState state = findStateWithName("io:MaximumHeatingLevelState");
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.AtlanticElectricalHeaterModeState.UNKNOWN;
        }

        // Unlike getHeatingLevelFromState, the value goes to fromString without lowercasing, so
        // its case must be one that fromString accepts.
        return EPOSDevicesStates.AtlanticElectricalHeaterModeState.fromString(state.getValue());
    }

    @NonNull
    public float getMaximumTargetTemperature() {
        return parseFloat(findStateWithName("core:MaximumTargetTemperatureState"));
    }

    public float getComfortTemperature() {
        return parseFloat(findStateWithName("core:ComfortRoomTemperatureState"));
    }

    /**
     * Reads io:PriorityLockLevelState and falls back to UNKNOWN when the state or its value is
     * missing.
     */
    @Override
    @NonNull
    public EPOSDevicesStates.PriorityLockLevelState getPriorityLockLevel() {
        DeviceState state = findStateWithName("io:PriorityLockLevelState");
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.PriorityLockLevelState.UNKNOWN;
        }

        return EPOSDevicesStates.PriorityLockLevelState.fromString(state.getValue());
    }

    @NonNull
    public EPOSDevicesStates.PriorityLockOriginatorState getPriorityLockOriginator() {
        DeviceState state = findStateWithName("io:PriorityLockOriginatorState");
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.PriorityLockOriginatorState.UNKNOWN;
        }

        return EPOSDevicesStates.PriorityLockOriginatorState.fromString(state.getValue());
    }

    @NonNull
    public EPOSDevicesStates.TowelDryerTemporaryState getTowelDryerTemporaryState() {
        DeviceState state = findStateWithName("io:TowelDryerTemporaryStateState");
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.TowelDryerTemporaryState.UNKNOWN;
        }

        return EPOSDevicesStates.TowelDryerTemporaryState.fromString(state.getValue());
    }

    @Nullable
    public String getManufacturerName() {
        DeviceState state = findStateWithName("core:ManufacturerNameState");

        return state == null ? null : state.getValue();
    }

    /**
     * Asks the SensorHistoryValuesManager singleton for daily stacked history of
     * io:CumulatedLoweringState between the two timestamps. Nothing is returned, so the results
     * are not handled here.
     */
    public void requestDailyLoweringSate(long fromDate, long toDate) {
        SensorHistoryValuesManager.getInstance().startGetDailyStackedHistoryValues(
                deviceUrl,
                fromDate,
                toDate,
                "io:CumulatedLoweringState");
    }

    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel getNativeFunctionalLevelState() {
        DeviceState state = findStateWithName("io:NativeFunctionalLevelState");
        if (state == null) {
            return EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel.UNKNOWN;
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel.fromString(state.getValue());
    }

    /**
     * isIC3 and isIC4 each compare the controllable name with a different exact string, ignoring
     * case, so at most one of them is true.
     */
    public boolean isIC3() {
        return getControllable().equalsIgnoreCase("io:AtlanticElectricalTowelDryer_IC3_IOComponent");
    }

    public boolean isIC4() {
        return getControllable().equalsIgnoreCase("io:AtlanticElectricalTowelDryerIOComponent");
    }

    /**
     * Replaces the parent mapping entirely and does not call super. Heating-level commands such as
     * setHeatingLevel therefore produce no state here. Names match ignoring case, the list itself
     * is expected to be non-null, and no state type is set. For example,
     * setTowelDryerOperatingMode with parameter "auto" yields core:OperatingModeState "auto", the
     * state that getTowelDryerOperatingState reads.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@NonNull List<Command> commandList) {
        List<DeviceState> stateList = new ArrayList<>();
        DeviceState state = null;
        for (Command command : commandList) {
            // Reset on each pass, so an unmatched command cannot add the previous command's state
            // again.
            state = null;
            // A command with a null name or with no parameters matches no branch and is skipped,
            // unlike the parent's off case, which needs no parameter.
            if (command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setTargetTemperature")
                    && command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("core:TargetTemperatureState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if (command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setTowelDryerBoostModeDuration")
                    && command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("core:BoostModeDurationState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if (command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setTowelDryerOperatingMode")
                    && command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("core:OperatingModeState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if (command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setTowelDryerTemporaryState")
                    && command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("io:TowelDryerTemporaryStateState");
                state.setValue(command.getParameters().get(0).getValue());
            } else if (command.getCommandName() != null && command.getCommandName().equalsIgnoreCase("setDryingDuration")
                    && command.getParameters() != null && command.getParameters().size() > 0) {
                state = new DeviceState();
                state.setName("io:DryingDurationState");
                state.setValue(command.getParameters().get(0).getValue());
            }

            if (state != null) {
                stateList.add(state);
            }
        }

        return stateList;
    }

}
