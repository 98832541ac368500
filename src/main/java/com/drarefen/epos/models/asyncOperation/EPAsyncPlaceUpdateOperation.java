/*
 * Sends a place's type and name to the server and waits for a matching "PlaceUpdatedEvent". It
 * then refetches all places through the inherited getOperation and parseObject and returns the
 * updated place.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.Collections;
import java.util.List;

public class EPAsyncPlaceUpdateOperation extends EPAsyncPlaceCreateOperation {

    public EPAsyncPlaceUpdateOperation(String UUID, Object objectToHandle, EPAsyncSingleOperationListener asyncSingleOperationListener) {
        super(UUID, objectToHandle, asyncSingleOperationListener);
    }

    @Override
    public void startOperation() {
        // As with delete, poll registration waits until the base class handles the update
        // response.
        EPRequestManager.getInstance().registerListener(this);
        if (objectToHandle instanceof Place) {
            Place placeToUpdate = (Place) objectToHandle;
            // Set first so a response without an id still leaves a value to match events against.
            currentObjectId = placeToUpdate.getPlaceOID();
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory()
                    .getRequestManager()
                    .startUpdatePlaceTypeAndLabel(placeToUpdate.getPlaceOID(), placeToUpdate.getPlaceType(), placeToUpdate.getPlaceName());
        }
    }

    @NonNull
    @Override
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("PlaceUpdatedEvent");
    }
}
