/*
 * Sorts setup triggers into four lists according to the nested key each array entry holds.
 * Triggers come from a setupTriggers array in the response object, or from the response array
 * itself. Each non-error parse empties all four lists first, and the getters return those live
 * lists.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.DelayedCommandsSchedulingTrigger;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONSetupTriggerParser extends JSONDefaultParser{
	@NonNull
	private List<SetupTrigger> mIfThenList = new ArrayList<>();
	@NonNull
	private List<DiscreteTrigger> mDiscreteList = new ArrayList<>();
	@NonNull
	private List<DelayedCommandsSchedulingTrigger> mDelaySchedulingList = new ArrayList<>(); 
	@NonNull
	private List<GenericCommandSchedulingTrigger> mGenericSchedulingList = new ArrayList<>();
	
	@Override
	public boolean parse(InputStream input) {
		if(!super.parse(input)){
			return false;
		}

		if(hasError()){
			return true;
		}

		JSONArray triggersArray = null;

		// The lists are cleared before the array is looked up, so a successful parse with no
		// triggers leaves all four empty. An error reply returns earlier and keeps the previous
		// triggers.
		mIfThenList.clear();
		mDiscreteList.clear();
		mDelaySchedulingList.clear();
		mGenericSchedulingList.clear();
		
		if (mResponseObject != null && mResponseObject.has("setupTriggers")) {
			triggersArray = mResponseObject.optJSONArray("setupTriggers");
		} else {
			triggersArray = mResponseArray;
		}

		if (triggersArray == null) {
			return true;
		}

		for(int i=0,size=triggersArray.length(); i<size; i++){
			// ifThenSetupTrigger and discreteTrigger exclude each other, since discreteTrigger is
			// checked only when no if-then object exists. The two scheduling kinds are checked
			// independently, so one entry can land in up to three lists. For example, an entry
			// holding discreteTrigger and genericCommandSchedulingTrigger is added to two lists.
			JSONObject nestedObject = triggersArray.optJSONObject(i).optJSONObject("ifThenSetupTrigger");
			if (nestedObject != null) {
				SetupTrigger setupTrigger = new SetupTrigger(nestedObject);
				// The if-then trigger also keeps its raw JSON text alongside the parsed fields.
				setupTrigger.setObjectString(nestedObject.toString());
				mIfThenList.add(setupTrigger);
			} else {
				nestedObject = triggersArray.optJSONObject(i).optJSONObject("discreteTrigger");
				if (nestedObject != null) {
					DiscreteTrigger discTrigger = new DiscreteTrigger(nestedObject);
					mDiscreteList.add(discTrigger);
				}
			}


			nestedObject = triggersArray.optJSONObject(i).optJSONObject("delayedCommandsSchedulingTrigger");
			if(nestedObject != null){
				DelayedCommandsSchedulingTrigger dCSTrigger = new DelayedCommandsSchedulingTrigger(nestedObject);
				mDelaySchedulingList.add(dCSTrigger);
			}

			nestedObject = triggersArray.optJSONObject(i).optJSONObject("genericCommandSchedulingTrigger");
			if(nestedObject != null){
				GenericCommandSchedulingTrigger gCSTrigger = new GenericCommandSchedulingTrigger(nestedObject);
				mGenericSchedulingList.add(gCSTrigger);
			}
		}
		
		return true;
	}

	@NonNull
	public List<SetupTrigger> getAllIfThenTriggers(){
		return mIfThenList;
	}
	@NonNull
	public List<DiscreteTrigger> getAllDiscreteTriggers(){
		return mDiscreteList;
	}
	@NonNull
	public List<DelayedCommandsSchedulingTrigger> getAllDelayedCommandSchedulingTrigger(){
		return mDelaySchedulingList;
	}
	@NonNull
	public List<GenericCommandSchedulingTrigger> getAllGenericCommandSchedulingTrigger(){
		return mGenericSchedulingList;
	}
}
