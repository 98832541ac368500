package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ZoneManagerListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.models.ZoneItem;
import com.drarefen.epos.parsers.JSONZonesParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.uiclass.UiClass;
import com.drarefen.epos.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * ZoneManager is in charge of managing zones.
 * <p>
 * A zone is essentially a list of [ZoneItem].
 */
public class ZoneManager implements EPOSManager, EPRequestManager.EPRequestManagerListener, EventListener {
    /**
     * Logger TAG
     */
    public static final Class<ZoneManager> TAG = ZoneManager.class;

    /**
     * singleton instance of ZoneManager
     */
    @Nullable
    private static ZoneManager sInstance = null;

    //Data members
    /**
     * Current zone.
     */
    @Nullable
    private Zone mCurrentZone;

    /**
     * List of all zones added to the manager
     */
    @NonNull
    private List<Zone> mZoneList = new ArrayList<>();

    /**
     * Locally created zones are keyed by external OID and backend zones by OID. Lookups such as
     * getZoneByOID scan mFetchedZonesList, not this map.
     */
    @NonNull
    private Map<String, Zone> zoneById = new HashMap<>();
    //ZoneManagerListener
    /**
     * List of all observer
     */
    @NonNull
    private List<ZoneManagerListener> mListeners = new ArrayList<>();

    /**
     * Every lookup below scans this list. Each successful fetch replaces its contents, so locally
     * added zones last only until the next fetch.
     */
    @NonNull
    private List<Zone> mFetchedZonesList = new ArrayList<>();
    /**
     * getZonesRequest id
     */
    private int mGetZonesId = -1;
    /**
     * Add Items to Zone requestCode
     */
    private int mAddItemToZoneRequest = -1;
    /**
     * UpdateItemsToZone requestCode
     */
    private int mUpdateZoneRequest = -1;
    /**
     * RemoveDeviceFromZone requestCode
     */
    private int mRemoveDeviceFromZoneRequest = -1;
    /**
     * StartDeleteZone requestCode
     */
    private int mStartDeleteZoneRequest = -1;
    /**
     * StartCreateZone requestCode
     */
    private int mStartCreateZone = -1;
    /**
     * StartUpdateZone requestCode
     */
    private int mStartUpdateZone = -1;

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private ZoneManager() {
    }

    /**
     * Duplicates are detected with equals, so a listener registered twice is still notified once
     * per event.
     */
    public void registerListener(ZoneManagerListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(ZoneManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Created on first call; every later call returns that same instance.
     */
    public static ZoneManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZoneManager();
        }

        return sInstance;
    }

    /**
     * Must run before request completions or poll events can reach this manager.
     */
    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    /**
     * Empties mZoneList and zoneById only. The fetched list and listeners are kept. After this,
     * initialize must be called again to receive replies or events.
     */
    @Override
    public void clear() {
        mZoneList.clear();
        zoneById.clear();

        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
    }

    //MARK: Create Zone

    public void createZone(String name, List<ZoneItem> zoneItemList, String metaData) {
        final Zone zone = new Zone();
        zone.setLabel(name);
        zone.setType(0);
        zone.setItemList(zoneItemList);
        zone.setExternalOID(StringUtils.createUID());
        zone.setMetadata(metaData);
        // Added before the request so it shows in getFetchedZonesList at once. The completion
        // handler refetches and replaces it.
        addZoneToFetchedList(zone);
        // Kept so the created notification can hand this zone to listeners.
        mCurrentZone = zone;
        // Only the latest id of each kind is stored. A reply to an earlier request of the same
        // kind no longer matches any branch in onRequestComplete.
        mStartCreateZone = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateZone(zone);
    }

    public void updateZone(Zone updatedZone) {
        mCurrentZone = updatedZone;
        mStartUpdateZone = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateZone(updatedZone);
    }

    public void createZone(String name, List<ZoneItem> zoneItemList) {
        // Default metadata, e.g. name "Kitchen" gives "Creating zone Kitchen".
        createZone(name, zoneItemList, "Creating zone " + name);
    }

    public void addItemsToZone(String zoneId, List<ZoneItem> zoneItemList) {
        mAddItemToZoneRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().addItemsToZone(zoneId, zoneItemList);
    }

    //MARK: Get Zones

