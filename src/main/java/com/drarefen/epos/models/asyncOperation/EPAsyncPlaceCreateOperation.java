/*
 * Creates a place on the server, then fetches the place list once the confirming event arrives.
 * startOperation registers through the base class and sends the create request. The base class
 * reads the new id from the response and waits for a matching "PlaceCreatedEvent", then calls
 * getOperation. parseObject stores every returned place in the place manager and returns the one
 * with the new id.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.EPPlaceManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.parsers.JSONPlaceParser;
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

public class EPAsyncPlaceCreateOperation extends EPAsyncSingleOperation {

    public EPAsyncPlaceCreateOperation(String UUID, Object objectToHandle, EPAsyncSingleOperationListener asyncSingleOperationListener) {
        super(UUID, objectToHandle, asyncSingleOperationListener);
    }

    @Override
    public void startOperation() {
        super.startOperation();
        // Any other object type sends no request; only the listeners registered by the base call
        // remain.
        if (objectToHandle instanceof Place) {
            Place placeToCreate = (Place) objectToHandle;
            EPPostDataCreatePlace epPostDataCreatePlace = new EPPostDataCreatePlace(placeToCreate.getPlaceType(), placeToCreate.getLabel(), placeToCreate.getMetadata());
            // The parent id goes in the request path; the post data carries only type, label and
            // metadata.
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreatePlace(((Place) objectToHandle).getParentPlaceOID(), epPostDataCreatePlace);
        }
    }

    @Override
    public void getOperation() {
        // Fetches all places, not just the new one; parseObject picks the created place out by
        // currentObjectId.
        getObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetPlaces();
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getPlaceOID();
    }

    @Override @Nullable
    protected Object parseObject(byte[] object) {
        JSONPlaceParser parser = new JSONPlaceParser();

        if(parser.parse(new ByteArrayInputStream(object))) {

            if(parser.hasError()) {
                return parser.getError();
            } else {
                Place placeCreated = null;
                // Ids match ignoring case; a match found in the loop below replaces the root as
                // the returned place.
                if(parser.getRootPlace() != null && parser.getRootPlace().getPlaceOID().equalsIgnoreCase(currentObjectId)) {
                    placeCreated = parser.getRootPlace();
                    EPPlaceManager.getInstance().addOrUpdatePlace(placeCreated);
                }
                // Every listed place is stored, matched or not, so the local cache follows the
                // whole response.
                for(Place place : parser.getAllPlaces()) {
                    if (place.getPlaceOID().equalsIgnoreCase(currentObjectId)) {
                        placeCreated = place;
                    }
                    EPPlaceManager.getInstance().addOrUpdatePlace(place);
                }
                // Null when no id matches, which the base class reports as a failure.
                return placeCreated;
            }

        }
        return null;
    }

    @NonNull
    @Override
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("PlaceCreatedEvent");
    }
}
