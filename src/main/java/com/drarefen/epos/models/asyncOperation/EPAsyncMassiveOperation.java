package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.listeners.EPAsyncMassiveOperationListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONGenericMassiveIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks a batch of objects through one create, update or delete request, the server events it
 * triggers, and one fetch per object. The listener is called once, when objectsSent has as many
 * entries as objectsToHandle.
 */
public class EPAsyncMassiveOperation extends EPAsyncOperation implements EventListener, EPRequestManager.EPRequestManagerListener {


    /**
     * The uuid of the operation
     */
    private String UUID;

    /**
     * The ids of the objects already handled; the operation ends once all objects are handled
     */
    @NonNull
    List<String> objectsSent = new ArrayList<>();

    /**
     * The list of object to run operation on
     */
    List<Object> objectsToHandle;

    /**
     * The list of ids of object to respond from we want to track
     */
    @NonNull
    List<String> objectIds = new ArrayList<>();

    /**
     * The id of the create, update or delete request
     */
    protected int createObjectReqId;


    /**
     * The id of the get request
     */
    @NonNull
    protected List<Integer> getObjectReqId = new ArrayList<>();


    protected EPAsyncMassiveOperationListener listener;

    public EPAsyncMassiveOperation(String uuid, List<Object> objectsToHandle,
                                   EPAsyncMassiveOperationListener listener) {
        this.UUID = uuid;
        this.objectsToHandle = objectsToHandle;
        this.listener = listener;
    }


    public String getUUID() {
        return UUID;
    }

    @Override
    public boolean handleOperation(String uuid) {
        boolean handle = false;

        for (String objectId : objectIds) {
            if (objectId.equalsIgnoreCase(uuid)){
                handle = true;
                break;
            }
        }
        return handle;
    }

    /**
     * Check if the ids contains the given object id
     * @param objectId The object id to be searched for
     * @return boolean if the current list of ids contains the object id
     */
    private boolean containsObjectId(String objectId) {
        return objectIds.contains(objectId);
    }

    /**
     * Used to manually add an object id to track
     */
    protected synchronized void addObjectId(String objectId) {
        // Synchronized and skips duplicates, so the same oid is tracked once.
        if (!objectIds.contains(objectId)) {
            objectIds.add(objectId);
        }
    }

    /**
     * Notify progress to the observers
     */
    protected void notifyProgress(Object objectCreated) {

    }


    private void notifyFail(EPError error){
        // Unlike notifySuccess, this reports at once. Both unregister from
        // PollManager and EPRequestManager before calling the listener, so later events and
        // responses no longer reach this operation.
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        listener.onOperationFail(this, error);
    }

    /**
     * Notify the end of the operation to the listener.
     *
     * @param objectIds the ids of the objects being handled
     */
    protected void notifySuccess(List<String> objectIds) {
        // Example: with 3 objects to handle and 2 fetched, nothing happens; the third fetch calls
        // the listener with every tracked id.
        if (objectsToHandle.size() == objectsSent.size()){
            PollManager.getInstance().unregisterEventListener(this);
            EPRequestManager.getInstance().unregisterListener(this);
            listener.onOperationSuccess(this, objectIds);
        }
    }

    /**
     * Parse the ids so that we can get the parsed object ids
     * @param data The raw data to be parsed
     * @return the object being parsed
     */
    protected @Nullable Object parseIDs(byte[] data) {

        // The result is the parser's error object, the list of oids, or null when the body cannot
        // be parsed.
        JSONGenericMassiveIdParser parser = new JSONGenericMassiveIdParser();
        if(parser.parse(new ByteArrayInputStream(data))) {
            if (parser.hasError()){
                return parser.getError();
            }

            return parser.getOIDs();
        }
        return null;
    }

    /**
     * Parse some object in the raw data to get such object.
     *
     * @param data the raw data retrieved from the get
     * @return the object parsed to be of sub class type
     */
    protected @Nullable Object parseObject(byte[] data) {
        return null;
    }

