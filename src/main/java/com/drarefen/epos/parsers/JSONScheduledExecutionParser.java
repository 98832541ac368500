/*
 * Builds ScheduledActionGroup objects from a scheduledExecutions array inside the response object.
 * When that key is absent, it uses the top-level response array instead. mScheduleds stays null
 * until a non-error parse, and clearHandler sets it back to null.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.ScheduledActionGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSONScheduledExecutionParser extends JSONDefaultParser {
	@Nullable
	private List<ScheduledActionGroup> mScheduleds;

	@Override
	public boolean parse(InputStream input) {
		if(!super.parse(input)){
			return false;
		}

		if(hasError()){
			return true;
		}

		// A fresh list is made on every non-error parse, so results never mix with an earlier
		// parse. The list stays empty when no array is found.
		mScheduleds = new ArrayList<>();

		JSONArray array = null;

		if (mResponseObject != null && mResponseObject.has("scheduledExecutions")) {
			array = mResponseObject.optJSONArray("scheduledExecutions");
		} else {
			array = mResponseArray;
		}

		if (array == null) {
			return true;
		}
		
		for(int i=0,count=array.length(); i<count; i=i+1){
			ScheduledActionGroup scheduled = new ScheduledActionGroup(array.optJSONObject(i));
			mScheduleds.add(scheduled);
		}
		
		return true;
	}
	
	@Nullable
	public List<ScheduledActionGroup> getScheduleds(){
		return mScheduleds;
	}
	
	@Override
	public void clearHandler() {
		super.clearHandler();

		mScheduleds = null;
	}
}
