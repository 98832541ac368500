/*
 * Base for the stream parsers: it reads the whole stream into text and keeps it as mResponseObject
 * or, failing that, mResponseArray. For an object body it also records the "error" and "errorCode"
 * fields. Subclasses call super.parse first and return false when it fails. They treat an error
 * response as a successful read, then build their models from the two protected fields.
 */
package com.drarefen.epos.parsers;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.EPError;
import com.drarefen.epos.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Parser par d√©fault.
 */
public class JSONDefaultParser implements IEPOSParser {
	public static final Class<JSONDefaultParser> TAG = JSONDefaultParser.class;

	@Nullable
	protected JSONObject mResponseObject = null;

	/**
	 * Each call to parse resets this field; clearHandler keeps it.
	 */
	protected JSONArray mResponseArray;

	protected boolean hasError;

	@Nullable
	protected String messageError;

	protected String errorCode;

	public JSONDefaultParser() {
		this.hasError = false;
	}

	@Override
	public boolean parse(@Nullable InputStream inputStream) {
		if (inputStream == null)
			return false;

		mResponseObject = null;
		mResponseArray = null;
		String content = StringUtils.convertStreamToString(inputStream);
		
		try {
			// The object form is tried first, so an array body is parsed only on the second try.
			// For example, "[1,2]" ends with mResponseObject null and mResponseArray holding two
			// values.
			mResponseObject = new JSONObject(content);
		} catch (JSONException e) {
			mResponseObject = null;
		}

		if (mResponseObject == null) {
			try {
				mResponseArray = new JSONArray(content);
			} catch (JSONException e) {
			} 
		}

		// neither an object nor an array could be read
		if (mResponseObject == null && mResponseArray == null) {
			this.hasError = false;
			return false;
		}

		this.hasError = false;

		if (mResponseObject != null) {
			messageError = mResponseObject.optString("error");
			errorCode = mResponseObject.optString("errorCode");
			// optString gives an empty string for a missing key, so a body without "error" is not
			// an error. An array body never sets the flag.
			hasError = !TextUtils.isEmpty(messageError);
		}

		return true;
	}

	@Override
	public boolean hasError() {
		return hasError;
	}

	@NonNull
	@Override
	public String getErrorMessage() {
		return TextUtils.isEmpty(messageError) ? "" : messageError;
	}

	@Nullable
	public EPError getError() {
		if (hasError) {
			return new EPError(errorCode, messageError);
		}
		return null;
	}

	@Override
	@CallSuper
	public void clearHandler() {
		messageError = null;
		hasError = false;
	}
}
