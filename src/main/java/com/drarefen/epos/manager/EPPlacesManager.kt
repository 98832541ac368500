/*
 * A singleton keeps an in-memory list of places and a separately held root place, and turns
 * create, update and delete calls into async operations whose results are merged back into that
 * state. After initialize registers it with the poll and request managers, each place created,
 * updated or deleted event that canHandleObjectOID accepts starts one full place fetch, tracked in
 * placeReq, whose response replaces the list and the root. Operation results go through
 * addOrUpdatePlace or localDeletePlace, which notify registered Listener objects by place OID.
 * clear undoes initialize and resets all state.
 */
package com.drarefen.epos.manager

import android.annotation.SuppressLint
import androidx.annotation.NonNull
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.Device
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.Place
import com.drarefen.epos.models.asyncOperation.EPAsyncSingleOperation
import com.drarefen.epos.parsers.JSONPlaceParser
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace
import java.io.ByteArrayInputStream
import java.util.Collections
import java.util.UUID

class EPPlacesManager private constructor() : EPAsyncManager(), EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    companion object {
        @JvmStatic
        val instance: EPPlacesManager by lazy { EPPlacesManager() }
    }

    /**
     * addOrUpdatePlace keeps the root place in rootPlace rather than here, so lookups by OID must
     * check both.
     */
    private var places: MutableList<Place> = mutableListOf()

    /**
     * Returns the live list itself, so callers that add or remove entries change the manager's
     * state.
     */
    fun getAllPlaces() = places

    fun setAllPlaces(value: List<Place>) {
        places.clear()
        places.addAll(value)
    }

    var rootPlace: Place? = null

    private val listeners: MutableList<Listener> = mutableListOf()
    /**
     * Request id of the pending full place fetch; -1 means none is in flight, which lets
     * onEventReceived start a new one.
     */
    private var placeReq = -1

    fun getPlaceByOID(oid: String) = getAllPlaces().firstOrNull { it.placeOID == oid }

    /**
     * For example, with ignoreSensor true, a sensor whose placeOID matches is still left out,
     * while any other device type in that place is kept.
     */
    fun getDevicesByPlaceOID(oid: String, ignoreSensor: Boolean = false): List<Device> {
        val list = mutableListOf<Device>()
        val devices = if (ignoreSensor) {
            DeviceManager.getInstance().devices.filter { it.deviceType != Device.DeviceType.TYPE_SENSOR }
        } else {
            DeviceManager.getInstance().devices
        }
        devices.forEach {
            if (it.placeOID == oid) list.add(it)
        }
        return list
    }

    /**
     * The default parent is read from rootPlace when the call is made, so it is null if no fetch
     * has set the root yet.
     */
    fun createPlace(label: String, placeType: String, parentPlaceOID: String? = rootPlace?.placeOID, metadata: String, runnable: SingleAsyncOperationRunnable) {
        val operationId = UUID.randomUUID().toString().replace("-", "")
        // The new place has no OID and a zero creation time, as neither is known until the server
        // replies.
        val place = Place(label,null, placeType, metadata, parentPlaceOID, 0L)
        addOperation(EPAsyncPlaceCreateOperation(operationId, place, this), runnable)
    }

    fun updatePlace(placeOid: String,placeType: String, placeName: String, parentOID: String, runnable: SingleAsyncOperationRunnable) {
        val operationId = UUID.randomUUID().toString().replace("-", "")
        // The root place is not kept in places, so an update of the root is found only through
        // this fallback.
        val oldplace = getPlaceByOID(placeOid) ?: if (placeOid == rootPlace?.placeOID) rootPlace else null
        if (oldplace != null){
            // Metadata and creation time are carried over from the stored place, so this call
            // cannot change them.
            val place = Place(placeName, placeOid, placeType, oldplace.metadata, parentOID, oldplace.creationTime)
            addOperation(EPAsyncPlaceUpdateOperation(operationId, place, this), runnable)
        }else {
            // Reports failure at once with an empty id and queues no operation.
            runnable.run(false, "", EPError("","oldplace is null"))
        }
    }

    fun deletePlace(placeOID: String, runnable: SingleAsyncOperationRunnable) {
        val operationId = UUID.randomUUID().toString().replace("-", "")
        addOperation(EPAsyncPlaceDeleteOperation(operationId, placeOID, this), runnable)
    }

    fun registerListener(listener: Listener) {
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    fun unregisterListener(listener: Listener) {
        if (listeners.contains(listener))
            listeners.remove(listener)
    }

    private fun addOrUpdatePlace(place: Place) {
        // While rootPlace is null, every place goes to the list, even one that a later fetch makes
        // the root.
        if (rootPlace == null || place.placeOID != rootPlace?.placeOID) {
            val index = places.indexOfFirst {
                it.placeOID == place.placeOID
            }
            if (index != -1) {
                places[index] = place
                notifyPlaceUpdated(place)
            } else {
                places.add(place)
                notifyPlaceCreated(place)
            }
        } else {
            rootPlace = place
            notifyPlaceUpdated(place)
        }
    }

    override fun initialize() {
        val pollManger: PollManager = PollManager.getInstance()
        pollManger.registerEventListener(this)
        EPRequestManager.getInstance().registerListener(this)
    }

    override fun clear() {
        val pollManger: PollManager = PollManager.getInstance()
        pollManger.unregisterEventListener(this)
        EPRequestManager.getInstance().unregisterListener(this)
        rootPlace = null
        getAllPlaces().clear()
        listeners.clear()
        placeReq = -1
    }

    override fun onEventReceived(eventPoll: EventPoll) {
        if (eventPoll.eventName.equals("PlaceCreatedEvent", true) || eventPoll.eventName.equals("PlaceUpdatedEvent", true) || eventPoll.eventName.equals("PlaceDeletedEvent", true)) {
            // Only one fetch runs at a time; events that arrive while placeReq is set start no
            // second request.
            if (canHandleObjectOID(eventPoll.placeOID) && placeReq == -1) {
                placeReq = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startGetPlaces()
            }
        }
    }

    override fun onRequestStarted(requestId: Int, path: String?) {

    }

    override fun onRequestComplete(requestId: Int, content: ByteArray?, path: String?, headers: MutableMap<String, String>?) {
        // Responses for other request ids are ignored; a null body still clears placeReq so later
        // events can fetch again.
        if (placeReq == requestId) {
            if (content != null)
                parseGetPlace(content)
            placeReq = -1
        }
    }

    override fun onRequestError(requestId: Int, errorCode: EPRequest.Error?, code: Int, detail: String?, content: ByteArray?, headers: MutableMap<String, String>?) {
        // Resetting here keeps a failed fetch from blocking every later event-driven refresh.
        if (placeReq == requestId)
            placeReq = -1
    }

    /**
     * Matches the OID case-insensitively, and notifies before removing, so listeners see the place
     * still in the list.
     */
    private fun localDeletePlace(currentObjectId: String) {
        val index = getAllPlaces().indexOfFirst {
            it.placeOID.equals(currentObjectId, true)
        }
        if (index != -1) {
            notifyPlaceDeleted(getAllPlaces()[index])
            getAllPlaces().removeAt(index)
        }
    }

    private fun parseGetPlace(data: ByteArray) {
        val parser = JSONPlaceParser()
        // A failed parse or a parser error leaves the current list and root untouched.
        if (parser.parse(ByteArrayInputStream(data)) && !parser.hasError()) {
            getAllPlaces().clear()
            getAllPlaces().addAll(parser.allPlaces)
            rootPlace = parser.rootPlace
            notifyAllPlaces(getAllPlaces())
        }
    }

    fun notifyAllPlaces(place: List<Place>) {
        listeners.forEach {
            // Listeners get only OIDs and must look places up through getPlaceByOID.
            it.onAllPlacesRefresh(place.map { place -> place.placeOID })
        }
    }

    fun notifyPlaceCreated(place: Place) {
        listeners.forEach {
            // The place must already carry an OID; !! throws a NullPointerException otherwise.
            it.onPlaceCreated(place.placeOID!!)
        }
    }

    fun notifyPlaceUpdated(place: Place) {
        listeners.forEach {
            it.onPlaceUpdated(place.placeOID!!)
        }
    }

    fun notifyPlaceDeleted(place: Place) {
        listeners.forEach {
            it.onPlaceDeleted(place.placeOID!!)
        }
    }

    override fun onFetchError(error: EPRequest.Error, code: Int, details: String) {
        super.onFetchError(error, code, details)
    }

    /**
     * Posts the create request, then waits for a PlaceCreatedEvent; getOperation fetches all
     * places and parseObject picks out the one whose OID equals currentObjectId.
     */
    open inner class EPAsyncPlaceCreateOperation(uuid: String, objectToHandle: Any, listener: EPAsyncSingleOperationListener) :
            EPAsyncSingleOperation(uuid, objectToHandle, listener) {

        override fun startOperation() {
            super.startOperation()
            val obj = objectToHandle
            if (obj is Place) {
                val post = EPPostDataCreatePlace(obj.placeType, obj.label, obj.metadata)
                createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startCreatePlace(obj.parentPlaceOID, post)
            }
        }

        override fun parseObject(data: ByteArray): Any? {
            val parser = JSONPlaceParser()
            // Returns null when parsing fails or no place matches, and the parser's error object
            // when the reply holds an error.
            if (parser.parse(ByteArrayInputStream(data)))
                if (parser.hasError()) {
                    return parser.error
                } else {
                    // The root is checked first, then the list; the match is merged into local
                    // state before it is returned.
                    parser.rootPlace?.apply {
                        if (placeOID.equals(currentObjectId, true)) {
                            addOrUpdatePlace(this)
                            return this
                        }
                    }
                    parser.allPlaces.forEach {
                        if (it.placeOID.equals(currentObjectId, true)) {
                            addOrUpdatePlace(it)
                            return it
                        }
                    }
                }
            return null
        }

        override fun getObjectId(event: EventPoll): String = event.placeOID

        override fun getWaitingEvents(): List<String> = Collections.singletonList("PlaceCreatedEvent")

        override fun getOperation() {
            getObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startGetPlaces()
        }
    }

    /**
     * Reuses the create operation's fetch and parsing, but sends an update request and waits for
     * PlaceUpdatedEvent instead.
     */
    private inner class EPAsyncPlaceUpdateOperation(uuid: String, objectToHandle: Any, listener: EPAsyncSingleOperationListener) :
            EPAsyncPlaceCreateOperation(uuid, objectToHandle, listener) {

        @SuppressLint("MissingSuperCall")
        override fun startOperation() {
            // Registers for request callbacks itself instead of calling the create operation's
            // startOperation, and sets currentObjectId up front since an updated place already has
            // its OID.
            EPRequestManager.getInstance().registerListener(this)
            (objectToHandle as? Place)?.also {
                currentObjectId = it.placeOID
                createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startUpdatePlace(it)
            }
        }

        @NonNull
        override fun getWaitingEvents(): List<String> = Collections.singletonList("PlaceUpdatedEvent")

    }

    /**
     * Sends a delete request for the OID passed as objectToHandle and waits for PlaceDeletedEvent.
     */
    inner class EPAsyncPlaceDeleteOperation(uuid: String, objectToHandle: Any, listener: EPAsyncSingleOperationListener) :
            com.drarefen.epos.models.asyncOperation.EPAsyncPlaceDeleteOperation(uuid, objectToHandle, listener) {

        @SuppressLint("MissingSuperCall")
        override fun startOperation() {
            EPRequestManager.getInstance().registerListener(this)
            (objectToHandle as? String)?.also {
                currentObjectId = it
                createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startDeletePlace(it)
            }
        }

        override fun getOperation() {
            super.getOperation()
            // Removes the place locally after the base step, which notifies listeners through
            // localDeletePlace.
            localDeletePlace(currentObjectId)
        }

        override fun getObjectId(event: EventPoll): String = event.placeOID

        override fun getWaitingEvents(): List<String> = Collections.singletonList("PlaceDeletedEvent")
    }

    /**
     * Every callback gets place OIDs; onAllPlacesRefresh lists every OID after a full fetch
     * replaced the list.
     */
    interface Listener {
        fun onAllPlacesRefresh(places: List<String>)
        fun onPlaceCreated(placeOID: String)
        fun onPlaceUpdated(placeOID: String)
        fun onPlaceDeleted(placeOID: String)
    }
}
