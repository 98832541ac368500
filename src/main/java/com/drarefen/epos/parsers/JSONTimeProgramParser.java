/*
 * Turns heater schedules received as JSON into per-day lists of TimeSlot objects and answers
 * whether the current moment falls in a comfort period. parse() reads a seven-element array of day
 * objects into parsedList, keyed 0 for Monday to 6 for Sunday. parseAutoProgram() reads an object
 * of seven arrays of half-hour mode strings into autoProgParsedList, keyed by Calendar day
 * constants. Both paths end in mergeTimeSlots, which turns slots into minute intervals, joins
 * overlapping or touching ones and turns them back into slots. The getCurrent*ProgMode methods
 * refresh today, pick today's list from the matching map and test each slot with nowIsInSlot, so a
 * parse call must come first or they can only return COMFORT.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.TimeSlot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONTimeProgramParser
{
	public static final Class<JSONTimeProgramParser> TAG = JSONTimeProgramParser.class;

	/**
	 * Classification of an auto-program entry string, as returned by getMode; NONE covers every
	 * string that is in neither list.
	 */
	public static enum AutoProgramMode
    {
        ECO,
        COMFORT,
        NONE
    }

	/**
	 * Last successfully parsed weekly program; a parse whose text is not a JSON array leaves the
	 * previous array here.
	 */
	@Nullable
	private JSONArray mTimeProgramArray = null;

    /**
     * Last successfully parsed auto-program object, handed out as is by getAutoProgram.
     */
    @Nullable
    private JSONObject mAutoProgramJSONObject = null;

	/**
	 * Merged slots from parse(), keyed by array position (0 for Monday to 6 for Sunday); a day
	 * whose element is absent, not an object or lacks its day array has no key.
	 */
	@NonNull
	private HashMap<Integer, List<TimeSlot>> parsedList = new HashMap<>();

    /**
     * Merged slots from parseAutoProgram(), keyed by Calendar.DAY_OF_WEEK constants, not by the 0
     * to 6 index used in parsedList.
     */
    @NonNull
    private HashMap<Integer, List<TimeSlot>> autoProgParsedList = new HashMap<>();

    /**
     * Calendar.DAY_OF_WEEK value (SUNDAY = 1 to SATURDAY = 7), captured by parse() and the mode
     * getters; stays -1 until the first call, which indexFroCalendarDay maps to index 0.
     */
    private int today = -1;

    /**
     * Reads the device's current day into today; it runs before each lookup, so a long-lived
     * parser follows day changes.
     */
    private void initToday()
    {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        this.today = today.get(Calendar.DAY_OF_WEEK);
    }

	/**
	 * Expects a JSON array whose element i is an object holding the day named for position i, e.g.
	 * element 0 must carry "monday"; an element keyed with another day yields no entry. Returns
	 * false only when the text is not a JSON array; malformed slots are dropped and the method
	 * still returns true.
	 */
	public boolean parse(String jsonString)
	{
		// Cleared before parsing, so a failed parse leaves the map empty rather than holding the
		// previous week.
		parsedList.clear();
        initToday();

        JSONObject currentDay;
        JSONArray dayProgram;

		try
		{
			mTimeProgramArray = new JSONArray(jsonString);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}


		// Elements past index 6 reach the default branch and are skipped.
		for(int i = 0 ; i<mTimeProgramArray.length(); i++)
		{
			currentDay = mTimeProgramArray.optJSONObject(i);

			if(currentDay != null)
			{
                switch (i)
                {
                    case 0:
                        dayProgram = currentDay.optJSONArray("monday");
                        break;
                    case 1:
                        dayProgram = currentDay.optJSONArray("tuesday");
                        break;
                    case 2:
                        dayProgram = currentDay.optJSONArray("wednesday");
                        break;
                    case 3:
                        dayProgram = currentDay.optJSONArray("thursday");
                        break;
                    case 4:
                        dayProgram = currentDay.optJSONArray("friday");
                        break;
                    case 5:
                        dayProgram = currentDay.optJSONArray("saturday");
                        break;
                    case 6:
                        dayProgram = currentDay.optJSONArray("sunday");
                        break;
                    default:
                        continue;

                }

                if(dayProgram != null)
                {
                    TimeSlot currentTimeSlot = new TimeSlot();
                    List<TimeSlot> listOfTimeSlots = new ArrayList<>();
                    for(int j = 0; j < dayProgram.length(); j++)
                    {
                        // A non-object entry leaves a fresh TimeSlot that is never added.
                        JSONObject currentTimeSlotJSON = dayProgram.optJSONObject(j);
                        currentTimeSlot = new TimeSlot();
                        if(currentTimeSlotJSON != null)
                        {
                            String tmp = currentTimeSlotJSON.optString("start");
                            if(tmp!= null)
                            {
                                // Expects "HH:MM"; any other shape leaves the start unset, and
                                // a slot with a non-numeric part is skipped.
                                String[] hours = tmp.split(":");
                                if (hours.length == 2)
                                {
                                    // "??" marks an undefined time, treated as midnight
                                    if (hours[0].contains("??"))
                                    {
                                        currentTimeSlot.setStartHour(0);
                                        currentTimeSlot.setStartMinute(0);
                                    }
                                    else
                                    {
                                        try {
                                            currentTimeSlot.setStartHour(Integer.parseInt(hours[0]));
                                            currentTimeSlot.setStartMinute(Integer.parseInt(hours[1]));
                                        } catch (NumberFormatException e) {
                                            // continue moves on to the next entry and discards
                                            // this slot before its end is read.
                                            continue;
                                        }
                                    }
                                }

                                // The end is read even when the start did not have two parts, so
                                // such a slot keeps the start values of a fresh TimeSlot.
                                hours = currentTimeSlotJSON.optString("end").split(":");

                                if (hours.length == 2)
                                {
                                    // Same "??" handling as the start: an undefined end becomes
                                    // 00:00.
                                    if (hours[0].contains("??"))
                                    {
                                        currentTimeSlot.setStopHour(0);
                                        currentTimeSlot.setStopMinute(0);
                                    }
                                    else
                                    {
                                        try {
                                            currentTimeSlot.setStopHour(Integer.parseInt(hours[0]));
                                            currentTimeSlot.setStopMinute(Integer.parseInt(hours[1]));
                                        } catch (NumberFormatException e) {
                                            continue;
                                        }
                                    }

                                    // A slot is kept only when its end has two parts and isEmpty()
                                    // is false; a slot whose end lacks a colon is dropped.
                                    if (!currentTimeSlot.isEmpty())
                                    {
                                        listOfTimeSlots.add(currentTimeSlot);
                                    }
                                }
                            }
                        }
                    }

                    // Overlapping slots of the day are joined and labelled "Comfort"; e.g.
                    // 08:00-10:00 and 09:30-12:00 become one 08:00-12:00 slot.
                    List<TimeSlot> listOfMergedTimeSlots = mergeTimeSlots(listOfTimeSlots, "Comfort", "");
                    // Stored even when the list is empty, which getCurrentProgMode then reads as a
                    // day with no comfort period.
                    parsedList.put(i, listOfMergedTimeSlots);
                }
			}
		}

        return true;
	}

    /**
     * Compares the current hour and minute with the slot bounds within one day, both ends
     * inclusive to the minute: for 08:15-10:30, 08:15 and 10:30 match while 08:14 and 10:31 do
     * not. Seconds are ignored.
     */
    private boolean nowIsInSlot(TimeSlot slot)
    {
        // define current hour
        Date now = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(now);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int startHour = slot.getStartHour();
        int stopHour = slot.getStopHour();
        // When a slot's start hour lies after its stop hour, every hour fails one of these two
        // checks, so no time matches.
        if (hour < startHour)
        {
            return false;
        }

        if (hour > stopHour)
        {
            return false;
        }

        if (hour == slot.getStartHour())
        {
            if (minute < slot.getStartMinute())
            {
                return false;
            }
        }

        if (hour == slot.getStopHour())
        {
            if (minute > slot.getStopMinute())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns COMFORT when today has no parsed list or when now falls in one of today's slots, and
     * ECO when today's list exists but no slot covers now, including an empty list.
     */
    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterModeState getCurrentProgMode()
    {
        initToday();
        // indexFroCalendarDay turns the Calendar day into the 0 (Monday) to 6 (Sunday) key written
        // by parse().
        List<TimeSlot> todaySlots = parsedList.get(indexFroCalendarDay(today));
        if (todaySlots != null)
        {
            for(TimeSlot slot : todaySlots)
            {
                if (nowIsInSlot(slot))
                {
                    return EPOSDevicesStates.AtlanticElectricalHeaterModeState.COMFORT;
                }
            }

            return EPOSDevicesStates.AtlanticElectricalHeaterModeState.ECO;
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterModeState.COMFORT;
    }

    /**
     * Same decision as getCurrentProgMode, but over autoProgParsedList, which is keyed directly by
     * the Calendar day, so no index conversion is needed. A slot's stored auto-program mode is not
     * consulted: any slot covering now gives COMFORT.
     */
    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterModeState getCurrentAutoProgMode()
    {
        initToday();
        List<TimeSlot> todaySlots = autoProgParsedList.get(today);
        if (todaySlots != null)
        {
            for(TimeSlot slot : todaySlots)
            {
                if (nowIsInSlot(slot))
                {
                    return EPOSDevicesStates.AtlanticElectricalHeaterModeState.COMFORT;
                }
            }

            return EPOSDevicesStates.AtlanticElectricalHeaterModeState.ECO;
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterModeState.COMFORT;
    }

    /**
     * Entry strings treated as reduced-temperature periods, compared ignoring case.
     */
    private boolean isEcoMode(String state)
    {
        return state.equalsIgnoreCase("CONF_3_NIV1") || state.equalsIgnoreCase("CONF_3_NIV2") ||
                state.equalsIgnoreCase("CONF_2") || state.equalsIgnoreCase("CONF_1");
    }

    /**
     * Entry strings treated as comfort periods, compared ignoring case.
     */
    private boolean isComfortMode(String state)
    {
        return state.equalsIgnoreCase("CONF_NIV1") || state.equalsIgnoreCase("CONF_NIV2") ||
                state.equalsIgnoreCase("CONF_NIV3");
    }

    /**
     * Comfort strings are tested first. Anything that matches neither list gives NONE, including
     * the empty string that optString returns for a missing or null entry.
     */
    @NonNull
    public AutoProgramMode getMode(@NonNull  String state)
    {
        if(isComfortMode(state))
        {
            return AutoProgramMode.COMFORT;
        }
        else if(isEcoMode(state))
        {
            return AutoProgramMode.ECO;
        }
        else
        {
            return AutoProgramMode.NONE;
        }
    }

	/**
	 * Expects an object with the seven lower-case day names, each an array of mode strings.
	 * Returns false when the text is not an object or when any day key is missing or not an array.
	 */
	public boolean parseAutoProgram(String jsonString)
	{
        // Cleared first, so a failure below leaves no auto-program days.
        autoProgParsedList.clear();

		try
		{
			// On a syntax error this assignment does not happen, and getAutoProgram keeps
			// returning the previously parsed object.
			mAutoProgramJSONObject = new JSONObject(jsonString);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}


        JSONArray sunday;
        JSONArray monday;
        JSONArray tuesday;
        JSONArray wednesday;
        JSONArray thursday;
        JSONArray friday;
        JSONArray saturday;

        try
        {
            // All seven arrays are fetched before any put, so one missing day stops the whole
            // program from being stored.
            monday = mAutoProgramJSONObject.getJSONArray("monday");
            tuesday = mAutoProgramJSONObject.getJSONArray("tuesday");
            wednesday = mAutoProgramJSONObject.getJSONArray("wednesday");
            thursday = mAutoProgramJSONObject.getJSONArray("thursday");
            friday = mAutoProgramJSONObject.getJSONArray("friday");
            saturday = mAutoProgramJSONObject.getJSONArray("saturday");
            sunday = mAutoProgramJSONObject.getJSONArray("sunday");

            // Keys are Calendar constants (SUNDAY = 1 to SATURDAY = 7), matching the today value
            // used by getCurrentAutoProgMode.
            autoProgParsedList.put(Calendar.MONDAY, getTimeSlotsFromJSONArray(monday));
            autoProgParsedList.put(Calendar.TUESDAY, getTimeSlotsFromJSONArray(tuesday));
            autoProgParsedList.put(Calendar.WEDNESDAY, getTimeSlotsFromJSONArray(wednesday));
            autoProgParsedList.put(Calendar.THURSDAY, getTimeSlotsFromJSONArray(thursday));
            autoProgParsedList.put(Calendar.FRIDAY, getTimeSlotsFromJSONArray(friday));
            autoProgParsedList.put(Calendar.SATURDAY, getTimeSlotsFromJSONArray(saturday));
            autoProgParsedList.put(Calendar.SUNDAY, getTimeSlotsFromJSONArray(sunday));

            return true;
        }
        catch(Exception e)
        {
            // Any exception, not only JSONException, is reported as false.
            return false;
        }
	}

    /**
     * Takes a Calendar.DAY_OF_WEEK constant; a day absent from the map, or any other number, gives
     * null rather than the empty list created first.
     */
    @Nullable
    public List<TimeSlot> getAutoProgramForDay(int autoProgramDay)
    {
        List<TimeSlot> res = new ArrayList<>();

        if(autoProgParsedList != null)
        {
            res = autoProgParsedList.get(autoProgramDay);
        }

        return res;
    }

    @Nullable
    public JSONObject getAutoProgram()
    {
        return mAutoProgramJSONObject;
    }

    /**
     * Walks the entries in order. It opens a slot at the first COMFORT entry of a run, closes it
     * at the next non-COMFORT entry, and then merges the closed slots. Entry i starts at hour i /
     * 2 and at minute 0 or 30, e.g. i = 17 gives 08:30.
     */
    @NonNull
    public List<TimeSlot> getTimeSlotsFromJSONArray(@NonNull JSONArray jsonArray)
    {
        List<TimeSlot> res = new ArrayList<>();

        AutoProgramMode currentMode = AutoProgramMode.NONE;

        TimeSlot currentSlot = null;

        // each entry covers half an hour of the day
        for(int i = 0; i < jsonArray.length(); i++)
        {
            String currentProg = jsonArray.optString(i);

            currentMode = getMode(currentProg);
            if(currentMode == AutoProgramMode.COMFORT)
            {
                if(currentSlot != null)
                {
                    // Each further COMFORT entry in a run calls incremente on the open slot.
                    currentSlot.incremente();
                }
                else
                {
                    // A new run starts with its stop equal to its start; e.g. i = 16 opens
                    // 08:00-08:00.
                    currentSlot = new TimeSlot();
                    currentSlot.setStartHour(i / 2);
                    currentSlot.setStopHour(currentSlot.getStartHour());
                    currentSlot.setStartMinute(i % 2 == 0 ? 0: 30);
                    currentSlot.setStopMinute(currentSlot.getStartMinute());
                }
            }
            else
            {
                if(currentSlot != null)
                {
                    // The closing entry also calls incremente, and the slot takes that entry's
                    // mode (ECO or NONE) as its auto-program mode.
                    currentSlot.incremente();
                    currentSlot.setAutoProgramMode(currentMode);
                    res.add(currentSlot);
                    currentSlot = null;
                }
            }
        }

        // A run lasting to the last entry gets its stop set to the end of the last entry and keeps
        // COMFORT as its mode.
        if(currentSlot != null)
        {
            // Stop comes from the entry count: 48 entries give 24:00, 47 give 23:30.
            currentSlot.setStopHour(jsonArray.length() / 2);
            currentSlot.setStopMinute(jsonArray.length() % 2 == 0 ? 0 : 30);
            currentSlot.setAutoProgramMode(currentMode);
            res.add(currentSlot);
        }

        // Merged with label "AUTO" and an empty description.
        return mergeTimeSlots(res, "AUTO", "");
    }

	@Nullable
	public JSONArray getTimeProgramJSON()
	{
		return mTimeProgramArray;
	}

	/**
	 * Returns the live map, which the next parse() call clears and refills.
	 */
	@NonNull
	public HashMap<Integer, List<TimeSlot>> getTimeProgramSlots()
	{
		return parsedList;
	}

	/**
	 * Each day getter reads the 0 to 6 key written by parse(), e.g. Sunday is key 6, and returns
	 * null for a day that was not stored.
	 */
	@Nullable
	public List<TimeSlot> getMondayTimeProgramSlots()
	{
		return parsedList.get(0);
	}

	@Nullable
	public List<TimeSlot> getTuesdayTimeProgramSlots()
	{
		return parsedList.get(1);
	}

	@Nullable
	public List<TimeSlot> getWednesdayTimeProgramSlots()
	{
		return parsedList.get(2);
	}

	@Nullable
	public List<TimeSlot> getThursdayTimeProgramSlots()
	{
		return parsedList.get(3);
	}

	@Nullable
	public List<TimeSlot> getFridayTimeProgramSlots()
	{
		return parsedList.get(4);
	}

	@Nullable
	public List<TimeSlot> getSaturdayTimeProgramSlots()
	{
		return parsedList.get(5);
	}

	@Nullable
	public List<TimeSlot> getSundayTimeProgramSlots()
	{
		return parsedList.get(6);
	}

	/**
	 * A span in minutes since midnight; e.g. 08:30 to 10:00 is 510 to 600.
	 */
	class Interval
	{
		int start;
		int end;

		Interval()
		{
			start = 0;
			end = 0;
		}

		Interval(int inStart, int inEnd)
		{
			start = inStart;
			end = inEnd;
		}
	}

	/**
	 * Orders intervals by start; for minute counts of a day the subtraction stays far from
	 * overflow.
	 */
	class IntervalComparator implements Comparator<Interval>
	{
		@Override
		public int compare(@NonNull Interval a, @NonNull Interval b)
		{
			return a.start - b.start;
		}
	}

	/**
	 * Converts each slot to minutes with getSlotInMinutes, merges the intervals and rebuilds
	 * TimeSlots that carry the given label and description. The input list is not modified, and
	 * the result may be shorter.
	 */
	protected @NonNull List<TimeSlot> mergeTimeSlots(@NonNull List<TimeSlot> timeSlots, @NonNull String label, @NonNull String description)
	{
		int startHour;
		int startMin;
		int endHour;
		int endMin;
		int slot;

		ArrayList<Interval> list = new ArrayList<>();

		for(TimeSlot timeSlot: timeSlots)
		{
			startHour = timeSlot.getStartHour();
			startMin = timeSlot.getStartMinute();
			endHour = timeSlot.getStopHour();
			endMin = timeSlot.getStopMinute();

			slot = getSlotInMinutes(startHour, startMin);
			startHour = slot;

			slot = getSlotInMinutes(endHour, endMin);
			endHour = slot;

			list.add(new Interval(startHour, endHour));
		}

		list = merge(list);

		return convertIntervalToTimeSlot(timeSlots, list, label, description);
	}

	/**
	 * Builds one TimeSlot per merged interval and copies the auto-program mode from the original
	 * slot at the same position. merged never has more entries than original, so the index stays
	 * in range.
	 */
	@NonNull
	private List<TimeSlot> convertIntervalToTimeSlot(@NonNull List<TimeSlot> original, ArrayList<Interval> merged, @NonNull String label, @NonNull String description)
	{
		List<TimeSlot> list = new ArrayList<>();

		for(int i = 0; i < merged.size(); i++)
		{
			TimeSlot slot = getTimeSlot(merged.get(i), label, description);
			slot.setAutoProgramMode(original.get(i).getAutoProgramMode());
			list.add(slot);
		}

		return list;
	}

	/**
	 * Splits minute counts back into hour and minute; e.g. 1440 becomes 24:00 and 510 becomes
	 * 08:30.
	 */
	@NonNull
	private TimeSlot getTimeSlot(Interval interval, @NonNull String label, @NonNull String description)
	{
		int startHour = interval.start / 60;
		int startMin = interval.start % 60;

		int stopHour = interval.end / 60;
		int stopMin = interval.end % 60;

		TimeSlot slot = new TimeSlot();
		slot.setStartHour(startHour);
		slot.setStartMinute(startMin);
		slot.setStopHour(stopHour);
		slot.setStopMinute(stopMin);
		slot.setLabel(label);
		slot.setDescription(description);

		return slot;
	}

	/**
	 * For null, empty or one-element input, returns that same argument untouched. Otherwise it
	 * sorts the given list in place and returns a new list. Intervals that overlap or touch are
	 * joined because the test is end >= next.start: 480-600 and 600-660 give 480-660.
	 */
	@Nullable
	public ArrayList<Interval> merge(@Nullable ArrayList<Interval> intervals)
	{
		if(intervals == null || intervals.size() <= 1)
		{
			return intervals;
		}

		Collections.sort(intervals, new IntervalComparator());

		ArrayList<Interval> result = new ArrayList<>();

		Interval current = intervals.get(0);

		for(int i = 1; i < intervals.size(); i++)
		{
			Interval next = intervals.get(i);

			if(current.end >= next.start)
			{
				// A new Interval is built instead of changing current, so the intervals in the
				// input list keep their values.
				current = new Interval(current.start, Math.max(current.end, next.end));
			}
			else
			{
				// A gap closes the current run; e.g. 480-600 followed by 630-660 stay separate.
				result.add(current);
				current = next;
			}
		}

		// The last open run is added after the loop.
		result.add(current);

		return result;
	}

	/**
	 * e.g. 08:30 gives 510.
	 */
	private int getSlotInMinutes(int hours, int minutes)
	{
		return hours * 60 + minutes;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK to the key used by parse(): MONDAY (2) to 0, TUESDAY to 1, and so
	 * on up to SATURDAY (7) to 5, with SUNDAY (1) to 6. Any other value, such as the initial -1,
	 * gives 0.
	 */
	private int indexFroCalendarDay(int day)
    {
        switch (day)
        {
            case Calendar.MONDAY:
                return Calendar.MONDAY - 2;
            case Calendar.TUESDAY:
                return Calendar.MONDAY - 1;
            case Calendar.WEDNESDAY:
                return Calendar.WEDNESDAY - 2;
            case Calendar.THURSDAY:
                return Calendar.THURSDAY - 2;
            case Calendar.FRIDAY:
                return Calendar.FRIDAY - 2;
            case Calendar.SATURDAY:
                return Calendar.SATURDAY - 2;
            case Calendar.SUNDAY:
                return 6;
            default:
                return Calendar.MONDAY - 2;
        }
    }
}
