/*
 * Reads a JSON array of switch-program entries into a list of TimeSwitchProgramSlot objects. An
 * entry is kept only when its "active" flag is true and it carries both an "on" and an "off"
 * object; their hour and minute become the slot's start and stop.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.TimeSlot;
import com.drarefen.epos.models.TimeSwitchProgramSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONTimeSwitcherProgramParser
{
	public static final Class<JSONTimeSwitcherProgramParser> TAG = JSONTimeSwitcherProgramParser.class;

	@Nullable
	private JSONArray mResponseArray = null;

	@NonNull
	private List<TimeSlot> parsedList = new ArrayList<>();

	/**
	 * Returns false only when the text is not a JSON array. The list is cleared first, so a failed
	 * parse leaves it empty while mResponseArray keeps its previous value.
	 */
	public boolean parse(String jsonString)
	{
		TimeSlot currentTimeSlot;
		JSONObject currentTimeSlotJSON;

		parsedList.clear();

		try
		{
			mResponseArray = new JSONArray(jsonString);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}

		for(int j = 0; j < mResponseArray.length(); j++)
		{
			currentTimeSlotJSON = mResponseArray.optJSONObject(j);
			if(currentTimeSlotJSON != null)
			{
				currentTimeSlot = new TimeSwitchProgramSlot();
				// optBoolean gives false for a missing flag, so entries without "active" are
				// skipped.
				if(currentTimeSlotJSON.optBoolean("active"))
				{
					if(currentTimeSlotJSON.optJSONObject("off") == null || currentTimeSlotJSON.optJSONObject("on") == null)
					{
						continue;
					}

					// A missing hour or minute inside "on" or "off" reads as 0 through optInt.
					currentTimeSlot.setStopMinute(currentTimeSlotJSON.optJSONObject("off").optInt("minute"));
					currentTimeSlot.setStopHour(currentTimeSlotJSON.optJSONObject("off").optInt("hour"));
					currentTimeSlot.setStartMinute(currentTimeSlotJSON.optJSONObject("on").optInt("minute"));
					currentTimeSlot.setStartHour(currentTimeSlotJSON.optJSONObject("on").optInt("hour"));
					// Only active entries reach this line, so the flag stored here is true.
					currentTimeSlot.setActive(currentTimeSlotJSON.optBoolean("active"));
					parsedList.add(currentTimeSlot);
				}
			}
		}

		return true;
	}

	@NonNull
	public List<TimeSlot> getTimeSwitchProgramSlots()
	{
		return parsedList;
	}
}
