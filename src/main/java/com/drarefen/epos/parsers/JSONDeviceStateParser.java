/*
 * Collects the states and attributes listed under a response object's "devices" array, per device
 * URL. Each device URL is added to an ordered list. Its DeviceState and DeviceAttribute objects
 * are appended to lists held in two maps keyed by that URL. The getters return these maps and
 * lists directly or look them up by URL.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Parser pour l'objet JSON de l'√©tat d'un device.
 */
public class JSONDeviceStateParser extends JSONDefaultParser {

	@NonNull
	private Map<String, List<DeviceAttribute>> mAttributeMap;
	@NonNull
	private Map<String, List<DeviceState>> mStateMap;
	@NonNull
	private List<String> mDevicesList;

	public JSONDeviceStateParser() {
		mAttributeMap = new HashMap<>();
		mStateMap = new HashMap<>();
		mDevicesList = new ArrayList<>();
	}

	@Override
	public boolean parse(InputStream inputStream) {
		// Unlike the sibling parsers, this one does not stop on an error response. A body without
		// "devices" simply adds nothing.
		if (!super.parse(inputStream)) {
			return false;
		}

		JSONArray devices = mResponseObject.optJSONArray("devices");
		if (devices == null) {
			return true;
		}

		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.optJSONObject(i);
			JSONArray states = device.optJSONArray("states");
			String deviceURL = device.optString("deviceURL");
			
			// A URL seen again, in this parse or a later one, is added to the list again. Its
			// states and attributes are appended to the existing lists rather than replacing them.
			if(deviceURL != null) {
				mDevicesList.add(deviceURL);
				
				if(states != null) {
					// The per-URL list is created on first use and stored before it is filled, so
					// the map sees every entry added afterwards.
					List<DeviceState> list = mStateMap.get(deviceURL);
					if(list == null) {
						list = new ArrayList<>();
						mStateMap.put(deviceURL, list);
					}
					
					for(int j = 0; j < states.length(); j++) {
						DeviceState dv = new DeviceState(states.optJSONObject(j));
						list.add(dv);
					}
				}

				JSONArray attributes = device.optJSONArray("attributes");
				if(attributes != null) {
					List<DeviceAttribute> list = mAttributeMap.get(deviceURL);
					if(list == null) {
						list = new ArrayList<>();
						mAttributeMap.put(deviceURL, list);
					}
					
					for(int j = 0; j < attributes.length(); j++) {
						DeviceAttribute attr = new DeviceAttribute(attributes.optJSONObject(j));
						list.add(attr);
					}
				}
			}
		}
		
		return true;
	}

	@NonNull
	public List<String> getDevicesList() {
		return mDevicesList;
	}

	@Nullable
	public List<DeviceAttribute> getAttributeList(String deviceURL) {
		return mAttributeMap.get(deviceURL);
	}

	@Nullable
	public List<DeviceState> getStateList(String deviceURL) {
		return mStateMap.get(deviceURL);
	}
	
	@NonNull
	public Map<String, List<DeviceAttribute>> getAttributMap() {
		return mAttributeMap;
	}
	
	@NonNull
	public Map<String, List<DeviceState>> getStateMap() {
		return mStateMap;
	}
}
