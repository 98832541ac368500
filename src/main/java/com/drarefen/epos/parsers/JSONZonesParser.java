/*
 * Turns the base parser's response array into Zone objects, one for each element that
 * JSONArray.get can read. An element that throws JSONException is logged and skipped. The list is
 * appended to and never cleared, so each new parse call adds to the zones from earlier calls.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.Zone;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONZonesParser extends JSONDefaultParser
{
	public static final Class<JSONZonesParser> TAG = JSONZonesParser.class;

	@NonNull
	private List<Zone> parsedZones = new ArrayList<>();

	@Override
	public boolean parse(InputStream is)
	{
		if (!super.parse(is))
		{
			return false;
		}

		//check if error
		if (hasError())
		{
			return true;
		}

		for (int x = 0; x < mResponseArray.length(); x++)
		{

			try
			{
				JSONObject jObject = (JSONObject) mResponseArray.get(x);
				Zone zone = new Zone(jObject);
				parsedZones.add(zone);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return true;
	}

	@NonNull
	public List<Zone> getZonesList()
	{
		return parsedZones;
	}
}
