/*
 * Models a command schedule read from and written back to JSON: a label, an enabled flag, string
 * parameters and a list of weekly times. The JSON constructor fills parameters and weekly times
 * through two private readers, and toJSON writes the same keys back. weeklyTimeScheduleForDate
 * picks, for a given moment, the weekly time that most recently passed, looking at the same day
 * first and the day before as a fallback.
 */
package com.drarefen.epos.models;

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

public class CommandSchedule implements Sendable {
    private String label = "";
    private List<CommandParameter> parameters = new ArrayList<>();
    private boolean enabled = false;
    @Nullable
    private List<CommandScheduleWeeklyTime> scheduleTimes = new ArrayList<>();

    /**
     * A null json leaves the defaults: empty label, no parameters, an empty schedule list and
     * disabled.
     */
    public CommandSchedule(@Nullable JSONObject json) {
        if (json == null) {
            return;
        }

        // Missing keys give false and "" through optBoolean and optString.
        enabled = json.optBoolean("enabled");
        label = json.optString("label");

        parameters = getParameters(json);
        scheduleTimes = getScheduleTimes(json);
    }

    /**
     * Returns null, not an empty list, when the key is absent; entries without a "weeklyTime"
     * object are skipped.
     */
    private List<CommandScheduleWeeklyTime> getScheduleTimes(JSONObject json) {
        List<CommandScheduleWeeklyTime> scheduleTimes = null;
        JSONArray timeArray = json.optJSONArray("scheduleTimes");
        if (timeArray == null) {
            return scheduleTimes;
        }

        scheduleTimes = new ArrayList<>();
        for (int i = 0; i < timeArray.length(); i++) {
            JSONObject timeDic = timeArray.optJSONObject(i);
            JSONObject weeklyDic = timeDic.optJSONObject("weeklyTime");
            if (weeklyDic != null) {
                CommandScheduleWeeklyTime time = new CommandScheduleWeeklyTime(weeklyDic);
                scheduleTimes.add(time);
            }
        }

        return scheduleTimes;
    }

    @NonNull
    private List<CommandParameter> getParameters(JSONObject json) {
        List<CommandParameter> parameters = new ArrayList<>();
        JSONArray parametersArray = json.optJSONArray("parameters");
        if (parametersArray == null) {
            return parameters;
        }

        for (int i = 0; i < parametersArray.length(); i++) {
            // Every entry is read with optString and wrapped as a STRING parameter, so the
            // constructor's escaping applies and the original types are not preserved.
            CommandParameter parameter = new CommandParameter(parametersArray.optString(i), CommandParameter.Type.STRING);
            parameters.add(parameter);
        }
        return parameters;
    }

    /**
     * Returns null when there are no times, or none on the same or previous day before the given
     * moment. Example: Wednesday 08:30 with Tue 22:00, Wed 07:00 and Wed 09:00 gives gaps 630, 90
     * and -30, so Wed 07:00 is chosen.
     */
    @Nullable
    public CommandScheduleWeeklyTime weeklyTimeScheduleForDate(Date date) {
        // previous day schedules are only considered while no schedule of the current day matched
        boolean previousDay = true;
        // True while the current pick came from the previous day, so any qualifying same-day time
        // replaces it.
        boolean previousDaySelected = false;
        // -1 means nothing is picked yet; otherwise it is the gap in minutes between the pick and
        // the given moment.
        int minutesToCompare = -1;
        CommandScheduleWeeklyTime selectedSch = null;
        // Uses the default time zone, so hour and day are read in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int todayMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Measures previous-day times across midnight; 08:30 gives 510 today and 1950 from the
        // previous midnight.
        int previousDayMinutes = todayMinutes + 1440;
        if (scheduleTimes != null) {

            for (CommandScheduleWeeklyTime schedule : scheduleTimes) {
                // Calendar numbers Sunday as 1, so the day before Sunday wraps to 7; dayRank
                // values only match if they use the same 1 to 7 numbering.
                int previousDayRank = day - 1;
                if (previousDayRank == 0) {
                    previousDayRank = 7;
                }
                if (schedule.getDayRank() == day) {
                    //Compare time to find the closest one
                    int minutes = todayMinutes - schedule.getMinuteOfDay();
                    // Only strictly earlier times count, since a time at the current minute gives
                    // 0; the smallest positive gap means the latest time already passed today.
                    if (minutes > 0 && (minutesToCompare == -1 || minutes < minutesToCompare || previousDaySelected)) {
                        minutesToCompare = minutes;
                        selectedSch = schedule;
                        previousDay = false;
                        previousDaySelected = false;
                    }
                } else if (schedule.getDayRank() == previousDayRank && previousDay) {
                   //Case for the previous day
                    int minutes = previousDayMinutes - schedule.getMinuteOfDay();
                    // With only Tue 22:00 and Tue 06:00 at Wednesday 08:30, gaps are 630 and 1590,
                    // so Tue 22:00 wins.
                    if (minutes > 0 && (minutesToCompare == -1 || minutes < minutesToCompare)) {
                        minutesToCompare = minutes;
                        selectedSch = schedule;
                        previousDaySelected = true;
                    }
                }
            }
        }

        return selectedSch;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<CommandParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<CommandParameter> parameters) {
        this.parameters = parameters;
    }

    @Nullable
    public List<CommandScheduleWeeklyTime> getScheduleTimes() {
        return scheduleTimes;
    }

    public void setScheduleTimes(List<CommandScheduleWeeklyTime> scheduleTimes) {
        this.scheduleTimes = scheduleTimes;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The "scheduleTimes" key is left out entirely when the list is null.
            if (scheduleTimes != null) {
                jsonObject.put("scheduleTimes", ListExtensionKt.toJSONArray(scheduleTimes));
            }

            jsonObject.put("label", label);
            jsonObject.put("enabled", isEnabled());
            JSONArray paramatersArray = new JSONArray();
            for (CommandParameter parameter : parameters) {
                // Only the stored values are written, so parameter types are lost; reading back
                // wraps each one as STRING again.
                paramatersArray.put(parameter.getValue());
            }

            jsonObject.put("parameters", paramatersArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
