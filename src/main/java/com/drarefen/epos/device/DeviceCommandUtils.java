/*
 * Builds the Command objects that device actions send. Each static factory picks a command name
 * and appends typed CommandParameter values in the exact order the receiving command reads them,
 * so parameter order is part of every method's contract. Mode-based factories switch on a state
 * enum and return null, or an empty or shorter list, for values they don't map. List-returning
 * factories fix the order in which their commands are added. A few read outside state: the shared
 * SERVER_DATE_FORMATTER, the current clock and default time zone, and the DeviceManager and
 * SetupTriggerManager singletons, which the timer and schedule branches query by device URL.
 */
package com.drarefen.epos.device;

import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.ThermostatSetPoint;
import com.drarefen.epos.device.overkiz.ZWaveTransceiver;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.CommandSchedule;
import com.drarefen.epos.models.CommandScheduleWeeklyTime;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.VentilationMode;
import com.drarefen.epos.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generate commands for device action calls usage
 */
public final class DeviceCommandUtils {

    /**
     * Formats a timestamp as year, month and day separated by slashes, then a 24-hour hour and
     * minute; seconds are dropped. It is built once, when the class loads, with the default
     * locale, and SimpleDateFormat also takes the default time zone at that point. The field is
     * public and not final, so any code can replace it, which changes the date text of every later
     * operating-mode command that carries a holiday or day-off end date.
     */
    public static @NonNull SimpleDateFormat SERVER_DATE_FORMATTER =
            new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

    /**
     * Parameterless command named cycle. getCommandCycle builds a command with the same name, so
     * the two are interchangeable as far as the shown code goes.
     */
    @NonNull
    public static Command getCycleCommand() {
        return new Command("cycle");
    }

    @NonNull
    public static Command getTestCommand() {
        return new Command("test");
    }

    @NonNull
    public static Command getUpCommand() {
        return new Command("up");
    }

    @NonNull
    public static Command getDownCommand() {
        return new Command("down");
    }

    @NonNull
    public static Command getOpenCommand() {
        return new Command("open");
    }

    @NonNull
    public static Command getCloseCommand() {
        return new Command("close");
    }

    /**
     * The plain on command with no parameters. getCommandForState, getOnCommandWithTimer with a
     * zero delay, and getCommandForIntensity at 100 all produce a command with this same name.
     */
    @NonNull
    public static Command getOnCommand() {
        return new Command("on");
    }

    /**
     * The plain off command with no parameters. getCommandForOffSiren and several intensity,
     * dimmer and heating-level factories produce the same name when they switch a device off.
     */
    @NonNull
    public static Command getOffCommand() {
        return new Command("off");
    }

    /**
     * Parameterless my command. getMyCommandWithTimer returns a command with this name when its
     * delay is zero.
     */
    @NonNull
    public static Command getMyCommand() {
        return new Command("my");
    }

    @NonNull
    public static Command getAutoModeCommand() {
        return new Command("autoMode");
    }

    @NonNull
    public static Command getCommandForLock() {
        return new Command("lock");
    }

    @NonNull
    public static Command getCommandForUnlock() {
        return new Command("unlock");
    }

    @NonNull
    public static Command getDeployCommand() {
        return new Command("deploy");
    }

    @NonNull
    public static Command getUnDeployCommand() {
        return new Command("undeploy");
    }

    /**
     * The same refreshHeatingLevel name is also built by getCommandForRefreshHeatingLevel and
     * getCommandForRefreshTowelDryerHeatingLevel.
     */
    @NonNull
    public static Command getRefreshHeatingLevelCommand() {
        return new Command("refreshHeatingLevel");
    }

    @NonNull
    public static Command getCommandForStartIdentify() {
        return new Command("startIdentify");
    }

    @NonNull
    public static Command getCommandForStopIdentify() {
        return new Command("stopIdentify");
    }

    @NonNull
    public static Command getCommandForRefreshCurrentOperatingMode() {
        return new Command("refreshCurrentOperatingMode");
    }

    @NonNull
    public static Command getCommandForRefreshComfortTemperature() {
        return new Command("refreshComfortTemperature");
    }

    @NonNull
    public static Command getCommandForRefreshReducedTemperature() {
        return new Command("refreshReducedTemperature");
    }

    /**
     * Sends refreshTargetTemperature. getCommandForRefreshTemperature builds a command with the
     * same name.
     */
    @NonNull
    public static Command getCommandForRefreshTargetTemperature() {
        return new Command("refreshTargetTemperature");
    }

    /**
     * Sends refreshBoostModeDuration, which is also the name
     * getCommandForRefreshTowelDryerBoostDuration sends.
     */
    @NonNull
    public static Command getCommandForRefreshBoostModeDuration() {
        return new Command("refreshBoostModeDuration");
    }

    /**
     * The command name is refreshAwayModeDuration, not a bare away-mode refresh, whatever the
     * method name suggests.
     */
    @NonNull
    public static Command getCommandForRefreshAwayMode() {
        return new Command("refreshAwayModeDuration");
    }

    @NonNull
    public static Command getCommandForRefreshOperatingMode() {
        return new Command("refreshOperatingMode");
    }

    @NonNull
    public static Command getCommandForRefreshPassAPCHeatingMode() {
        return new Command("refreshPassAPCHeatingMode");
    }

    @NonNull
    public static Command getCommandForRefreshPassAPCCoolingMode() {
        return new Command("refreshPassAPCCoolingMode");
    }

    @NonNull
    public static Command getCommandForRefreshPassAPCHeatingProfile() {
        return new Command("refreshPassAPCHeatingProfile");
    }

    @NonNull
    public static Command getCommandForRefreshPassAPCCoolingProfile() {
        return new Command("refreshPassAPCCoolingProfile");
    }

    @NonNull
    public static Command getCommandForRefreshDHWDerogationMode() {
        return new Command("refreshDHWDerogationMode");
    }

    @NonNull
    public static Command getCommandForRefreshActiveTimeProgram() {
        return new Command("refreshActiveTimeProgram");
    }

    @NonNull
    public static Command getCommandForRefreshDerogationMode() {
        return new Command("refreshDerogationMode");
    }

    @NonNull
    public static Command getCommandForRefreshComfortRoomTemperature() {
        return new Command("refreshComfortRoomTemperature");
    }

    /**
     * Same name as getCycleCommand.
     */
    @NonNull
    public static Command getCommandCycle() {
        return new Command("cycle");
    }

    @NonNull
    public static Command getCommandActivate() {
        return new Command("activate");
    }

    @NonNull
    public static Command getCommandLearn() {
        return new Command("learn");
    }

    @NonNull
    public static Command getCommandForRefreshState() {
        return new Command("refreshState");
    }

    @NonNull
    public static Command getCommandForRefreshLockedUnlocked() {
        return new Command("refreshLockedUnlocked");
    }

    /**
     * Despite the method name, the command sent is refreshIdentifier.
     */
    @NonNull
    public static Command getCommandForRefreshCoexistenceID() {
        return new Command("refreshIdentifier");
    }

    @NonNull
    public static Command getCommandForRefreshControllerAddress() {
        return new Command("refreshControllerAddress");
    }

    /**
     * Produces the same refreshTargetTemperature name as getCommandForRefreshTargetTemperature,
     * not a separate temperature refresh.
     */
    @NonNull
    public static Command getCommandForRefreshTemperature() {
        return new Command("refreshTargetTemperature");
    }

    /**
     * The name sent is refreshEffectiveTemperatureSetpoint, with a lower-case p in setpoint.
     */
    @NonNull
    public static Command getCommandForRefreshEffectiveTemperature() {
        return new Command("refreshEffectiveTemperatureSetpoint");
    }

    @NonNull
    public static Command getCommandForRefreshHeatingLevel() {
        return new Command("refreshHeatingLevel");
    }

    @NonNull
    public static Command getCommandForRefreshTowelDryerTemporaryState() {
        return new Command("refreshTowelDryerTemporaryState");
    }

    /**
     * Shares its name with getCommandForRefreshBoostModeDuration.
     */
    @NonNull
    public static Command getCommandForRefreshTowelDryerBoostDuration() {
        return new Command("refreshBoostModeDuration");
    }

    /**
     * Sends refreshDryingDuration; the setter counterpart is getCommandForSetDryingDuration.
     */
    @NonNull
    public static Command getCommandForRefreshTowelDryerDryingDuration() {
        return new Command("refreshDryingDuration");
    }

    /**
     * Sends refreshDerogatedTargetTemperature, the refresh paired with
     * getCommandForDerogatedTargetTemperature.
     */
    @NonNull
    public static Command getCommandForRefreshDerogatedTemperature() {
        return new Command("refreshDerogatedTargetTemperature");
    }

    /**
     * Sends refreshTimeProgram; getCommandForRefreshTowelDryerProgram sends a different,
     * towel-dryer-specific name.
     */
    @NonNull
    public static Command getCommandForRefreshProgram() {
        return new Command("refreshTimeProgram");
    }

    @NonNull
    public static Command getCommandForRefreshVentilationState() {
        return new Command("refreshVentilationState");
    }

    @NonNull
    public static Command getCommandForRefreshVentilationConfigurationMode() {
        return new Command("refreshVentilationConfigurationMode");
    }

    /**
     * Sends refreshDHWMode, the refresh paired with the setDHWMode commands built by
     * getCommandForDHWModeState.
     */
    @NonNull
    public static Command getCommandForRefreshDHWModeState() {
        return new Command("refreshDHWMode");
    }

    /**
     * A command whose name starts with set but which carries no parameter at all.
     */
    @NonNull
    public static Command getCommandForMiniboxProgState() {
        return new Command("setMiniboxProgMode");
    }

    @NonNull
    public static Command getCommandForCancel() {
        return new Command("cancel");
    }

    @NonNull
    public static Command getCommandForStop() {
        return new Command("stop");
    }

    /**
     * Sends refreshPodMode.
     */
    @NonNull
    public static Command getCommandForPodRefresh() {
        return new Command("refreshPodMode");
    }

    @NonNull
    public static Command getCommandForUpdate() {
        return new Command("update");
    }

    /**
     * Sends refreshDerogationRemainingTime; getCommandForRefreshRemainingtime sends the shorter
     * refreshRemainingTime.
     */
    @NonNull
    public static Command getCommandForRefreshDerogationRemainingtime() {
        return new Command("refreshDerogationRemainingTime");
    }

    /**
     * Sends cancelAbsence with no parameters.
     */
    @NonNull
    public static Command getCommandForCancelPassAPCAbsence() {
        return new Command("cancelAbsence");
    }

    @NonNull
    public static Command getCommandForRefreshBatteryLevel() {
        return new Command("refreshBatteryLevel");
    }

    @NonNull
    public static Command getCommandForRefreshManufacturerSpecific() {
        return new Command("refreshManufacturerSpecific");
    }

    /**
     * Sends refreshMultilevelSwitch with a lower-case l in level, matching the setMultilevelSwitch
     * name of getCommandForSetMultiLevelSwitch.
     */
    @NonNull
    public static Command getCommandForRefreshMultiLevelSwitch() {
        return new Command("refreshMultilevelSwitch");
    }

    @NonNull
    public static Command getCommandForRefreshOpeningPercentage() {
        return new Command("refreshOpeningPercentage");
    }

    @NonNull
    public static Command getCommandForRefreshThermostatMode() {
        return new Command("refreshThermostatMode");
    }

    /**
     * Same name as getRefreshHeatingLevelCommand.
     */
    @NonNull
    public static Command getCommandForRefreshTowelDryerHeatingLevel() {
        return new Command("refreshHeatingLevel");
    }

    @NonNull
    public static Command getCommandForRefreshClosure() {
        return new Command("refreshClosure");
    }

    @NonNull
    public static Command getCommandForArm() {
        return new Command("arm");
    }

    @NonNull
    public static Command getCommandForArmPerimeter() {
        return new Command("armPerimeter");
    }

    @NonNull
    public static Command getCommandForArmAnnex() {
        return new Command("armAnnex");
    }

    @NonNull
    public static Command getCommandForDisarm() {
        return new Command("disarm");
    }

    @NonNull
    public static Command getCommandForPartial() {
        return new Command("partial");
    }

    @NonNull
    public static Command getCommandForDisarmAnnex() {
        return new Command("disarmAnnex");
    }

    @NonNull
    public static Command getCommandForArmPartialDay() {
        return new Command("armPartialDay");
    }

    @NonNull
    public static Command getCommandForArmPartialNight() {
        return new Command("armPartialNight");
    }

    /**
     * Sends a command named startJSWRecording with no parameters.
     */
    @NonNull
    public static Command getCommandForRecord() {
        return new Command("startJSWRecording");
    }

    @NonNull
    public static Command getCommandForBip() {
        return new Command("bip");
    }

    @NonNull
    public static Command getCommandForResetFactoryDefaults() {
        return new Command("resetFactoryDefaults");
    }

    @NonNull
    public static Command getCommandForAlarmOff() {
        return new Command("alarmOff");
    }

    @NonNull
    public static Command getCommandForAlarmOn() {
        return new Command("alarmOn");
    }

    @NonNull
    public static Command getCommandForPartial1() {
        return new Command("alarmPartial1");
    }

    @NonNull
    public static Command getCommandForPartial2() {
        return new Command("alarmPartial2");
    }

    /**
     * Produces the same off name as getOffCommand.
     */
    @NonNull
    public static Command getCommandForOffSiren() {
        return new Command("off");
    }

    @NonNull
    public static Command getCommandForRefreshThermalAvailability() {
        return new Command("refreshThermalConfigurationAvailability");
    }

    @NonNull
    public static Command getCommandForRefreshThermalConfiguration() {
        return new Command("refreshThermalConfiguration");
    }

    @NonNull
    public static Command getCommandForRefreshSystemStatus() {
        return new Command("refreshSystemStatus");
    }

    @NonNull
    public static Command getCommandForRefreshInstallation() {
        return new Command("refreshInstallation");
    }

    @NonNull
    public static Command getCommandForExitDerogation() {
        return new Command("exitDerogation");
    }

    @NonNull
    public static Command getCommandForRefreshBoostStartDate() {
        return new Command("refreshBoostStartDate");
    }

    @NonNull
    public static Command getCommandForRefreshBoostEndDate() {
        return new Command("refreshBoostEndDate");
    }

    @NonNull
    public static Command getCommandForRefreshAllThermostatStates() {
        return new Command("refreshAllThermostatStates");
    }

    @NonNull
    public static Command getCommandForCancelNetatmoDerogatedTargetTemperature() {
        return new Command("cancelNetatmoDerogatedTargetTemperature");
    }

    /**
     * Sends refreshRemainingTime, distinct from refreshDerogationRemainingTime.
     */
    @NonNull
    public static Command getCommandForRefreshRemainingtime() {
        return new Command("refreshRemainingTime");
    }

    @NonNull
    public static Command getCommandForOnWithInternalTimer() {
        return new Command("onWithInternalTimer");
    }

    @NonNull
    public static Command getCommandForDeleteAllIRCommands() {
        return new Command("deleteAllIRCommands");
    }

    @NonNull
    public static Command getCommandForRefreshQubinoRollerShutterOperatingMode() {
        return new Command("refreshQubinoRollerShutterOperatingMode");
    }

    @NonNull
    public static Command getCommandForLeaveNetwork() {
        return new Command("leaveNetwork");
    }

    @NonNull
    public static Command getCommandForLeaveNetworkOnly() {
        return new Command("leaveNetworkOnly");
    }

    /**
     * Built with the no-argument constructor and a name setter instead of the name constructor;
     * the result carries only a name.
     */
    @NonNull
    public static Command getCommandForRefreshOccupancy() {
        Command command = new Command();
        command.setCommandName("refreshOccupancy");
        return command;
    }

    @NonNull
    public static Command getCommandForRefreshAmbientTemperature() {
        Command command = new Command();
        command.setCommandName("refreshAmbientTemperature");
        return command;
    }

    /**
     * The name is refreshRelativeHumidity, not a bare humidity refresh.
     */
    @NonNull
    public static Command getCommandForRefreshHumidity() {
        Command command = new Command();
        command.setCommandName("refreshRelativeHumidity");
        return command;
    }

    public static Command getRefreshForceHeatingModeCommand() {
        Command command = new Command();
        command.setCommandName("refreshForceHeatingMode");
        return command;
    }

    @NonNull
    public static Command getCommandForRefreshStatus() {
        return new Command("refreshStatus");
    }

    /**
     * Refreshes one thermostat setpoint, identified by the enum's toString text. Unlike
     * getCommandForRefreshThermostatSetPoint, which sends the same text as a STRING-typed
     * parameter, this one uses the CommandParameter constructor that takes a second string.
     */
    public static Command getCommandForRefreshTermostatSetPoint(EPOSDevicesStates.ThermostatState state) {
        Command command = new Command();
        command.setCommandName("refreshThermostatSetPoint");
        command.addParameter(new CommandParameter(state.toString(), "3"));
        return command;
    }

