/*
 * Keeps the user's places and root place in memory, and changes them through asynchronous create,
 * update and delete operations inherited from EPAsyncManager. After initialize registers it with
 * PollManager and EPRequestManager, a place created, updated or deleted event for an OID with no
 * pending local operation starts one get-places request. Its id lives in getPlacesReq until
 * onRequestComplete parses the body or onRequestError drops it. A successful parse replaces
 * allPlaces and rootPlace and calls onPlacesChanged on each listener. addOrUpdatePlace and
 * localDeletePlace change the cache directly and notify the same way.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.EPPlaceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.asyncOperation.EPAsyncPlaceCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncPlaceDeleteOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncPlaceUpdateOperation;
import com.drarefen.epos.parsers.JSONPlaceParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * The EPPlaceManager is responsible to load/create/delete/update all the user places
 */
@Deprecated
public class EPPlaceManager extends EPAsyncManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {
    // STATIC VARIABLES
    @Nullable
    private static EPPlaceManager sInstance;

    // VARIABLES
    @Nullable
    private List<Place> allPlaces = null;

    /**
     * Root place, filled from the get-places response or by setRootPlace; createPlace and
     * addOrUpdatePlace read its OID, so it must be set before they run.
     */
    @Nullable
    private Place rootPlace = null;

    /**
     * Id of the get-places request in flight, or -1 when none; retrieveAllPlaces starts a new
     * request only at -1, so several events arriving together share one fetch.
     */
    private int getPlacesReq = -1;

    /**
     * Plain list, so registerListener checks for duplicates itself.
     */
    @NonNull
    private List<EPPlaceManagerListener> listeners = new ArrayList<>();

    // METHODS

    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear() {
        // Unregistering here means events and responses stop reaching this manager until
        // initialize is called again.
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);

        if (allPlaces != null) {
            allPlaces.clear();
        }

        rootPlace = null;
        getPlacesReq = -1;

