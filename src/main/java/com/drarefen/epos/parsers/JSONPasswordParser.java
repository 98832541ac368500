/*
 * Parses a password-check reply given as a string into a JSONObject and wraps it in a
 * CheckPasswordResult. It overrides the String overload without calling the superclass parse. On
 * malformed JSON it returns false and keeps the object and result from the previous call, which
 * are null before any successful call.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.CheckPasswordResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This parser handles the password check response from server
 *
 */
public class JSONPasswordParser extends JSONTimeProgramParser {
	@SuppressWarnings("unused")
	public static final String TAG = "JSONPasswordParser";
	private JSONObject mResponseObject;
	private CheckPasswordResult mCheckPassResult;
	
	@Override
	public boolean parse(String input) {
		try {
			mResponseObject = new JSONObject(input);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		mCheckPassResult = new CheckPasswordResult(mResponseObject);

		return true;
	}
	@Nullable
	public JSONObject getResponseObject() {
		return mResponseObject;
	}
	
	@Nullable
	public CheckPasswordResult getCheckPasswordResult() {
		return mCheckPassResult;
	}
}
