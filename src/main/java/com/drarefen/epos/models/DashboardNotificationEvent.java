/*
 * Builds a dashboard entry from a notification event JSON object, mapping its fields onto
 * inherited entry fields plus a level.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class DashboardNotificationEvent extends DashBoardEntry {
	public static final Class<DashboardNotificationEvent> TAG = DashboardNotificationEvent.class;
	//id, level, text, eventTime
	String level ;

	/**
	 * id, label and time are inherited from DashBoardEntry; the JSON "text" goes into label, and a
	 * missing "eventTime" gives 0.
	 */
	public DashboardNotificationEvent(@Nullable JSONObject json){

		if (json == null){
			return;
		}
		id = json.optString("id");
		level = json.optString("level");
		label = json.optString("text");
		time = json.optLong("eventTime");
	}

}