    /**
     * Single STRING parameter run; the name and value are fixed.
     */
    @NonNull
    public static Command getCommandForSetControlUnit() {
        Command command = new Command("setControlUnit");
        command.addParameter(new CommandParameter("run", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The delay is converted by string concatenation, so 30 becomes "30" and a negative value is
     * sent unchanged with its minus sign.
     */
    @NonNull
    public static Command getCommandForAlarmDelay(int delay) {
        Command command = new Command();
        command.setCommandName("setAlarmDelay");
        command.addParameter(new CommandParameter(delay + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Float concatenation uses Float.toString, so 19.5f becomes "19.5" and 20f becomes "20.0"; no
     * rounding or truncation is applied here.
     */
    @NonNull
    public static Command getCommandForSetHolidayTargetTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setHolidaysTargetTemperature");
        command.addParameter(new CommandParameter(temperature + "", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Sends the OnOff enum's toString text as the only STRING parameter; a null state throws when
     * toString is called.
     */
    @NonNull
    public static Command getCommandForSetHolidays(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setHolidays");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Same float-to-text rule as the holiday temperature: 18f is sent as "18.0".
     */
    @NonNull
    public static Command getCommandForSetPreviousTargetTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setPreviousTargetTemperature");
        command.addParameter(new CommandParameter(temperature + "", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Sends the caller's name unchanged as one STRING parameter; no trimming or length check
     * happens here.
     */
    @NonNull
    public static Command getNameCommand(@NonNull String name) {
        Command command = new Command();
        command.setCommandName("setName");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.STRING);
        parameter.setValue(name);
        command.addParameter(parameter);
        return command;
    }

    @NonNull
    public static Command getMemorizedPositionCommand() {
        return getMemorizedPositionCommand(1);
    }

    @Nullable
    public static Command getMemorizedPositionCommand(@IntRange(from = 1, to = 3) int memorized) {
        if (memorized < 1 || memorized > 3)
            return null;

        Command command = new Command();
        if (memorized == 1) {
            command.setCommandName("goToMemorized1Position");
        } else if (memorized == 2) {
            command.setCommandName("goToMemorized2Position");
        } else {
            command.setCommandName("goToMemorized3Position");
        }
        return command;
    }

    /**
     * Stores a position into slot 1; returns null when position is outside 0 to 100, because the
     * two-argument overload checks it.
     */
    @Nullable
    public static Command setMemorizedPositionCommand(int position) {
        return setMemorizedPositionCommand(1, position);
    }

    /**
     * Both ranges are checked at run time and any violation returns null before anything is built.
     * For example (3, 40) yields setMemorized3Position with the INTEGER "40", while (0, 40) or (2,
     * 101) return null.
     */
    @Nullable
    public static Command setMemorizedPositionCommand(@IntRange(from = 1, to = 3) int memorized,
                                                      @IntRange(from = 0, to = 100) int position) {
        if (position < 0 || position > 100 || memorized < 1 || memorized > 3)
            return null;

        CommandParameter commandParameter = new CommandParameter();
        commandParameter.setType(CommandParameter.Type.INTEGER);
        commandParameter.setValue("" + position);

        Command command = new Command();
        if (memorized == 1) {
            command.setCommandName("setMemorized1Position");
        } else if (memorized == 2) {
            command.setCommandName("setMemorized2Position");
        } else {
            command.setCommandName("setMemorized3Position");
        }
        command.addParameter(commandParameter);
        return command;
    }

    /**
     * A delay of exactly 0 sends the plain on command; any other value, including a negative one,
     * sends onWithTimer with the delay as its INTEGER parameter. getCommandForState with a delay
     * tests delay > 0 instead, so negative delays behave differently there.
     */
    @NonNull
    public static Command getOnCommandWithTimer(int delay) {
        Command command = new Command();
        if (delay == 0) {
            command.setCommandName("on");
        } else {
            command.setCommandName("onWithTimer");
            CommandParameter parameter = new CommandParameter();
            parameter.setType(CommandParameter.Type.INTEGER);
            parameter.setValue("" + delay);
            command.addParameter(parameter);
        }
        return command;
    }

    /**
     * Same rule as getOnCommandWithTimer but for my: 0 gives my without parameters, any other
     * value gives myWithTimer carrying the delay.
     */
    @NonNull
    public static Command getMyCommandWithTimer(int delay) {
        Command command = new Command();
        if (delay == 0) {
            command.setCommandName("my");
        } else {
            command.setCommandName("myWithTimer");
            CommandParameter parameter = new CommandParameter();
            parameter.setType(CommandParameter.Type.INTEGER);
            parameter.setValue("" + delay);
            command.addParameter(parameter);
        }
        return command;
    }

    /**
     * Sends red, green and blue in that order as INTEGER parameters; the 0 to 255 ranges are
     * annotations only and are not checked. A positive delay switches the name to the timer
     * variant and appends the delay as a fourth parameter, so (255, 0, 0, 10) gives
     * setRGBWithTimer 255, 0, 0, 10, while a delay of 0 or below gives setRGB with three
     * parameters.
     */
    @NonNull
    public static Command getCommandForRGB(@IntRange(from = 0, to = 255) int red,
                                           @IntRange(from = 0, to = 255) int green,
                                           @IntRange(from = 0, to = 255) int blue, int delay) {

        Command command = new Command();
        command.setCommandName(delay > 0 ? "setRGBWithTimer" : "setRGB");
        command.addParameter(new CommandParameter(red + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(green + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(blue + "", CommandParameter.Type.INTEGER));
        if (delay > 0) {
            command.addParameter(new CommandParameter(delay + "", CommandParameter.Type.INTEGER));
        }
        return command;
    }

    /**
     * Always passes delay 0, so the result is a three-parameter setRGB command.
     */
    @NonNull
    public static Command getCommandForRGBIntensity(@IntRange(from = 0, to = 255) int red,
                                                    @IntRange(from = 0, to = 255) int green,
                                                    @IntRange(from = 0, to = 255) int blue) {
        return getCommandForRGB(red, green, blue, 0);
    }

    /**
     * Despite the local variable names, the first parameter added holds the closure argument and
     * the second holds the projection argument, so the command carries the arguments in their
     * declared order: (30, 60) sends 30 then 60.
     */
    @NonNull
    public static Command getCommandForClosureAndProjection(int closure,
                                                            int projection) {
        Command command = new Command();
        command.setCommandName("setClosureAndProjectionAngle");
        CommandParameter closureParam = new CommandParameter();
        CommandParameter projectionParam = new CommandParameter();
        projectionParam.setType(CommandParameter.Type.INTEGER);
        projectionParam.setValue("" + closure);

        closureParam.setType(CommandParameter.Type.INTEGER);
        closureParam.setValue("" + projection);
        command.addParameter(projectionParam);
        command.addParameter(closureParam);
        return command;
    }

    /**
     * Only ON and OFF map to names; any other enum value returns null. Java throws a
     * NullPointerException when switching on a null enum, so callers must not pass null.
     */
    @Nullable
    public static Command getCommandForState(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        switch (state) {
            case ON:
                command.setCommandName("on");
                break;
            case OFF:
                command.setCommandName("off");
                break;
            default:
                command = null;
                break;
        }
        return command;
    }

    /**
     * The delay only matters for ON: a positive delay gives onWithTimer with the delay as an
     * INTEGER, zero or negative gives plain on. OFF ignores the delay entirely, and any other
     * value returns null.
     */
    @Nullable
    public static Command getCommandForState(EPOSDevicesStates.OnOffState state, int delay) {
        Command command = new Command();
        switch (state) {
            case ON:
                if (delay > 0) {
                    command.setCommandName("onWithTimer");
                    CommandParameter parameter = new CommandParameter();
                    parameter.setType(CommandParameter.Type.INTEGER);
                    parameter.setValue("" + delay);
                    command.addParameter(parameter);
                } else {
                    command.setCommandName("on");
                }
                break;
            case OFF:
                command.setCommandName("off");
                break;
            default:
                command = null;
                break;
        }
        return command;
    }

    /**
     * Maps the heating mode to the text parameter of setActiveMode; FROST_PROTECTION is sent as
     * halted here, whereas getCommandForSetPointMode sends secured for the same mode. Modes
     * without a case return null, and the name set beforehand is discarded with the unused
     * command.
     */
    @Nullable
    public static Command getCommandForActiveMode(EPOSDevicesStates.SomfyHeatingMode mode) {
        Command command = new Command();
        command.setCommandName("setActiveMode");
        switch (mode) {
            case COMFORT: {
                command.addParameter(new CommandParameter("comfort", CommandParameter.Type.STRING));
                break;
            }
            case ECONOMY: {
                command.addParameter(new CommandParameter("eco", CommandParameter.Type.STRING));
                break;
            }
            case FROST_PROTECTION: {
                command.addParameter(new CommandParameter("halted", CommandParameter.Type.STRING));
                break;
            }
            case OFF: {
                command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                break;
            }
            case AUTO: {
                command.addParameter(new CommandParameter("auto", CommandParameter.Type.STRING));
                break;
            }
            case MANU: {
                command.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                break;
            }
            default: {
                return null;
            }
        }

        return command;
    }

    /**
     * Only COMFORT, ECONOMY, FROST_PROTECTION and OFF are mapped; AUTO and MANU, which
     * getCommandForActiveMode accepts, fall into the default here and return null.
     */
    @Nullable
    public static Command getCommandForSetPointMode(EPOSDevicesStates.SomfyHeatingMode mode) {
        Command command = new Command();
        command.setCommandName("setSetPointMode");
        switch (mode) {
            case COMFORT: {
                command.addParameter(new CommandParameter("comfort", CommandParameter.Type.STRING));
                break;
            }
            case ECONOMY: {
                command.addParameter(new CommandParameter("eco", CommandParameter.Type.STRING));
                break;
            }
            case FROST_PROTECTION: {
                command.addParameter(new CommandParameter("secured", CommandParameter.Type.STRING));
                break;
            }
            case OFF: {
                command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                break;
            }
            default:
                return null;
        }


        return command;
    }

    /**
     * Same four-value mapping as getCommandForSetPointMode but under the name setHeatingLevel, and
     * with FROST_PROTECTION sent as halted rather than secured.
     */
    @Nullable
    public static Command getCommandForHeatingLevel(EPOSDevicesStates.SomfyHeatingMode mode) {
        Command command = new Command();
        command.setCommandName("setHeatingLevel");
        switch (mode) {
            case COMFORT: {
                command.addParameter(new CommandParameter("comfort", CommandParameter.Type.STRING));
                break;
            }
            case ECONOMY: {
                command.addParameter(new CommandParameter("eco", CommandParameter.Type.STRING));
                break;
            }
            case FROST_PROTECTION: {
                command.addParameter(new CommandParameter("halted", CommandParameter.Type.STRING));
                break;
            }
            case OFF: {
                command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                break;
            }
            default: {
                return null;
            }

        }
        return command;
    }


    /**
     * The temperature is sent as a FLOAT in its Float.toString form, for example 7f becomes "7.0".
     */
    @NonNull
    public static Command getCommandForSecuredPositionTemperature(float securedPositionTemperature) {
        Command command = new Command();
        command.setCommandName("setSecuredPositionTemperature");
        command.addParameter(new CommandParameter(securedPositionTemperature + "",
                CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Picks the temperature command from the mode: COMFORT gives setComfortTemperature and ECONOMY
     * gives setEcoTemperature, each with the temperature as a FLOAT, matching
     * getCommandForComfortTemperature and getCommandForEcoTemperature. Every other mode returns
     * null.
     */
    @Nullable
    public static Command getCommandForActiveMode(EPOSDevicesStates.SomfyHeatingMode somfyHeatingMode,
                                                   float targetTemperature) {
        Command command = new Command();
        if (somfyHeatingMode == EPOSDevicesStates.SomfyHeatingMode.COMFORT) {
            command.setCommandName("setComfortTemperature");
            command.addParameter(new CommandParameter(targetTemperature + "", CommandParameter.Type.FLOAT));
            return command;
        } else if (somfyHeatingMode == EPOSDevicesStates.SomfyHeatingMode.ECONOMY) {
            command.setCommandName("setEcoTemperature");
            command.addParameter(new CommandParameter(targetTemperature + "", CommandParameter.Type.FLOAT));
            return command;
        }
        return null;
    }

    /**
     * The float overload sends FLOAT text such as "21.0"; the String overload below sends the
     * caller's text typed as STRING.
     */
    @NonNull
    public static Command getCommandForComfortTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setComfortTemperature");
        command.addParameter(new CommandParameter(temperature + "", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * The caller's text is passed through untouched and typed as STRING, so no numeric formatting
     * or validation is applied.
     */
    @NonNull
    public static Command getCommandForComfortTemperature(@NonNull String temperature) {
        Command command = new Command();
        command.setCommandName("setComfortTemperature");
        command.addParameter(new CommandParameter(temperature, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Uses the enum's static toString(state) helper rather than the instance toString, so the sent
     * text comes from that helper's mapping.
     */
    @NonNull
    public static Command getCommandForDHWDerogationMode(EPOSDevicesStates.DHWDerogationModeState state) {
        Command command = new Command();
        command.setCommandName("setDHWDerogationMode");
        command.addParameter(new CommandParameter(EPOSDevicesStates.DHWDerogationModeState.toString(state), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The exit number is sent as an INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForTwinningExit(int exit) {
        Command command = new Command();
        command.setCommandName("setTwinningExit");
        command.addParameter(new CommandParameter("" + exit, CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The JSON text is sent as a STRING parameter, not as BLOB the way time programs are.
     */
    @NonNull
    public static Command getCommandForExpectedPresence(@NonNull String jsonState) {
        Command command = new Command();
        command.setCommandName("setExpectedPresence");
        command.addParameter(new CommandParameter(jsonState, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Sends setNativeLevelsList with the caller's JSON text as a STRING parameter.
     */
    @NonNull
    public static Command getCommandForNativeFunctionalLevel(@NonNull String jsonState) {
        Command command = new Command();
        command.setCommandName("setNativeLevelsList");
        command.addParameter(new CommandParameter(jsonState, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Whole-degree comfort target for hot water, sent as INTEGER text such as "55".
     */
    @NonNull
    public static Command getCommandForDHWComfortTargetTemperature(int targetTemperature) {
        Command command = new Command();
        command.setCommandName("setComfortTargetTemperature");
        command.addParameter(new CommandParameter("" + targetTemperature, CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Whole-degree eco target, the INTEGER counterpart of the comfort target above.
     */
    @NonNull
    public static Command getCommandForDHWEcoTargetTemperature(int targetTemperature) {
        Command command = new Command();
        command.setCommandName("setEcoTargetTemperature");
        command.addParameter(new CommandParameter("" + targetTemperature, CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Same name as the float version below but the value is the caller's text typed as STRING.
     */
    @NonNull
    public static Command getCommandForDHWTargetTemperature(@NonNull String targetTemperature) {
        Command command = new Command();
        command.setCommandName("setTargetTemperature");
        command.addParameter(new CommandParameter(targetTemperature, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Sends setTargetTemperature with String.valueOf of the float typed FLOAT; no truncation is
     * applied, unlike getCommandForTargetTemperature.
     */
    @NonNull
    public static Command getPagosaCommandForDHWTargetTemperature(float targetTemperature) {
        Command command = new Command();
        command.setCommandName("setTargetTemperature");
        command.addParameter(new CommandParameter(String.valueOf(targetTemperature),
                CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * The operating mode text is sent typed as BLOB under setCurrentOperatingMode.
     */
    @NonNull
    public static Command getCommandForDHWOperatingModeState(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setCurrentOperatingMode");
        command.addParameter(new CommandParameter(state, CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * Duration sent as an INTEGER parameter; no range check.
     */
    @NonNull
    public static Command getCommandForBoostModeDuration(int boostModeDuration) {
        Command command = new Command();
        command.setCommandName("setBoostModeDuration");
        command.addParameter(new CommandParameter("" + boostModeDuration, CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Same shape as the boost duration: one INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForAwayModeDuration(int awayModeDuration) {
        Command command = new Command();
        command.setCommandName("setAwayModeDuration");
        command.addParameter(new CommandParameter("" + awayModeDuration, CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForEcoTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setEcoTemperature");
        command.addParameter(new CommandParameter(temperature + "", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Sends the enum's toString text under setTargetModeAlias.
     */
    @NonNull
    public static Command getCommandForSetPointHeatingMode(@NonNull EPOSDevicesStates.SetPointHeatingModeState setPointHeatingModeState) {
        Command command = new Command();
        command.setCommandName("setTargetModeAlias");
        command.addParameter(new CommandParameter(setPointHeatingModeState.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The timer is a float, so 5 is sent as "5.0" typed FLOAT.
     */
    @NonNull
    public static Command getCommandForTimerForTransitoryState(float timer) {
        Command command = new Command();
        command.setCommandName("setTimerForTransitoryState");
        command.addParameter(new CommandParameter("" + timer, CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Only EXTERNAL and INTERNAL set the text; any other value leaves value at its initial empty
     * text, which is still added, so this method never returns null. getCommandForSchedulingType
     * returns null for the same unmapped input instead.
     */
    @NonNull
    public static Command getCommandForInternalExternalSchedulingType(EPOSDevicesStates.AtlanticSchedulingTypeState state) {
        Command command = new Command();
        command.setCommandName("setSchedulingType");

        String value = "";
        switch (state) {
            case EXTERNAL: {
                value = "external";
                break;
            }
            case INTERNAL: {
                value = "internal";
                break;
            }

        }
        command.addParameter(new CommandParameter(value, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * isTrigger only selects between setHeatingLevelForTrigger and setHeatingLevel. Each level
     * maps to one text parameter, so COMFORT_1 with isTrigger true yields
     * setHeatingLevelForTrigger with comfort-1. OFF overrides the name with off and adds no
     * parameter, so the flag has no effect there; values without a case return null.
     */
    @Nullable
    public static Command getCommandForHeatingMode(
            @NonNull EPOSDevicesStates.AtlanticElectricalHeaterModeState state, boolean isTrigger) {
        Command command = new Command();
        if (isTrigger) {
            command.setCommandName("setHeatingLevelForTrigger");
        } else {
            command.setCommandName("setHeatingLevel");
        }

        CommandParameter commandParameter = null;

        switch (state) {
            case BOOST: {
                commandParameter = new CommandParameter("boost", CommandParameter.Type.STRING);
                break;
            }
            case COMFORT: {
                commandParameter = new CommandParameter("comfort", CommandParameter.Type.STRING);
                break;
            }
            case COMFORT_1: {
                commandParameter = new CommandParameter("comfort-1", CommandParameter.Type.STRING);
                break;
            }
            case COMFORT_2: {
                commandParameter = new CommandParameter("comfort-2", CommandParameter.Type.STRING);
                break;
            }
            case ECO: {
                commandParameter = new CommandParameter("eco", CommandParameter.Type.STRING);
                break;
            }
            case SECURED: {
                commandParameter = new CommandParameter("secured", CommandParameter.Type.STRING);
                break;
            }
            case FROST_PROTECTION: {
                commandParameter = new CommandParameter("frostprotection",
                        CommandParameter.Type.STRING);
                break;
            }
            case OFF: {
                command.setCommandName("off");
                break;
            }
            default: {
                command = null;
            }
        }
        // Both checks are needed: OFF leaves commandParameter null, and the default case leaves
        // command null.
        if (command != null && commandParameter != null) {
            command.addParameter(commandParameter);
        }
        return command;
    }

    /**
     * Same level mapping as getCommandForHeatingMode but under cancelHeatingLevel; OFF likewise
     * replaces the name with a parameterless off, and unmapped values return null.
     */
    @Nullable
    public static Command getCommandForCancelHeatingMode(EPOSDevicesStates.AtlanticElectricalHeaterModeState state) {
        Command command = new Command();
        command.setCommandName("cancelHeatingLevel");

        CommandParameter commandParameter = null;

        switch (state) {
            case BOOST: {
                commandParameter = new CommandParameter("boost", CommandParameter.Type.STRING);
                break;
            }
            case COMFORT: {
                commandParameter = new CommandParameter("comfort", CommandParameter.Type.STRING);
                break;
            }
            case COMFORT_1: {
                commandParameter = new CommandParameter("comfort-1", CommandParameter.Type.STRING);
                break;
            }
            case COMFORT_2: {
                commandParameter = new CommandParameter("comfort-2", CommandParameter.Type.STRING);
                break;
            }
            case ECO: {
                commandParameter = new CommandParameter("eco", CommandParameter.Type.STRING);
                break;
            }
            case SECURED: {
                commandParameter = new CommandParameter("secured", CommandParameter.Type.STRING);
                break;
            }
            case FROST_PROTECTION: {
                commandParameter = new CommandParameter("frostprotection",
                        CommandParameter.Type.STRING);
                break;
            }
            case OFF: {
                command.setCommandName("off");
                break;
            }
            default: {
                command = null;
            }
        }
        if (command != null && commandParameter != null) {
            command.addParameter(commandParameter);
        }
        return command;
    }

    /**
     * COMFORT, ECO and STANDARD each map to one text value; anything else returns null.
     */
    @Nullable
    public static Command getCommandForHeatVentilationConfigurationMode(EPOSDevicesStates.AtlanticVentilationConfigurationModeState state) {
        Command command = new Command();
        command.setCommandName("setVentilationConfigurationMode");
        CommandParameter parameter = null;
        switch (state) {
            case COMFORT: {
                parameter = new CommandParameter("comfort", CommandParameter.Type.STRING);
                break;
            }
            case ECO: {
                parameter = new CommandParameter("eco", CommandParameter.Type.STRING);
                break;
            }
            case STANDARD: {
                parameter = new CommandParameter("standard", CommandParameter.Type.STRING);
                break;
            }
            default: {
                command = null;
            }

        }
        // Every case that keeps command non-null also creates the parameter, so no null parameter
        // is added here.
        if (command != null) {
            command.addParameter(parameter);
        }
        return command;
    }

    /**
     * Serialises the whole VentilationMode to JSON and sends its text typed as BLOB; a null mode
     * throws.
     */
    @NonNull
    public static Command getCommandForVentilationMode(VentilationMode newVentilationMode) {
        Command command = new Command();
        command.setCommandName("setVentilationMode");
        command.addParameter(new CommandParameter(newVentilationMode.toJSON().toString(),
                CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * AUTO, AWAY, BOOST and HIGH map to lower-case text; other values return null.
     */
    @Nullable
    public static Command getCommandForHeatAirDemandMode(EPOSDevicesStates.AtlanticAirDemandModeState state) {
        Command command = new Command();
        command.setCommandName("setAirDemandMode");
        CommandParameter parameter = null;
        switch (state) {
            case AUTO:
                parameter = new CommandParameter("auto", CommandParameter.Type.STRING);
                break;
            case AWAY:
                parameter = new CommandParameter("away", CommandParameter.Type.STRING);
                break;
            case BOOST:
                parameter = new CommandParameter("boost", CommandParameter.Type.STRING);
                break;
            case HIGH:
                parameter = new CommandParameter("high", CommandParameter.Type.STRING);
                break;
            default: {
                command = null;
            }
        }
        if (command != null) {
            command.addParameter(parameter);
        }
        return command;
    }

    /**
     * Same mapping as getCommandForInternalExternalSchedulingType, except that unmapped values
     * return null instead of sending empty text.
     */
    @Nullable
    public static Command getCommandForSchedulingType(EPOSDevicesStates.AtlanticSchedulingTypeState state) {
        Command command = new Command();
        command.setCommandName("setSchedulingType");
        CommandParameter parameter = null;
        switch (state) {
            case EXTERNAL:
                parameter = new CommandParameter("external", CommandParameter.Type.STRING);
                break;
            case INTERNAL:
                parameter = new CommandParameter("internal", CommandParameter.Type.STRING);
                break;
            default: {
                command = null;
            }
        }
        if (command != null) {
            command.addParameter(parameter);
        }
        return command;
    }

    /**
     * A null or UNKNOWN state returns null before anything is built. PROG is the one case that
     * sends the caller's mode string instead of a fixed word, so mode only matters for PROG.
     */
    @Nullable
    public static Command getCommandForOperatingMode(@Nullable EPOSDevicesStates.AtlanticOperatingModeState state, String mode) {
        if (state == null || state == EPOSDevicesStates.AtlanticOperatingModeState.UNKNOWN) {
            return null;
        }

        Command command = new Command();
        command.setCommandName("setOperatingMode");
        CommandParameter parameter = new CommandParameter();
        switch (state) {
            case STANDBY: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("standby");
                break;
            }
            case BASIC: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("basic");
                break;
            }
            case PROG: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue(mode);
                break;
            }
            case AUTO: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("auto");
                break;
            }
            case MANUAL: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("manual");
                break;
            }
        }
        command.addParameter(parameter);
        return command;
    }

    /**
     * -1 returns null. Any other number is sent as an INTEGER followed by a second STRING
     * parameter with empty text, so the command always carries two parameters.
     */
    @Nullable
    public static Command getCommandForLPBOperatingMode(int operatingMode) {
        if (operatingMode == -1) {
            return null;
        }

        Command command = new Command();
        command.setCommandName("setOperatingMode");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.INTEGER);
        parameter.setValue("" + operatingMode);
        command.addParameter(parameter);
        command.addParameter(new CommandParameter("", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * true sends active and false sends inactive, as one STRING parameter.
     */
    @NonNull
    public static Command getCommandForOccupancyActivation(boolean activate) {
        Command command = new Command();
        command.setCommandName("setOccupancyActivation");
        command.addParameter(activate ? new CommandParameter("active", CommandParameter.Type.STRING) :
                new CommandParameter("inactive", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * true sends on and false sends off under setForceHeating.
     */
    @NonNull
    public static Command getCommandForForceHeating(boolean state) {
        Command command = new Command();
        command.setCommandName("setForceHeating");
        command.addParameter(state ? new CommandParameter("on", CommandParameter.Type.STRING) :
                new CommandParameter("off", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Integer overload sends the mode number as INTEGER; the String overload below sends the
     * caller's text as STRING, both under setDHWMode.
     */
    @NonNull
    public static Command getCommandForDHWModeState(int state) {
        Command command = new Command();
        command.setCommandName("setDHWMode");
        command.addParameter(new CommandParameter(state + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Text overload of the hot-water mode; no mapping is applied.
     */
    @NonNull
    public static Command getCommandForDHWModeState(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setDHWMode");
        command.addParameter(new CommandParameter(state, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Maps mode numbers to text: 0 gives autoMode, 1 manualEcoActive and 2 manualEcoInactive. Any
     * other number leaves the text empty and the command is still returned with that empty STRING
     * parameter.
     */
    @NonNull
    public static Command getCommandStringForDHWModeState(int state) {
        String commandString = "";

        if (state == 0) {
            commandString = "autoMode";
        } else if (state == 1) {
            commandString = "manualEcoActive";
        } else if (state == 2) {
            commandString = "manualEcoInactive";
        }

        Command command = new Command();
        command.setCommandName("setDHWMode");
        command.addParameter(new CommandParameter(commandString, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Sends on or off followed by a second STRING parameter with empty text, the same
     * two-parameter shape as getCommandForLPBOperatingMode.
     */
    @NonNull
    public static Command getCommandForLPBDWHOperatingModeState(boolean state) {
        Command command = new Command();
        command.setCommandName("setOperatingMode");
        command.addParameter(state ? new CommandParameter("on", CommandParameter.Type.STRING) :
                new CommandParameter("off", CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter("", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Same two-parameter shape: on or off, then empty text.
     */
    @NonNull
    public static Command getCommandForLPBDWHPushState(boolean state) {
        Command command = new Command();
        command.setCommandName("setDHWPush");
        command.addParameter(state ? new CommandParameter("on", CommandParameter.Type.STRING) :
                new CommandParameter("off", CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter("", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Also two parameters, on or off then empty text, under setDHWForcedCharging.
     */
    @NonNull
    public static Command getCommandForDWHForcedChargingState(boolean state) {
        CommandParameter parameter = new CommandParameter(state ? "on" : "off", CommandParameter.Type.STRING);

        Command command = new Command();
        command.setCommandName("setDHWForcedCharging");
        command.addParameter(parameter);
        command.addParameter(new CommandParameter("", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * active or inactive as one STRING parameter.
     */
    @NonNull
    public static Command getCommandForOpenWindowDetectionActivationState(boolean state) {
        CommandParameter parameter = new CommandParameter(state ? "active" : "inactive", CommandParameter.Type.STRING);

        Command command = new Command();
        command.setCommandName("setOpenWindowDetectionActivation");
        command.addParameter(parameter);
        return command;
    }

    /**
     * Sends the temperature as FLOAT followed by a second fixed FLOAT parameter of "0.0", so the
     * command always has two parameters.
     */
    @NonNull
    public static Command getCommandForFrostProtectionTemperature(float state) {
        Command command = new Command();
        command.setCommandName("setFrostProtectionTemperature");
        command.addParameter(new CommandParameter(state + "", CommandParameter.Type.FLOAT));
        command.addParameter(new CommandParameter("0.0", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Same two-parameter shape as the frost-protection command: the temperature, then a fixed
     * "0.0".
     */
    @NonNull
    public static Command getCommandForComfortRoomTemperature(float state) {
        Command command = new Command();
        command.setCommandName("setComfortRoomTemperature");
        command.addParameter(new CommandParameter(state + "", CommandParameter.Type.FLOAT));
        command.addParameter(new CommandParameter("0.0", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Unlike the two methods above, only the temperature is sent.
     */
    @NonNull
    public static Command getCommandForReducedTemperature(float state) {
        Command command = new Command();
        command.setCommandName("setReducedTemperature");
        command.addParameter(new CommandParameter(state + "", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * ON and OFF become on or off under setOnOff; other values return null.
     */
    @Nullable
    public static Command getCommandForOnOffState(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setOnOff");
        CommandParameter parameter = null;
        switch (state) {
            case ON:
                parameter = new CommandParameter("on", CommandParameter.Type.STRING);
                break;
            case OFF:
                parameter = new CommandParameter("off", CommandParameter.Type.STRING);
                break;
            default: {
                command = null;
            }
        }
        if (command != null) {
            command.addParameter(parameter);
        }
        return command;
    }

    /**
     * 0 sends off and 100 sends on, both without parameters; any other value, including ones
     * outside 0 to 100, becomes setIntensity with that number. For example 45 gives setIntensity
     * "45", and 120 gives setIntensity "120".
     */
    @NonNull
    public static Command getCommandForIntensity(int intensity) {
        Command command = new Command();
        if (intensity == 0) {
            command.setCommandName("off");
        } else if (intensity == 100) {
            command.setCommandName("on");
        } else {
            command.setCommandName("setIntensity");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + intensity);
            command.addParameter(param);
        }
        return command;
    }

    /**
     * Always sends setIntensity with the raw number, even for 0 and 100, unlike
     * getCommandForIntensity.
     */
    @NonNull
    public static Command getCommandForIntensityOnly(int intensity) {
        Command command = new Command();
        command.setCommandName("setIntensity");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + intensity);
        command.addParameter(param);
        return command;
    }

    /**
     * Only 0 is turned into off; 100 stays a setIntensity of 100 rather than becoming on.
     */
    @NonNull
    public static Command getCommandForRGBIntensity(int intensity) {
        Command command = new Command();
        if (intensity == 0) {
            command.setCommandName("off");
        } else {
            command.setCommandName("setIntensity");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + intensity);
            command.addParameter(param);
        }
        return command;
    }

    /**
     * With a delay, the parameters are the intensity, the delay and a fixed "0", in that order;
     * e.g. (100, 30) yields setIntensityWithTimer "99", "30", "0", and (40, 0) yields setIntensity
     * "40".
     */
    @NonNull
    public static Command getCommandForDimmerOnOff(int intensity, int delay) {
        Command command = new Command();
        // If dimmer is off, only send an Off command
        if (intensity == 0) {
            command.setCommandName("off");
        } else {
            // a full intensity is sent as 99
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue(intensity == 100 ? "99" : intensity + "");

            if (delay == 0) {
                command.setCommandName("setIntensity");
                command.addParameter(param);
            } else {
                command.setCommandName("setIntensityWithTimer");
                command.addParameter(param);

                CommandParameter delayParam = new CommandParameter();
                delayParam.setType(CommandParameter.Type.INTEGER);
                delayParam.setValue(delay + "");
                command.addParameter(delayParam);

                command.addParameter(new CommandParameter("0", CommandParameter.Type.INTEGER));
            }
        }
        return command;
    }

    /**
     * USER_SET sends the numeric intensity as INTEGER; every other memorised choice sends that
     * enum's text as STRING and ignores the intensity argument.
     */
    @NonNull
    public static Command getCommandForIntensityWithMemorizedPosition(@NonNull EPOSDevicesStates.MemorizeLightIntensity memorizeLightIntensity,
                                                                      int intensity) {
        Command command = new Command();
        command.setCommandName("setIntensity");
        if (memorizeLightIntensity == EPOSDevicesStates.MemorizeLightIntensity.USER_SET) {
            command.addParameter(new CommandParameter(intensity + "", CommandParameter.Type.INTEGER));
        } else {
            command.addParameter(new CommandParameter(memorizeLightIntensity.toString(),
                    CommandParameter.Type.STRING));
        }

        return command;
    }

    /**
     * Both flags are false, so a full 100 without a delay becomes the plain on command.
     */
    @NonNull
    public static Command getCommandForDimmerLightIntensity(int intensity, int delay) {
        return getCommandForDimmerLightIntensity(intensity, delay, false, false);
    }

    /**
     * 0 always gives off. At 100 with a delay, the timer command carries 99 when isFlorApp is set,
     * else 100. At 100 without a delay, setIntensity is used if either flag is set, else plain on.
     * Other values send setIntensity, or the timer variant when a delay is given. The flags only
     * matter at 100: (100, 0, false, true) gives setIntensity 100, (100, 0, true, false) gives
     * setIntensity 99, and (60, 15, true, true) gives setIntensityWithTimer 60, 15, 0.
     */
    @NonNull
    public static Command getCommandForDimmerLightIntensity(int intensity,
                                                            int delay,
                                                            boolean isFlorApp,
                                                            boolean forceIntensity) {
        Command command = new Command();
        if (intensity == 0) {
            command.setCommandName("off");
        } else if (intensity == 100) {
            if (delay != 0) {
                command.setCommandName("setIntensityWithTimer");
                CommandParameter param = new CommandParameter();
                param.setType(CommandParameter.Type.INTEGER);

                // if flor app, send 99 instead of a 100 intensity
                param.setValue(isFlorApp ? 99 : intensity);
                command.addParameter(param);

                CommandParameter delayParam = new CommandParameter();
                delayParam.setType(CommandParameter.Type.INTEGER);
                delayParam.setValue(delay);
                command.addParameter(delayParam);

                command.addParameter(new CommandParameter("0", CommandParameter.Type.INTEGER));
            } else {
                if (isFlorApp || forceIntensity) {
                    command.setCommandName("setIntensity");
                    CommandParameter param = new CommandParameter();
                    param.setType(CommandParameter.Type.INTEGER);
                    param.setValue(isFlorApp ? 99 : intensity);
                    command.addParameter(param);
                } else {
                    command.setCommandName("on");
                }
            }
        } else {
            // The intensity is added first so it stays the first parameter whichever name is
            // chosen below.
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue(intensity);
            command.addParameter(param);

            if (delay != 0) {
                command.setCommandName("setIntensityWithTimer");

                CommandParameter delayParam = new CommandParameter();
                delayParam.setType(CommandParameter.Type.INTEGER);
                delayParam.setValue(delay);
                command.addParameter(delayParam);

                command.addParameter(new CommandParameter("0", CommandParameter.Type.INTEGER));
            } else {
                command.setCommandName("setIntensity");
            }
        }

        return command;
    }

    /**
     * Single-channel colour intensity; the value is sent unchanged as INTEGER, with no range
     * check.
     */
    @NonNull
    public static Command getCommandForBlueIntensity(int intensity) {
        Command command = new Command();
        command.setCommandName("setBlueColorIntensity");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + intensity);
        command.addParameter(param);
        return command;
    }

    /**
     * Green counterpart of the blue channel command.
     */
    @NonNull
    public static Command getCommandForGreenIntensity(int intensity) {
        Command command = new Command();
        command.setCommandName("setGreenColorIntensity");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + intensity);
        command.addParameter(param);
        return command;
    }

    /**
     * Red counterpart of the blue channel command.
     */
    @NonNull
    public static Command getCommandForRedIntensity(int intensity) {
        Command command = new Command();
        command.setCommandName("setRedColorIntensity");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + intensity);
        command.addParameter(param);
        return command;
    }

    /**
     * Null or UNKNOWN returns null. HOLIDAYS and DAY_OFF add a second parameter with the end date
     * only when timestamp is positive, formatted by SERVER_DATE_FORMATTER in the formatter's time
     * zone; a zero or negative timestamp sends the mode alone. AUTO and OFF never carry a date.
     */
    @Nullable
    public static Command getCommandForRamsesMode(@Nullable EPOSDevicesStates.RAMSESModeState state,
                                                  long timestamp) {
        if (state == null || state == EPOSDevicesStates.RAMSESModeState.UNKNOWN) {
            return null;
        }

        Command command = new Command();
        command.setCommandName("setOperatingMode");
        CommandParameter dateParameter = null;

        CommandParameter parameter = new CommandParameter();
        switch (state) {
            case AUTO: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("auto");
                break;
            }
            case HOLIDAYS: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("holidays");

                if (timestamp > 0) {
                    dateParameter = new CommandParameter();
                    dateParameter.setType(CommandParameter.Type.STRING);
                    dateParameter.setValue(DeviceCommandUtils.SERVER_DATE_FORMATTER.format(new Date(timestamp)));
                }

                break;
            }
            case DAY_OFF: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("day-off");

                if (timestamp > 0) {
                    dateParameter = new CommandParameter();
                    dateParameter.setType(CommandParameter.Type.STRING);
                    dateParameter.setValue(DeviceCommandUtils.SERVER_DATE_FORMATTER.format(new Date(timestamp)));
                }
                break;
            }
            case OFF: {
                parameter.setType(CommandParameter.Type.STRING);
                parameter.setValue("off");

                break;
            }
        }

        // The mode goes first and the optional date second, so the date is never the only
        // parameter.
        command.addParameter(parameter);
        if (dateParameter != null) {
            command.addParameter(dateParameter);
        }

        return command;
    }

    /**
     * Drops everything after the first decimal by multiplying by 10, casting to int and dividing
     * back: 21.37 gives 213.7, then 213, then 21.3. The int cast rounds toward zero, so -1.25
     * gives -12.5, then -12, then -1.2.
     */
    @NonNull
    public static Command getCommandForTargetTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setTargetTemperature");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.FLOAT);

        // truncate to 1 decimal
        parameter.setValue("" + ((int) ((temperature * 10)) / 10f));

        command.addParameter(parameter);
        return command;
    }

    /**
     * Truncation follows the same steps as getCommandForTargetTemperature. A result of zero
     * changes both the type and the text: 0.05 becomes 0.5, then 0, then 0.0, which is sent as the
     * INTEGER "0", while 19.96 is sent as the FLOAT "19.9".
     */
    @NonNull
    public static Command getCommandForDerogatedTargetTemperature(float temperature) {
        // truncate to 1 decimal, a temperature of 0 is sent as an integer
        if (temperature != 0)
            temperature = ((int) ((temperature * 10)) / 10f);

        Command command = new Command();
        command.setCommandName("setDerogatedTargetTemperature");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(temperature == 0 ? CommandParameter.Type.INTEGER :
                CommandParameter.Type.FLOAT);
        parameter.setValue(temperature == 0 ? "0" : String.valueOf(temperature));
        command.addParameter(parameter);
        return command;
    }

    /**
     * The value is sent untruncated via String.valueOf. Only an exact float match with the
     * constant below turns it into the STRING off; any other value, however close, stays a FLOAT.
     */
    @NonNull
    public static Command getCommandForSetPointLoweringTemperature(float temperature) {
        Command command = new Command();
        command.setCommandName("setSetpointLoweringTemperatureInProgMode");

        String temperatureValue = String.valueOf(temperature);
        if (temperature == 0.424242f) {
            temperatureValue = "off";
        }

        CommandParameter parameter = new CommandParameter();
        parameter.setType(temperatureValue.equals("off") ?
                CommandParameter.Type.STRING :
                CommandParameter.Type.FLOAT);
        parameter.setValue(temperatureValue);

        command.addParameter(parameter);
        return command;
    }

    /**
     * Sends the setpoint type text first and the temperature second.
     * getCommandForSetPointTypeAndTargetTemperature builds an identical command.
     */
    @NonNull
    public static Command getCommandForSetPointStateAndTargetTemperature(EPOSDevicesStates.SetPointState state,
                                                                         float targetTemperature) {
        Command command = new Command();
        command.setCommandName("setSetPointTypeAndTargetTemperature");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(targetTemperature + "", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * One INTEGER parameter under setLevel; no range check.
     */
    @NonNull
    public static Command getCommandForLevel(int level) {
        Command command = new Command();
        command.setCommandName("setLevel");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + level);
        command.addParameter(param);
        return command;
    }

    /**
     * 100 sends deploy and 0 sends undeploy, both without parameters; any other value, for example
     * 40, becomes setDeployment with that number.
     */
    @NonNull
    public static Command getCommandForDeployement(int value) {
        Command command = new Command();
        if (value == 100) {
            command.setCommandName("deploy");
        } else if (value == 0) {
            command.setCommandName("undeploy");

        } else {
            command.setCommandName("setDeployment");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + value);
            command.addParameter(param);
        }
        return command;
    }

    /**
     * Checks run in order. Both at 0 gives open and both at 100 gives close. Upper at 100 alone
     * gives setClosure with the sum of both halves, each halved with integer division: (100, 35)
     * gives 50 + 17 = 67. Lower at 0 gives setClosure with half of upper: (60, 0) gives 30.
     * Everything else, such as (0, 50), sends both values under setUpperAndLowerClosure, upper
     * first.
     */
    @NonNull
    public static Command getCommandForUpperAndLowerPosition(int upper, int lower) {
        Command command = new Command();
        if (upper == 0 && lower == 0) {
            command.setCommandName("open");
        } else if (upper == 100 && lower == 100) {
            command.setCommandName("close");
        } else if (upper == 100) {
            command.setCommandName("setClosure");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + (upper / 2 + lower / 2));
            command.addParameter(param);
        } else if (lower == 0) {
            command.setCommandName("setClosure");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + upper / 2);
            command.addParameter(param);
        } else {
            command.setCommandName("setUpperAndLowerClosure");
            CommandParameter upperParam = new CommandParameter();
            upperParam.setType(CommandParameter.Type.INTEGER);
            upperParam.setValue("" + upper);

            CommandParameter lowerParam = new CommandParameter();
            lowerParam.setType(CommandParameter.Type.INTEGER);
            lowerParam.setValue("" + lower);

            command.addParameter(upperParam);
            command.addParameter(lowerParam);
        }
        return command;
    }

    /**
     * (0, 100) gives open and (100, 100) gives close. With orientation at 100 and closure not
     * equal to 95, setClosure carries the closure alone. Every other pair, including (95, 100),
     * sends setClosureOrOrientation with rocker and the orientation, and the closure value is not
     * sent: (40, 60) yields rocker, 60.
     */
    @NonNull
    public static Command getCommandForClosureOrOrientation(int closure, int orientation) {
        Command command = new Command();
        if (closure == 0 && orientation == 100) {
            command.setCommandName("open");
        } else if (closure == 100 && orientation == 100) {
            command.setCommandName("close");
        } else if (orientation == 100 && closure != 95) {
            CommandParameter param = new CommandParameter();
            command.setCommandName("setClosure");
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + closure);
            command.addParameter(param);
        } else {
            CommandParameter param = new CommandParameter();
            command.setCommandName("setClosureOrOrientation");
            param.setType(CommandParameter.Type.STRING);
            param.setValue("rocker");
            command.addParameter(param);

            CommandParameter orientationParam = new CommandParameter();
            orientationParam.setType(CommandParameter.Type.INTEGER);
            orientationParam.setValue("" + orientation);
            command.addParameter(orientationParam);
        }
        return command;
    }

    /**
     * Order matters: (100, 100) gives close, and any closure of 0 gives open whatever the
     * orientation. A closure of 98 with an orientation other than 100 sends rocker plus the
     * orientation. Everything else, including (98, 100), sends setClosureAndOrientation with
     * closure first and orientation second.
     */
    @NonNull
    public static Command getClosureAndOrientationCommandForPOPORS(int closure, int orientation) {
        Command command = new Command();
        CommandParameter closureParam = new CommandParameter();
        CommandParameter orientationParam = new CommandParameter();
        if (closure == 100 && orientation == 100) {
            command.setCommandName("close");
        } else if (closure == 0) {
            command.setCommandName("open");
        } else if (closure == 98 && orientation != 100) {
            command.setCommandName("setClosureOrOrientation");
            closureParam.setType(CommandParameter.Type.STRING);
            closureParam.setValue("rocker");

            orientationParam.setType(CommandParameter.Type.INTEGER);
            orientationParam.setValue("" + orientation);

            command.addParameter(closureParam);
            command.addParameter(orientationParam);
        } else {
            command.setCommandName("setClosureAndOrientation");
            orientationParam.setType(CommandParameter.Type.INTEGER);
            orientationParam.setValue("" + orientation);

            closureParam.setType(CommandParameter.Type.INTEGER);
            closureParam.setValue("" + closure);

            command.addParameter(closureParam);
            command.addParameter(orientationParam);
        }
        return command;
    }

    /**
     * Here close pairs closure 100 with orientation 0, while open pairs closure 0 with orientation
     * 100; any other pair, such as (50, 50), sends setClosureAndOrientation with closure then
     * orientation.
     */
    @NonNull
    public static Command getCommandForClosureAndSlatesOrientation(int closure, int orientation) {
        Command command = new Command();
        CommandParameter param = new CommandParameter();
        if (closure == 100 && orientation == 0) {
            command.setCommandName("close");
        } else if (closure == 0 && orientation == 100) {
            command.setCommandName("open");
        } else {
            command.setCommandName("setClosureAndOrientation");
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + closure);
            command.addParameter(param);

            CommandParameter orientationParam = new CommandParameter();
            orientationParam.setType(CommandParameter.Type.INTEGER);
            orientationParam.setValue("" + orientation);
            command.addParameter(orientationParam);
        }
        return command;
    }

    /**
     * Sends the STRING my in both slots of setClosureAndOrientation. The same parameter instance
     * is added twice, so changing it after the call changes both slots.
     */
    @NonNull
    public static Command getCommandForMyPositionWP2() {
        Command command = new Command();
        command.setCommandName("setClosureAndOrientation");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.STRING);
        param.setValue("my");
        command.addParameter(param);
        command.addParameter(param);
        return command;
    }

    /**
     * Orientation alone, as one INTEGER parameter under setOrientation.
     */
    @NonNull
    public static Command getCommandForOrientation(int orientation) {
        Command command = new Command();
        CommandParameter param = new CommandParameter();
        command.setCommandName("setOrientation");
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + orientation);
        command.addParameter(param);
        return command;
    }

    /**
     * CLOSE, OPEN, PARTIAL and PEDESTRIAN each map to a parameterless name; any other value
     * returns null.
     */
    @Nullable
    public static Command getCommandForState(EPOSDevicesStates.PortalStates state) {
        Command command = new Command();
        switch (state) {
            case CLOSE: {
                command.setCommandName("close");
                break;
            }
            case OPEN: {
                command.setCommandName("open");
                break;
            }
            case PARTIAL: {
                command.setCommandName("partialPosition");
                break;
            }
            case PEDESTRIAN: {
                command.setCommandName("setPedestrianPosition");
                break;
            }
            default: {
                command = null;
            }
        }
        return command;
    }

    /**
     * 0 maps to up and 100 to down; values in between become setClosure, for example 70 gives
     * setClosure "70".
     */
    @NonNull
    public static Command getCommandForClosureOrUpDownPosition(int value) {
        Command command = new Command();
        if (value == 0) {
            command.setCommandName("up");
        } else if (value == 100) {
            command.setCommandName("down");
        } else {
            command.setCommandName("setClosure");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + value);
            command.addParameter(param);
        }
        return command;
    }

    /**
     * The speed is fixed: every call sends the closure followed by the STRING lowspeed.
     */
    @NonNull
    public static Command getCommandForClosurePositionAndLinearSpeed(int value) {
        Command command = new Command();
        command.setCommandName("setClosureAndLinearSpeed");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + value);
        command.addParameter(param);

        CommandParameter param2 = new CommandParameter();
        param2.setType(CommandParameter.Type.STRING);
        param2.setValue("lowspeed");
        command.addParameter(param2);

        return command;
    }

    /**
     * Same thresholds as getCommandForClosureOrUpDownPosition, but 0 and 100 map to open and close
     * instead of up and down.
     */
    @NonNull
    public static Command getCommandForClosureOrOpenClose(int value) {
        Command command = new Command();
        if (value == 0) {
            command.setCommandName("open");
        } else if (value == 100) {
            command.setCommandName("close");
        } else {
            command.setCommandName("setClosure");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + value);
            command.addParameter(param);
        }
        return command;
    }

    /**
     * Returns five parameterless refresh commands in a fixed order: active mode, comfort, eco,
     * target and secured-position temperatures.
     */
    @NonNull
    public static ArrayList<Command> getRefreshCommandForSomfyHeatingMode() {
        ArrayList<Command> commands = new ArrayList<>();

        Command command1 = new Command();
        command1.setCommandName("refreshActiveMode");
        commands.add(command1);

        Command command2 = new Command();
        command2.setCommandName("refreshComfortTemperature");
        commands.add(command2);

        Command command3 = new Command();
        command3.setCommandName("refreshEcoTemperature");
        commands.add(command3);

        Command command4 = new Command();
        command4.setCommandName("refreshTargetTemperature");
        commands.add(command4);

        Command command5 = new Command();
        command5.setCommandName("refreshSecuredPositionTemperature");
        commands.add(command5);

        return commands;
    }

    /**
     * AUTO becomes setActiveMode auto and OFF becomes setOnOff off. COMFORT, ECONOMY and
     * FROST_PROTECTION use setManuAndSetPointModes with comfort, eco or secured, the same words
     * getCommandForSetPointMode uses.
     */
    @NonNull
    public static Command getCommandForSomfyHeatingMode(@NonNull EPOSDevicesStates.SomfyHeatingMode mode) {
        Command command = new Command();
        if (mode == EPOSDevicesStates.SomfyHeatingMode.AUTO) {
            command.setCommandName("setActiveMode");
            command.addParameter(new CommandParameter("auto", CommandParameter.Type.STRING));

        } else if (mode == EPOSDevicesStates.SomfyHeatingMode.OFF) {
            command.setCommandName("setOnOff");
            command.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));

        } else {
            command.setCommandName("setManuAndSetPointModes");
            switch (mode) {
                case COMFORT: {
                    command.addParameter(new CommandParameter("comfort", CommandParameter.Type.STRING));
                    break;
                }
                case ECONOMY: {
                    command.addParameter(new CommandParameter("eco", CommandParameter.Type.STRING));
                    break;
                }
                case FROST_PROTECTION: {
                    command.addParameter(new CommandParameter("secured", CommandParameter.Type.STRING));
                    break;
                }
            }
        }
        return command;
    }

    /**
     * Maps five HVAC modes to text values, ECONOMY to economy and BUILDING_PROTECTION to
     * buildingProtection; other values return null. getCommandForSetHVACModeState instead sends
     * the enum's own toString text without a mapping.
     */
    @Nullable
    public static Command getCommandForHVCMode(EPOSDevicesStates.HVACModeState state) {
        Command command = new Command();
        command.setCommandName("setHVACMode");
        CommandParameter parameter = null;
        switch (state) {
            case COMFORT: {
                parameter = new CommandParameter("comfort", CommandParameter.Type.STRING);
                break;
            }
            case STANDBY: {
                parameter = new CommandParameter("standby", CommandParameter.Type.STRING);
                break;
            }
            case AUTO: {
                parameter = new CommandParameter("auto", CommandParameter.Type.STRING);
                break;
            }
            case ECONOMY: {
                parameter = new CommandParameter("economy", CommandParameter.Type.STRING);
                break;
            }
            case BUILDING_PROTECTION: {
                parameter = new CommandParameter("buildingProtection", CommandParameter.Type.STRING);
                break;
            }
            default: {
                command = null;
            }
        }
        if (command != null) {
            command.addParameter(parameter);
        }
        return command;
    }

    /**
     * The mode command goes first and the target-temperature command, truncated to one decimal by
     * getCommandForTargetTemperature, goes second. If the mode isn't mapped, the list holds only
     * the temperature command, so it is never empty.
     */
    @NonNull
    public static List<Command> getCommandsForHVModeAndTargetTemperature(@NonNull EPOSDevicesStates.HVACModeState state,
                                                                         float targetTemperature) {
        List<Command> commandList = new ArrayList<>();
        Command command = DeviceCommandUtils.getCommandForHVCMode(state);
        Command commandTar = DeviceCommandUtils.getCommandForTargetTemperature(targetTemperature);
        if (command != null) {
            commandList.add(command);
        }
        commandList.add(commandTar);
        return commandList;
    }

    /**
     * COMFORT, ECO, FREEZE_PROTECTION and AUTO map to parameterless mode commands; other values
     * return null.
     */
    @Nullable
    public static Command getCommandForRTSThermostatMode(EPOSDevicesStates.RTSThermostatState state) {
        Command command = new Command();
        switch (state) {
            case COMFORT: {
                command.setCommandName("comfortMode");
                break;
            }
            case ECO: {
                command.setCommandName("ecoMode");
                break;
            }
            case FREEZE_PROTECTION: {
                command.setCommandName("freezeProtectionMode");
                break;
            }
            case AUTO: {
                command.setCommandName("autoMode");
                break;
            }
            default: {
                command = null;
            }
        }
        return command;
    }

    /**
     * Null or UNKNOWN returns null. OPEN sends a parameterless open; SECURED and HOME_SECURE both
     * send setLockPosition with a one-element parameter list, secured or homesecure, installed
     * through setParameters instead of addParameter.
     */
    @Nullable
    public static Command getCommandForState(@Nullable EPOSDevicesStates.WindowLockState state) {
        if (state == null || state == EPOSDevicesStates.WindowLockState.UNKNOWN) {
            return null;
        }
        Command command = new Command();
        if (state == EPOSDevicesStates.WindowLockState.OPEN) {
            command.setCommandName("open");
        } else if (state == EPOSDevicesStates.WindowLockState.SECURED) {
            command.setCommandName("setLockPosition");
            ArrayList<CommandParameter> params = new ArrayList<>();
            CommandParameter param = new CommandParameter();
            param.setValue("secured");
            param.setType(CommandParameter.Type.STRING);
            params.add(param);
            command.setParameters(params);
        } else if (state == EPOSDevicesStates.WindowLockState.HOME_SECURE) {
            command.setCommandName("setLockPosition");
            ArrayList<CommandParameter> params = new ArrayList<>();
            CommandParameter param = new CommandParameter();
            param.setValue("homesecure");
            param.setType(CommandParameter.Type.STRING);
            params.add(param);
            command.setParameters(params);
        }

        return command;
    }

    /**
     * A null alarmState returns null. Only the exact text alarmOff, compared case-sensitively,
     * gives a parameterless alarmOff; any other text gives alarmZoneOn with the caller's value as
     * its STRING parameter.
     */
    @Nullable
    public static Command getCommandForAlarmState(@Nullable String alarmState, String value) {
        if (alarmState == null)
            return null;

        Command command = new Command();
        if (alarmState.equals("alarmOff")) {
            command.setCommandName("alarmOff");
        } else {
            command.setCommandName("alarmZoneOn");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.STRING);
            param.setValue(value);
            command.addParameter(param);
        }
        return command;
    }

    /**
     * Exactly 1 sends takePicture with no parameter; any other count, including 0, sends
     * takePictureSequence with the count. The result is always a one-element list.
     */
    @NonNull
    public static ArrayList<Command> getCommandForGenericCamera(int snapshots) {
        ArrayList<Command> commands = new ArrayList<>();

        Command command = new Command();
        if (snapshots == 1) {
            command.setCommandName("takePicture");

        } else {
            command.setCommandName("takePictureSequence");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + snapshots);
            command.addParameter(param);
        }
        commands.add(command);

        return commands;
    }

    /**
     * Five refresh commands in a fixed order: active modes, comfort, halted, eco and target
     * temperatures.
     */
    @NonNull
    public static ArrayList<Command> getCommandForHeatPumpRefresh() {
        ArrayList<Command> commands = new ArrayList<>();

        Command command1 = new Command();
        command1.setCommandName("refreshActiveModes");
        commands.add(command1);

        Command command2 = new Command();
        command2.setCommandName("refreshComfortTemperature");
        commands.add(command2);

        Command command3 = new Command();
        command3.setCommandName("refreshHaltedTemperature");
        commands.add(command3);

        Command command4 = new Command();
        command4.setCommandName("refreshEcoTemperature");
        commands.add(command4);

        Command command5 = new Command();
        command5.setCommandName("refreshTargetTemperature");
        commands.add(command5);

        return commands;
    }

    /**
     * Null returns null. COMFORT and ECO carry the target temperature, AWAY becomes a
     * parameterless freezeProtectionMode and OFF a parameterless off; any other state returns
     * null.
     */
    @Nullable
    public static Command getCommandForHeatPump(@Nullable EPOSDevicesStates.HeatPumpState state,
                                                 float targetTemperature) {
        if (state == null)
            return null;

        Command command = new Command();
        if (state == EPOSDevicesStates.HeatPumpState.COMFORT) {
            command.setCommandName("comfortMode");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + targetTemperature);
            command.addParameter(param);

        } else if (state == EPOSDevicesStates.HeatPumpState.ECO) {
            command.setCommandName("ecoMode");
            CommandParameter param = new CommandParameter();
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + targetTemperature);
            command.addParameter(param);

        } else if (state == EPOSDevicesStates.HeatPumpState.AWAY) {
            command.setCommandName("freezeProtectionMode");

        } else if (state == EPOSDevicesStates.HeatPumpState.OFF) {
            command.setCommandName("off");
        } else {
            return null;
        }
        return command;
    }

    /**
     * Null returns null. STRETCHED sends the STRING tight and ignores targetValue; every other
     * state sends targetValue as an INTEGER under the same command name.
     */
    @Nullable
    public static Command getCommandForPositionableAndStretchablePergolaScreen(@Nullable EPOSDevicesStates.PergolaScreenState state,
                                                                               int targetValue) {
        if (state == null)
            return null;

        Command command = new Command();
        command.setCommandName("setClosureOrTightPosition");
        CommandParameter param = new CommandParameter();
        if (state == EPOSDevicesStates.PergolaScreenState.STRETCHED) {
            param.setType(CommandParameter.Type.STRING);
            param.setValue("tight");

        } else {
            param.setType(CommandParameter.Type.INTEGER);
            param.setValue("" + targetValue);
        }
        command.addParameter(param);
        return command;
    }

    /**
     * setClosure with the raw value, without the open/close shortcuts of
     * getCommandForClosureOrOpenClose.
     */
    @NonNull
    public static Command getCommandForClosure(int value) {
        Command command = new Command();
        command.setCommandName("setClosure");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + value);
        command.addParameter(param);
        return command;
    }

    /**
     * The maximum air-flow rate goes as an INTEGER under setAirDemand.
     */
    @NonNull
    public static Command getCommandForVentilation(int maxAirFlowRate) {
        Command command = new Command();
        command.setCommandName("setAirDemand");
        CommandParameter param = new CommandParameter();
        param.setType(CommandParameter.Type.INTEGER);
        param.setValue("" + maxAirFlowRate);
        command.addParameter(param);
        return command;
    }

    /**
     * Every mapped state first sends auto. The supply, exhaust and off states then add dec with 3,
     * 2 and 1, and states ONE to FOUR add inc with 1 to 4, so STATE_TWO yields auto then inc 2.
     * STATE_AUTO sends only auto, and UNKNOWN returns an empty list.
     */
    @NonNull
    public static List<Command> getCommandForDimplexVentilation(EPOSDevicesStates.DimplexVentilationState state) {
        List<Command> commands = new ArrayList<>();
        Command autoModeCommand = new Command();
        Command newCommand = new Command();

        switch (state) {
            case STATE_SUPPLY: {
                autoModeCommand.setCommandName("auto");
                newCommand.setCommandName("dec");
                newCommand.addParameter(new CommandParameter("3", CommandParameter.Type.INTEGER));
                break;
            }
            case STATE_EXHAUST: {
                autoModeCommand.setCommandName("auto");
                newCommand.setCommandName("dec");
                newCommand.addParameter(new CommandParameter("2", CommandParameter.Type.INTEGER));
                break;
            }
            case STATE_OFF: {
                autoModeCommand.setCommandName("auto");
                newCommand.setCommandName("dec");
                newCommand.addParameter(new CommandParameter("1", CommandParameter.Type.INTEGER));
                break;
            }
            case STATE_AUTO: {
                autoModeCommand.setCommandName("auto");
                break;
            }
            case STATE_ONE: {
                autoModeCommand.setCommandName("auto");
                newCommand.setCommandName("inc");
                newCommand.addParameter(new CommandParameter("1", CommandParameter.Type.INTEGER));
                break;
            }
            case STATE_TWO: {
                autoModeCommand.setCommandName("auto");
                newCommand.setCommandName("inc");
                newCommand.addParameter(new CommandParameter("2", CommandParameter.Type.INTEGER));
                break;
            }
            case STATE_THREE: {
                autoModeCommand.setCommandName("auto");
                newCommand.setCommandName("inc");
                newCommand.addParameter(new CommandParameter("3", CommandParameter.Type.INTEGER));
                break;
            }
            case STATE_FOUR: {
                autoModeCommand.setCommandName("auto");
                newCommand.setCommandName("inc");
                newCommand.addParameter(new CommandParameter("4", CommandParameter.Type.INTEGER));
                break;
            }
            case UNKNOWN: {
                return commands;
            }
            default: {
                break;
            }
        }
        commands.add(autoModeCommand);
        // newCommand is added only when one of the cases gave it a name, which keeps STATE_AUTO to
        // a single command.
        if (newCommand.getCommandName() != null) {
            commands.add(newCommand);
        }
        return commands;
    }

    /**
     * OFF returns a one-command list, setMainOperation off, and skips everything else. Otherwise a
     * single globalControl command is built with six parameters in order: power, temperature,
     * ventilation text, mode, and timer or manu. TIMER derives power and mode from the device's
     * scheduling trigger, looked up by deviceUrl.
     */
    @NonNull
    public static List<Command> getCommandForHitachiAirToAirHeatPump(
            @NonNull EPOSDevicesStates.HitachiAirHeatPump operatingModeState,
            int targetTemp,
            EPOSDevicesStates.VentilationState ventilationState,
            String deviceUrl) {
        List<Command> commands = new ArrayList<>();

        Command command1 = new Command();

        if (operatingModeState == EPOSDevicesStates.HitachiAirHeatPump.OFF) {
            command1.setCommandName("setMainOperation");
            command1.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
            commands.add(command1);
            return commands;
        }

        command1.setCommandName("globalControl");

        // AUTO sends the target as an offset from 25 rather than an absolute value: 27 becomes 2
        // and 22 becomes -3.
        int temperatureToSend = targetTemp;
        if (operatingModeState == EPOSDevicesStates.HitachiAirHeatPump.AUTO) {
            temperatureToSend = targetTemp - 25;
        }
        CommandSchedule targetCommand = null;
        if (operatingModeState == EPOSDevicesStates.HitachiAirHeatPump.TIMER) {

            GenericCommandSchedulingTrigger generic =
                    SetupTriggerManager.getInstance().getGenericCommandSchedulingTriggerByUrl(deviceUrl);

            if (generic != null) {

                boolean testedDayMatches = true;
                boolean currentDayMatched = false;

                Date currentDateTime = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDateTime);

                // DAY_OF_WEEK counts Sunday as 1, so subtracting one and turning 0 into 7 gives a
                // Monday-based rank, 1 for Monday through 7 for Sunday. With that numbering the
                // raw DAY_OF_WEEK equals tomorrow's rank: Wednesday gives rank 3 and DAY_OF_WEEK
                // 4, Thursday's rank; Sunday gives rank 7 and DAY_OF_WEEK 1, Monday's rank.
                int currentJExactDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (currentJExactDay == 0) {
                    currentJExactDay = 7;
                }

                List<CommandSchedule> commandSchedules = generic.getCommandSchedule();
                // min holds the minute of day of the schedule picked so far, with -1 meaning none
                // picked yet.
                int min = -1;

                if (commandSchedules != null) {
                    for (CommandSchedule commandSchedule : commandSchedules) {
                        if (commandSchedule.isEnabled()) {
                            CommandScheduleWeeklyTime time =
                                    commandSchedule.weeklyTimeScheduleForDate(currentDateTime);
                            // Check first for the current day
                            if (time != null && time.getDayRank() == currentJExactDay && testedDayMatches) {
                                // Among same-day entries the one with the latest minute of day
                                // seen so far wins, because each accepted entry raises min.
                                if (min == -1 || time.getMinuteOfDay() >= min) {
                                    min = time.getMinuteOfDay();
                                    targetCommand = commandSchedule;
                                    currentDayMatched = true;
                                }
                                // If day did not match, then check for the next day of the current day
                            } else if (time != null &&
                                    (min == -1 || time.getMinuteOfDay() >= min || currentDayMatched) &&
                                    time.getDayRank() == calendar.get(Calendar.DAY_OF_WEEK)) {
                                // A next-day match clears testedDayMatches, so no later same-day
                                // entry can replace it during the rest of the loop.
                                min = time.getMinuteOfDay();
                                targetCommand = commandSchedule;
                                testedDayMatches = false;
                                currentDayMatched = false;
                            }
                        }
                    }
                }

                // The first parameter of the picked schedule decides power: off, compared
                // case-insensitively, gives off and anything else gives on. With no picked
                // schedule power is on, but with no trigger at all it is off.
                if (targetCommand != null
                        && targetCommand.getParameters().get(0).getValue().equalsIgnoreCase("off")) {
                    command1.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                } else {
                    command1.addParameter(new CommandParameter("on", CommandParameter.Type.STRING));
                }
            } else {
                command1.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
            }
        } else {
            command1.addParameter(new CommandParameter("on", CommandParameter.Type.STRING));
        }

        command1.addParameter(new CommandParameter("" + temperatureToSend, CommandParameter.Type.INTEGER));
        String ventilationMode = ventilationState.toString();
        command1.addParameter(new CommandParameter(ventilationMode, CommandParameter.Type.STRING));

        // mode parameter
        String mode = "";
        switch (operatingModeState) {
            case AUTO: {
                mode = "auto";
                break;
            }
            case FAN: {
                mode = "fan";
                break;
            }
            case HEAT: {
                mode = "heating";
                break;
            }
            case COOL: {
                mode = "cooling";
                break;
            }
            case DEHUMIDIFY: {
                mode = "dehumidify";
                break;
            }
            case TIMER: {
                mode = "timer";
                // The fourth parameter of the picked schedule decides the mode: heating, compared
                // case-insensitively, gives heating and any other text gives cooling. Without a
                // picked schedule the mode text stays timer.
                if (targetCommand != null) {
                    mode = targetCommand.getParameters().get(3).getValue().equalsIgnoreCase("heating") ?
                            "heating" : "cooling";
                }
                break;
            }
        }
        command1.addParameter(new CommandParameter(mode, CommandParameter.Type.STRING));

        // The last parameter tells the device whether the settings come from the schedule (timer)
        // or from the user (manu).
        if (operatingModeState == EPOSDevicesStates.HitachiAirHeatPump.TIMER) {
            command1.addParameter(new CommandParameter("timer", CommandParameter.Type.STRING));
        } else {
            command1.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
        }
        commands.add(command1);
        return commands;
    }

    /**
     * Always one globalControl command with six parameters in order: power, temperature,
     * ventilation mode from the pump class, mode, swing text and the final on or off. Only OFF
     * sends off as power; every other state sends on.
     */
    @NonNull
    public static List<Command> getCommandForHitachiAirToAirHeatPump(EPOSDevicesStates.HitachiAirHeatPump operatingModeState,
                                                                     int targetTemp,
                                                                     @NonNull EPOSDevicesStates.VentilationState ventilationState,
                                                                     @NonNull EPOSDevicesStates.HitachiSwingState swingState,
                                                                     String deviceURL,
                                                                     EPOSDevicesStates.OnOffState operatingOnOffStatus) {
        List<Command> commands = new ArrayList<>();
        Command command1 = new Command();
        command1.setCommandName("globalControl");

        if (operatingModeState == EPOSDevicesStates.HitachiAirHeatPump.OFF) {
            command1.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
        } else {
            command1.addParameter(new CommandParameter("on", CommandParameter.Type.STRING));
        }

        // AUTO sends an offset instead of the raw temperature: below 25 it subtracts 25, so 20
        // becomes -5; from 25 upward it subtracts 281, so 26 becomes -255.
        if (operatingModeState == EPOSDevicesStates.HitachiAirHeatPump.AUTO) {
            if (targetTemp >= 25) {
                command1.addParameter(new CommandParameter("" + (targetTemp - 281), CommandParameter.Type.INTEGER));
            } else {
                command1.addParameter(new CommandParameter("" + (targetTemp - 25), CommandParameter.Type.INTEGER));
            }
        } else {
           command1.addParameter(new CommandParameter("" + targetTemp, CommandParameter.Type.INTEGER));
        }

        command1.addParameter(new CommandParameter(HitachiAirToAirHeatPump.getVentilationWifiMode(ventilationState), CommandParameter.Type.STRING));

        // When switching off, the mode is taken from the pump's stored internal state via
        // DeviceManager, so the command still names the last real mode. If no device is found for
        // the URL, or it is not that pump type, the state stays OFF and the mode falls back to
        // auto.
        if (operatingModeState == EPOSDevicesStates.HitachiAirHeatPump.OFF) {
            Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
            if (device instanceof HitachiAirToAirHeatPump) {
                HitachiAirToAirHeatPump pump = (HitachiAirToAirHeatPump) device;
                operatingModeState = pump.getInternalCurrentState();
            }
        }

        String mode = "auto";

        switch (operatingModeState) {
            case AUTO: {
                mode = "auto";
                break;
            }
            case FAN: {
                mode = "fan";
                break;
            }
            case HEAT: {
                mode = "heating";
                break;
            }
            case COOL: {
                mode = "cooling";
                break;
            }
            case DEHUMIDIFY: {
                mode = "dehumidify";
                break;
            }
            case TIMER:
            case OFF:
            case UNKNOWN: {
                mode = "auto";
                break;
            }
            case HOLIDAYS: {
                mode = "heating";
                break;
            }
        }

        // The computed mode is only sent when operatingOnOffStatus is OFF; for ON, null or any
        // other value the fourth parameter is heating.
        if (operatingOnOffStatus == EPOSDevicesStates.OnOffState.OFF) {
            command1.addParameter(new CommandParameter(mode, CommandParameter.Type.STRING));
        } else {
            command1.addParameter(new CommandParameter("heating", CommandParameter.Type.STRING));
        }

        // Swing mode
        command1.addParameter(new CommandParameter(swingState.toString(), CommandParameter.Type.STRING));

        // A null operatingOnOffStatus is not OFF, so it sends on.
        command1.addParameter(new CommandParameter(
                operatingOnOffStatus == EPOSDevicesStates.OnOffState.OFF ? "off" : "on", CommandParameter.Type.STRING));
        commands.add(command1);
        return commands;
    }

    /**
     * UNKNOWN returns an empty list. globalCommand picks globalControl or setEcoComfortMode as the
     * first command's name and, for most states, which follow-up commands are added. Temperatures
     * are sent as FLOAT text built from the int, for example "45".
     */
    @NonNull
    public static List<Command> getCommandForHitachiAirToWaterZone(@NonNull EPOSDevicesStates.HitachiAirToWaterState state,
                                                                   @NonNull EPOSDevicesStates.HitachiAirToWaterState autoEcoComfortMode,
                                                                   boolean inheeatMode,
                                                                   boolean globalCommand,
                                                                   boolean run1,
                                                                   boolean run2,
                                                                   int targetTemperature,
                                                                   String deviceURL) {
        List<Command> commands = new ArrayList<>();

        if (state == EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN) {
            return commands;
        }

        Command command1 = new Command();

        if (globalCommand) {
            command1.setCommandName("globalControl");
        } else {
            command1.setCommandName("setEcoComfortMode");
        }

        switch (state) {
            case OFF: {
                command1.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));

                // The global form sends off, heat or cool, and the temperature, then forces manual
                // mode and switches holiday mode off, as three commands in that order.
                if (globalCommand) {
                    command1.addParameter(new CommandParameter(inheeatMode ? "heat" : "cool",
                            CommandParameter.Type.STRING));
                    command1.addParameter(new CommandParameter(targetTemperature + "",
                            CommandParameter.Type.FLOAT));
                    commands.add(command1);

                    Command command2 = new Command();
                    command2.setCommandName("setAutoManuMode");
                    command2.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                    commands.add(command2);

                    Command command3 = new Command();
                    command3.setCommandName("setHolidayMode");
                    command3.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                    commands.add(command3);

                } else {
                    // The non-global form adds three fake strings after off, so it carries four
                    // parameters like the non-global AUTO, ECO and COMFORT forms.
                    command1.addParameter(new CommandParameter("fake", CommandParameter.Type.STRING));
                    command1.addParameter(new CommandParameter("fake", CommandParameter.Type.STRING));
                    command1.addParameter(new CommandParameter("fake", CommandParameter.Type.STRING));
                    commands.add(command1);

                    Command command2 = new Command();
                    command2.setCommandName("setGlobalAutoManuMode");
                    command2.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                    commands.add(command2);
                }
                break;
            }
            case AUTO: {
                // The mode text comes from the auto/eco/comfort enum's toString; only a null text
                // falls back to eco.
                String mode = autoEcoComfortMode.toString();
                if (mode == null) {
                    mode = "eco";
                }

                if (globalCommand) {
                    GenericCommandSchedulingTrigger generic =
                            SetupTriggerManager.getInstance().getGenericCommandSchedulingTriggerByUrl(deviceURL);

                    CommandSchedule targetCommand = null;
                    if (generic != null) {
                        targetCommand = generic.scheduleForDate(new Date());
                        // Empty mode text becomes manu, but only when a trigger exists for the
                        // URL.
                        if (mode.length() == 0) {
                            mode = "manu";
                        }
                    }

                    // When the trigger has a schedule for the current time, the command is renamed
                    // to the trigger's function name and takes every parameter of that schedule in
                    // order, replacing the mode, heat/cool and temperature parameters below.
                    if (targetCommand != null) {
                        command1.setCommandName(generic.getCommandFunctionName());
                        for (CommandParameter parameter : targetCommand.getParameters()) {
                            command1.addParameter(parameter);
                        }
                    } else {
                        command1.addParameter(new CommandParameter(mode, CommandParameter.Type.STRING));
                        command1.addParameter(new CommandParameter(inheeatMode ? "heat" : "cool", CommandParameter.Type.STRING));
                        command1.addParameter(new CommandParameter(targetTemperature + "",
                                CommandParameter.Type.FLOAT));
                    }
                    commands.add(command1);

                    Command command2 = new Command();
                    command2.setCommandName("setAutoManuMode");
                    command2.addParameter(new CommandParameter("auto", CommandParameter.Type.STRING));
                    commands.add(command2);

                    Command command3 = new Command();
                    command3.setCommandName("setHolidayMode");
                    command3.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                    commands.add(command3);

                } else {
                    // The non-global AUTO form sends the mode, heat or cool, and the two run or
                    // stop flags, then switches to automatic through setGlobalAutoManuMode.
                    command1.addParameter(new CommandParameter(mode, CommandParameter.Type.STRING));
                    command1.addParameter(new CommandParameter(inheeatMode ? "heat" : "cool", CommandParameter.Type.STRING));
                    command1.addParameter(new CommandParameter(run1 ? "run" : "stop", CommandParameter.Type.STRING));
                    command1.addParameter(new CommandParameter(run2 ? "run" : "stop", CommandParameter.Type.STRING));
                    commands.add(command1);

                    Command command2 = new Command();
                    command2.setCommandName("setGlobalAutoManuMode");
                    command2.addParameter(new CommandParameter("auto", CommandParameter.Type.STRING));
                    commands.add(command2);
                }
                break;
            }
            // MANU uses the same three parameters and two follow-up commands whether or not
            // globalCommand is set; only the first command's name differs.
            case MANU: {
                command1.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(inheeatMode ? "heat" : "cool", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(targetTemperature + "",
                        CommandParameter.Type.FLOAT));
                commands.add(command1);

                Command command2 = new Command();
                command2.setCommandName("setAutoManuMode");
                command2.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                commands.add(command2);

                Command command3 = new Command();
                command3.setCommandName("setHolidayMode");
                command3.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                commands.add(command3);

                break;
            }
            case HOLIDAYS: {
                command1.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(inheeatMode ? "heat" : "cool", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(targetTemperature + "",
                        CommandParameter.Type.FLOAT));

                // For HOLIDAYS the holiday-on command is added before the command carrying manu,
                // heat or cool, and the temperature, so holiday mode comes first in the list.
                Command command2 = new Command();
                command2.setCommandName("setHolidayMode");
                command2.addParameter(new CommandParameter("on", CommandParameter.Type.STRING));
                commands.add(command2);
                commands.add(command1);
                break;
            }
            // ECO and COMFORT share one branch: eco or comfort, heat or cool, run1 and run2 as run
            // or stop, then setGlobalAutoManuMode manu.
            case ECO:
            case COMFORT: {
                command1.addParameter(new CommandParameter(state ==
                        EPOSDevicesStates.HitachiAirToWaterState.ECO ? "eco" : "comfort",
                        CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(inheeatMode ? "heat" : "cool", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(run1 ? "run" : "stop", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(run2 ? "run" : "stop", CommandParameter.Type.STRING));
                commands.add(command1);

                Command command2 = new Command();
                command2.setCommandName("setGlobalAutoManuMode");
                command2.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                commands.add(command2);
                break;
            }
            default: {
                break;
            }
        }

        return commands;
    }

    /**
     * HOLIDAYS returns a lone setHolidayMode with no parameters. OFF sends globalControl off, fake
     * and the FLOAT "-1". AUTO sends globalControl with manu, heat or cool, and the temperature,
     * then a parameterless setAutoMode. Any other state returns an empty list.
     */
    @NonNull
    public static List<Command> getCommandForHitachiAirToWaterZone(@NonNull EPOSDevicesStates.HitachiAirToWaterState state,
                                                                   boolean inheeatMode,
                                                                   int targetTemperature) {
        List<Command> commands = new ArrayList<>();

        Command command1 = new Command();

        if (state == EPOSDevicesStates.HitachiAirToWaterState.HOLIDAYS) {
            command1.setCommandName("setHolidayMode");
            commands.add(command1);
            return commands;
        } else {
            command1.setCommandName("globalControl");
        }

        switch (state) {
            case OFF: {
                command1.addParameter(new CommandParameter("off", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter("fake", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter("-1", CommandParameter.Type.FLOAT));
                break;
            }
            case AUTO: {
                String mode = inheeatMode ? "heat" : "cool";
                command1.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(mode, CommandParameter.Type.STRING));
                command1.addParameter(new CommandParameter(targetTemperature + "",
                        CommandParameter.Type.FLOAT));

                commands.add(command1);

                Command command2 = new Command();
                command2.setCommandName("setAutoMode");
                commands.add(command2);
                return commands;
            }
            default: {
                command1 = null;
                break;
            }
        }

        if (command1 != null) {
            commands.add(command1);
        }

        return commands;
    }

    /**
     * One globalControl command: on only when onOff is ON (null gives off), then heat or cool,
     * then the temperature. Unlike the zone overloads above, the temperature is typed INTEGER
     * here.
     */
    @NonNull
    public static List<Command> getCommandForHitachiAirToWaterZone(EPOSDevicesStates.OnOffState onOff,
                                                                   boolean inheeatMode,
                                                                   int targetTemperature) {
        List<Command> commands = new ArrayList<>();

        Command command1 = new Command();

        command1.setCommandName("globalControl");

        command1.addParameter(new CommandParameter(onOff ==
                EPOSDevicesStates.OnOffState.ON ? "on" : "off", CommandParameter.Type.STRING));

        command1.addParameter(new CommandParameter(inheeatMode ? "heat" :
                "cool", CommandParameter.Type.STRING));

        command1.addParameter(new CommandParameter(targetTemperature + "",
                CommandParameter.Type.INTEGER));

        commands.add(command1);
        return commands;
    }

    /**
     * COMFORT sends comfort and every other state, including null, sends eco; the result is a
     * one-element list.
     */
    @NonNull
    public static List<Command> getCommandForHitachiAirToWaterSetSpaceMode(EPOSDevicesStates.HitachiAirToWaterState autoEcoComfortModeState) {
        List<Command> commands = new ArrayList<>();
        Command command = new Command();
        command.setCommandName("setSpaceMode");
        if (autoEcoComfortModeState == EPOSDevicesStates.HitachiAirToWaterState.COMFORT) {
            command.addParameter(new CommandParameter("comfort", CommandParameter.Type.STRING));
        }else {
            command.addParameter(new CommandParameter("eco", CommandParameter.Type.STRING));
        }
        commands.add(command);

        return commands;
    }

    /**
     * Only AUTO sends auto; any other state, including null, sends manu.
     */
    @NonNull
    public static List<Command> getCommandForHitachiAirToWaterSetAutoManuMode(EPOSDevicesStates.HitachiAirToWaterState manuAutoModeState) {
        List<Command> commands = new ArrayList<>();
        Command command = new Command();
        command.setCommandName("setGlobalAutoManuMode");
        if (manuAutoModeState == EPOSDevicesStates.HitachiAirToWaterState.AUTO) {
            command.addParameter(new CommandParameter("auto", CommandParameter.Type.STRING));
        }else {
            command.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
        }
        commands.add(command);

        return commands;
    }


        /**
         * RUN returns two commands, run first and then the setting temperature as a FLOAT. STOP
         * returns only the stop command, and any other state yields an empty list.
         */
        @NonNull
        public static List<Command> getCommandForHitachiControlSwimmingPool(EPOSDevicesStates.HitachiSwimmingPoolState swimmingPoolState,
                                                                             float temperature) {

            ArrayList<Command> commands = new ArrayList<>();

            switch (swimmingPoolState) {
                case RUN: {
                    Command command1 = new Command();
                    command1.setCommandName("setControlSwimmingPool");
                    command1.addParameter(new CommandParameter("run",
                            CommandParameter.Type.STRING));
                    commands.add(command1);

                    Command command2 = new Command();
                    command2.setCommandName("setControlSwimmingPoolSettingTemperature");
                    command2.addParameter(new CommandParameter(temperature + "",
                            CommandParameter.Type.FLOAT));
                    commands.add(command2);
                    break;
                }
                case STOP: {
                    Command command1 = new Command();
                    command1.setCommandName("setControlSwimmingPool");
                    command1.addParameter(new CommandParameter("stop",
                            CommandParameter.Type.STRING));
                    commands.add(command1);
                    break;
                }
            }

            return commands;
        }

    /**
     * OFF and STOP both send setControlDHW stop. HIGH_DEMAND and STANDARD send globalControlDHW
     * with run, the state text from the enum's static toString, and the temperature. Any other
     * state leaves command null and returns an empty list.
     */
    @NonNull
    public static List<Command> getCommandForHitachiDHW(EPOSDevicesStates.HitachiDHWState hitachiDHWState,
                                                        float targetTemperature) {
        ArrayList<Command> commands = new ArrayList<>();
        Command command = null;

        switch (hitachiDHWState) {
            case OFF:
            case STOP: {
                command = new Command();
                command.setCommandName("setControlDHW");
                command.addParameter(new CommandParameter("stop",
                        CommandParameter.Type.STRING));
                break;
            }
            case HIGH_DEMAND:
            case STANDARD: {
                command = new Command();
                command.setCommandName("globalControlDHW");
                command.addParameter(new CommandParameter("run", CommandParameter.Type.STRING));
                command.addParameter(new CommandParameter(EPOSDevicesStates.HitachiDHWState.toString(hitachiDHWState),
                        CommandParameter.Type.STRING));
                command.addParameter(new CommandParameter(targetTemperature + "",
                        CommandParameter.Type.FLOAT));
                break;
            }
        }

        if (command != null) {
            commands.add(command);
        }
        return commands;
    }

    /**
     * Delegates with delay 0, so only the setHSB command is returned.
     */
    @NonNull
    public static List<Command> getCommandsForHueSaturationLight(int hue,
                                                                 int saturation,
                                                                 int intensity) {
        return getCommandsForHueSaturationLight(hue, saturation, intensity, 0);
    }

    /**
     * setHSB carries hue, saturation and intensity in that order. A positive delay adds a second
     * command, setIntensityWithTimer, repeating the same intensity with the delay.
     */
    @NonNull
    public static List<Command> getCommandsForHueSaturationLight(int hue,
                                                                 int saturation,
                                                                 int intensity,
                                                                 int delay) {
        List<Command> commands = new ArrayList<>();
        Command command1 = new Command();

        command1.setCommandName("setHSB");
        command1.addParameter(new CommandParameter(hue + "", CommandParameter.Type.INTEGER));
        command1.addParameter(new CommandParameter(saturation + "", CommandParameter.Type.INTEGER));
        command1.addParameter(new CommandParameter(intensity + "", CommandParameter.Type.INTEGER));

        commands.add(command1);

        if (delay > 0) {
            commands.add(getCommandForSetIntensityWithTime(intensity, delay, 0));
        }

        return commands;
    }

    // Set Light temperature
    @NonNull
    public static Command getCommandForLightTemperature(int temperature) {
        // The colour temperature goes alone as an INTEGER; setCTB in
        // getCommandForLightTemperatureAndIntensity sends it together with the intensity.
        Command command = new Command();
        command.setCommandName("setColorTemperature");
        command.addParameter(new CommandParameter(temperature + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Delegates with delay 0, so the list holds only the setCTB command.
     */
    @NonNull
    public static ArrayList<Command> getCommandForLightTemperatureAndIntensity(int temperature,
                                                                               int intensity) {
        return getCommandForLightTemperatureAndIntensity(temperature, intensity, 0);
    }

    /**
     * setCTB carries temperature then intensity; a positive delay appends setIntensityWithTimer
     * for the same intensity, just as the hue and saturation variant does.
     */
    @NonNull
    public static ArrayList<Command> getCommandForLightTemperatureAndIntensity(int temperature,
                                                                               int intensity,
                                                                               int delay) {
        ArrayList<Command> commands = new ArrayList<>();
        Command command = new Command();
        command.setCommandName("setCTB");
        command.addParameter(new CommandParameter(temperature + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(intensity + "", CommandParameter.Type.INTEGER));
        commands.add(command);

        if (delay > 0) {
            commands.add(getCommandForSetIntensityWithTime(intensity, delay, 0));
        }

        return commands;
    }

    /**
     * The third argument is never read: the command always ends with a fixed "0" after the
     * intensity and time.
     */
    @NonNull
    public static Command getCommandForSetIntensityWithTime(int intensity, int time, int unused) {
        Command command = new Command();
        command.setCommandName("setIntensityWithTimer");
        command.addParameter(new CommandParameter(intensity + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(time + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter("0", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Days follow Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday. A day
     * outside 1 to 7 matches no case, so the command keeps no name while still getting the
     * schedule text as a BLOB parameter.
     */
    @NonNull
    public static Command getCommandForDayTimeSwitchSchedule(int day, @NonNull String state) {
        Command command = new Command();
        switch (day) {
            case 1: {
                command.setCommandName("setSundayTimeSwitchSchedule");
                break;
            }
            case 2: {
                command.setCommandName("setMondayTimeSwitchSchedule");
                break;
            }
            case 3: {
                command.setCommandName("setTuesdayTimeSwitchSchedule");
                break;
            }
            case 4: {
                command.setCommandName("setWednesdayTimeSwitchSchedule");
                break;
            }
            case 5: {
                command.setCommandName("setThirsdayTimeSwitchSchedule");
                break;
            }
            case 6: {
                command.setCommandName("setFridayTimeSwitchSchedule");
                break;
            }
            case 7: {
                command.setCommandName("setSaturdayTimeSwitchSchedule");
                break;
            }
        }

        command.addParameter(new CommandParameter(state, CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * The holiday first-day state is sent as BLOB text; the last-day method below mirrors it.
     */
    @NonNull
    public static Command getCommandForHolidayProgramFirstDayState(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setHolidaysPeriod1FirstDay");
        command.addParameter(new CommandParameter(state, CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * BLOB counterpart of the first-day command for the last day of the holiday period.
     */
    @NonNull
    public static Command getCommandForHolidayProgramLastDayState(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setHolidaysPeriod1LastDay");
        command.addParameter(new CommandParameter(state, CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * The whole time program goes as one BLOB parameter.
     */
    @NonNull
    public static Command getCommandForTimeProgramState(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setTimeProgram");
        command.addParameter(new CommandParameter(state, CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * Despite the overload name, this sends setDerogationMode with the heating derogation state's
     * toString text, not the hot-water command built by the other overload.
     */
    @NonNull
    public static Command getCommandForDHWDerogationMode(EPOSDevicesStates.HeatingDerogationModeState enabledState) {
        Command command = new Command();
        command.setCommandName("setDerogationMode");
        command.addParameter(new CommandParameter(enabledState.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Only ON sends on; OFF and any other value, including null, send off.
     */
    @NonNull
    public static Command getCommandForSirenStatus(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setSirenStatus");
        command.addParameter(new CommandParameter(state == EPOSDevicesStates.OnOffState.ON ?
                "on" : "off", CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Cyclic siren: the text cyclic, then the on time and the off time as INTEGER parameters, in
     * that order.
     */
    @NonNull
    public static Command getCommandForSirenCyclicStatus(int onTime, int offTime) {
        Command command = new Command();
        command.setCommandName("setSirenStatus");
        command.addParameter(new CommandParameter("cyclic", CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(String.valueOf(onTime), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(offTime), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The duration type is sent as a plain number.
     */
    @NonNull
    public static Command getCommandForShortBip(int sirenDurationType) {
        Command command = new Command();
        command.setCommandName("shortBip");
        command.addParameter(new CommandParameter(String.valueOf(sirenDurationType), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Source then destination, both as STRING; getCommandForUnbind uses the same order.
     */
    @NonNull
    public static Command getCommandForBind(@NonNull String source, @NonNull String destination) {
        Command command = new Command();
        command.setCommandName("bind");
        command.addParameter(new CommandParameter(source, CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(destination, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Mirror of getCommandForBind under the unbind name.
     */
    @NonNull
    public static Command getCommandForUnbind(@NonNull String source, @NonNull String destination) {
        Command command = new Command();
        command.setCommandName("unbind");
        command.addParameter(new CommandParameter(source, CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(destination, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The profile is always sent. The opaque text is added only when it is neither null nor empty,
     * and the version only after it and only when above -1. So (5, null, 3) sends just 5, while
     * (5, text, -1) sends 5 and the text.
     */
    @NonNull
    public static Command getCommandForSendOpaqueCommand(int profile,
                                                         @Nullable String opaque,
                                                         @IntRange(from = -1, to = 20) int version) {
        Command command = new Command();
        command.setCommandName("sendOpaqueCommand");
        command.addParameter(new CommandParameter("" + profile, CommandParameter.Type.INTEGER));
        if (!TextUtils.isEmpty(opaque)) {
            command.addParameter(new CommandParameter(opaque, CommandParameter.Type.STRING));
            if (version > -1) {
                command.addParameter(new CommandParameter("" + version, CommandParameter.Type.INTEGER));
            }
        }
        return command;
    }

    /**
     * The intrusion state goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForIntrusionDetection(@NonNull EPOSDevicesStates.TSKIntrusionState intrusionState) {
        Command command = new Command();
        command.setCommandName("setIntrusionDetected");
        command.addParameter(new CommandParameter(intrusionState.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Uses the alarm-mode enum's static toString(mode) helper for the text.
     */
    @NonNull
    public static Command getCommandForTargetAlarmMode(@NonNull EPOSDevicesStates.TSKAlarmMode alarmMode) {
        Command command = new Command();
        command.setCommandName("setTargetAlarmMode");
        command.addParameter(new CommandParameter(EPOSDevicesStates.TSKAlarmMode.toString(alarmMode),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * dateFrom is always sent; dateTo is left out when it is exactly -1, so the command then has
     * one parameter.
     */
    @NonNull
    public static Command getCommandForRecordedFiles(long dateFrom, long dateTo) {
        Command command = new Command();
        command.setCommandName("listRecordedFiles");
        command.addParameter(new CommandParameter(dateFrom + "", CommandParameter.Type.INTEGER));
        if (dateTo != -1) {
            command.addParameter(new CommandParameter(dateTo + "", CommandParameter.Type.INTEGER));
        }
        return command;
    }

    /**
     * The switch level goes as one INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForSetMultiLevelSwitch(int value) {
        Command command = new Command();
        command.setCommandName("setMultilevelSwitch");
        command.addParameter(new CommandParameter(value + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The opening percentage goes as one INTEGER parameter, with no range check.
     */
    @NonNull
    public static Command getCommandForSetOpeningPercentage(int value) {
        Command command = new Command();
        command.setCommandName("setOpeningPercentage");
        command.addParameter(new CommandParameter(value + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Builds exactly the same command as getCommandForSetPointStateAndTargetTemperature.
     */
    @NonNull
    public static Command getCommandForSetPointTypeAndTargetTemperature(EPOSDevicesStates.SetPointState state,
                                                                        float targetTemperature) {
        Command command = new Command();
        command.setCommandName("setSetPointTypeAndTargetTemperature");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(targetTemperature + "", CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * The thermostat mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetThermostatMode(EPOSDevicesStates.ThermostatState state) {
        Command command = new Command();
        command.setCommandName("setThermostatMode");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Four parameters in order: the setpoint value as INTEGER, the setpoint type text, the scale
     * text from TemperatureScale.fromState, and the precision.
     */
    @NonNull
    public static Command getCommandForSetThermostatSetPoint(int state,
                                                             EPOSDevicesStates.SetPointState setpoint,
                                                             ThermostatSetPoint.TemperatureScale scale,
                                                             int precision) {
        Command command = new Command();
        command.setCommandName("setThermostatSetpoint");
        command.addParameter(new CommandParameter(state + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(setpoint.toString(), CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(ThermostatSetPoint.TemperatureScale.fromState(scale), CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(precision + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The program name goes unchanged as a STRING.
     */
    @NonNull
    public static Command getCommandForActiveTimeProgram(@NonNull String timeProgramName) {
        Command command = new Command();
        command.setCommandName("setActiveTimeProgram");
        command.addParameter(new CommandParameter(timeProgramName, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Sends the enum's toString text directly, unlike getCommandForHVCMode, which maps each value
     * to a fixed word.
     */
    @NonNull
    public static Command getCommandForSetHVACModeState(EPOSDevicesStates.HVACModeState state) {
        Command command = new Command();
        command.setCommandName("setHVACMode");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The towel-dryer boost duration goes as one INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForSetTowelDryerBoostDuration(int duration) {
        Command command = new Command();
        command.setCommandName("setTowelDryerBoostModeDuration");
        command.addParameter(new CommandParameter(String.valueOf(duration),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The towel-dryer operating mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetTowelDryerOperatingMode(EPOSDevicesStates.TowelDryerOperatingState state) {
        Command command = new Command();
        command.setCommandName("setTowelDryerOperatingMode");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The towel-dryer temporary state goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetTowelDryerTemporaryState(EPOSDevicesStates.TowelDryerTemporaryState state) {
        Command command = new Command();
        command.setCommandName("setTowelDryerTemporaryState");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * true sends active and false sends deactive.
     */
    @NonNull
    public static Command getCommandForForceRCM(boolean enabled) {
        Command command = new Command();
        command.setCommandName("forceRCM");
        command.addParameter(new CommandParameter(enabled ? "active" : "deactive",
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The drying duration goes as one INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForSetDryingDuration(int duration) {
        Command command = new Command();
        command.setCommandName("setDryingDuration");
        command.addParameter(new CommandParameter(String.valueOf(duration),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The towel-dryer time program goes as one BLOB parameter, like getCommandForTimeProgramState.
     */
    @NonNull
    public static Command getCommandForSetTowelDryerTimeProgramState(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setTowelDryerTimeProgram");
        command.addParameter(new CommandParameter(state, CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * Towel-dryer refresh with its own name, separate from getCommandForRefreshProgram.
     */
    @NonNull
    public static Command getCommandForRefreshTowelDryerProgram() {
        Command command = new Command();
        command.setCommandName("refreshTowelDryerTimeProgram");
        return command;
    }

    /**
     * The operating mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetPassAPCOperatingMode(EPOSDevicesStates.PassAPCOperatingModeState state) {
        Command command = new Command();
        command.setCommandName("setPassAPCOperatingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The on/off state goes as the enum's toString text rather than a mapped word.
     */
    @NonNull
    public static Command getCommandForSetHeatingCoolingAutoSwitch(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setHeatingCoolingAutoSwitch");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Same on/off toString rule as the heating/cooling auto-switch command.
     */
    @NonNull
    public static Command getCommandForSetDerogationOnOffState(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setDerogationOnOffState");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Same on/off toString rule, for hot water.
     */
    @NonNull
    public static Command getCommandForSetDHWOnOffState(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setDHWOnOffState");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * getCommandForSetHeatingCoolingOnOffState with isHeating false builds the same command.
     */
    @Deprecated
    @NonNull
    public static Command getCommandForSetCoolingOnOffState(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setCoolingOnOffState");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * getCommandForSetHeatingCoolingOnOffState with isHeating true builds the same command.
     */
    @Deprecated
    @NonNull
    public static Command getCommandForSetHeatingOnOffState(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setHeatingOnOffState");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The flag only chooses the command name; the parameter is the on/off text in both cases.
     */
    @NonNull
    public static Command getCommandForSetHeatingCoolingOnOffState(boolean isHeating,
                                                              EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName(isHeating ? "setHeatingOnOffState" : "setCoolingOnOffState");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * getCommandForSetPassAPCHeatingCoolingModeState with isHeating false builds the same command.
     */
    @Deprecated
    @NonNull
    public static Command getCommandForSetPassAPCCoolingModeState(EPOSDevicesStates.PassAPCModeState state) {
        Command command = new Command();
        command.setCommandName("setPassAPCCoolingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * getCommandForSetPassAPCHeatingCoolingModeState with isHeating true builds the same command.
     */
    @Deprecated
    @NonNull
    public static Command getCommandForSetPassAPCHeatingModeState(EPOSDevicesStates.PassAPCModeState state) {
        Command command = new Command();
        command.setCommandName("setPassAPCHeatingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The flag chooses between the heating and cooling mode names; the parameter is the mode text
     * in both cases.
     */
    @NonNull
    public static Command getCommandForSetPassAPCHeatingCoolingModeState(boolean isHeating,
                                                                    EPOSDevicesStates.PassAPCModeState state) {
        Command command = new Command();
        command.setCommandName(isHeating ? "setPassAPCHeatingMode" : "setPassAPCCoolingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }
    /**
     * The flag chooses which zone profile refresh is sent; the command has no parameters.
     */
    @NonNull
    public static Command getCommandForRefreshZonesPassAPCProfile(boolean isHeating) {
        Command command = new Command();
        command.setCommandName(isHeating ? "refreshZonesPassAPCHeatingProfile" : "refreshZonesPassAPCCoolingProfile");
        return command;
    }

    /**
     * Parameterless refresh of the zone target temperatures.
     */
    @NonNull
    public static Command getCommandForRefreshZonesTargetTemperatures() {
        Command command = new Command();
        command.setCommandName("refreshZonesTargetTemperature");
        return command;
    }

    /**
     * The derogation time goes as one INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForSetDerogationTime(int derogationTime) {
        Command command = new Command();
        command.setCommandName("setDerogationTime");
        command.addParameter(new CommandParameter(String.valueOf(derogationTime),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The program number is converted to text but typed STRING, not INTEGER.
     */
    @NonNull
    public static Command getCommandForSetZoneActiveHeatingTimeProgram(int program) {
        Command command = new Command();
        command.setCommandName("setActiveHeatingTimeProgram");
        command.addParameter(new CommandParameter(String.valueOf(program),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Cooling counterpart of the heating program command, with the same STRING typing.
     */
    @NonNull
    public static Command getCommandForSetZoneActiveCoolingTimeProgram(int program) {
        Command command = new Command();
        command.setCommandName("setActiveCoolingTimeProgram");
        command.addParameter(new CommandParameter(String.valueOf(program),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Each of these delegating methods only picks a command name; all formatting, including the
     * one-decimal truncation, happens in getCommandForSetTemperatureForState.
     */
    @NonNull
    public static Command getCommandForSetComfortCoolingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setComfortCoolingTargetTemperature");
    }

    @NonNull
    public static Command getCommandForSetComfortHeatingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setComfortHeatingTargetTemperature");
    }

    @NonNull
    public static Command getCommandForSetEcoCoolingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setEcoCoolingTargetTemperature");
    }

    @NonNull
    public static Command getCommandForSetEcoHeatingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setEcoHeatingTargetTemperature");
    }

    @NonNull
    public static Command getCommandForSetHeatingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setHeatingTargetTemperature");
    }

    @NonNull
    public static Command getCommandForSetCoolingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setCoolingTargetTemperature");
    }

    @NonNull
    public static Command getCommandForSetAbsenceHeatingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setAbsenceHeatingTargetTemperature");
    }

    @NonNull
    public static Command getCommandForSetAbsenceCoolingTargetTemperature(float targetTemperature) {
        return getCommandForSetTemperatureForState(targetTemperature,
                "setAbsenceCoolingTargetTemperature");
    }

    /**
     * The state argument is used as the command name. The temperature is truncated toward zero to
     * one decimal exactly as in getCommandForTargetTemperature, so 22.48 is sent as 22.4.
     */
    @NonNull
    private static Command getCommandForSetTemperatureForState(float targetTemperature,
                                                               String state) {
        Command command = new Command();
        command.setCommandName(state);
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.FLOAT);

        // truncate to 1 decimal
        parameter.setValue("" + ((int) ((targetTemperature * 10)) / 10f));

        command.addParameter(parameter);
        return command;
    }

    /**
     * The hot-water mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetPassAPCDHWMode(EPOSDevicesStates.PassAPCDHWModeState state) {
        Command command = new Command();
        command.setCommandName("setPassAPCDHWMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The boost on/off state goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetBoostOnOffState(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setBoostOnOffState");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The start time is sent as the JSON text built by getFormattedDate.
     */
    @NonNull
    public static Command getCommandForSetAbsenceStartDateTimeState(long absenceStartDateTime) {
        Command command = new Command();
        command.setCommandName("setAbsenceStartDateTime");
        command.addParameter(new CommandParameter(getFormattedDate(absenceStartDateTime),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The end-time counterpart, with the same JSON text.
     */
    @NonNull
    public static Command getCommandForSetAbsenceEndDateTimeState(long absenceEndDateTime) {
        Command command = new Command();
        command.setCommandName("setAbsenceEndDateTime");
        command.addParameter(new CommandParameter(getFormattedDate(absenceEndDateTime),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Returns exactly two commands, start first and end second, each built the same way as the
     * single-date methods above.
     */
    @NonNull
    public static List<Command> getCommandForSetAbsenceStartAndEndDateTimeState(long absenceStartDateTime,
                                                                                long absenceEndDateTime) {
        List<Command> commands = new ArrayList<>(2);
        Command command = new Command();
        command.setCommandName("setAbsenceStartDateTime");
        command.addParameter(new CommandParameter(getFormattedDate(absenceStartDateTime),
                CommandParameter.Type.INTEGER));
        commands.add(command);

        command = new Command();
        command.setCommandName("setAbsenceEndDateTime");
        command.addParameter(new CommandParameter(getFormattedDate(absenceEndDateTime),
                CommandParameter.Type.INTEGER));
        commands.add(command);

        return commands;
    }

    /**
     * Converts milliseconds into the default time zone and writes year, month, day, hour and
     * minute as a JSON object. Calendar months start at 0, hence the +1, so January is written as
     * 1. Seconds and milliseconds are dropped. If a put throws, the object built so far is still
     * returned.
     */
    @NonNull
    private static String getFormattedDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("year", calendar.get(Calendar.YEAR));
            jsonObject.put("month", calendar.get(Calendar.MONTH) + 1);
            jsonObject.put("day", calendar.get(Calendar.DAY_OF_MONTH));
            jsonObject.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
            jsonObject.put("minute", calendar.get(Calendar.MINUTE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The end date is the caller's text as STRING, not the JSON produced by getFormattedDate.
     */
    @NonNull
    public static Command getCommandForSetAbsenceEnd(@NonNull String absenceEndDate) {
        Command command = new Command();
        command.setCommandName("setAbsenceEndDateTime");
        command.addParameter(new CommandParameter(absenceEndDate, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The program id goes as STRING and the program body as BLOB, in that order.
     */
    @NonNull
    public static Command getCommandForSetTimeProgramById(@NonNull String id,
                                                          @NonNull String objectState) {
        Command command = new Command();
        command.setCommandName("setTimeProgramById");
        command.addParameter(new CommandParameter(id, CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(objectState, CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * Sends the thermostat state text typed STRING; compare getCommandForRefreshTermostatSetPoint,
     * which builds the parameter through a different constructor.
     */
    @NonNull
    public static Command getCommandForRefreshThermostatSetPoint(EPOSDevicesStates.ThermostatState state) {
        Command command = new Command();
        command.setCommandName("refreshThermostatSetPoint");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));

        return command;
    }

    /**
     * Parameterless refresh of the supported thermostat modes.
     */
    @NonNull
    public static Command getCommandForRefreshThermostatSupportedMode() {
        Command command = new Command();
        command.setCommandName("refreshThermostatSupportedMode");
        return command;
    }

    /**
     * The encoded text goes unchanged as one STRING parameter.
     */
    @NonNull
    public static Command getCommandForCheckEventTrigger(@NonNull String encodedString) {
        Command command = new Command();
        command.setCommandName("checkEventTrigger");
        command.addParameter(new CommandParameter(encodedString, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Parameter order is duration, repetition, interval, volume. getCommandForRingWithSequence
     * with enum arguments orders them duration, interval, repetition, volume instead. A null
     * volume becomes the text "null" through String.valueOf.
     */
    @NonNull
    public static Command getCommandForRingWithSingleSequence(int sirenDuration,
                                                              int sirenRepetition,
                                                              int sirenInterval,
                                                              String sirenVolume) {
        Command command = new Command();
        command.setCommandName("ringWithSingleSimpleSequence");
        command.addParameter(new CommandParameter(String.valueOf(sirenDuration), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(sirenRepetition), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(sirenInterval), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(sirenVolume), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Produces the four parameters of getCommandForRingWithSingleSequence in the same order, for
     * use with the list-taking getCommandForRingWithSequence.
     */
    @NonNull
    public static List<CommandParameter> getCommandParametersForRingWithSequence(int sirenDuration,
                                                                                 int sirenRepetition,
                                                                                 int sirenInterval,
                                                                                 String sirenVolume) {
        List<CommandParameter> commandParameters = new ArrayList<>(4);
        commandParameters.add(new CommandParameter(String.valueOf(sirenDuration), CommandParameter.Type.INTEGER));
        commandParameters.add(new CommandParameter(String.valueOf(sirenRepetition), CommandParameter.Type.INTEGER));
        commandParameters.add(new CommandParameter(String.valueOf(sirenInterval), CommandParameter.Type.INTEGER));
        commandParameters.add(new CommandParameter(String.valueOf(sirenVolume), CommandParameter.Type.STRING));
        return commandParameters;
    }

    /**
     * The sequence URL becomes the command name and the given list is installed as the parameters
     * in one call.
     */
    @NonNull
    public static Command getCommandForRingWithSequence(String sequenceUrl,
                                                        List<CommandParameter> parameters) {
        Command command = new Command();
        command.setCommandName(sequenceUrl);
        command.setParameters(parameters);
        return command;
    }

    /**
     * Order here is duration text, interval, repetition text and volume text, which differs from
     * the single-sequence builder's order.
     */
    @NonNull
    public static Command getCommandForRingWithSequence(String sequenceUrl,
                                                        EPOSDevicesStates.SirenDurationType duration,
                                                        int interval,
                                                        EPOSDevicesStates.SirenRepetitionType repetition,
                                                        EPOSDevicesStates.SirenVolumeType volume) {
        Command command = new Command();
        command.setCommandName(sequenceUrl);
        command.addParameter(new CommandParameter(duration.toString(), CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(String.valueOf(interval), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(repetition.toString(), CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(volume.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The volume goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForMemorizedVolume(EPOSDevicesStates.SirenVolumeType volume) {
        Command command = new Command();
        command.setCommandName("setMemorizedSimpleVolume");
        command.addParameter(new CommandParameter(volume.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Min then max, both as INTEGER.
     */
    @NonNull
    public static Command getCommandForIncreasingFrequencyBip(int min, int max) {
        Command command = new Command();
        command.setCommandName("increasingFrequencyBip");
        command.addParameter(new CommandParameter(String.valueOf(min), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(max), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The configuration mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetThermalConfigurationMode(EPOSDevicesStates.HeatingInterfaceConfigurationMode value) {
        Command command = new Command();
        command.setCommandName("setThermalConfiguration");
        command.addParameter(new CommandParameter(value.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Shares the setOperatingMode name with several other factories; only the parameter, the
     * enum's toString text, differs.
     */
    @NonNull
    public static Command getCommandForSetThermalOperatingMode(EPOSDevicesStates.HeatingInterfaceOperatingMode value) {
        Command command = new Command();
        command.setCommandName("setOperatingMode");
        command.addParameter(new CommandParameter(value.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Tilt then timer, both as INTEGER; the negative, step and move commands below follow the same
     * pattern.
     */
    @NonNull
    public static Command getCommandForTiltPositive(int tilt, int timer) {
        Command command = new Command();
        command.setCommandName("tiltPositive");
        command.addParameter(new CommandParameter(tilt + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(timer + "", CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForTiltNegative(int tilt, int timer) {
        Command command = new Command();
        command.setCommandName("tiltNegative");
        command.addParameter(new CommandParameter(tilt + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(timer + "", CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForStepPositive(int step, int timer) {
        Command command = new Command();
        command.setCommandName("stepPositive");
        command.addParameter(new CommandParameter(step + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(timer + "", CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForStepNegative(int step, int timer) {
        Command command = new Command();
        command.setCommandName("stepNegative");
        command.addParameter(new CommandParameter(step + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(timer + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * One INTEGER parameter under moveOf; no range check.
     */
    @NonNull
    public static Command getCommandForMoveOf(int move) {
        Command command = new Command();
        command.setCommandName("moveOf");
        command.addParameter(new CommandParameter(move + "", CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The first parameter is the temperature as FLOAT in manual mode and the mode text otherwise.
     * The second is the integer derogated value when the type is DATE and the type text otherwise.
     * The 15 to 26 range on the temperature is only an annotation.
     */
    @NonNull
    public static Command getCommandForSetDerogation(@NonNull EPOSDevicesStates.SomfyThermostatMode thermostatMode,
                                                     @NonNull EPOSDevicesStates.SomfyThermostatDerogatedType derogatedType,
                                                     @FloatRange(from = 15, to = 26) float targetTemperature,
                                                     int derogatedValue) {
        Command command = new Command();
        command.setCommandName("setDerogation");
        if (thermostatMode == EPOSDevicesStates.SomfyThermostatMode.MANUAL_MODE) {
            command.addParameter(new CommandParameter(targetTemperature + "",
                    CommandParameter.Type.FLOAT));
        } else {
            command.addParameter(new CommandParameter(thermostatMode.toString(),
                    CommandParameter.Type.STRING));
        }

        if (derogatedType == EPOSDevicesStates.SomfyThermostatDerogatedType.DATE) {
            command.addParameter(new CommandParameter(derogatedValue + "",
                    CommandParameter.Type.INTEGER));
        } else {
            command.addParameter(new CommandParameter(derogatedType.toString(),
                    CommandParameter.Type.STRING));
        }

        return command;
    }

    /**
     * Mode text first, then the temperature converted with Float.toString.
     */
    @NonNull
    public static Command getCommandForSetModeTemperature(EPOSDevicesStates.SomfyThermostatMode mode,
                                                          float temperature) {
        Command command = new Command();
        command.setCommandName("setModeTemperature");
        command.addParameter(new CommandParameter(mode.toString(),
                CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(temperature + "",
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Returns null when either string is null or empty. Because of that early return, the fallback
     * in the escape call below never applies, so metadata always reaches StringUtils.escapeString.
     * Parameters are the URI first and the escaped metadata second.
     */
    @Nullable
    public static Command getCommandForPlayURI(@NonNull String spotifyUrl,
                                               @NonNull String metadata) {
        if (TextUtils.isEmpty(spotifyUrl) || TextUtils.isEmpty(metadata)) {
            return null;
        }

        Command command = new Command();
        command.setCommandName("playURI");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.STRING);
        parameter.setValue(spotifyUrl);
        command.addParameter(parameter);

        String escapedDidl = StringUtils.escapeString(TextUtils.isEmpty(metadata) ? "metadata"
                : metadata);

        CommandParameter didlParameter = new CommandParameter();
        didlParameter.setType(CommandParameter.Type.STRING);
        didlParameter.setValue(escapedDidl);
        command.addParameter(didlParameter);
        return command;
    }

    /**
     * Sends setGroupVolume; getCommandForGetGroupVolume builds an identical command.
     */
    @NonNull
    public static Command getCommandForSetVolume(@IntRange(from = 0, to = 100) int volume) {
        Command command = new Command();
        command.setCommandName("setGroupVolume");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.INTEGER);
        parameter.setValue("" + volume);
        command.addParameter(parameter);
        return command;
    }

    /**
     * The enum's toString text becomes the command name, with no parameters.
     */
    @NonNull
    public static Command getCommandForMediaRenderer(EPOSDevicesStates.MediaRendererAction mediaRendererAction) {
        Command command = new Command();
        command.setCommandName(mediaRendererAction.toString());
        return command;
    }

    /**
     * Despite the get in its name, this sends setGroupVolume with the volume, exactly like
     * getCommandForSetVolume.
     */
    @NonNull
    public static Command getCommandForGetGroupVolume(@IntRange(from = 0, to = 100) int volume) {
        Command command = new Command();
        command.setCommandName("setGroupVolume");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.INTEGER);
        parameter.setValue("" + volume);
        command.addParameter(parameter);
        return command;
    }

    /**
     * Fixed-name parameterless request for the stored favourites list.
     */
    @NonNull
    public static Command getCommandForGetSonosFavourites() {
        Command command = new Command();
        command.setCommandName("getSonosFavorites");
        return command;
    }

    /**
     * The request enum's toString text becomes the command name.
     */
    @NonNull
    public static Command getCommandForMediaRendererInfoRequest(@NonNull EPOSDevicesStates.MediaRendererInfoRequest mediaRendererInfoRequest) {
        Command command = new Command();
        command.setCommandName(mediaRendererInfoRequest.toString());
        return command;
    }

    @NonNull
    public static Command getCommandForGetName() {
        Command command = new Command();
        command.setCommandName("getName");
        return command;
    }

    /**
     * Parameterless closure query, built with the name constructor.
     */
    @NonNull
    public static Command getCommandForGetClosure() {
        return new Command("getClosure");
    }

    /**
     * The interval goes as one INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForWakeUpInterval(int interval) {
        Command command = new Command();
        command.setCommandName("setWakeUpInterval");
        command.addParameter(new CommandParameter(String.valueOf(interval), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The boost mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetDHWBoostMode(EPOSDevicesStates.DHWBoostModeState state) {
        Command command = new Command();
        command.setCommandName("setBoostMode");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.STRING);
        parameter.setValue(state.toString());
        command.addParameter(parameter);
        return command;
    }

    /**
     * The absence mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetAbsenceMode(EPOSDevicesStates.AbsenceModeState state) {
        Command command = new Command();
        command.setCommandName("setAbsenceMode");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.STRING);
        parameter.setValue(state.toString());
        command.addParameter(parameter);
        return command;
    }

    /**
     * Writes the date in the default time zone as a JSON object with weekday, month, year, day,
     * hour, minute and second, typed JSON. The weekday uses getOverkizDayOfWeek numbering and the
     * month adds one to Calendar's zero-based value. If building the JSON throws, the command is
     * returned with its name and no parameter.
     */
    @NonNull
    private static Command getCommandForSetDHWDate(String dateType, Date date) {
        Command command = new Command();
        command.setCommandName(dateType);
        JSONObject object = new JSONObject();
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            object.put("weekday", getOverkizDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
            object.put("month", calendar.get(Calendar.MONTH) + 1);
            object.put("year", calendar.get(Calendar.YEAR));
            object.put("day", calendar.get(Calendar.DAY_OF_MONTH));
            object.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
            object.put("minute", calendar.get(Calendar.MINUTE));
            object.put("second", calendar.get(Calendar.SECOND));
            CommandParameter parameter = new CommandParameter();
            parameter.setType(CommandParameter.Type.JSON);
            parameter.setValue(object.toString());
            command.addParameter(parameter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command;
    }

    /**
     * Converts Calendar.DAY_OF_WEEK, Sunday 1 through Saturday 7, into a Monday-based index from 0
     * to 6: Wednesday (4) gives 2 and Sunday (1) gives 6. Any other input returns 0, the same as
     * Monday.
     */
    private static int getOverkizDayOfWeek(int day) {
        switch (day) {
            case 1: {
                return 6;
            }
            case 2: {
                return 0;
            }
            case 3: {
                return 1;
            }
            case 4: {
                return 2;
            }
            case 5: {
                return 3;
            }
            case 6: {
                return 4;
            }
            case 7: {
                return 5;
            }
        }
        return 0;
    }

    /**
     * The flag only picks setBoostStartDate or setBoostEndDate; the JSON comes from
     * getCommandForSetDHWDate.
     */
    @NonNull
    public static Command getCommandForSetBoostDate(boolean isBoostStart, Date date) {
        return getCommandForSetDHWDate(isBoostStart ? "setBoostStartDate" : "setBoostEndDate",
                date);
    }

    /**
     * The flag only picks the absence start or end name; getCommandForSetI2GAbsenceDate builds the
     * same commands.
     */
    @NonNull
    public static Command getCommandForSetAbsenceDate(boolean isAbsenceStart, Date date) {
        return getCommandForSetDHWDate(isAbsenceStart ? "setAbsenceStartDate" : "setAbsenceEndDate",
                date);
    }

    /**
     * Sets the device clock with the same JSON date layout, seconds included.
     */
    @NonNull
    public static Command getCommandForSetDateTime(Date date) {
        return getCommandForSetDHWDate("setDateTime", date);
    }

    /**
     * The shower count goes as one INTEGER parameter.
     */
    @NonNull
    public static Command getCommandForSetExpectedNumberOfShower(int numberOfShowers) {
        Command command = new Command();
        command.setCommandName("setExpectedNumberOfShower");
        CommandParameter parameter = new CommandParameter();
        parameter.setType(CommandParameter.Type.INTEGER);
        parameter.setValue(String.valueOf(numberOfShowers));
        command.addParameter(parameter);
        return command;
    }

    /**
     * Note the capital O in the command name learnWithTimeOut.
     */
    @NonNull
    public static Command getCommandForLearnWithTimeout(int timeout) {
        Command command = new Command();
        command.setCommandName("learnWithTimeOut");
        command.addParameter(new CommandParameter(String.valueOf(timeout),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Address then endpoint, both as INTEGER.
     */
    @NonNull
    public static Command getCommandForLearnWithAddress(int address, int endpoint) {
        Command command = new Command();
        command.setCommandName("learnWithAddress");
        command.addParameter(new CommandParameter(String.valueOf(address),
                CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(endpoint),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Profile then sub-profile, both as INTEGER.
     */
    @NonNull
    public static Command getCommandForLearnWithProfile(int profile, int subProfile) {
        Command command = new Command();
        command.setCommandName("learnWithProfile");
        command.addParameter(new CommandParameter(String.valueOf(profile),
                CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(subProfile),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Profile, sub-profile and manufacturer id, in that order.
     */
    @NonNull
    public static Command getCommandForLearnWithProfileAndSubtype(int profileId,
                                                                  int subProfileId,
                                                                  int manufacturerId) {
        Command command = new Command();
        command.setCommandName("learnWithProfileAndSubtype");
        command.addParameter(new CommandParameter(String.valueOf(profileId),
                CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(subProfileId),
                CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(manufacturerId),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Same three ids as above followed by the controller id as a fourth INTEGER.
     */
    @NonNull
    public static Command getCommandForLearnWithProfileAndSubtypeAndAddress(int profileId,
                                                                            int subProfileId,
                                                                            int manufacturerId,
                                                                            int controllerId) {
        Command command = new Command();
        command.setCommandName("learnWithProfileAndSubtypeAndAddress");
        command.addParameter(new CommandParameter(String.valueOf(profileId),
                CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(subProfileId),
                CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(manufacturerId),
                CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(String.valueOf(controllerId),
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The switch mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetInput1SwitchTypeConfiguration(EPOSDevicesStates.SwitchModeState switchModeState) {
        Command command = new Command();
        command.setCommandName("setInput1SwitchTypeConfiguration");
        command.addParameter(new CommandParameter(switchModeState.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The roller-shutter operating mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetQubinoRollerShutterOperatingModeState(EPOSDevicesStates.QubinoRollerShutterOperatingModeState state) {
        Command command = new Command();
        command.setCommandName("setQubinoRollerShutterOperatingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The slot description goes as one BLOB parameter.
     */
    @NonNull
    public static Command getCommandForProgrammingSlots(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setProgrammingSlots");
        command.addParameter(new CommandParameter(state,
                CommandParameter.Type.BLOB));
        return command;
    }

    /**
     * The wifi mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetWifiMode(EPOSDevicesStates.WifiModeState state) {
        Command command = new Command();
        command.setCommandName("setWifiMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Network name then password, both as plain STRING parameters with no encoding applied here.
     */
    @NonNull
    public static Command getCommandForSetTargetInfraConfig(@NonNull String homeSssid,
                                                            @NonNull String password) {
        Command command = new Command();
        command.setCommandName("setTargetInfraConfig");
        command.addParameter(new CommandParameter(homeSssid, CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(password, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Another setOperatingMode builder; the parameter is this enum's toString text.
     */
    @NonNull
    public static Command getCommandForNestOperatingMode(EPOSDevicesStates.NestOperatingMode state) {
        Command command = new Command();
        command.setCommandName("setOperatingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Target temperature as FLOAT, then the end time as INTEGER.
     */
    @NonNull
    public static Command getCommandForNetatmoDerogatedTargetRoomTemperature(float targetTemperature,
                                                                             int endTime) {
        Command command = new Command();
        command.setCommandName("setNetatmoDerogatedTargetRoomTemperature");
        command.addParameter(new CommandParameter(targetTemperature + "",
                CommandParameter.Type.FLOAT));
        command.addParameter(new CommandParameter(endTime + "",
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Mode only; the overload below adds an end time as a second parameter.
     */
    @NonNull
    public static Command getCommandForNetatmoOperatingMode(EPOSDevicesStates.NetatmoOperatingModeState state) {
        Command command = new Command();
        command.setCommandName("setNetatmoOperatingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Mode text first and end time second.
     */
    @NonNull
    public static Command getCommandForNetatmoOperatingMode(EPOSDevicesStates.NetatmoOperatingModeState state,
                                                            int endTime) {
        Command command = new Command();
        command.setCommandName("setNetatmoOperatingMode");
        command.addParameter(new CommandParameter(state.toString(),
                CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(endTime + "",
                CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * The on/off state goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForOnOffLight(EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setOnOffLight");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Same setIntensity name as getCommandForIntensityOnly, with the level as INTEGER.
     */
    @NonNull
    public static Command getCommandForI2GLightIntensity(int level) {
        Command command = new Command();
        command.setCommandName("setIntensity");
        command.addParameter(new CommandParameter(String.valueOf(level), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Only the exact text disabled is typed STRING; any other text, numeric or not, is sent
     * unchanged typed INTEGER.
     */
    @NonNull
    public static Command getCommandForSetRemainingTime(@NonNull String state) {
        Command command = new Command();
        command.setCommandName("setAutomaticTurnOffDelayConfiguration");
        boolean isDisabled = false;

        if (state.equals("disabled")) {
            isDisabled = true;
        }

        command.addParameter(new CommandParameter(state,
                isDisabled ? CommandParameter.Type.STRING : CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Unit text then on/off text, both as STRING.
     */
    @NonNull
    public static Command getCommandForUnitMeasurementGroupConfiguration(@NonNull String unitMeasurement,
                                                                         @NonNull String onOffState) {
        Command command = new Command();
        command.setCommandName("setUnitMeasurementGroup1Configuration");
        command.addParameter(new CommandParameter(unitMeasurement,
                CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(onOffState,
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The caller's name is the command name and the JSON object's text is its only parameter,
     * typed JSON.
     */
    @NonNull
    public static Command getCommandForSetTimeProgramForDay(String dateType, JSONObject object) {
        Command command = new Command();
        command.setCommandName(dateType);
        command.addParameter(new CommandParameter(object.toString(), CommandParameter.Type.JSON));
        return command;
    }

    /**
     * Builds the same absence start or end commands as getCommandForSetAbsenceDate.
     */
    @NonNull
    public static Command getCommandForSetI2GAbsenceDate(boolean isAbsenceStart, Date date) {
        return getCommandForSetDHWDate(isAbsenceStart ? "setAbsenceStartDate" : "setAbsenceEndDate",
                date);
    }

    /**
     * The JSON array's text goes as one STRING parameter.
     */
    @NonNull
    public static Command getCommandForAddIRCommands(@NonNull JSONArray commandsToSend) {
        Command command = new Command();
        command.setCommandName("addIRCommands");
        command.addParameter(new CommandParameter(commandsToSend.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The code comes first and its name second.
     */
    @NonNull
    public static Command getCommandForAddSingleIrCode(@NonNull String commandToSend, @NonNull String commandName) {
        Command command = new Command();
        command.setCommandName("addSingleIRCode");
        command.addParameter(new CommandParameter(commandToSend,
                CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(commandName,
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Brand then protocol, both as STRING.
     */
    @NonNull
    public static Command getCommandForUpdateIrBlasterDatabase(@NonNull String brand,
                                                               @NonNull String protocol) {
        Command command = new Command();
        command.setCommandName("updateIRBlasterDatabase");
        command.addParameter(new CommandParameter(brand, CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(protocol, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The object id goes as STRING; getCommandForDeleteAllIRCommands removes all of them without
     * an id.
     */
    @NonNull
    public static Command getCommandForDeleteIRCommands(@NonNull String commandObjectId) {
        Command command = new Command();
        command.setCommandName("deleteIRCommand");
        command.addParameter(new CommandParameter(commandObjectId, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The object id of the stored command to run goes as STRING.
     */
    @NonNull
    public static Command getCommandForLaunchIRCommand(@NonNull String commandObjectId) {
        Command command = new Command();
        command.setCommandName("launchIRCommand");
        command.addParameter(new CommandParameter(commandObjectId, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The path goes unchanged as STRING.
     */
    @NonNull
    public static Command getCommandForSetPictoValue(@NonNull String path) {
        Command command = new Command();
        command.setCommandName("setPictoValue");
        command.addParameter(new CommandParameter(path, CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Another setOperatingMode builder; the parameter is this enum's toString text.
     */
    @NonNull
    public static Command getCommandForAristonOperatingModeState(EPOSDevicesStates.AristonOperatingMode state) {
        Command command = new Command();
        command.setCommandName("setOperatingMode");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The state text is always sent; the hour count is added only when the state is not OFF and
     * the duration is positive, so (ON, 0) and (OFF, 12) both send the state alone.
     */
    @NonNull
    public static Command getCommandForHolidayModeWithTimer(EPOSDevicesStates.OnOffState state,
                                                            int durationInHours) {
        Command command = new Command();
        command.setCommandName("setHolidaysOnOffWithTimer");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        if (state != EPOSDevicesStates.OnOffState.OFF && durationInHours > 0) {
            command.addParameter(new CommandParameter(String.valueOf(durationInHours),
                    CommandParameter.Type.INTEGER));
        }
        return command;
    }

    /**
     * The heating mode goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForAristonSetHeatingMode(EPOSDevicesStates.AristonZoneHeatingMode mode) {
        Command command = new Command();
        command.setCommandName("setHeatingMode");
        command.addParameter(new CommandParameter(mode.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Untruncated float text, such as "21.5", typed FLOAT.
     */
    @NonNull
    public static Command getCommandForAristonSetTargetTemperature(float targetTemperature) {
        Command command = new Command();
        command.setCommandName("setTargetTemperature");
        command.addParameter(new CommandParameter(targetTemperature + "",
                CommandParameter.Type.FLOAT));
        return command;
    }

    /**
     * Temperature first as FLOAT, then the on/off state text, under the same name as
     * getCommandForDerogatedTargetTemperature but with two parameters.
     */
    @NonNull
    public static Command getCommandForDerogatedTargetTemperatureState(float temperature,
                                                                       EPOSDevicesStates.OnOffState state) {
        Command command = new Command();
        command.setCommandName("setDerogatedTargetTemperature");
        command.addParameter(new CommandParameter(temperature + "",
                CommandParameter.Type.FLOAT));
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Parameterless presence report; getCommandForPersonInside is its counterpart.
     */
    @NonNull
    public static Command getCommandForNoPersonInside() {
        Command command = new Command();
        command.setCommandName("noPersonInside");
        return command;
    }

    @NonNull
    public static Command getCommandForPersonInside() {
        Command command = new Command();
        command.setCommandName("personInside");
        return command;
    }

    /**
     * active or inactive as one STRING parameter.
     */
    @NonNull
    public static Command getCommandForSetBoostActivation(boolean activate) {
        Command command = new Command();
        command.setCommandName("setBoostActivation");
        command.addParameter(new CommandParameter(activate ? "active" : "inactive",
                CommandParameter.Type.STRING));

        return command;
    }

    /**
     * Oldest timestamp, newest timestamp, then the metric name, in that order.
     */
    @NonNull
    public static Command getCommandForGetHistory(long oldestTimestamp,
                                                  long newestTimestamp,
                                                  @NonNull String metric) {
        Command command = new Command();
        command.setCommandName("getHistory");
        command.addParameter(new CommandParameter(oldestTimestamp + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(newestTimestamp + "", CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(metric, CommandParameter.Type.STRING));

        return command;
    }

    /**
     * Parameterless refresh paired with getCommandForSetPointLoweringTemperature.
     */
    @NonNull
    public static Command getCommandForRefreshSetpointLoweringTemperatureInProgMode() {
        Command command = new Command();
        command.setCommandName("refreshSetpointLoweringTemperatureInProgMode");

        return command;
    }

    /**
     * The range state goes as the enum's toString text.
     */
    @NonNull
    public static Command getCommandForSetOperatingRangeState(EPOSDevicesStates.OperatingRangeState state) {
        Command command = new Command();
        command.setCommandName("setOperatingRange");
        command.addParameter(new CommandParameter(state.toString(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The boxed address is converted with toString, so a null address throws before the command is
     * built.
     */
    @NonNull
    public static Command getCommandForStartExclusion(@NonNull Integer address) {
        Command command = new Command();
        command.setCommandName("startExclusion");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Address first, then the mode's getValue text.
     */
    @NonNull
    public static Command getCommandForStartExclusionWithMode(@NonNull Integer address,
                                                              @NonNull ZWaveTransceiver.Mode mode) {
        Command command = new Command();
        command.setCommandName("startExclusionWithMode");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(mode.getValue(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Stops exclusion for the given address.
     */
    @NonNull
    public static Command getCommandForStopExclusion(@NonNull Integer address) {
        Command command = new Command();
        command.setCommandName("stopExclusion");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Starts inclusion for the given address as an INTEGER.
     */
    @NonNull
    public static Command getCommandForStartInclusion(@NonNull Integer address) {
        Command command = new Command();
        command.setCommandName("startInclusion");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Address and mode text, the same shape as the exclusion-with-mode command.
     */
    @NonNull
    public static Command getCommandForStartInclusionWithMode(@NonNull Integer address,
                                                              @NonNull ZWaveTransceiver.Mode mode) {
        Command command = new Command();
        command.setCommandName("startInclusionWithMode");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(mode.getValue(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Address, mode text and security text, in that order.
     */
    @NonNull
    public static Command getCommandForStartInclusionWithModeAndSecurityLevel(@NonNull Integer address,
                                                                              @NonNull ZWaveTransceiver.Mode mode,
                                                                              @NonNull ZWaveTransceiver.Security security) {
        Command command = new Command();
        command.setCommandName("startInclusionWithModeAndSecurityLevel");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(mode.getValue(), CommandParameter.Type.STRING));
        command.addParameter(new CommandParameter(security.getValue(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Parameterless, unlike the address-carrying stop of exclusion.
     */
    @NonNull
    public static Command getCommandForStopInclusion() {
        Command command = new Command();
        command.setCommandName("stopInclusion");
        return command;
    }

    /**
     * All the failed-node commands here carry only the address as an INTEGER.
     */
    @NonNull
    public static Command getCommandForIsFailedDevice(@NonNull Integer address) {
        Command command = new Command();
        command.setCommandName("isFailedDevice");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForRemoveFailedNode(@NonNull Integer address) {
        Command command = new Command();
        command.setCommandName("removeFailedNode");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForReplaceFailedDevice(@NonNull Integer address) {
        Command command = new Command();
        command.setCommandName("replaceFailedNode");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForStartLearn(@NonNull Integer address) {
        Command command = new Command();
        command.setCommandName("startLearn");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        return command;
    }

    /**
     * Address then learn-mode text; a null mode throws when getValue is called.
     */
    @NonNull
    public static Command getCommandForStartLearnWithMode(@NonNull Integer address,
                                                          ZWaveTransceiver.LearnMode mode) {
        Command command = new Command();
        command.setCommandName("startLearnWithMode");
        command.addParameter(new CommandParameter(address.toString(), CommandParameter.Type.INTEGER));
        command.addParameter(new CommandParameter(mode.getValue(), CommandParameter.Type.STRING));
        return command;
    }

    /**
     * Parameterless stop of learn mode.
     */
    @NonNull
    public static Command getCommandForStopLearn() {
        Command command = new Command();
        command.setCommandName("stopLearn");
        return command;
    }

    /**
     * This refresh and the reset commands below are parameterless, each paired with a setter
     * further down.
     */
    @NonNull
    public static Command getCommandForRefreshSlideFunctionActivation() {
        Command command = new Command();
        command.setCommandName("refreshButtonSlideFunctionActivation");
        return command;
    }

    @NonNull
    public static Command getCommandForRefreshLowBatteryThreshold() {
        Command command = new Command();
        command.setCommandName("refreshLowBatteryThreshold");
        return command;
    }

    @NonNull
    public static Command getCommandForRefreshReportSentOnPressingButtonConfiguration() {
        Command command = new Command();
        command.setCommandName("refreshReportSentOnPressingButtonConfiguration");
        return command;
    }

    @NonNull
    public static Command getCommandForRefreshTouchSoundActivation() {
        Command command = new Command();
        command.setCommandName("refreshTouchSoundActivation");
        return command;
    }

    @NonNull
    public static Command getCommandForRefreshTouchVibrationActivation() {
        Command command = new Command();
        command.setCommandName("refreshTouchVibrationActivation");
        return command;
    }

    @NonNull
    public static Command getCommandForResetButtonSlideFunctionActivation() {
        Command command = new Command();
        command.setCommandName("resetButtonSlideFunctionActivation");
        return command;
    }

    @NonNull
    public static Command getCommandForResetLowBatteryThreshold() {
        Command command = new Command();
        command.setCommandName("resetLowBatteryThreshold");
        return command;
    }

    @NonNull
    public static Command getCommandForResetReportSentOnPressingButtonConfigurationn() {
        Command command = new Command();
        command.setCommandName("resetReportSentOnPressingButtonConfiguration");
        return command;
    }

    @NonNull
    public static Command getCommandForResetTouchSoundActivation() {
        Command command = new Command();
        command.setCommandName("resetTouchSoundActivation");
        return command;
    }

    @NonNull
    public static Command getCommandForResetTouchVibrationActivation() {
        Command command = new Command();
        command.setCommandName("resetTouchVibrationActivation");
        return command;
    }

    /**
     * true sends enabled and false sends disabled; the three setters after it use the same words.
     */
    @NonNull
    public static Command getCommandForSetButtonSlideFunctionActivation(boolean enabled) {
        Command command = new Command();
        command.setCommandName("setButtonSlideFunctionActivation");
        command.addParameter(new CommandParameter(enabled ? "enabled" : "disabled",
                CommandParameter.Type.STRING));
        return command;
    }

    /**
     * The 5 to 50 range is an annotation only, so out-of-range values are sent unchanged.
     */
    @NonNull
    public static Command getCommandForSetLowBatteryThreshold(@IntRange(from = 5, to = 50) int threshold) {
        Command command = new Command();
        command.setCommandName("setLowBatteryThreshold");
        command.addParameter(new CommandParameter(String.valueOf(threshold),
                CommandParameter.Type.INTEGER));
        return command;
    }

    @NonNull
    public static Command getCommandForSetReportSentOnPressingButtonConfiguration(boolean enabled) {
        Command command = new Command();
        command.setCommandName("setReportSentOnPressingButtonConfiguration");
        command.addParameter(new CommandParameter(enabled ? "enabled" : "disabled",
                CommandParameter.Type.STRING));
        return command;
    }

    @NonNull
    public static Command getCommandForSetTouchSoundActivation(boolean enabled) {
        Command command = new Command();
        command.setCommandName("setTouchSoundActivation");
        command.addParameter(new CommandParameter(enabled ? "enabled" : "disabled",
                CommandParameter.Type.STRING));
        return command;
    }

    @NonNull
    public static Command getCommandForSetTouchVibrationActivation(boolean enabled) {
        Command command = new Command();
        command.setCommandName("setTouchVibrationActivation");
        command.addParameter(new CommandParameter(enabled ? "enabled" : "disabled",
                CommandParameter.Type.STRING));
        return command;
    }

    public static Command getCommandForRefreshIntensity() {
        Command command = new Command();
        command.setCommandName("refreshIntensity");
        return command;
    }
}
