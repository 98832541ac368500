/*
 * Aggregates the places, root place and zones that devices can be assigned to, and keeps a local
 * copy of the place list in step with server events. Callers call initialize once so the singleton
 * registers with PollManager for events and with EPRequestManager for request results. A place
 * event then either starts a get-places request, whose id is tracked until onRequestComplete
 * parses the body into mAllPlace, or removes a deleted place locally. Both paths end in
 * notifyDeviceAreaEvent, which tells each registered DeviceAreaManagerListener. Lookups combine
 * this cache with PlaceManager, ZoneManager and DeviceManager, while create, update, delete and
 * relocate calls only start requests through the EPOSAgent request manager.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceAreaManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.models.DeviceArea;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.parsers.JSONPlaceParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace;
import com.drarefen.epos.uiclass.UiClass;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class DeviceAreaManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {
    // CLASS INFORMATION
    public static final Class<DeviceAreaManager> TAG = DeviceAreaManager.class;

    // STATIC VARIABLES
    private static DeviceAreaManager sInstance;

    // VARIABLES
    @NonNull
    private Map<DeviceAreaManagerListener, DeviceAreaManagerListener> mListeners = new ConcurrentHashMap<>();

    /**
     * Ids of relocate-device requests started by startRelocateDevice; the list is emptied by
     * clear().
     */
    @NonNull
    private List<Integer> mSetupRelocatedRequest = new ArrayList<>();

    /**
     * Ids of get-places requests started on a place created or updated event; onRequestComplete
     * handles a response only when its id is in this list, and then drops the id.
     */
    @NonNull
    private List<Integer> m_place_update_request = new ArrayList<>();

    /**
     * Local place cache, filled by setAllPlaces and onRequestComplete and trimmed on
     * PlaceDeletedEvent; getAllPlace hands out this same list, so callers see later changes.
     */
    @NonNull
    private List<Place> mAllPlace =new ArrayList<>();

    /**
     * Root place set through setRootPlace and null until then; createPlaceWithParentOID falls back
     * to its OID when no parent is given.
     */
    @Nullable
    private Place mRootPlace = null;

    /**
     * Zone cache replaced by setZones; getAllDeviceArea reads zones from ZoneManager instead of
     * this list.
     */
    @NonNull
    private List<Zone> mZones = new ArrayList<Zone>();

    @NonNull
    private Object mLock = new Object();

    private DeviceAreaManager() {

    }

    public static DeviceAreaManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAreaManager();
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Both registrations are needed: events trigger the place refresh, and the request manager
        // delivers the refresh response to onRequestComplete.
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);

    }

    @Override
    public void clear() {
        // Drops listeners, caches and tracked request ids; the event and request registrations
        // made by initialize are left in place.
        mListeners.clear();
        mAllPlace.clear();
        mRootPlace = null;
        mZones.clear();
        mSetupRelocatedRequest.clear();
        m_place_update_request.clear();
    }

    /**
     * Listeners are kept as keys of a concurrent map used as a set, so registering the same
     * listener twice keeps one entry, and notification can iterate while others register or
     * unregister.
     */
    public void registerListener(@NonNull DeviceAreaManagerListener listener){
        mListeners.put(listener,listener);
    }

    public void unregisterListener(DeviceAreaManagerListener listener){
        mListeners.remove(listener);
    }

    // SETTER / GETTER

    void setAllPlaces(@NonNull List<Place> allPlace) {
        mAllPlace.clear();
        mAllPlace.addAll(allPlace);
    }

    void setRootPlace(Place rootPlace) {
        mRootPlace = rootPlace;
    }

    @Nullable
    public Place getRootPlace(){
        return mRootPlace;
    }

    @NonNull
    public List<Place> getAllPlace(){
        return mAllPlace;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so a list returned earlier by
     * getZones shows the new zones.
     */
    void setZones(@NonNull List<Zone> mZones) {
        this.mZones.clear();
        this.mZones.addAll(mZones);
    }

    public @NonNull List<Zone> getZones(){
        return mZones;
    }

    /**
     * Exact, case-sensitive OID match over the local cache; a null OID or no match returns null.
     */
    public @Nullable Place getPlaceById(@Nullable String zoneOID){
        if (zoneOID != null){
            for (Place place : mAllPlace){
                if (place.getPlaceOID().equals(zoneOID)){
                    return place;
                }
            }
        }
        return null;
    }

    /**
     * Filters DeviceManager's devices by place OID, ignoring case; devices without a place are
     * skipped, and a null oid matches nothing, so the result is an empty list.
     */
    public @NonNull List<Device> getDevicesByPlaceOID(String oid){
        List<Device> listDevices = new ArrayList<>();

        List<Device> devices = DeviceManager.getInstance().getDevices();
        for (Device dev : devices) {
            if (dev.getPlaceOID() != null) {
                if ( dev.getPlaceOID().equalsIgnoreCase(oid)) {
                    listDevices.add(dev);
                }
            }
        }

        return listDevices;
    }

    public @Nullable DeviceArea getDeviceAreaById(String placeOID){

        DeviceArea deviceArea = getAllDeviceAreaById().get(placeOID);

        if (deviceArea == null){
            return null;
        }

        return deviceArea;
    }

    /**
     * Built fresh on each call and keyed by OID. Places, then the root, then zones are added in
     * that order, so a zone that shares an OID with a place replaces the place in the map.
     */
    public @NonNull Map<String,DeviceArea> getAllDeviceAreaById(){

        Map<String,DeviceArea> map = new HashMap<>();

        List<DeviceArea> listDeviceArea = getAllDeviceArea();

        if (listDeviceArea != null){
            for (DeviceArea deviceArea : listDeviceArea){
                map.put(deviceArea.getOid(),deviceArea);
            }
        }
       return map;
    }

    /**
     * Place and Zone both fit into a DeviceArea list. The order is PlaceManager's places, its root
     * place if present, then ZoneManager's zones. Places come from PlaceManager, not from this
     * class's own cache.
     */
    public @NonNull List<DeviceArea> getAllDeviceArea(){

        List<DeviceArea> areas = new ArrayList<>();

        List<Place> arrayPlaces = PlaceManager.getInstance().getAllPlaces();
        if (arrayPlaces != null) {
            areas.addAll(arrayPlaces);
        }
        if (PlaceManager.getInstance().getRootPlace() != null) {
            areas.add(PlaceManager.getInstance().getRootPlace());
        }
        List<Zone> zones = ZoneManager.getInstance().getZoneList();
        areas.addAll(zones);
        return  areas;
    }


    /**
     * Combines PlaceManager's devices for the OID (called with true) with ZoneManager's devices
     * for it; a device returned by both managers appears twice.
     */
    public @NonNull List<Device> getDevicesByAreaOID(String areaOID){
        List<Device> devices = new ArrayList<>();

        devices.addAll(PlaceManager.getInstance().getDevicesByPlaceOID(areaOID,true));

        List<Device> devicesByZone = ZoneManager.getInstance().getDevicesByZoneOID(areaOID);

        if (devicesByZone != null) {
            devices.addAll(devicesByZone);
        }

        return devices;

    }

    /**
     * Looks up the area's type first and asks only the matching manager; an unknown OID or any
     * other area type returns an empty list.
     */
    public @NonNull List<UiClass> getUiClassByAreaOID(String areaOID){

        List<UiClass> listUiClass = new ArrayList<>();

        DeviceArea deviceArea = getDeviceAreaById(areaOID);

        if (deviceArea != null && deviceArea.getAreaType() == DeviceArea.DeviceAreaType.place) {
            List<UiClass> listTmp = PlaceManager.getInstance().getUiClassByPlaceOID(areaOID);

            if (listTmp != null){
                listUiClass.addAll(listTmp);
            }
        }
        else if (deviceArea != null && deviceArea.getAreaType() == DeviceArea.DeviceAreaType.zone){
            listUiClass.addAll(ZoneManager.getInstance().getUiClassByZoneOID(areaOID));
        }


        return listUiClass;
    }

    /**
     * Only the place type is answered; for any other type, including null, the result is null
     * rather than an empty list.
     */
    public @Nullable List<String> getListDeviceAreaByUiClass(UiClass uc, DeviceArea.DeviceAreaType type){

        if (type == DeviceArea.DeviceAreaType.place){
            return PlaceManager.getInstance().getPlaceOIDByUiClass(uc);
        }

        return null;
    }

    /**
     * Only place OIDs are collected; a null answer from PlaceManager gives an empty list.
     */
    public @NonNull List<String> getListDeviceAreaByUiClass(UiClass uc){
        List<String> areaOIDs = new ArrayList<>();

        List<String> arrayPlaceOID = PlaceManager.getInstance().getPlaceOIDByUiClass(uc);
        if (arrayPlaceOID != null) {
            areaOIDs.addAll(arrayPlaceOID);
        }

        return areaOIDs;
    }

    public void startRelocateDevice(String deviceOID, String deviceAreaOID){
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRelocateDevice(deviceOID, deviceAreaOID);
        mSetupRelocatedRequest.add(requestId);
    }

    public void createPlaceWithParentOID(String pOID, @NonNull String placetype, @NonNull String label){
        createPlaceWithParentOID(pOID, placetype, label, null);
    }

    /**
     * Picks the parent first: a null or empty pOID uses this manager's root place OID, and if no
     * root is set the empty string is sent unchanged. Example: createPlace passes null, so the
     * parent becomes mRootPlace's OID. The outcome arrives only through events, not as a return
     * value.
     */
    public void createPlaceWithParentOID(String pOID, @NonNull String placetype, @NonNull String label, String metadata){

        String parentOID = "";
        if (TextUtils.isEmpty(pOID)){
            if (getRootPlace() != null) {
                parentOID = getRootPlace().getPlaceOID();
            }
        }
        else{
            parentOID = pOID;
        }

        EPPostDataCreatePlace requestData = new EPPostDataCreatePlace(placetype, label, metadata);
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreatePlace(parentOID, requestData);
    }

    public void createPlace(@NonNull String placetype, @NonNull String label){

        createPlaceWithParentOID(null, placetype, label);
    }

    public void updatePlace(String placeOID,String placetype,String label){

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdatePlaceTypeAndLabel(placeOID, placetype, label);
    }

    public void startUpdatePlace(@Nullable Place place){
        if (place == null){
            return;
        }

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdatePlace(place);
    }

    public void deletePlace(String placeOID){

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeletePlace(placeOID);
    }

    @Override
    public void onEventReceived(@NonNull EventPoll event) {

        // Created and updated places are reloaded in full from the server; the request id is
        // remembered so onRequestComplete can recognise the response.
        if (event.getEventName().equalsIgnoreCase("PlaceCreatedEvent") ||
            event.getEventName().equalsIgnoreCase("PlaceUpdatedEvent")) {

            int requestId2 = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetPlaces();
            m_place_update_request.add(requestId2);

        }
        else if (event.getEventName().equalsIgnoreCase("PlaceDeletedEvent")){
            // Update local model
            for (Place place : mAllPlace)
            {
                // Case-insensitive match. The break right after remove is required, because
                // continuing a for-each over a list that was just modified would throw
                // ConcurrentModificationException.
                if (place.getPlaceOID().equalsIgnoreCase(event.getPlaceOID())){
                    mAllPlace.remove(place);
                    break;
                }
            }

            // Listeners are told even when no cached place matched the deleted OID.
            notifyDeviceAreaEvent();
        }
    }

    private void notifyDeviceAreaEvent(){
        for (DeviceAreaManagerListener listener : mListeners.keySet()){
            listener.onDeviceAreaEvent();
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int requestIdentifier, @NotNull String errorInitial) {

    }

    @Override
    public void onRequestStarted(int requestId, String url) {

    }

    @Override
    public void onRequestComplete(int requestId, byte[] body, String encoding, Map<String, String> headers) {

        // Responses to other requests, including relocations, are ignored here.
        if (m_place_update_request.contains(requestId)) {

            JSONPlaceParser parser = new JSONPlaceParser();
            parser.parse(new ByteArrayInputStream(body));
            // Replaces the whole cache with the parsed list before listeners are told.
            setAllPlaces(parser.getPlaces());

            notifyDeviceAreaEvent();

            // remove(i) takes an int index here, so it removes by position, not by value.
            for (int i = 0;i<m_place_update_request.size();i++)
            {
                if (m_place_update_request.get(i) == requestId )
                {
                    m_place_update_request.remove(i);
                }
            }
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error errorCode, int httpStatusCode, String message, byte[] body, Map<String, String> headers) {

    }
}
