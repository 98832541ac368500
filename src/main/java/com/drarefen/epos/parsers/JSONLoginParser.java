package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Parser for the login feedback JSON format.
 */
public class JSONLoginParser extends JSONDefaultParser {
	public final static Class<JSONLoginParser> TAG = JSONLoginParser.class;

	/**
	 * Both fields keep their previous values when a parse reports an error.
	 */
	private boolean mLoginSuccess = false;
	private String mVersionServer;

	/**
	 * Constructor.
	 */
	public JSONLoginParser() {
		super();
	}

	/**
	 * Parses the JSON content of an InputStream.
	 * 
	 * @param aInputStream {@link InputStream} to parse
	 * 
	 * @return true if the parsing is successful, false otherwise
	 */
	@Override
	public boolean parse(final InputStream aInputStream) {
		if (!super.parse(aInputStream)) {
			return false;
		}

		if (hasError()) {
			return true;
		}

		// A missing "success" counts as a failed login.
		mLoginSuccess = mResponseObject.optBoolean("success");
		mVersionServer = mResponseObject.optString("version");

		return true;
	}

	public boolean isLoginSuccess() {

		return mLoginSuccess;
	}

	@NonNull
	public String getVersionServer() {

		return mVersionServer;
	}

}
