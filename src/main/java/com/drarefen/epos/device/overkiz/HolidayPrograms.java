package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.HolidayDay;
import com.drarefen.epos.parsers.JSONHolidayProgramsParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Holiday period 1 device. Its first and last days are stored as JSON text in the lpb: states.
 */
public class HolidayPrograms extends Device {

    /**
     * Parser of holiday programs
     */
    @NonNull
    private JSONHolidayProgramsParser parser = new JSONHolidayProgramsParser();

    /**
     * Constructor by JSONObject
     *
     * @param data JSONObject
     */
    public HolidayPrograms(JSONObject data) {
        super(data);
    }

    /**
     * Get the state of the action from command line
     *
     * @param actions the actions sended
     * @return List<DeviceState> the list of the state updated by commands
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> actions) {
        List<DeviceState> deviceStates = new ArrayList<>();


        if (actions == null || actions.size() < 1)
            return deviceStates;

        // Only the first command is mapped. Later commands in the list are ignored.
        Command action = actions.get(0);

        DeviceState state = null;

        if ("setHolidaysPeriod1FirstDay".equals(action.getCommandName())) {
            state = new DeviceState();
            state.setName("lpb:HolidaysPeriod1FirstDayState");
            state.setType(CommandParameter.Type.STRING);
            // Without parameters the state is still added, with no value set.
            if (action.getParameters() != null && action.getParameters().size() > 0) {
                state.setValue(action.getParameters().get(0).getValue());
            }
        } else if ("setHolidaysPeriod1LastDay".equals(action.getCommandName())) {
            state = new DeviceState();
            state.setName("lpb:HolidaysPeriod1LastDayState");
            state.setType(CommandParameter.Type.STRING);
            if (action.getParameters() != null && action.getParameters().size() > 0) {
                state.setValue(action.getParameters().get(0).getValue());
            }
        }

        if (state != null)
            deviceStates.add(state);

        return deviceStates;
    }

    /**
     * Get holidays first day
     *
     * @return Date date of the first day
     */
    @Nullable
    public Date getHolidaysPeriod1FirstDay() {
        return getHolidayDateFromState(findStateWithName("lpb:HolidaysPeriod1FirstDayState"));
    }

    /**
     * Get holidays last day
     *
     * @return Date date of the last day
     */
    @Nullable
    public Date getHolidaysPeriod1LastDayState() {
        return getHolidayDateFromState(findStateWithName("lpb:HolidaysPeriod1LastDayState"));
    }

    /**
     * Get date from the DeviceState holiday day in JSON format
     *
     * @param deviceState state who contains JSON format date
     * @return Date date from the deviceState
     */
    @Nullable
    private Date getHolidayDateFromState(@Nullable DeviceState deviceState) {
        if (deviceState == null) return null;

        // Unparsable JSON or a parse without a day gives null, just like a missing state.
        if (parser.parse(deviceState.getValue())) {
            HolidayDay holidayDay = parser.getHolidayDay();
            if (holidayDay == null) return null;
            // Clearing to 0 first zeroes the milliseconds, which set(...) leaves untouched. Fields
            // are read in the default time zone. The month is the zero-based Calendar month,
            // matching the setters below.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(holidayDay.getYear(), holidayDay.getMonth(), holidayDay.getDay(),
                    holidayDay.getHour(), holidayDay.getMinute(), holidayDay.getSecond());
            return calendar.getTime();
        }
        return null;
    }

    /**
     * Get holiday date and parse to an HolidayDay object
     *
     * @return HolidayDay the first day of the holiday
     */
    @Nullable
    public HolidayDay getHolidayFirstDay() {
        DeviceState state = findStateWithName("lpb:HolidaysPeriod1FirstDayState");
        if (state == null) return null;
        if (parser.parse(state.getValue())) {
            return parser.getHolidayDay();
        }
        return null;
    }

    /**
     * Get holiday date and parse to an HolidayDay object
     *
     * @return HolidayDay the last day of the holiday
     */
    @Nullable
    public HolidayDay getHolidayLastDay() {
        DeviceState state = findStateWithName("lpb:HolidaysPeriod1LastDayState");
        if (state == null) return null;
        if (parser.parse(state.getValue())) {
            return parser.getHolidayDay();
        }
        return null;
    }

    /**
     * Set first holiday day with Date
     *
     * @param holidayFirstDay date of the first day of the holiday activation
     */
    @Nullable
    public String setHolidaysPeriod1FirstDay(Date holidayFirstDay) {
        // Fields are taken in the default time zone. The summer-time flag is derived for the same
        // instant in that zone.
        Calendar cal = new GregorianCalendar();
        cal.setTime(holidayFirstDay);

        HolidayDay holidayDay = new HolidayDay();
        holidayDay.setYear(cal.get(Calendar.YEAR));
        holidayDay.setDay(cal.get(Calendar.DAY_OF_MONTH));
        // This is a zero-based Calendar month, so 15 August is stored as month 7. Readers of
        // HolidayDay must use the same convention.
        holidayDay.setMonth(cal.get(Calendar.MONTH));
        holidayDay.setHour(cal.get(Calendar.HOUR_OF_DAY));
        holidayDay.setMinute(cal.get(Calendar.MINUTE));
        holidayDay.setSecond(cal.get(Calendar.SECOND));
        holidayDay.setSummertime(TimeZone.getDefault().inDaylightTime(holidayFirstDay));

        Command action = DeviceCommandUtils.getCommandForHolidayProgramFirstDayState(holidayDay.toJSON().toString());

        // The label field is passed where other setters pass a triggering action id.
        return applyWithCommand(action, label, false);
    }

    /**
     * Set last holiday day with Date
     *
     * @param holidayLastDay date of the last day of the holiday activation
     */
    @Nullable
    public String setHolidaysPeriod1LastDayState(Date holidayLastDay) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(holidayLastDay);

        HolidayDay holidayDay = new HolidayDay();
        holidayDay.setYear(cal.get(Calendar.YEAR));
        holidayDay.setDay(cal.get(Calendar.DAY_OF_MONTH));
        holidayDay.setMonth(cal.get(Calendar.MONTH));
        holidayDay.setHour(cal.get(Calendar.HOUR_OF_DAY));
        holidayDay.setMinute(cal.get(Calendar.MINUTE));
        holidayDay.setSecond(cal.get(Calendar.SECOND));
        holidayDay.setSummertime(TimeZone.getDefault().inDaylightTime(holidayLastDay));

        Command action = DeviceCommandUtils.getCommandForHolidayProgramLastDayState(holidayDay.toJSON().toString());

        return applyWithCommand(action, label, false);

    }

}