    /**
     * Retrieve all zones from backend.
     */
    public void fetchZones() {
        // The reply is parsed in onRequestComplete and replaces the fetched list wholesale.
        mGetZonesId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetZones();
    }

    /**
     * Update the group label for a zone
     *
     * @param zoneId the zone id
     * @param label  the new label for the zone
     */
    public void updateGroupLabel(String zoneId, String label) {
        // The label changes on the local object before the backend confirms. The zone type sent is
        // 0, as in createZone.
        mCurrentZone = ZoneManager.getInstance().getZoneByOID(zoneId);
        if (mCurrentZone != null) {
            mCurrentZone.setLabel(label);
        }
        mUpdateZoneRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().updateZoneTypeAndLabel(zoneId, 0, label);
    }

    /**
     * Remove devices from a zone
     *
     * @param zoneId       the zone id
     * @param zoneItemList list of zone items to remove
     */
    public void removeDevicesFromZone(String zoneId, List<ZoneItem> zoneItemList) {
        mRemoveDeviceFromZoneRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().removeDevicesFromZone(zoneId, zoneItemList);
    }

    //MARK: Delete Zone

    /**
     * Delete a zone on the backend side
     *
     * @param zoneId the id of the zone
     */
    public void deleteZone(String zoneId) {
        // Remembered so the completion handler can drop it from the fetched list.
        mCurrentZone = ZoneManager.getInstance().getZoneByOID(zoneId);
        mStartDeleteZoneRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteZone(zoneId);
    }

    /**
     * Set the current fetch zones list And manage the listener
     *
     * @param externalZones the fetched zones
     */
    private void setFetchedZonesList(@Nullable List<Zone> externalZones) {
        // A null list keeps the previous contents, but listeners are still told a fetch happened.
        if (externalZones != null) {
            mFetchedZonesList.clear();
            mFetchedZonesList.addAll(externalZones);
        }
        notifyZoneFetched();
    }

    public void removeZoneFromFetchedList(Zone zone) {
        mFetchedZonesList.remove(zone);
    }

    private void addZoneToFetchedList(@NonNull Zone zone) {
        mFetchedZonesList.add(zone);
        zoneById.put(zone.getExternalOID(), zone);
    }

    @NonNull
    public List<Zone> getFetchedZonesList() {
        // This is the live list, not a copy, so changes made by callers affect every lookup.
        return mFetchedZonesList;
    }

    /**
     * update fetched zone label in the fetched zone list
     *
     * @param zone     the updated zone
     * @param newLabel the label for the zone
     */
    public void updateFetchedZoneList(@NonNull Zone zone, String newLabel) {
        for (Zone fetchedZone : mFetchedZonesList) {
            // OIDs match ignoring case, and every matching entry is relabelled.
            if (fetchedZone.getOid().equalsIgnoreCase(zone.getOid())) {
                fetchedZone.setLabel(newLabel);
            }
        }
    }

    /**
     * Get the list of zones
     *
     * @return the a list of zones
     */
    @NonNull
    public List<Zone> getZoneList() {
        return mZoneList;
    }

    /**
     * Add the list of zones to manager
     *
     * @param zoneList the list of zones
     */
    public void addZonesToManager(@Nullable List<Zone> zoneList) {
        // Null input changes nothing and sends no notification.
        if (zoneList == null) {
            return;
        }
        for (Zone zone : zoneList) {
            addZoneToManager(zone);
        }
        // Replaces the fetched list with exactly these zones and notifies listeners once.
        setFetchedZonesList(zoneList);
    }

    /**
     * Add a zone to the manager
     *
     * @param zone the zone to add
     */
    public void addZoneToManager(@Nullable Zone zone) {
        if (zone == null) {
            return;
        }

        UiClassManager.getInstance();
        // Removing and re-adding keeps only the latest instance of an equal zone and moves it to
        // the end.
        if (mZoneList.contains(zone)) {
            mZoneList.remove(zone);
        }
        mZoneList.add(zone);
        zoneById.put(zone.getOid(), zone);
        refreshZone(zone);
    }

    /**
     * Get the list of zones containing devices
     *
     * @return the list of zones that have devices
     */
    @NonNull
    public List<Zone> getZonesContainingDevices() {
        // Keeps fetched-list order and includes only zones with at least one device.
        List<Zone> zonesContainingDevices = new ArrayList<>();
        for (Zone fetchedZone : mFetchedZonesList) {
            if (fetchedZone.getAllDevicesInZone().size() > 0) {
                zonesContainingDevices.add(fetchedZone);
            }
        }
        return zonesContainingDevices;
    }

