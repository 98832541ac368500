/*
 * Models a node in a tree of places, built recursively from JSON with "subPlaces" arrays or
 * through constructors and setters, and written back out with toJSON. The inherited label and oid
 * hold the name and identifier. Children are kept deduplicated by OID and sorted by compareTo,
 * which parses placeType as an integer. getFloors and getRooms filter the direct children, by
 * numeric type and by metadata text respectively.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place extends DeviceArea implements Sendable, Comparable<Place>
{

    /**
     * Set only by the JSON constructor's argument or setIsRootPlace. Sub-places parsed from JSON
     * are always marked false.
     */
    private boolean isRootPlace = false;
    private List<Place> places = new ArrayList<>();

    /**
     * Numeric type codes: 0 to 43 name rooms, 100 to 107 name levels, and 200 to 201 name
     * dwellings. compareTo orders codes below 100 by label instead of by number.
     */
    public final static int PLACE_TYPE_ALL_HOUSE = 0;
    public final static int PLACE_TYPE_KITCHEN = 1;
    public final static int PLACE_TYPE_KITCHEN_2 = 2;
    public final static int PLACE_TYPE_DINING_ROOM = 3;
    public final static int PLACE_TYPE_DINING_ROOM_2 = 4;
    public final static int PLACE_TYPE_BED_ROOM = 5;
    public final static int PLACE_TYPE_PARENTS_ROOMS = 6;
    public final static int PLACE_TYPE_CHILDREN_ROOM = 7;
    public final static int PLACE_TYPE_BATHROOM = 8;
    public final static int PLACE_TYPE_GARAGE = 9;
    public final static int PLACE_TYPE_DRESSING = 10;
    public final static int PLACE_TYPE_GUESTS = 11;
    public final static int PLACE_TYPE_TEEN_ROOM = 12;
    public final static int PLACE_TYPE_GARAGE_2 = 13;
    public final static int PLACE_TYPE_LIVING_ROOM = 14;
    public final static int PLACE_TYPE_READ_ROOM = 15;
    public final static int PLACE_TYPE_OFFICE = 16;
    public final static int PLACE_TYPE_TV_ROOM = 17;
    public final static int PLACE_TYPE_HOME_CINEMA = 18;
    public final static int PLACE_TYPE_LIVING_ROOM_2 = 19;
    public final static int PLACE_TYPE_PLAY_ROOM = 20;
    public final static int PLACE_TYPE_VERANDA = 21;
    public final static int PLACE_TYPE_RESTROOM = 22;
    public final static int PLACE_TYPE_CORRIDOR = 23;
    public final static int PLACE_TYPE_PERGOLA = 24;
    public final static int PLACE_TYPE_LIBRARY = 25;
    public final static int PLACE_TYPE_STAIRS = 26;
    public final static int PLACE_TYPE_LAUNDRY = 27;
    public final static int PLACE_TYPE_DRIVE = 28;
    public final static int PLACE_TYPE_GENERIC_1 = 29;
    public final static int PLACE_TYPE_GENERIC_2 = 30;
    public final static int PLACE_TYPE_GENERIC_3 = 31;
    public final static int PLACE_TYPE_GENERIC_4 = 32;
    public final static int PLACE_TYPE_TOILETS = 33;
    public final static int PLACE_TYPE_WELCOME_HALL = 34;
    public final static int PLACE_TYPE_STAIRS_OFFICE = 35;
    public final static int PLACE_TYPE_PARKING = 36;
    public final static int PLACE_TYPE_MEETING_ROOM = 37;
    public final static int PLACE_TYPE_FACADE = 38;
    public final static int PLACE_TYPE_INDIVIDUAL_OFFICE = 39;
    public final static int PLACE_TYPE_BREAK_ROOM = 40;
    public final static int PLACE_TYPE_CORRIDOR_OFFICE = 41;
    public final static int PLACE_TYPE_WAITING_ROOM = 42;
    public final static int PLACE_TYPE_GENERIC_HALL = 43;
    public final static int PLACE_TYPE_BASEMENT = 100;
    public final static int PLACE_TYPE_GROUND_FLOOR = 101;
    public final static int PLACE_TYPE_FIRST_FLOOR = 102;
    public final static int PLACE_TYPE_SECOND_FLOOR = 103;
    public final static int PLACE_TYPE_THIRD_FLOOR = 104;
    public final static int PLACE_TYPE_ATTIC = 105;
    public final static int PLACE_TYPE_TERRACE = 106;
    public final static int PLACE_TYPE_SHED = 107;
    public final static int PLACE_TYPE_HOUSE = 200;
    public final static int PLACE_TYPE_APARTMENT = 201;

    private String metadata;
    /**
     * Kept as a string but parsed as an integer by getFloors, compareTo and toJSON.
     */
    private String placeType;
    private String parentPlaceOID;
    private long creationTime = 0L;
    private long lastUpdateTime = 0L;

    public Place()
    {

    }

    public Place(String name, String placeOID, String placeType)
    {
        this.label = name;
        this.oid = placeOID;
        this.placeType = placeType;
    }

    public Place(String name, String placeOID, String placeType, String metadata, String parentPlaceOID, long creationTime)
    {
        this.label = name;
        this.oid = placeOID;
        this.placeType = placeType;
        this.metadata = metadata;
        this.parentPlaceOID = parentPlaceOID;
        this.creationTime = creationTime;
    }

    /**
     * Reads the place itself, then builds each element of "subPlaces" as a non-root Place and adds
     * it through addPlace, so the children come out sorted and deduplicated. parentPlaceOID is not
     * read from the JSON. A numeric "type" comes back from optString as its text, for example 102
     * becomes "102".
     */
    public Place(JSONObject jsonPlace, boolean isRootPlace)
    {
        this.label = jsonPlace.optString("label");
        this.oid = jsonPlace.optString("oid");
        this.placeType = jsonPlace.optString("type");
        this.creationTime = jsonPlace.optLong("creationTime");
        this.lastUpdateTime = jsonPlace.optLong("lastUpdateTime");
        this.metadata = jsonPlace.optString("metadata");
        this.isRootPlace = isRootPlace;
        JSONArray subPlaces = jsonPlace.optJSONArray("subPlaces");
        if (subPlaces != null)
        {
            for (int i = 0; i < subPlaces.length(); i++)
            {
                final JSONObject jsonSmartSelectItem = subPlaces.optJSONObject(i);
                addPlace(new Place(jsonSmartSelectItem, false));
            }
        }
    }

    public String getMetadata()
    {
        return metadata;
    }

    @NonNull
    public String getPlaceName()
    {
        return label;
    }

    public String getParentPlaceOID()
    {
        return parentPlaceOID;
    }

    /**
     * A null argument is ignored. An existing child with the same OID, ignoring case, is removed
     * before the new one is appended, so the newer object wins. The list is then re-sorted, which
     * parses both types and throws NumberFormatException for a child with a non-numeric type.
     */
    public void addPlace(@Nullable Place place)
    {
        if (place == null)
            return;

        int idx = places.indexOf(place);
        if (idx >= 0)
            places.remove(idx);
        places.add(place);

        Collections.sort(places);
    }

    /**
     * Removes the first child whose OID matches, ignoring case, through equals.
     */
    public void removePlace(Place place)
    {
        places.remove(place);
    }

    /**
     * Returns the live list; outside edits bypass the deduplication and sorting that addPlace
     * keeps.
     */
    public List<Place> getChildren()
    {
        return places;
    }

    /**
     * Keeps direct children with types 100 to 104 inclusive, or exactly 110. For example, children
     * typed 14, 101 and 105 yield only the 101 one. A non-numeric type throws
     * NumberFormatException.
     */
    @NonNull
    public List<Place> getFloors()
    {
        List<Place> floors = new ArrayList<>();
        for (Place tmp : places)
        {
            int placeType = Integer.parseInt(tmp.placeType);
            if ((placeType >= PLACE_TYPE_BASEMENT && placeType <= PLACE_TYPE_THIRD_FLOOR) || placeType == 110)
                floors.add(tmp);
        }
        return floors;
    }

    /**
     * The null check covers setChildren(null). A child counts as a room only if its metadata
     * contains the substring "order"; null or empty metadata is skipped.
     */
    @NonNull
    public List<Place> getRooms()
    {
        List<Place> rooms = new ArrayList<>();
        if (places == null)
            return rooms;

        for (Place place : places)
        {
            if (TextUtils.isEmpty(place.getMetadata()))
                continue;

            if (place.getMetadata().contains("order"))
                rooms.add(place);
        }
        return rooms;
    }

    /**
     * Stores the list as given, without sorting or removing duplicates.
     */
    public void setChildren(List<Place> places)
    {
        this.places = places;
    }

    public void setPlaceName(String name)
    {
        this.label = name;
    }

    /**
     * Returns "" in place of a null or empty oid, so callers such as equals never receive null.
     */
    @NonNull
    public String getPlaceOID()
    {
        if (TextUtils.isEmpty(this.oid))
        {
            return "";
        }
        return oid;
    }

    public void setPlaceOID(String placeOID)
    {
        this.oid = placeOID;
    }

    public void setMetadata(String metadata)
    {
        this.metadata = metadata;
    }

    public String getPlaceType()
    {
        return placeType;
    }

    public void setPlaceType(String placeType)
    {
        this.placeType = placeType;
    }

    public boolean isRootPlace()
    {
        return isRootPlace;
    }

    public void setIsRootPlace(boolean rootPlace)
    {
        isRootPlace = rootPlace;
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(long creationTime)
    {
        this.creationTime = creationTime;
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Compares OIDs ignoring case. Because getPlaceOID turns a null oid into "", and
     * "".equalsIgnoreCase(null) is false, a place whose oid is null equals no other place, not
     * even another with a null oid.
     */
    @Override
    public boolean equals(@Nullable Object obj)
    {
        return obj instanceof Place && ((Place) (obj)).getPlaceOID().equalsIgnoreCase(oid);
    }

    /**
     * When both types are below 100, the labels are compared without regard to case. Otherwise the
     * numeric types decide: a kitchen (1) compared with a ground floor (101) gives -1, so rooms
     * sort before levels, and 101 sorts before 102. Two places with the same type of 100 or more
     * compare as 0.
     */
    @Override
    public int compareTo(@NonNull Place o)
    {
        Integer oTypeId = Integer.valueOf(o.getPlaceType());
        Integer tTypeId = Integer.valueOf(placeType);
        if (tTypeId < 100 && oTypeId < 100)
            return String.CASE_INSENSITIVE_ORDER.compare(label, o.getPlaceName());

        if (tTypeId < oTypeId)
            return -1;
        if (tTypeId > oTypeId)
            return 1;

        return 0;
    }

    /**
     * Fields that are empty are left out. The type is written as a number, and one that does not
     * parse is left out while the rest still goes through. parentPlaceOID, creationTime,
     * lastUpdateTime and isRootPlace are never written.
     */
    @NonNull
    @Override
    public JSONObject toJSON()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            if (!TextUtils.isEmpty(label))
                jsonObject.put("label", label);
            if (!TextUtils.isEmpty(placeType))
            {
                try
                {
                    jsonObject.put("type", Integer.parseInt(placeType));
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(metadata))
                jsonObject.put("metadata", metadata);
            // Children are written by ListExtensionKt.toJSONArray, and the key is omitted when
            // there are none.
            if (places != null && places.size() > 0)
                jsonObject.put("subPlaces", ListExtensionKt.toJSONArray(places));
            if (!TextUtils.isEmpty(oid))
                jsonObject.put("oid", oid);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
