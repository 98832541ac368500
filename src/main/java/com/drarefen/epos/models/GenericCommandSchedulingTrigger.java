package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model representing a generic trigger that launches commands on a set schedule
 */

public class GenericCommandSchedulingTrigger implements Sendable {

    private long creationTime = 0;

    private long lastUpdateTime = 0;
    @NonNull
    private SetupTrigger.TriggerMode mode = SetupTrigger.TriggerMode.unknown;
    private boolean allowExecuteOnEnabled = false;
    @Nullable
    private String oid = null;
    @Nullable
    private String id = null;
    @Nullable
    private String deviceUrl = null;
    @Nullable
    private String commandFunctionName = null;

    @Nullable
    private List<CommandSchedule> commandSchedule = new ArrayList<>();

    @Nullable
    private List<StateRestriction> stateRestrictions = new ArrayList<>();

    /**
     * Creates a new Generic Command Scheduling Trigger
     *
     * @param deviceURL URL of the device to be commanded
     */
    public GenericCommandSchedulingTrigger(String deviceURL, @NonNull List<CommandSchedule> schedules) {
        this.deviceUrl = deviceURL;
        // Elements are added to this trigger's own list, so later changes to the caller's list do
        // not affect it.
        this.commandSchedule.addAll(schedules);
    }

    /**
     * Creates a new Generic Command Scheduling Trigger
     *
     * @param trigger the json serialized trigger
     */
    public GenericCommandSchedulingTrigger(@Nullable JSONObject trigger) {
        // A null object leaves the defaults: empty lists, mode unknown, times 0 and null strings.
        if (trigger == null) {
            return;
        }

        this.creationTime = trigger.optLong("creationTime");
        this.lastUpdateTime = trigger.optLong("lastUpdateTime");
        // A missing mode reads as 0 through optInt.
        this.mode = SetupTrigger.TriggerMode.fromInt(trigger
                .optInt("mode"));
        this.allowExecuteOnEnabled = trigger
                .optBoolean("allowExecuteOnEnabled");

        this.oid = trigger.optString("oid");
        this.id = trigger.optString("id");
        this.deviceUrl = trigger.optString("deviceURL");
        this.commandFunctionName = trigger.optString("commandFunctionName");

        this.commandSchedule = this.getCommandSchedule(trigger);

        this.stateRestrictions = this.getStateRestricions(trigger);
    }

    private List<CommandSchedule> getCommandSchedule(JSONObject suppliedTrigger) {
        JSONArray commande = suppliedTrigger.optJSONArray("commandSchedules");

        if (commande == null) {
            return null;
        }

        List<CommandSchedule> turnOffArrayList = new ArrayList<CommandSchedule>();

        for (int j = 0; j < commande.length(); j++) {
            turnOffArrayList
                    .add(new CommandSchedule(commande.optJSONObject(j)));
        }

        // An empty array also yields null, so a parsed trigger can hold a null schedule list, and
        // toJSON then omits commandSchedules.
        if (turnOffArrayList.size() != 0) {
            return turnOffArrayList;
        }

        return null;
    }

    @Nullable
    private List<StateRestriction> getStateRestricions(@Nullable JSONObject trigger) {
        if (trigger == null) {
            return null;
        }

        List<StateRestriction> restrictionsList = new ArrayList<>();

        JSONArray restrictions = trigger.optJSONArray("stateRestrictions");
        // A missing key gives null, but an empty array gives an empty list, unlike
        // getCommandSchedule.
        if (restrictions == null) {
            return null;
        }

        for (int i = 0; i < restrictions.length(); i++) {
            restrictionsList.add(new StateRestriction(restrictions
                    .optJSONObject(i)));
        }

        return restrictionsList;
    }

    /**
     * Getter for CommandSchedule field
     *
     * @return CommandSchedule field
     */
    @Nullable
    public List<CommandSchedule> getCommandSchedule() {
        return this.commandSchedule;
    }

    /**
     * Sets the value of the commandScheduler field for this trigger
     *
     * @param commandSchedule List of Items, containing paramters and Trigger times.
     */
    public void setCommandSchedule(List<CommandSchedule> commandSchedule) {
        this.commandSchedule = commandSchedule;
    }

    /**
     * Gets the value of the creationTime field for this trigger
     */
    public long getCreationTime() {
        return this.creationTime;
    }