    /**
     * Get the object that has been created
     *
     * @param objectId the object id to get the object from
     */
    protected void retrieveObject(String objectId) {

    }

    @Override
    public void onRequestStarted(int requestID, String url) {

    }

    @Override
    public void onRequestComplete(int requestID, byte[] data, String url, Map<String, String> requestHeader) {

        if (requestID == createObjectReqId){
            Object parsedId = parseIDs(data);
            if (parsedId != null){
                if (parsedId instanceof EPError){
                    notifyFail((EPError) parsedId);
                } else if (parsedId instanceof List) {
                    List<String> ids = (List<String>) parsedId;
                    // add the id to the list of object being tracked
                    for (String id : ids) {
                        addObjectId(id);
                    }
                    // register a listener so that when we get the create event we are able to get the object
                    PollManager.getInstance().registerEventListener(this);
                } else {
                    notifyFail(new EPError("ERROR_UNKNOWN", "Cannot get object id due to unknown error"));
                }
            } else {
                // When the body gives no ids, oids tracked before the request still lead to
                // waiting for events. Only an empty tracked list is a failure.
                if (objectIds.size() > 0){
                    // register a listener so that when we get the create event we are able to get the object
                    PollManager.getInstance().registerEventListener(this);
                } else {
                    notifyFail(new EPError("ERROR_UNKNOWN", "Cannot get object id due to unknown error"));
                }
            }
        } else if (getObjectReqId.contains(requestID)){
            Object parsedObject = parseObject(data);
            if (parsedObject != null){
                if (parsedObject instanceof EPError) {
                    notifyFail((EPError) parsedObject);
                } else {
                    String objectId = getIdFromObject(parsedObject);
                    // An object fetched twice is counted once, so a repeated response cannot reach
                    // the completion count early.
                    if (!objectsSent.contains(objectId)){
                        objectsSent.add(objectId);
                    }
                    notifyProgress(parsedObject);
                    notifySuccess(objectIds);
                }
            } else {
                notifyFail(new EPError("ERROR_UNKNOWN","Could not get object created due to unknown error"));
            }
        }
    }

    @Override
    public void onRequestError(int requestID, EPRequest.Error error,
                               int internalCode, String message, byte[] data, Map<String, String> header) {
        if (requestID == createObjectReqId){
            // The error body is parsed first so a server error is passed on as is. Otherwise a
            // generic error carries the internal code.
            Object parsedId = parseIDs(data);
            if (parsedId instanceof EPError) {
                notifyFail((EPError) parsedId);
            } else {
                notifyFail(new EPError("ERROR_REQUEST_FAILED",
                        "Create object request failed due to known error with internal code " + internalCode + "("+
                                error+")"));
            }
        } else if (getObjectReqId.contains(requestID)){
            Object parsedObject = parseObject(data);
            if (parsedObject instanceof EPError) {
                notifyFail((EPError) parsedObject);
            } else {
                notifyFail(new EPError("ERROR_REQUEST_FAILED",
                        "Get object request failed due to known error with internal code " + internalCode +
                                "("+ error+"),"));
            }
        }
    }

    /**
     * Get the key name of the event that this listener is waiting for
     *
     * @return the event name to wait for
     */
    protected @Nullable String getEventName() {
        return null;
    }

    protected @Nullable String getIdFromObject(Object objectCreated) {
        return null;
    }

    /**
     * Get the object id from the event received
     *
     * @param event the event received
     * @return the object id or null if no object id
     */
    protected @Nullable String getObjectId(EventPoll event) {
        return null;
    }


    @Override
    public void onEventReceived(@NonNull EventPoll event) {

        // equalsIgnoreCase returns false for a null argument, so a subclass that gives no event
        // name never retrieves objects.
        if (event.getEventName().equalsIgnoreCase(getEventName())) {
            String objectId = getObjectId(event);
            // Only events for tracked ids lead to a fetch, and the id is compared exactly.
            if (containsObjectId(objectId)) {
                retrieveObject(objectId);
            }
        }
    }


    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int httpCode, @NotNull String message) {

    }
}
