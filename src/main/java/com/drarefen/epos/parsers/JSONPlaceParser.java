/*
 * Builds two views of a place tree from the response object after a successful, non-error
 * super.parse. The first is a tree built by the Place constructor, flattened depth-first into
 * getPlaces. The second is a separate walk of the raw JSON that makes one Place per node, keeps
 * the top node as the root place, and collects every other node, tagged with its parent's OID, in
 * getAllPlaces. getPlaces returns null until the first such parse. An error reply leaves all three
 * results as they were.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.Place;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPlaceParser extends JSONDefaultParser {

	//----------------------------------------------------------------------
	// ========  Variables  ========
	//----------------------------------------------------------------------

	private List<Place> m_list_places;

	@NonNull
	private List<Place> allPlaces = new ArrayList<>();
	@Nullable
	private Place rootPlace = null;

	//----------------------------------------------------------------------
	// ========  Getters  ========
	//----------------------------------------------------------------------
	public List<Place> getPlaces() {
		return m_list_places;
	}
	@NonNull
	public List<Place> getAllPlaces() {
		return allPlaces;
	}
	@Nullable
	public Place getRootPlace() {
		return rootPlace;
	}


	//----------------------------------------------------------------------
	// ========  parse  ========
	//----------------------------------------------------------------------
	@Override
	public boolean parse(InputStream input) {
		if(!super.parse(input)){
			return false;
		}

		if(hasError()){
			return true;
		}

		// The Place constructor with true builds the whole tree from the JSON. placesToList then
		// flattens it, and the root itself is left out of the result.
		m_list_places = placesToList(new Place(mResponseObject, true));

		parsePlaces(mResponseObject);

		return true;
	}

	/**
	 * Linearize recurrent root-place to List<Place>
	 *
	 * @param rootPlace the current RootPlace
	 *
	 * @return List of all Place
	 * */
	@NonNull
	private List<Place> placesToList(@Nullable Place rootPlace) {
		// This is a pre-order walk, so each child is listed before its own descendants. For
		// example, root→[A→[A1], B] gives [A, A1, B]. Recursion happens only when a child's
		// children list is non-null.
		List<Place> placeList = new ArrayList<>();

		if (rootPlace != null) {
			for (int i = 0; i < rootPlace.getChildren().size(); i++) {
				placeList.add(rootPlace.getChildren().get(i));

				if(rootPlace.getChildren().get(i).getChildren() != null){
					placeList.addAll(placesToList(rootPlace.getChildren().get(i)));
				}
			}
		}

		return placeList;
	}

	/**
	 * Parse all the places in rootPlace
	 *
	 * @param jsonObject the root place object
	 * */
	private void parsePlaces(@NonNull JSONObject jsonObject) {
		// A new list is made instead of clearing the old one, so a list returned by an earlier
		// getAllPlaces call keeps its contents.
		allPlaces = new ArrayList<>();
		handlePlaces(jsonObject, null);
	}
	/**
	 * This is a recursive pre-order walk. The top call passes a null parentOID, so that node
	 * becomes rootPlace and is not added to allPlaces. Every deeper node is added before its
	 * sub-places, and those sub-places receive this node's OID as their parentOID.
	 */
	private void handlePlaces(JSONObject jsonObject, @Nullable String parentOID){
		String label = jsonObject.optString("label");
		String oid = jsonObject.optString("oid");
		String type = jsonObject.optString("type");
		long creationTime = jsonObject.optLong("creationTime");
		@SuppressWarnings("unused")
		long lastUpdateTime = jsonObject.optLong("lastUpdateTime");

		// metadata stays null when the key is missing or cannot be read as a string. The other
		// fields fall back to the optString and optLong defaults.
		String metadata = null;
		try {
			metadata = jsonObject.getString("metadata");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Place place = new Place(label, oid, type, metadata, parentOID, creationTime);

		if ( parentOID == null){
			place.setIsRootPlace(true);
			rootPlace = place;
		}else{
			allPlaces.add(place);
		}

		JSONArray subArray = jsonObject.optJSONArray("subPlaces");
		if(subArray != null){
			for(int i=0; i < subArray.length() ; i=i+1){
				JSONObject obj = subArray.optJSONObject(i);
				handlePlaces(obj, place.getPlaceOID());
			}
		}
	}
}
