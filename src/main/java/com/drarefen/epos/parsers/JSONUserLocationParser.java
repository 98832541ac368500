/*
 * Builds a UserLocation from the response object once the base parser has read the stream. An
 * error response still returns true but creates no UserLocation, so getUserLocation keeps its
 * earlier value or null.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.UserLocation;

import java.io.InputStream;

/**
 * Json parser for {@link UserLocation}
 *
 */
public class JSONUserLocationParser extends JSONDefaultParser
{
	@Nullable
	private UserLocation mUserLocation;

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
			return true;
		}

		mUserLocation = new UserLocation(mResponseObject);

		return true;
	}

	@Nullable
	public UserLocation getUserLocation()
	{
		return mUserLocation;
	}
}