    /**
     * Check if a device url exists in a zone
     *
     * @param deviceUrl the device url
     * @return true if the device url exists in a zone or false if not
     */
    public boolean isDeviceInZone(String deviceUrl) {
        Device deviceSending = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        List<Zone> zoneListFetched = mFetchedZonesList;
        // Devices are compared with equals across every zone's items. The first match ends the
        // search.
        for (Zone zone : zoneListFetched) {
            List<Device> deviceList = getDevicesByZoneOID(zone.getOid());
            if (deviceList == null) {
                continue;
            }
            for (Device device : deviceList) {
                if (deviceSending.equals(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get the zone id of a device
     *
     * @param deviceUrl the device url
     * @return the zone id of a device or null if not found
     */
    @Nullable
    public String getZoneOidOfDevice(String deviceUrl) {
        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        // Returns only the first zone in fetched-list order. A device in several zones is fully
        // covered by getZonesOidOfDevice.
        for (Zone zone : mFetchedZonesList) {
            List<Device> devices = getDevicesByZoneOID(zone.getOid());
            if (devices == null) {
                continue;
            }
            for (Device deviceResult : devices) {
                if (device.equals(deviceResult)) {
                    return zone.getOid();
                }
            }
        }
        return null;
    }

    /**
     * get a list of zone id of a device
     *
     * @param deviceUrl the device url
     * @return the list of zone id of a device
     */
    @NonNull
    public List<String> getZonesOidOfDevice(String deviceUrl) {
        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        // Empty when the device is in no fetched zone. Otherwise OIDs come in fetched-list order.
        List<String> zonesId = new ArrayList<>();
        for (Zone zone : mFetchedZonesList) {
            List<Device> devices = getDevicesByZoneOID(zone.getOid());
            if (devices != null && devices.contains(device)) {
                zonesId.add(zone.getOid());
            }
        }
        return zonesId;
    }

    public void removeAllZone() {
        // Same effect as clear, including unregistering from both managers.
        clear();
    }

    /**
     * get a zone by using it id
     *
     * @param zoneId the id of a zone
     * @return the zone found or null if not found
     */
    @Nullable
    public Zone getZoneByOID(String zoneId) {
        for (Zone zone : mFetchedZonesList) {
            // Exact, case-sensitive match, unlike updateFetchedZoneList which ignores case.
            if (zone.getOid().equals(zoneId)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * get ui class of all devices in a zone
     *
     * @param zoneId the id of a zone
     * @return a list of ui class found
     */
    @NonNull
    public List<UiClass> getUiClassByZoneOID(String zoneId) {
        // Returns empty, never null, for an unknown zone or one without devices. Duplicates are
        // dropped and the result is sorted by UiClass natural order.
        List<UiClass> uiClasses = new ArrayList<>();
        Zone zone = getZoneByOID(zoneId);
        if (zone == null) {
            return uiClasses;
        }
        List<Device> deviceList = zone.getAllDevicesInZone();

        if (deviceList == null) {
            return uiClasses;
        }

        for (Device device : deviceList) {
            if (!uiClasses.contains(device.getUiClass())) {
                uiClasses.add(device.getUiClass());
            }
        }
        Collections.sort(uiClasses);
        return uiClasses;
    }

    /**
     * get devices in a zone
     *
     * @param zoneId the id of a zone
     * @return the list of devices found
     */
    @Nullable
    public List<Device> getDevicesByZoneOID(String zoneId) {
        // Returns null, not empty, for an unknown zone or a null item list. A device shared by
        // several items appears once per item.
        Zone zone = getZoneByOID(zoneId);
        if (zone == null) {
            return null;
        }
        List<ZoneItem> zoneItemList = zone.getZoneItemList();
        if (zoneItemList == null) {
            return null;
        }
        List<Device> devices = new ArrayList<>();
        for (ZoneItem zoneItem : zoneItemList) {
            devices.addAll(zoneItem.getListOfAllAssociateDevices());
        }
        return devices;
    }

    //REQUEST RETURN PARSING

    /**
     * parse zones returned by a request
     *
     * @param data    the data to parse
     * @param headers headers received
     * @return 'true' if the parsing is successful or false if not
     */
    private boolean parseZones(InputStream data, Map<String, String> headers) {
        JSONZonesParser parser = new JSONZonesParser();
        // On a parse failure the fetched list is untouched and listeners are not notified.
        if (!parser.parse(data)) {
            return false;
        }
        // The list is replaced and listeners are notified even when the parser reports an error.
        // Only the return value reflects it.
        setFetchedZonesList(parser.getZonesList());
        return !parser.hasError();
    }

    //NOTIFY LISTENER

    public void notifyZoneCreatedEvent() {
        for (ZoneManagerListener listener : mListeners) {
            // Passes mCurrentZone, which may be null or the last zone touched by create, update,
            // relabel or delete, even when the trigger is a backend event.
            listener.onZoneCreatedEvent(mCurrentZone);
        }
    }

    private void notifyZoneUpdatedEvent(@NonNull String name) {

        for (ZoneManagerListener listener : mListeners) {
            listener.onZoneUpdatedEvent(name);
        }
    }

    private void notifyZoneFetched() {
        for (ZoneManagerListener listener : mListeners) {
            listener.onZoneFetched();
        }
    }

    public void notifyZoneDeleted() {
        for (ZoneManagerListener listener : mListeners) {
            listener.onZoneDeleted();
        }
    }

    private void notifyZoneRequestFailed() {
        for (ZoneManagerListener listener : mListeners) {
            listener.onZoneRequestFailed();
        }
    }

    public void notifyZoneDevicesUpdatedEvent() {
        for (ZoneManagerListener listener : mListeners) {
            listener.onZoneUpdatedDevicesEvent();
        }
    }

    //EVENT LISTENER
    @Override
    public void onFetchError(@NotNull EPRequest.Error errorType, int statusCode, @NotNull String errorMessage) {
    }

    public void refreshZone(Zone zone) {
    }

    //REQUEST MANAGER LISTENER

    @Override
    public void onRequestStarted(int requestId, String requestName) {
        //NOOP
    }

    @Override
    public void onRequestComplete(int requestId, byte[] data, String requestName, Map<String, String> headers) {
        // Only the fetch id is reset. If two fields ever held the same id, the first matching
        // branch would win.
        if (requestId == mGetZonesId) {
            mGetZonesId = -1;
            parseZones(new ByteArrayInputStream(data), headers);
        } else if (requestId == mStartDeleteZoneRequest) {
            // If mCurrentZone is null or no longer in the list, nothing is removed.
            removeZoneFromFetchedList(mCurrentZone);
            notifyZoneDeleted();
        } else if (requestId == mStartCreateZone) {
            // The refetch brings in the backend's version of the new zone. Listeners are notified
            // immediately, before that fetch completes.
            fetchZones();
            notifyZoneCreatedEvent();
        } else if (requestId == mUpdateZoneRequest) {
            // Listeners receive an empty label when no current zone is set.
            final String label = mCurrentZone != null ? mCurrentZone.getLabel() : "";
            notifyZoneUpdatedEvent(label);
        } else if (requestId == mStartUpdateZone) {
            notifyZoneDevicesUpdatedEvent();
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error errorType, int statusCode, String errorMessage, byte[] data, Map<String, String> headers) {
        // Fires only for errors on requests started by this manager.
        if (isZoneRequest(requestId)) {
            notifyZoneRequestFailed();
        }
    }

    private boolean isZoneRequest(int requestId) {
        return requestId != -1 && (requestId == mGetZonesId || requestId == mAddItemToZoneRequest
                || requestId == mUpdateZoneRequest || requestId == mRemoveDeviceFromZoneRequest
                || requestId == mStartDeleteZoneRequest || requestId == mStartCreateZone
                || requestId == mStartUpdateZone);
    }

    //EVENT MANAGER LISTENER

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // Names match exactly. Listeners are notified before the refetch completes, so they see
        // the old fetched list until onZoneFetched.
        final String eventName = event.getEventName();
        if (eventName.equals("ZoneCreatedEvent")) {
            fetchZones();
            notifyZoneCreatedEvent();
        } else if (eventName.equals("ZoneUpdatedEvent")) {
            fetchZones();
            notifyZoneDevicesUpdatedEvent();
        } else if (eventName.equals("ZoneDeletedEvent")) {
            fetchZones();
            notifyZoneDeleted();
        }
    }
}
