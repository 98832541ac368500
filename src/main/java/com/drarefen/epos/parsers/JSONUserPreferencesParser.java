/*
 * Fills a map of UserPreference objects keyed by their OID from a response in one of three shapes:
 * an object with a "userPreferences" array, a single preference object, or a top-level array. When
 * two entries share an OID, the later one replaces the earlier one.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.UserPreference;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Json parser for user preferences
 *
 */
public class JSONUserPreferencesParser extends JSONDefaultParser
{
	@NonNull
	private Map<String, UserPreference> mUserPreferenceByOid = new HashMap<>();

	@Override
	public boolean parse(InputStream is)
	{
		if(!super.parse(is))
		{
			return false;
		}

		//check if error
		if(hasError())
		{
			// The map is cleared only after this check, so an error response keeps the previous
			// preferences.
			return true;
		}

		JSONArray array = null;

		mUserPreferenceByOid.clear();

		if(mResponseObject != null && mResponseObject.has("userPreferences"))
		{
			array = mResponseObject.optJSONArray("userPreferences");
		}
		else if(mResponseObject != null)
		{
			/*we create jsonarray in case device send us 1 userpref*/
			array = new JSONArray();
			array.put(mResponseObject);
		}
		else
		{
			array = mResponseArray;
		}

		UserPreference userPreference;

		if(array != null)
		{
			for(int i = 0; i < array.length(); i++)
			{
				userPreference = new UserPreference(array.optJSONObject(i));
				mUserPreferenceByOid.put(userPreference.getOID(), userPreference);
			}
		}

		return true;
	}

	@NonNull
	public Map<String, UserPreference> getUserPreferenceById()
	{
		return mUserPreferenceByOid;
	}
}
