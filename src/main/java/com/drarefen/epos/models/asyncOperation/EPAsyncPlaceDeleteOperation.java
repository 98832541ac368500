/*
 * Deletes a place whose id is the handled object: it sends the delete request and waits for a
 * matching "PlaceDeletedEvent". It then removes the place locally and reports its id as success,
 * with no follow-up request.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.EPPlaceManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.Collections;
import java.util.List;

public class EPAsyncPlaceDeleteOperation extends EPAsyncPlaceCreateOperation {

    public EPAsyncPlaceDeleteOperation(String UUID, Object objectToHandle, EPAsyncSingleOperationListener asyncSingleOperationListener) {
        super(UUID, objectToHandle, asyncSingleOperationListener);
    }

    @Override
    public void startOperation() {
        // Only requests are listened to here; the base class registers for poll events once the
        // delete response is handled.
        EPRequestManager.getInstance().registerListener(this);
        if(objectToHandle instanceof String) {
            // Set before the request so events can still be matched if the response carries no id.
            currentObjectId = (String)objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeletePlace((String)objectToHandle);
        }
    }

    @Override
    public void getOperation() {
        EPPlaceManager.getInstance().localDeletePlace(this.currentObjectId);
        // Success comes straight from here, so getObjectReqId is never used and the id itself is
        // the result.
        notifySuccess(this.currentObjectId);
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getPlaceOID();
    }

    @NonNull
    @Override
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("PlaceDeletedEvent");
    }

}