    /**
     * Sets the value of the creationTime field for this trigger
     *
     * @param creationTime Timestamp of trigger creation time
     */
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Gets the value of the lastUpdateTime field for this trigger
     */
    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    /**
     * Sets the value of the lastUpdateTime field for this trigger
     *
     * @param lastUpdateTime Last time the trigger was updated.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Gets the value of the mode field for this trigger
     */
    @NonNull
    public SetupTrigger.TriggerMode getMode() {
        return this.mode;
    }

    /**
     * Sets the value of the mode field for this trigger
     *
     * @param mode The state to set the trigger to.
     */
    public void setMode(@NonNull SetupTrigger.TriggerMode mode) {
        this.mode = mode;
    }

    /**
     * Gets the value of the allowExecuteOnEnabled field for this trigger
     */
    public boolean getAllowExecuteOnEnabled() {
        return this.allowExecuteOnEnabled;
    }

    /**
     * Sets the value of the allowExecuteOnEnabled field for this trigger
     *
     * @param allowExecuteOnEnabled Boolean whether the trigger is allowed to be enabled
     */
    public void setAllowExecuteOnEnabled(boolean allowExecuteOnEnabled) {
        this.allowExecuteOnEnabled = allowExecuteOnEnabled;
    }

    /**
     * Gets the value of the oid field for this trigger
     */
    @Nullable
    public String getOid() {
        return this.oid;
    }

    /**
     * Sets the value of the oid field for this trigger
     *
     * @param oid unique identifier for this trigger
     */
    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Gets the value of the deviceURL field for this trigger
     */
    @Nullable
    public String getDeviceUrl() {
        return this.deviceUrl;
    }

    /**
     * Sets the value of deviceUrl field for this trigger
     *
     * @param deviceUrl Device URL to perform commands on
     */
    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    /**
     * Gets the value of the commandFunctionName field for this trigger
     */
    @Nullable
    public String getCommandFunctionName() {
        return this.commandFunctionName;
    }

    /**
     * Sets the value of the commandFunctionName field for this trigger
     *
     * @param commandFunctionName Value specifying what function the trigger commands
     */
    public void setCommandFunctionName(String commandFunctionName) {
        this.commandFunctionName = commandFunctionName;
    }

    /**
     * Gets the value of the stateRestrictions field for this trigger
     */
    @Nullable
    public List<StateRestriction> getStateRestrictions() {
        return this.stateRestrictions;
    }

    /**
     * Sets the value of the stateRestrictions field for this trigger
     *
     * @param stateRestrictions List of StateRestrictions
     */
    public void setStateRestrictions(List<StateRestriction> stateRestrictions) {
        this.stateRestrictions = stateRestrictions;
    }

    /**
     * Finds the scheduled time for a given calendar date (Day and time)
     *
     * @param date The day and time whose schedule to find
     * @return The commandSchedule scheduled for the given date
     */
    @Nullable
    public CommandSchedule scheduleForDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1; // Sunday is ranked 7 instead of 0
        // Maps Calendar's 1 (Sunday) .. 7 (Saturday) to ranks Monday = 1 .. Sunday = 7. For
        // example, Sunday gives 1 - 1 = 0, which is replaced by 7, and Wednesday gives 4 - 1 = 3.
        weekDay = weekDay == 0 ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;

        boolean expectedDate = true;
        boolean weekDayMatched = false;

        CommandSchedule nextCommand = null;

        int expectedTime = -1;
        // Disabled schedules are skipped. Null is returned when no schedule is picked.
        if (this.getCommandSchedule() == null) {
            return null;
        }
        for (CommandSchedule schedule : this.getCommandSchedule()) {
            if ((!schedule.isEnabled())) {
                continue;
            }
            CommandScheduleWeeklyTime currentWeeklySchedule = schedule.weeklyTimeScheduleForDate(date);

            // While expectedDate holds, a schedule on today's rank with an equal or later
            // minuteOfDay replaces the pick, so the last of the latest ones wins.
            if (currentWeeklySchedule != null && currentWeeklySchedule.getDayRank() == weekDay && expectedDate) {
                if (expectedTime == -1 || currentWeeklySchedule.getMinuteOfDay() >= expectedTime) {
                    weekDayMatched = true;
                    nextCommand = schedule;
                    expectedTime = currentWeeklySchedule.getMinuteOfDay();
                }
            } else if (currentWeeklySchedule != null && (expectedTime == -1 || currentWeeklySchedule.getMinuteOfDay() >= expectedTime || weekDayMatched) && currentWeeklySchedule.getDayRank() == calendar.get(Calendar.DAY_OF_WEEK)) {
                // Once this branch picks a schedule, expectedDate turns false and the same-day
                // branch above no longer applies.
                nextCommand = schedule;
                expectedTime = currentWeeklySchedule.getMinuteOfDay();
                expectedDate = false;
                weekDayMatched = false;
            }
        }

