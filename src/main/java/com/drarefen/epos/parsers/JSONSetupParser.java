/*
 * Parses a setup description into gateways, devices, zones, features, places, location, end user
 * and setup metadata. parse first normalises the reply into one setup object, then reads each
 * section on its own. Each device entry goes to a JSONDeviceParser, which sorts it into known or
 * unknown devices. The lists are created once in the constructor and never cleared, so a second
 * parse appends to them, while the nullable fields change only when their section is present.
 * Places are kept as a tree under mRootPlace and flattened on demand.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.Feature;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.Setup;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.requests.DTD;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONSetupParser extends JSONDefaultParser {
	public static final Class<JSONSetupParser> TAG = JSONSetupParser.class;
	
	//===============================================================
	// ==================Instances Variable===================
	//===============================================================


	//List of parsed Gateway
	@NonNull
	private List<Gateway> mGateways;
	//List of parsed Device
	@NonNull
	private List<Device> mDevices;
	//List of parsed Unknown Devices
	@NonNull
	private List<Device> mUnknownDevices;
	//Current setup
	@Nullable
	private Setup mSetup;
	//Current parsed rootPlace
	@Nullable
	private Place mRootPlace;
	//current user
	@Nullable
	private UserLocation currentUser;
	@Nullable
	private EndUser endUser;
	@NonNull
	private List<Zone> parsedZones;
	@NonNull
	private List<Feature> mFeatures;
	/**
	 * Set from resellerDelegationType on each parse that reaches the end, and null before that.
	 */
	private String delegation_type;
	private String delegation_end_date;

	//===============================================================
	// ================== Constructors ===================
	//===============================================================

	public JSONSetupParser(){
		super();
		mGateways = new ArrayList<>();
		mDevices = new ArrayList<>();
		mUnknownDevices = new ArrayList<>();
		mSetup = null;
		mRootPlace = null;
		currentUser = null;
		endUser = null;
		parsedZones = new ArrayList<>();
		mFeatures = new ArrayList<>();
	}

	//===============================================================
	// ==================Parse===================
	//===============================================================

	@Override
	public boolean parse(InputStream input) {

		if(!super.parse(input)){
			return false;
		}

		if (hasError()) {
			return true;
		}

		JSONObject setup = null;

		// A reply that is not an object, such as a bare array, is accepted but yields nothing.
		if (mResponseObject == null) {
			return true;
		}

		// Three shapes are accepted. The first is a wrapper with a setup key and the second is a
		// setup object that has devices itself. The third is a single bare device object, which is
		// wrapped as {"devices":[object]} so the device loop below handles it.
		if (mResponseObject.has("setup")) {
			setup = mResponseObject.optJSONObject("setup");
		} else if (mResponseObject.has("devices")) {
			setup = mResponseObject;
		} else {
			JSONArray devicesArray = new JSONArray();
			devicesArray.put(mResponseObject);

			setup = new JSONObject();

			try {
				setup.put("devices", devicesArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//Setup parser
		if (setup == null) {
			// Reached when a setup key exists but does not hold an object.
			return true;
		}

		// Missing setup fields take the opt defaults. The refresh token is read under the key held
		// in DTD.ATT_REFRESH_TOKEN.
		mSetup = new Setup(setup.optLong("creationTime"),
				setup.optLong("lastUpdateTime"),
				setup.optString("id"),
				setup.optString(DTD.ATT_REFRESH_TOKEN),
				setup.optString("oid"),
				setup.optString("metadata"));

		//Gateway parser
		JSONArray gatewaysArray = setup.optJSONArray("gateways");
		if (gatewaysArray != null) {
			final int size = gatewaysArray.length();
			for (int i = 0 ; i < size ; i = i + 1) {
				mGateways.add(new Gateway(gatewaysArray.optJSONObject(i)));
			}
		}

		// This fallback runs when gateways is missing, is not an array, or the gateway list is
		// empty. The gateways value is then read as a single string OID, so "gateways":"abc" gives
		// one Gateway built from "abc". mGateways is not cleared, so the size test also counts
		// gateways from an earlier parse.
		if (gatewaysArray == null || mGateways.size() == 0) {
			String oid = setup.optString("gateways");
			mGateways.add(new Gateway(oid));
		}

		JSONObject currentLocationObject = setup.optJSONObject("location");
		if (currentLocationObject != null) {
			currentUser = new UserLocation(currentLocationObject);
		}

		JSONObject rootPlaceObject = setup.optJSONObject("rootPlace");
		if (rootPlaceObject != null) {
			mRootPlace = new Place(rootPlaceObject, true);
		}

		//Parse Zone
		JSONArray jsonZonesArray = setup.optJSONArray("zones");
		if(jsonZonesArray != null){
			final int size = jsonZonesArray.length();
			for(int i=0 ; i < size ; i = i + 1){
				JSONObject unitObj = jsonZonesArray.optJSONObject(i);
				parsedZones.add(new Zone(unitObj));
			}
		}

		JSONObject endUserObject = setup.optJSONObject("endUser");
		if (endUserObject != null) {
			endUser = new EndUser(endUserObject);
		}
		
		//Parse Devices
		JSONArray devicesArray = setup.optJSONArray("devices");
		// One device parser is reused for every entry. It is reset with clearHandler before each
		// entry, because its device getters are read after every parseFromJSONObject call.
		JSONDeviceParser deviceParser = new JSONDeviceParser();
		if (devicesArray != null) {
			final int size = devicesArray.length();
			for(int i=0 ; i < size ; i = i + 1) {
				deviceParser.clearHandler();
				JSONObject unitObj = devicesArray.optJSONObject(i);
				deviceParser.parseFromJSONObject(unitObj);
				Device device = deviceParser.getDevice();
				Device unknownDev = deviceParser.getUnknownDevice();
				// A known device takes precedence over an unknown one. The unknown device is kept
				// only when no known device was produced, and entries that give neither are
				// dropped.
				if(device != null){
					mDevices.add(deviceParser.getDevice());
				}else if (unknownDev != null){
					mUnknownDevices.add(unknownDev);
				}
			}
		}

		//Parse Features
		JSONArray jsonFeaturesArray = setup.optJSONArray("features");
		if (jsonFeaturesArray != null) {
			final int size = jsonFeaturesArray.length();
			for(int i=0 ; i < size ; i = i + 1) {
				JSONObject unitObj = jsonFeaturesArray.optJSONObject(i);
				mFeatures.add(new Feature(unitObj));
			}
		}

		// Read with optString, so a missing key gives the opt default instead of null once a parse
		// gets this far.
		delegation_type = setup.optString("resellerDelegationType");

		return true;
	}

	//===============================================================
	// ================== Getters  ===================
	//===============================================================

	//Devices getter
	@NonNull
	public List<Device> getParsedDevices(){
		return mDevices;
	}

	//UnknownDevices getter
	@NonNull
	public List<Device> getParsedUnknownDevices(){
		return mUnknownDevices;
	}

	//Gateways getter
	@NonNull
	public List<Gateway> getGateways(){
		return mGateways;
	}

	//CurrentUserLocation getter
	@Nullable
	public UserLocation getCurrentUser() {
		return currentUser;
	}

	//CurrentSetup getter
	@Nullable
	public Setup getCurrentSetup() {
		return mSetup;
	}

	//AllParesd-places to List getter
	@NonNull
	public List<Place> getParsedPlaces(){
		// Builds a new flattened list on every call from the tree under mRootPlace. The list is
		// empty when no rootPlace has been parsed.
		return getParsedPlacesFromRootPlace(mRootPlace);
	}

	//delegation_type
	@Nullable
	public String getDelegationType(){
		return delegation_type;
	}

	//All paresd places to List Method
	@NonNull
	private List<Place> getParsedPlacesFromRootPlace(@Nullable Place rootPlace){
		// This is a depth-first pre-order walk that leaves out the root. For example,
		// root→[Kitchen→[Shelf], Hall] gives [Kitchen, Shelf, Hall]. Recursion happens only when a
		// child's children list is non-null.
		List<Place> placeList = new ArrayList<>();

		if (rootPlace != null) {
			for (int i = 0; i < rootPlace.getChildren().size(); i = i + 1) {
				Place place = rootPlace.getChildren().get(i);
				placeList.add(place);

				if(place.getChildren() != null){
					placeList.addAll(getParsedPlacesFromRootPlace(place));
				}
			}
		}

		return placeList;
	}

	//rootPlace getter
	@Nullable
	public Place getRootPlace(){
		return mRootPlace;
	}

	//parsedZones getter
	@NonNull
	public List<Zone> getParsedZone(){
		return parsedZones;
	}

	//Features getter
	@NonNull
	public List<Feature> getFeatures() {
		return mFeatures;
	}
}
