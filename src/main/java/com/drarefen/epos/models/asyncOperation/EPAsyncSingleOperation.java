/*
 * Base for operations that send one change request, wait for a server event confirming it, then
 * finish. startOperation registers with the request and poll managers. A createObjectReqId
 * response sets the object id. onEventReceived matches a waiting event by process id or object id
 * and calls getOperation. For a getObjectReqId response, parseObject turns the body into the
 * result. notifySuccess and notifyFail both unregister from the two managers before calling the
 * optional listener.
 */
package com.drarefen.epos.models.asyncOperation;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONGenericIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class EPAsyncSingleOperation extends EPAsyncOperation implements EventListener, EPRequestManager.EPRequestManagerListener {

    /**
     * currentProcessId is set only from a create response id, so matching by process id needs that
     * response first.
     */
    protected String currentObjectId = "", currentProcessId = "";

    /**
     * Set by subclasses when they send requests; responses whose id matches neither are ignored.
     */
    protected int createObjectReqId, getObjectReqId;

    private String UUID;

    private EPAsyncSingleOperationListener listener;
    protected Object objectToHandle;

    public EPAsyncSingleOperation(String UUID, Object objectToHandle, EPAsyncSingleOperationListener asyncSingleOperationListener) {
        this.UUID = UUID;
        this.objectToHandle = objectToHandle;
        this.listener = asyncSingleOperationListener;
    }

    @Override
    public boolean handleOperation(String objectOID) {
        // False while currentObjectId is null; otherwise a case-insensitive match.
        return currentObjectId != null && currentObjectId.equalsIgnoreCase(objectOID);
    }

    @Nullable
    protected Object parseObjectId(byte[] object) {
        JSONGenericIdParser parser = new JSONGenericIdParser();

        // Gives an EPError when the body holds one, the parsed id otherwise, and null when the
        // body cannot be parsed.
        if(parser.parse(new ByteArrayInputStream(object))) {

            if(parser.hasError()) {
                return parser.getError();
            } else {
                return parser.getOID();
            }

        }
        return null;
    }

    @Nullable
    protected Object parseObject(byte[] object) {
        // The default null is reported by onRequestComplete as a failure; operations that fetch a
        // result override this.
        return null;
    }

    void notifyFail(EPError epError) {
        EPRequestManager.getInstance().unregisterListener(this);
        PollManager.getInstance().unregisterEventListener(this);
        if(listener != null) {
            listener.onOperationFail(this, epError);
        }
    }

    void notifySuccess(Object object) {
        EPRequestManager.getInstance().unregisterListener(this);
        PollManager.getInstance().unregisterEventListener(this);
        if(listener != null) {
            listener.onOperationSuccess(this, object);
        }
    }

    /**
     * Subclasses that skip this call must register themselves, as the place delete and update
     * operations do for requests.
     */
    @CallSuper
    public void startOperation() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void onRequestStarted(int requestId, String url) {
    }

    @Override
    public void onRequestComplete(int requestID, byte[] data, String url, Map<String, String> headers) {
        if (requestID == createObjectReqId) {
            Object objectParsed = parseObjectId(data);
            if (objectParsed != null) {
                if (objectParsed instanceof EPError) {
                    notifyFail((EPError) objectParsed);
                } else if (objectParsed instanceof String) {
                    // The response id becomes both the process id and the object id, replacing any
                    // id set at start.
                    currentProcessId = currentObjectId = (String) objectParsed;
                    PollManager.getInstance().registerEventListener(this);
                } else {
                    notifyFail(new EPError("ERROR_UNKNOWN", "Cannot get object id due to UNKNOWN error"));
                }
            } else {
                // A body with no readable id still continues when an object id is already known,
                // such as one set by a subclass before sending.
                if (currentObjectId != null) {
                    PollManager.getInstance().registerEventListener(this);
                } else {
                    notifyFail(new EPError("ERROR_UNKNOWN", "Cannot get object id due to unknown error"));
                }
            }
        } else if (requestID == getObjectReqId) {
            Object objectParsed = parseObject(data);
            if (objectParsed != null) {
                if (objectParsed instanceof EPError) {
                    notifyFail((EPError) objectParsed);
                } else {
                    notifySuccess(objectParsed);
                }
            } else {
                // Null covers both an unreadable body and no matching object.
                notifyFail(new EPError("ERROR_UNKNOWN", "Could not get object created due to unknown error"));
            }
        }
    }

    @Override
    public void onRequestError(int requestID, EPRequest.Error error, int code, String message, byte[] data, Map<String, String> headers) {
        // A server error in the body is passed on as is; otherwise the request layer's error and
        // code form the message.
        if (requestID == createObjectReqId) {
            Object objectParsed = parseObjectId(data);
            if (objectParsed instanceof EPError) {
                notifyFail((EPError) objectParsed);
            } else {
                // code is the request layer's internal code. It is only put into the message.
                notifyFail(new EPError("ERROR_REQUEST_FAILED", "Create object request failed due to known error with internal code " + code + "(" + error + ")"));
            }
        } else if (requestID == getObjectReqId) {
            Object objectParsed = parseObject(data);
            if (objectParsed instanceof EPError) {
                notifyFail((EPError) objectParsed);
            } else {
                notifyFail(new EPError("ERROR_REQUEST_FAILED", "Get object request failed due to known error with internal code " + code + "(" + error + "),"));
            }
        }
    }

    /**
     * Called after getOperation() with the triggering event; empty by default.
     */
    public void getOperation(EventPoll event) { }


    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int code, @NotNull String details) {}

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        for(String waitingEvent : getWaitingEvents()) {
            if (event.getEventName().equalsIgnoreCase(waitingEvent)) {
                String proccessID = getProcessId(event);
                // getProcessId returns null unless overridden, so by default only the object id
                // branch below can match.
                if (!TextUtils.isEmpty(proccessID) && proccessID.equalsIgnoreCase(currentProcessId)) {
                    this.getOperation();
                    this.getOperation(event);
                } else if(!TextUtils.isEmpty(getObjectId(event)) && getObjectId(event).equalsIgnoreCase(currentObjectId)) {
                    this.getOperation();
                    this.getOperation(event);
                }
            }
        }
    }

    public String getUUID() {
        return UUID;
    }

    @Nullable
    public String getCurrentObjectId() {
        return currentObjectId;
    }

    protected abstract String getObjectId(EventPoll event);

    @Nullable
    protected String getProcessId(EventPoll event) { return null; }

    /**
     * Runs when a matching event arrives; it either starts the fetch that sets getObjectReqId or
     * ends the operation directly.
     */
    public abstract void getOperation();

    @NonNull
    protected abstract List<String> getWaitingEvents();
}