        return nextCommand;
    }

    /**
     * Sorts through a list and returns the first schedule that corresponds to a list of parameters
     *
     * @param parameters List of commandParameters
     * @param schedules  List of CommandSchedules
     * @return CommandSchedule with specified parameters or null if none were found
     */
    public static CommandSchedule scheduleWithParameter(@NonNull List<CommandParameter> parameters, List<CommandSchedule> schedules) {
        for (CommandSchedule schedule : schedules) {
            // Parameters must match in count and, position by position, by value, so order
            // matters. A null entry on either side rules out a match. The first matching schedule
            // is returned.
            if (schedule.getParameters().size() != parameters.size()) {
                continue;
            }

            boolean sameParameters = true;
            for (int i = 0; i < parameters.size(); i++) {
                if (parameters.get(i) == null || schedule.getParameters().get(i) == null || (!parameters.get(i).getValue().equals(schedule.getParameters().get(i).getValue()))) {
                    sameParameters = false;
                }
            }

            if (sameParameters) {
                return schedule;
            }
        }
        return null;
    }

    /**
     * Separates the schedules by parameters specified. Each CommandSchedule returned has the same parameters
     *
     * @param schedules List of CommandScheduleByDay
     * @return List of CommandSchedule with weekly schedules per parameter.
     */
    @NonNull
    public static List<CommandSchedule> commandSchedulesFromCommandScheduleByDay(List<CommandScheduleByDay> schedules, String label) {
        List<CommandSchedule> commandSchedulesList = new ArrayList<>();
        for (CommandScheduleByDay commandSchedule : schedules) {
            // Groups day entries by parameter list. For example, Mon 480 [on], Tue 480 [on] and
            // Mon 1320 [off] give two schedules: [on] with two weekly times and [off] with one.
            CommandSchedule schedule = GenericCommandSchedulingTrigger.scheduleWithParameter(commandSchedule.getParameters(), commandSchedulesList);
            CommandScheduleWeeklyTime weeklyTime = new CommandScheduleWeeklyTime(null);

            weeklyTime.setDayRank(commandSchedule.getDayRank());
            // The day entry's time is stored as the minute of day.
            weeklyTime.setMinuteOfDay(commandSchedule.getTime());

            // Only the first entry of a group sets enabled and label. Later entries just add a
            // weekly time, and their enabled flag is not read.
            if (schedule == null) {
                List<CommandScheduleWeeklyTime> scheduleTimes = new ArrayList<CommandScheduleWeeklyTime>();
                scheduleTimes.add(weeklyTime);

                CommandSchedule newSchedule = new CommandSchedule(null);
                newSchedule.setParameters(commandSchedule.getParameters());
                newSchedule.setScheduleTimes(scheduleTimes);
                newSchedule.setEnabled(commandSchedule.isEnabled());
                newSchedule.setLabel(label);

                commandSchedulesList.add(newSchedule);
            } else {
                schedule.getScheduleTimes().add(weeklyTime);
            }
        }

        return commandSchedulesList;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        JSONObject triggerObject = new JSONObject();

        try {
            if (commandSchedule != null) {
                triggerObject.put("commandSchedules", ListExtensionKt.toJSONArray(commandSchedule));
            }

            // Zero, the default, means unset and is left out.
            if (creationTime > 0) {
                triggerObject.put("creationTime", creationTime);
            }

            triggerObject.put("mode", this.getMode().toInt());
            // org.json removes a key when it is put with null, so a null function name or device
            // URL is omitted.
            triggerObject.put("commandFunctionName", this.commandFunctionName);
            triggerObject.put("deviceURL", this.deviceUrl);

            if (lastUpdateTime > 0) {
                triggerObject.put("lastUpdateTime", this.lastUpdateTime);
            }

            if (stateRestrictions != null) {
                triggerObject.put("stateRestrictions", ListExtensionKt.toJSONArray(stateRestrictions));
            }

            // Empty and null oid are both left out. id and allowExecuteOnEnabled are never
            // written.
            if (!TextUtils.isEmpty(oid)) {
                triggerObject.put("oid", oid);
            }

            // Always sent as false.
            triggerObject.put("serverSide", false);

            json.put("genericCommandSchedulingTrigger", triggerObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
