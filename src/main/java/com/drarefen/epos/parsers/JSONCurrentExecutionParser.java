/*
 * Turns a response describing running executions into Execution objects, each given its action
 * groups by one shared JSONActionGroupParser. The body may be an object holding an "executions"
 * array, a bare array, or a single execution object. All three forms are reduced to one array
 * before the loop. getExecutions stays null until a parse reaches the loop, and clearHandler
 * resets it.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.Execution;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Parser pour l'√©tat de l'objet currentExecution au lancement d'un group commands.
 */
public class JSONCurrentExecutionParser extends JSONDefaultParser {

	@Nullable
	private List<Execution> mExecutions;

	@Override
	public boolean parse(InputStream inputStream) {
		if (!super.parse(inputStream))
			return false;
		
		if (hasError()) 
			return true;
		
		JSONArray jsonExecutions;
		// For example, {"executions":[...]} uses the inner array and [{...},{...}] is used as is.
		// Any other object is wrapped into a one-element array.
		if (mResponseObject != null && mResponseObject.has("executions")) {
			jsonExecutions = mResponseObject.optJSONArray("executions");
		} else if (mResponseArray != null) {
			jsonExecutions = mResponseArray;
		} else {
			jsonExecutions = new JSONArray();
			jsonExecutions.put(mResponseObject);
		}

		if (jsonExecutions == null)
			return true;
		
		JSONActionGroupParser agparser = new JSONActionGroupParser();
		mExecutions = new ArrayList<>();
		for (int i = 0; i < jsonExecutions.length(); i++) {
			JSONObject jsonExecution = jsonExecutions.optJSONObject(i);
			if(jsonExecution == null)
				continue;
			Execution execution = new Execution(jsonExecution);
			
			JSONObject agobj = jsonExecution.optJSONObject("actionGroup");
			// An execution either carries an "actionGroup" object or, for a local run, lists its
			// "commands" directly. An execution with neither is still added, without action
			// groups.
			if (agobj != null) {
					execution.addActionGroups(agparser.parseFromJSONObject(agobj));
			} else {
				//handle local execution
				JSONArray jsonCommands = jsonExecution.optJSONArray("commands");
				if (jsonCommands != null) {
					execution.addActionGroups(agparser.parseFromLocalJSONObject(jsonCommands));
				}
			}
			mExecutions.add(execution);
		}
		
		
		return true;
	}

	@Nullable
	public List<Execution> getExecutions() {
		return mExecutions;
	}
	
	@Override
	public void clearHandler() {
		super.clearHandler();
		mExecutions = null;
	}

}
