/*
 * Holds a process-wide, in-memory model of places and of the devices and UI classes grouped by
 * place, and sends place create, update, delete and relocate requests through the agent's request
 * manager. getInstance lazily creates the single shared instance. initialize must run before any
 * notify method or request callback, because it creates the main-thread Handler and registers this
 * object for request callbacks. Each start method stores the returned request id in one of three
 * pending maps; onRequestError turns a matching entry into a failure notification posted to the
 * listeners, while onRequestComplete only drops it. addDevice keeps devicesByPlaceOID,
 * uiClassByPlaceOID and placeOIDByUiClass in step, and removeDevice and removeUiClass take entries
 * back out of them.
 */
package com.drarefen.epos.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceAreaManagerListener;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace;
import com.drarefen.epos.uiclass.UiClass;
import com.drarefen.epos.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PlaceManager implements EPOSManager, EPRequestManager.EPRequestManagerListener
{
	private static final Class<PlaceManager> TAG = PlaceManager.class;

	/**
	 * Places whose type parses to 100 or more, or that report isRootPlace; filled by
	 * addPlaceToManager or replaced wholesale by setRootPlaces.
	 */
	@Nullable
	private List<Place> rootPlaces;
	/**
	 * Flattened list of every added place with a non-empty type, children included; this same list
	 * object is also handed to rootPlace as its children.
	 */
	@Nullable
	private List<Place> allPlaces;
	/**
	 * Place OID to devices in that place, built by addDevice or set from outside;
	 * getDevicesByPlaceOID returns these lists directly when not filtering.
	 */
	@Nullable
	private Map<String, List<Device>> devicesByPlaceOID = null;
	/**
	 * Place OID to the sorted UI classes having at least one device there; placeOIDByUiClass below
	 * is its inverse and both are updated together by addDevice.
	 */
	@Nullable
	private Map<String, List<UiClass>> uiClassByPlaceOID = null;
	@Nullable
	private Map<UiClass,List<String>> placeOIDByUiClass = null;
	@Nullable
	private Place rootPlace;//the root place (no parent)
	@Nullable
	private static PlaceManager sInstance = null;
	/**
	 * Place OID to place; a later place with the same OID overwrites the earlier one.
	 */
	@Nullable
	private Map<String, Place> placesById;

	/**
	 * Used as a concurrent set (key equals value): registering the same listener twice keeps one
	 * entry, and notify runnables can iterate while other threads register or unregister. A null
	 * listener would make ConcurrentHashMap throw.
	 */
	@NonNull
	private Map<DeviceAreaManagerListener, DeviceAreaManagerListener> mListeners = new ConcurrentHashMap<>();

	/**
	 * Pending update and relocate requests: request id to place OID, read and removed by the
	 * request callbacks.
	 */
	@NonNull
	private Map<Integer, String> mUpdatedPlaces = new HashMap<>();
	/**
	 * Pending create requests: request id to the requested label, since the new place has no OID
	 * yet.
	 */
	@NonNull
	private Map<Integer, String> mCreatedPlaces = new HashMap<>();
	/**
	 * Pending delete requests: request id to place OID.
	 */
	@NonNull
	private Map<Integer, String> mDeletedPlaces = new HashMap<>();
	/**
	 * Null until initialize runs; every notify method posts through it.
	 */
	@Nullable
	private Handler mHandler = null;

	private PlaceManager()
	{
	}

	public static PlaceManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new PlaceManager();
		}
		return sInstance;
	}

	@Override
	public void initialize()
	{
		// Main-looper Handler so listener callbacks run on the UI thread whatever thread calls
		// notify.
		mHandler = new Handler(Looper.getMainLooper());
		// Without this registration onRequestError and onRequestComplete are never called for
		// requests started here.
		EPRequestManager.getInstance().registerListener(this);
	}

	public void registerListener(@NonNull DeviceAreaManagerListener listener)
	{
		mListeners.put(listener, listener);
	}

	public void unregisterListener(DeviceAreaManagerListener listener)
	{
		mListeners.remove(listener);
	}

	@Override
	public void clear()
	{
		// Drops all place and device data and every listener.
		clearPlaces();
		mListeners.clear();
	}

	private void clearPlaces()
	{
		// Each collection is emptied before the field is nulled, so callers that still hold a list
		// or map passed to a setter also see it empty.
		if (rootPlaces != null)
		{
			rootPlaces.clear();
			rootPlaces = null;
		}
		if (allPlaces != null)
		{
			allPlaces.clear();
			allPlaces = null;
		}
		if (placesById != null)
		{
			placesById.clear();
			placesById = null;
		}
		if (devicesByPlaceOID != null)
		{
			devicesByPlaceOID.clear();
			devicesByPlaceOID = null;
		}
		if (uiClassByPlaceOID != null)
		{
			uiClassByPlaceOID.clear();
			uiClassByPlaceOID = null;
		}
		if (placeOIDByUiClass != null)
		{
			placeOIDByUiClass.clear();
			placeOIDByUiClass = null;
		}
		rootPlace = null;
	}

	public void sortRootPlaces()
	{
		if (rootPlaces == null)
		{
			return;
		}
		// Uses Place's natural ordering; does nothing before any places are added.
		Collections.sort(rootPlaces);
	}

	@Nullable
	public Place getPlaceById(String placeOID)
	{
		if (placesById != null)
		{
			return placesById.get(placeOID);
		}
		else
		{
			return null;
		}
	}

	@Nullable
	public List<Place> getRootPlaces()
	{
		return rootPlaces;
	}

	@Nullable
	public List<UiClass> getUiClassByPlaceOID(String placeOID)
	{
		// Returns null both when no map exists and when the place has no UI classes.
		return (uiClassByPlaceOID==null)? null : uiClassByPlaceOID.get(placeOID);
	}

	@Nullable
	protected Map<String, List<UiClass>> getAllUiClassByPlaceOID()
	{
		return uiClassByPlaceOID;
	}

	public void setUiClassByPlaceOID(HashMap<String, List<UiClass>> uiClassByPlaceOID)
	{
		this.uiClassByPlaceOID = uiClassByPlaceOID;
	}

	@NonNull
	public Map<String, List<Device>> getAllDevicesByPlaceOID()
	{
		// Built fresh on each call from DeviceManager's setup devices, independent of the
		// devicesByPlaceOID cache. Example: devices A and B in p1 and C in p2 give {p1:[A,B],
		// p2:[C]}; a device with a null place OID is grouped under the null key.
		DeviceManager deviceManager = DeviceManager.getInstance();
		Map<String, List<Device>> map = new HashMap<>();
		List<Device> devices = deviceManager.getAllSetupDevices();
		for (Device device : devices)
		{
			List<Device> list = map.get(device.getPlaceOID());
			if (list == null)
			{
				list = new ArrayList<>();
				map.put(device.getPlaceOID(), list);
			}
			list.add(device);
		}
		return map;
	}

	@Nullable
	public List<Device> getDevicesByPlaceOID(String placeOID)
	{
		// Delegates to the filtering overload, which never returns null, so this returns an empty
		// list rather than null.
		return getDevicesByPlaceOID(placeOID, false);
	}

	@NonNull
	public List<Device> getDevicesByPlaceOID(String placeOID, boolean filterSensor)
	{
		if (devicesByPlaceOID == null)
		{
			// Immutable empty list; callers must not add to it.
			return Collections.emptyList();
		}
		// With filtering a new list without TYPE_SENSOR devices is returned; without it the cached
		// list itself comes back, so changes a caller makes to it change this manager's state.
		if (filterSensor && devicesByPlaceOID.get(placeOID) != null)
		{
			List<Device> result = new ArrayList<>();
			for (Device device : devicesByPlaceOID.get(placeOID))
			{
				if (device.getDeviceType() != Device.DeviceType.TYPE_SENSOR)
				{
					result.add(device);
				}
			}
			return result;
		}
		else
		{
			List<Device> list = devicesByPlaceOID.get(placeOID);
			return (list==null)? Collections.<Device>emptyList() : list;
		}
	}

	public void setDevicesByPlaceOID(Map<String, List<Device>> devicesByPlaceOID)
	{
		this.devicesByPlaceOID = devicesByPlaceOID;
	}

	@Nullable
	protected List<String> getPlaceOIDByUiClass(UiClass uiClass)
	{
		return (placeOIDByUiClass==null)? null : placeOIDByUiClass.get(uiClass);
	}

	@Nullable
	protected Map<UiClass, List<String>> getAllPlaceOIDByUiClass()
	{
		return placeOIDByUiClass;
	}

	public void setPlaceOIDByUiClass(Map<UiClass, List<String>> placeOIDByUiClass)
	{
		this.placeOIDByUiClass = placeOIDByUiClass;
	}

	public void setRootPlaces(List<Place> rootPlaces)
	{
		this.rootPlaces = rootPlaces;
	}

	@Nullable
	public List<Place> getAllPlaces()
	{
		return allPlaces;
	}

	public void setAllPlaces(List<Place> allPlaces)
	{
		this.allPlaces = allPlaces;
	}

	@Nullable
	public Place getRootPlace()
	{
		return rootPlace;
	}

	public void setRootPlace(Place rootPlace)
	{
		this.rootPlace = rootPlace;
	}

	public void setPlacesById(Map<String, Place> placesById)
	{
		this.placesById = placesById;
	}

	public void addPlacesToManager(@Nullable List<Place> places)
	{
		if (places == null)
		{
			return;
		}
		// Replaces, without clearing, the three place collections, then adds each place and its
		// descendants; the device and UI class maps are left as they are.
		rootPlaces = new ArrayList<>();
		allPlaces = new ArrayList<>();
		placesById = new HashMap<>();

		for (Place place : places)
		{
			addPlaceToManager(place);
		}
	}

	public void addAllPlacesToManager(@Nullable List<Place> places)
	{
		if (places == null || places.isEmpty())
		{
			return;
		}
		if (allPlaces == null)
		{
			allPlaces = new ArrayList<>();
		}

		// Stale places are pruned only when the new list is shorter than allPlaces. Example:
		// allPlaces [A,B,C] and places [A,D] removes B and C, then re-adds A and adds D; places
		// [A,B,D] is not shorter, so C stays.
		if (places.size() < allPlaces.size())
		{
			// iterate over copies so that removing entries does not break the iteration
			List<Place> tempRootPlaces = rootPlaces;
			// Iterating a copy lets entries be removed from the list itself (tempRootPlaces is the
			// same object) without a ConcurrentModificationException.
			for (Place place : new ArrayList<>(rootPlaces))
			{
				if (!places.contains(place))
				{
					tempRootPlaces.remove(place);
				}
			}
			rootPlaces = tempRootPlaces;

			List<Place> tempAllPlaces = allPlaces;
			for (Place place : new ArrayList<>(allPlaces))
			{
				if (!places.contains(place))
				{
					tempAllPlaces.remove(place);
				}
			}
			allPlaces = tempAllPlaces;

			Map<String, Place> tempMap = placesById;
			// Same copy-then-remove pattern for the map entries, matching by place value rather
			// than key.
			for (Map.Entry<String, Place> entry: new ArrayList<>(placesById.entrySet()))
			{
				if (!places.contains(entry.getValue()))
				{
					tempMap.remove(entry.getKey());
				}
			}
			placesById = tempMap;
		}
		// Re-adding moves existing places to the end of the lists and refreshes their placesById
		// entries.
		for (Place place : places)
		{
			addPlaceToManager(place);
		}
	}

	public void addPlaceToManager(@Nullable Place pPlace)
	{
		if (pPlace == null)
		{
			return;
		}
		if (rootPlaces == null)
		{
			rootPlaces = new ArrayList<>();
		}
		if (allPlaces == null)
		{
			allPlaces = new ArrayList<>();
		}
		if (placesById == null)
		{
			placesById = new HashMap<>();
		}
		// A place with an empty type is skipped entirely: it is not stored and its children are
		// not visited.
		if (!TextUtils.isEmpty(pPlace.getPlaceType()))
		{
			// Stays -1 when the type is not an integer, so only isRootPlace can then make it a
			// root place.
			int type = -1;
			try
			{
				type = Integer.parseInt(pPlace.getPlaceType());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Example: type "120" is a root place; type "5" is one only if isRootPlace returns
			// true.
			if (type >= 100 || pPlace.isRootPlace())
			{
				// Remove then add keeps one entry per equal place, replacing an older equal
				// instance and moving it to the end.
				if (rootPlaces.contains(pPlace))
				{
					rootPlaces.remove(pPlace);
				}
				rootPlaces.add(pPlace);
			}
			if (allPlaces.contains(pPlace))
			{
				allPlaces.remove(pPlace);
			}
			allPlaces.add(pPlace);

			placesById.put(pPlace.getPlaceOID(), pPlace);

			List<Place> children = pPlace.getChildren();
			if (children != null)
			{
				for (Place place : children)
				{
					// Recursion flattens every descendant into allPlaces; a descendant of type 100
					// or more also enters rootPlaces.
					addPlaceToManager(place);
				}
			}
			// rootPlace is dereferenced here, so setRootPlace must have been called before adding
			// any place with a non-empty type.
			rootPlace.setChildren(allPlaces);
		}
	}

	public void removeAllPlacesFromManager()
	{
		// Also drops the device and UI class maps; listeners stay registered.
		clearPlaces();
	}

	public void removeDevice(@Nullable Device device)
	{
		if (device == null)
		{
			return;
		}
		UiClass uiClass = device.getUiClass();
		if (placeOIDByUiClass!=null && uiClass != null)
		{
			// Rebuilds the UI class's place list from its other devices (compared by identity),
			// giving the places that still hold that class. Example: class devices d1 in p1, d2 in
			// p1, d3 in p2; removing d3 leaves [p1].
			List<String> placeOIDList = new ArrayList<>();
			for (Device uiClassDevice : uiClass.getDevices())
			{
				if (uiClassDevice != device)
				{
					if (!placeOIDList.contains(uiClassDevice.getPlaceOID()))
					{
						placeOIDList.add(uiClassDevice.getPlaceOID());
					}
				}
			}
			placeOIDByUiClass.put(uiClass, placeOIDList);
		}
		if (uiClassByPlaceOID != null && placeOIDByUiClass != null)
		{
			List<String> placeOIDList = placeOIDByUiClass.get(uiClass);
			if (placeOIDList != null) //can be null if uiclass not defined
			{
				// If the device's place is no longer in that list, the device was the last of its
				// UI class there, so the class leaves that place's list.
				if ((device != null && device.getPlaceOID() != null) && !placeOIDList.contains(device.getPlaceOID()))//last device of UiClass in place
				{
					List<UiClass> classes = uiClassByPlaceOID.get(device.getPlaceOID());
					if (classes != null)
					{
						classes.remove(uiClass);
					}
				}
			}
		}
		if (devicesByPlaceOID == null)
		{
			return;
		}
		// The device's own list is updated last; an emptied list is dropped so lookups for that
		// place return the empty list.
		List<Device> devices = devicesByPlaceOID.get(device.getPlaceOID());
		if (devices != null)
		{
			devices.remove(device);
			if (devices.isEmpty())
			{
				devicesByPlaceOID.remove(device.getPlaceOID());
			}
		}
	}

	public void removeUiClass(@Nullable UiClass uiClass)
	{
		if (uiClass == null)
		{
			return;
		}
		if (placeOIDByUiClass == null)
		{
			return;
		}
		// Removes the class from every place it was indexed under, then drops the class's own
		// entry.
		List<String> placesOID = placeOIDByUiClass.get(uiClass);
		if (placesOID != null && !placesOID.isEmpty())
		{
			for (String placeOID : placesOID)
			{
				List<UiClass> uiClassList = (uiClassByPlaceOID == null) ? null : uiClassByPlaceOID.get(placeOID);
				if (uiClassList != null)
				{
					uiClassList.remove(uiClass);
				}
			}
		}
		placeOIDByUiClass.remove(uiClass);
	}

	/**
	 * Returns the index of the first device whose URL matches ignoring case, or -1 if none.
	 */
	private int indexOfDeviceInArray(List<Device> devices, String pDeviceUrl)
	{
		int index = 0;
		for (Device device : devices)
		{
			if (device.getDeviceUrl().equalsIgnoreCase(pDeviceUrl))
			{
				return index;
			}
			else
			{
				index++;
			}
		}
		return -1;
	}

	public void addDevice(@NonNull Device device)
	{
		// Devices without a place OID or UI class are ignored and leave all three maps unchanged.
		if (!TextUtils.isEmpty(device.getPlaceOID()) && device.getUiClass() != null)
		{
			if (devicesByPlaceOID == null)
			{
				devicesByPlaceOID = new HashMap<>();
			}

			// Removes a device with the same URL from every place, so a device moved between
			// places appears only in its new one; only the first match in each list goes.
			for (Map.Entry<String,List<Device>> devicesByPlace : devicesByPlaceOID.entrySet())
			{
				int index = indexOfDeviceInArray(devicesByPlace.getValue(), device.getDeviceUrl());
				if (index != -1)
				{
					devicesByPlace.getValue().remove(index);
				}
			}

			List<Device> deviceArray = devicesByPlaceOID.get(device.getPlaceOID());
			if (deviceArray == null)
			{
				deviceArray = new ArrayList<Device>();
				devicesByPlaceOID.put(device.getPlaceOID(), deviceArray);
			}

			deviceArray.add(device);
			try
			{
				// A failure while sorting is printed and not rethrown, so the UI class indexes
				// below are still updated.
				Collections.sort(deviceArray);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (uiClassByPlaceOID == null)
			{
				uiClassByPlaceOID = new HashMap<String, List<UiClass>>();
			}
			List<UiClass> uiClassList = uiClassByPlaceOID.get(device.getPlaceOID());
			if (uiClassList == null)
			{
				uiClassList = new ArrayList<UiClass>();
				uiClassByPlaceOID.put(device.getPlaceOID(), uiClassList);
			}
			// Remove then add keeps each UI class once per place before sorting.
			if (uiClassList.contains(device.getUiClass()))
			{
				uiClassList.remove(device.getUiClass());
			}
			uiClassList.add(device.getUiClass());
			Collections.sort(uiClassList);

			if (placeOIDByUiClass == null)
			{
				placeOIDByUiClass = new HashMap<UiClass, List<String>>();
			}
			List<String> placeOIDList = placeOIDByUiClass.get(device.getUiClass());
			if (placeOIDList == null)
			{
				placeOIDList = new ArrayList<String>();
				placeOIDByUiClass.put(device.getUiClass(), placeOIDList);
			}
			// Same de-duplication for place OIDs, which are then sorted as plain strings.
			if (placeOIDList.contains(device.getPlaceOID()))
			{
				placeOIDList.remove(device.getPlaceOID());
			}
			placeOIDList.add(device.getPlaceOID());
			Collections.sort(placeOIDList);
		}
	}

	public void removePlaceFromManager(@Nullable Place place)
	{
		if (place == null)
		{
			return;
		}
		// Mirrors addPlaceToManager: a place with an empty type removes nothing, children
		// included.
		if (!TextUtils.isEmpty(place.getPlaceType()))
		{
			int type = -1;
			try
			{
				type = Integer.parseInt(place.getPlaceType());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// rootPlaces is only touched when the parsed type or isRootPlace makes this a root
			// place.
			if ((type >= 100 || place.isRootPlace()) && rootPlaces != null)
			{
				if (rootPlaces.contains(place))
				{
					rootPlaces.remove(place);
				}
			}
			if (allPlaces != null)
			{
				if (allPlaces.contains(place))
				{
					allPlaces.remove(place);
				}
			}
			if (placesById != null)
			{
				placesById.remove(place.getPlaceOID());
			}

			if (devicesByPlaceOID != null)
			{
				List<Device> devices = devicesByPlaceOID.get(place.getPlaceOID());
				if (devices != null)
				{
					for (Device device : devices)
					{
						// Devices of the removed place are given the root place's OID, both the
						// cached object and DeviceManager's object for the same URL; that lookup
						// result is used unchecked, so each device must be known to DeviceManager.
						// The devices are not added to the root place's list here.
						device.setPlaceOID(rootPlace.getPlaceOID());
						DeviceManager.getInstance().getDeviceByUrl(device.getDeviceUrl()).setPlaceOID(rootPlace.getPlaceOID());
					}
				}

				devicesByPlaceOID.remove(place.getPlaceOID());
			}

			List<Place> children = place.getChildren();
			if (children != null)
			{
				for (Place childPlace : children)
				{
					// Descendants are removed recursively with the same rules.
					removePlaceFromManager(childPlace);
				}
			}
		}
	}

	private void updateDevicesPlaceOIDFromDeletedPlace(String deletedPlaceOID)
	{
		// Moves the deleted place's devices into the root place's list only when both lists exist;
		// otherwise the deleted entry is left in place. Requires devicesByPlaceOID and rootPlace
		// to be set.
		if (devicesByPlaceOID.get(getRootPlace().getPlaceOID()) != null && devicesByPlaceOID.get(deletedPlaceOID) != null)//add deleted place devices to root place
		{
			List<Device> deviceList = new ArrayList<Device>();
			for (Device device : devicesByPlaceOID.get(deletedPlaceOID))
			{
				deviceList.add(device);
			}
			devicesByPlaceOID.get(getRootPlace().getPlaceOID()).addAll(deviceList);

			devicesByPlaceOID.remove(deletedPlaceOID);
		}

		// Every setup device whose place OID matches the deleted OID, ignoring case, is moved to
		// the root place regardless of the step above.
		List<Device> allDevices = DeviceManager.getInstance().getAllSetupDevices();
		if (allDevices != null)
		{
			String placeOID = getRootPlace().getPlaceOID();
			for (Device device : allDevices)
			{
				if (device.getPlaceOID() != null && device.getPlaceOID().equalsIgnoreCase(deletedPlaceOID))
				{
					device.setPlaceOID(placeOID);
				}
			}
		}
	}

	public void notifyPlaceEvent()
	{
		// Listeners are called later on the main thread; the weakly consistent key set means a
		// listener added or removed during dispatch may or may not be called.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceAreaManagerListener listener : mListeners.keySet())
				{
					listener.onPlaceAreaEvent();
				}
			}
		});
	}

	public void notifyPlaceCreated(final String placeOID)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceAreaManagerListener listener : mListeners.keySet())
				{
					listener.onPlaceCreatedEvent(placeOID);
				}
			}
		});
	}

	protected void notifyPlaceCreationFailed(final String placeName, final String error)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceAreaManagerListener listener : mListeners.keySet())
				{
					listener.onPlaceCreationFailed(placeName, error);
				}
			}
		});
	}

	public void notifyPlaceDeleted(final String placeName)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceAreaManagerListener listener : mListeners.keySet())
				{
					listener.onPlaceDeletedEvent(placeName);
				}
			}
		});
	}

	protected void notifyPlaceDeleteFailed(final String placeName, final String error)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceAreaManagerListener listener : mListeners.keySet())
				{
					listener.onPlaceDeleteFailed(placeName, error);
				}
			}
		});
	}

	public void notifyPlaceUpdated(final String placeName)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceAreaManagerListener listener : mListeners.keySet())
				{
					listener.onPlaceUpdatedEvent(placeName);
				}
			}
		});
	}

	protected void notifyPlaceUpdateFailed(final String placeName, final String error)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceAreaManagerListener listener : mListeners.keySet())
				{
					listener.onPlaceUpdateFailed(placeName, error);
				}
			}
		});
	}

	/**
	 * @deprecated use {@link #startCreatePlace(String, EPPostDataCreatePlace)} instead
	 */
	@Deprecated
	public void startCreatePlace(String parentOID, @NonNull String label, @NonNull String picType)
	{
		EPPostDataCreatePlace postData = new EPPostDataCreatePlace(label, picType, null);
		startCreatePlace(parentOID, postData);
	}

	@Deprecated
	public void startCreatePlace(String parentOID, @NonNull String label, @NonNull String picType, String description)
	{
		EPPostDataCreatePlace postData = new EPPostDataCreatePlace(label, picType, description);
		startCreatePlace(parentOID, postData);
	}

	public void startCreatePlace(@Nullable String parentOID, @NonNull EPPostDataCreatePlace postData)
	{
		if (TextUtils.isEmpty(parentOID))
		{
			// A null or empty parent defaults to the root place, which must already be set.
			parentOID = rootPlace.getPlaceOID();
		}

		// The label is kept under the request id so a failure can report which place could not be
		// created.
		mCreatedPlaces.put(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreatePlace(parentOID, postData), postData.getLabel());
	}

	public void startDeletePlace(@NonNull String placeOID)
	{
		// The OID is stored, so delete failures pass that OID in the place name argument.
		mDeletedPlaces.put(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeletePlace(placeOID), placeOID);
	}

	@Deprecated
	public void startUpdatePlaceTypeAndLabel(@NonNull String placeOID, String typeId, String label)
	{
		mUpdatedPlaces.put(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdatePlaceTypeAndLabel(placeOID, typeId, label), placeOID);
	}

	public void startUpdatePlace(@Nullable Place place)
	{
		if (place == null)
		{
			return;
		}

		mUpdatedPlaces.put(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdatePlace(place), place.getPlaceOID());
	}

	public void startRelocatePlace(@NonNull String oid, String parentOid)
	{
		// Relocation is tracked with updates, so its failures reach onPlaceUpdateFailed.
		mUpdatedPlaces.put(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRelocatePlace(oid, parentOid), oid);
	}

	@Override
	public void onRequestError(int requestId, @NonNull EPRequest.Error error, int statusCode, String statusLine, byte[] rawBody, Map<String, String> headers)
	{
		// Maps are checked in the order update, create, delete; ids found in none of them, such as
		// other managers' requests, are ignored.
		if (mUpdatedPlaces.containsKey(requestId))
		{
			// The value is passed to the runnable before the entry is removed, so the removal does
			// not affect the posted notification.
			notifyPlaceUpdateFailed(mUpdatedPlaces.get(requestId), error.toString());
			mUpdatedPlaces.remove(requestId);
		}
		else if (mCreatedPlaces.containsKey(requestId))
		{
			notifyPlaceCreationFailed(mCreatedPlaces.get(requestId), error.toString());
			mCreatedPlaces.remove(requestId);
		}
		else if (mDeletedPlaces.containsKey(requestId))
		{
			notifyPlaceDeleteFailed(mDeletedPlaces.get(requestId), error.toString());
			mDeletedPlaces.remove(requestId);
		}
	}

	@Override
	public void onRequestStarted(int requestId, String endPoint)
	{
	}

	@Override
	public void onRequestComplete(int requestId, byte[] rawBody, String contentType, Map<String, String> headers)
	{
		// Completion only clears the pending entry; it sends no success notification and changes
		// no place data.
		if (mUpdatedPlaces.containsKey(requestId))
		{
			mUpdatedPlaces.remove(requestId);
		}
		else if (mCreatedPlaces.containsKey(requestId))
		{
			mCreatedPlaces.remove(requestId);
		}
		else if (mDeletedPlaces.containsKey(requestId))
		{
			mDeletedPlaces.remove(requestId);
		}
	}

	private String parseCreatedPlaceOID(InputStream inputStream)
	{
		// Reads the whole response, then returns its "placeOID" value, or an empty string when the
		// body is not a JSON object or the key is missing.
		String jsonString = StringUtils.convertStreamToString(inputStream);

		try
		{
			JSONObject createdJson = new JSONObject(jsonString);
			try
			{
				String oid = createdJson.getString("placeOID");
				return oid;
			}
			catch (JSONException e)
			{
				return "";
			}
		}
		catch (JSONException e)
		{
			return "";
		}
	}
}