        listeners.clear();
    }

    public static EPPlaceManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new EPPlaceManager();
        }
        return sInstance;
    }

    public void registerListener(EPPlaceManagerListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void unregisterListener(EPPlaceManagerListener listener)
    {
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }

    // ACCESSOR METHODS
    @Nullable
    public List<Place> getAllPlaces() {
        // Null until the first successful load or setAllPlaces; returns the live list, not a copy.
        return allPlaces;
    }

    @Nullable
    public Place getPlace(String placeOID) {

        if (allPlaces != null) {

            for (Place place : allPlaces) {

                // Case-insensitive match, so differently cased OIDs find the same place.
                if (place.getPlaceOID().equalsIgnoreCase(placeOID)) {
                    return place;
                }
            }
        }

        return null;
    }

    void setAllPlaces(@NonNull List<Place> allPlaces) {

        // Creates the list lazily, then copies the elements in, so the caller's list is not kept.
        if (this.allPlaces == null) {
            this.allPlaces = new ArrayList<>();
        }

        this.allPlaces.clear();
        this.allPlaces.addAll(allPlaces);
    }

    public void setRootPlace(Place rootPlace) {
        this.rootPlace = rootPlace;
    }

    @Nullable
    public Place getRootPlace() {
        return rootPlace;
    }

    public void createPlace(String placetype, String label, @Nullable String parentPlaceOID, String metadata, SingleAsyncOperationRunnable singleAsyncOperationRunnable) {

        Place createdPlace;
        // Dashes are stripped from a random UUID, which leaves 32 hex characters as the operation
        // key.
        String operationUUID = UUID.randomUUID().toString().replaceAll("-",""); // get rid of unwanted character

        // Without a parent OID the place goes under the root place, so rootPlace must already be
        // loaded; the new Place has no OID and a creation time of 0.
        if (parentPlaceOID == null) {
            createdPlace = new Place(placetype, null, label, metadata, rootPlace.getPlaceOID(),0L);
        }
        else {
            createdPlace = new Place(placetype, null, label, metadata, parentPlaceOID,0L);
        }

        addOperation(new EPAsyncPlaceCreateOperation(operationUUID, createdPlace,this), singleAsyncOperationRunnable);
    }

    public void updatePlace(String placeOID, String placetype, String label, SingleAsyncOperationRunnable singleAsyncOperationRunnable) {
        String operationUUID = UUID.randomUUID().toString().replaceAll("-",""); // get rid of unwanted character
        // The place must be in the cache: its metadata, parent and creation time are carried over,
        // and only type and label change.
        Place oldPlace = getPlace(placeOID);
        Place newPlace = new Place(placetype, placeOID, label, oldPlace.getMetadata(),oldPlace.getParentPlaceOID(),
                oldPlace.getCreationTime());
        addOperation(new EPAsyncPlaceUpdateOperation(operationUUID, newPlace, this), singleAsyncOperationRunnable);
    }

    public void deletePlace(String placeOID, SingleAsyncOperationRunnable singleAsyncOperationRunnable) {
        String operationUUID = UUID.randomUUID().toString().replaceAll("-",""); // get rid of unwanted character
        addOperation(new EPAsyncPlaceDeleteOperation(operationUUID, placeOID,this), singleAsyncOperationRunnable);
    }

    // EVENT METHODS
    @Override
    public void onEventReceived(@NonNull final EventPoll event) {

        // Place Event
        if (event.getEventName().equalsIgnoreCase("PlaceCreatedEvent") ||
                event.getEventName().equalsIgnoreCase("PlaceUpdatedEvent") ||
                event.getEventName().equalsIgnoreCase("PlaceDeletedEvent")) {

            // Skips the refresh when the OID is null or a local operation on that place is still
            // pending, so the list is not reloaded in the middle of a change this manager started.
            if (canHandleObjectOID(event.getPlaceOID())) {
                retrieveAllPlaces();
            }
        }
    }

    // PLACE METHODS
    public @NonNull List<Device> getDevicesByPlaceOID(String placeOID) {
        return getDevicesByPlaceOID(placeOID, false);
    }

    public @NonNull List<Device> getDevicesByPlaceOID(@Nullable String placeOID, boolean excludingSensor) {

        List<Device> devices = new ArrayList<>();

        // excludingSensor picks the source list: setup devices without sensors when true, all
        // setup devices when false. The type check below drops sensors again in the true case.
        // OIDs must match exactly, and a null placeOID gives an empty list.
        if (placeOID != null) {
            List<Device> devicesByPlaceOID = DeviceManager.getInstance().getSetupDevicesExceptSensors();

            if (excludingSensor  == false) {
                devicesByPlaceOID = DeviceManager.getInstance().getSetupDevices();
            }

            for (Device device:devicesByPlaceOID) {
                if (device.getPlaceOID() != null) {
                    if (device.getPlaceOID().equals(placeOID)) {
                        if (excludingSensor) {
                            if (device.getDeviceType() != Device.DeviceType.TYPE_SENSOR) {
                                devices.add(device);
                            }
                        }
                        else {
                            devices.add(device);
                        }
                    }
                }
            }
        }
        return devices;
    }

    // PRIVATE METHODS
    private void retrieveAllPlaces() {
        if(getPlacesReq == -1) {
            getPlacesReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetPlaces();
        }
    }

    private void parseGetPlace(byte[] body) {
        JSONPlaceParser parser = new JSONPlaceParser();

        // The cache changes only if parsing succeeds and reports no error; otherwise the old
        // places stay and no listener is told.
        if (parser.parse(new ByteArrayInputStream(body))) {
            if (parser.hasError() == false) {
                // Assigns the parser's list itself, unlike setAllPlaces, which copies into this
                // manager's own list.
                allPlaces = parser.getAllPlaces();
                rootPlace = parser.getRootPlace();
                notifyListeners();
            }
        }
    }

    private void notifyListeners() {
        for (EPPlaceManagerListener listener : listeners) {
            listener.onPlacesChanged();
        }
    }

    public void addOrUpdatePlace(@NonNull Place newPlace) {
        // Needs rootPlace and allPlaces set. The root is matched first, ignoring case; otherwise
        // the loop keeps the last matching index. Example: with [A, B], a new B replaces index 1,
        // while a new C leaves the index at -1 and is appended.
        if (newPlace.getPlaceOID().equalsIgnoreCase(rootPlace.getPlaceOID())) {
            this.rootPlace = newPlace;
        }
        else
        {
            int index = 0;
            int indexPlaceToUpdate = -1;
            for (Place place : allPlaces) {
                if (place.getPlaceOID().equalsIgnoreCase(newPlace.getPlaceOID())) {
                    indexPlaceToUpdate = index;
                }
                index++;
            }

            if (indexPlaceToUpdate >= 0 && indexPlaceToUpdate < allPlaces.size()) {
                allPlaces.set(indexPlaceToUpdate, newPlace);
            }
            else {
                allPlaces.add(newPlace);
            }
        }
        // Listeners hear every call, whether the root, an existing place or a new one changed.
        notifyListeners();
    }


    // EPRequestManagerListener
    @Override
    public void onRequestComplete(int requestNumber, byte[] body, String encoding, Map<String, String> headers) {
        // The id is reset after parsing, so an event arriving later starts a fresh request.
        if (requestNumber == getPlacesReq) {
            parseGetPlace(body);
            getPlacesReq = -1;
        }
    }

    @Override
    public void onRequestError(int requestNumber, EPRequest.Error code, int httpStatusCode, String message, byte[] body, Map<String, String> headers) {
        // Resetting on error lets the next place event retry the fetch.
        if (getPlacesReq == requestNumber) {
            getPlacesReq = -1;
        }
    }

    // Local

    public void localDeletePlace(String placeOID) {

        int index = 0;
        int indexPlaceToRemove = -1;

        // As in addOrUpdatePlace, the last case-insensitive match wins, and allPlaces must already
        // be loaded.
        for (Place place:allPlaces) {
            if (place.getPlaceOID().equalsIgnoreCase(placeOID)) {
                indexPlaceToRemove = index;
            }

            index++;
        }

        if (indexPlaceToRemove != -1 && indexPlaceToRemove < allPlaces.size()) {
            allPlaces.remove(indexPlaceToRemove);
        }
        // Listeners are notified even when no place matched.
        notifyListeners();
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int requestIdentifier, @NotNull String errorInitial) {
    }

    @Override
    public void onRequestStarted(int requestNumber, String url) {
    }
}
