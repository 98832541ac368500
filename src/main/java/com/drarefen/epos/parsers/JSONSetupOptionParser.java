/*
 * Flattens setup options into Parameters records, each holding a parameter name, one value and the
 * owning option's optionId. Options come from an options array in the response object or, failing
 * that, from the response array. The list is created once in the constructor and parse never
 * clears it, so repeated parses append.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.Parameters;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONSetupOptionParser extends JSONDefaultParser {
	
	//===============================================================
	// ==================Static Variable===================
	//===============================================================
	@NonNull
	public static String TAG = "com.drarefen.epos.parsers.JSONSetupOptionParser";
	
	//===============================================================
	// ==================Instances Variable===================
	//===============================================================

	@NonNull
	private List<Parameters> mParameters;  
	
	//===============================================================
	// ==================Constructors===================
	//===============================================================

	public JSONSetupOptionParser(){
		super();
		mParameters = new ArrayList<>(); 
	}
	
	//===============================================================
	// ==================Parse===================
	//===============================================================
	@Override
	public boolean parse(InputStream input) {
		
		if(!super.parse(input)){
			return false;
		}

		if(hasError()){
			return true;
		}

		JSONArray options = null;

		// has() sends a response object without an options key on to the response array path.
		if (mResponseObject != null && mResponseObject.has("options")) {
			options = mResponseObject.optJSONArray("options");
		} else {
			options = mResponseArray;
		}

		if (options == null) {
			return true;
		}

		final int optionsSize =options.length();
		for (int i = 0; i < optionsSize; i = i + 1) {
			JSONObject optonObject = options.optJSONObject(i);
			// The optionId is passed into the metadata slot of each Parameters record built for
			// this option.
			String metadata = optonObject.optString("optionId");
			JSONArray parameters = optonObject.optJSONArray("parameters");

			if (parameters != null && parameters.length() > 0) {
				final int parametersSize = parameters.length();
				for (int a = 0; a < parametersSize; a = a + 1) {
					JSONObject parameterObject = parameters.optJSONObject(a);
					String name = parameterObject.optString("name");
					String value = parameterObject.optString("value");

					// A comma-separated value becomes one record per piece, each sharing the name
					// and optionId. For example, name "days" with value "mon,tue" gives two
					// records, one for "mon" and one for "tue". String.split drops trailing empty
					// pieces, so "a,b," gives two records, while ",a" gives an empty first piece
					// plus "a".
					if (value.contains(",")) {
						String[] values = value.split(",");
						// A value of just "," splits into an empty array, so that parameter adds
						// no record.
						if (values.length > 0) {
							for (int v = 0; v < values.length; v = v + 1) {
								Parameters param = new Parameters(name, values[v], metadata);
								mParameters.add(param);
							}
						}
					} else {
						Parameters param = new Parameters(name, value, metadata);
						mParameters.add(param);
					}

				}
			}

		}
		
		return true;
	}
	
	//===============================================================
	// ================== Getters  ===================
	//===============================================================

	@NonNull
	public List<Parameters> getParameters(){
		return mParameters;
	}
}
