/*
 * Deletes a calendar day on the server by id and removes it locally after the deletion event. It
 * extends the create operation to share its plumbing. startOperation first runs the create start,
 * whose create branch is skipped for a string payload, and then sends the delete request.
 * getOperation replaces the list fetch with a local delete.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.models.EventPoll;

import java.util.Collections;
import java.util.List;

public class EPAsyncCalendarDayDeleteOperation extends EPAsyncCalendarDayCreateOperation {

    public EPAsyncCalendarDayDeleteOperation(String operationId,
                                             Object objectToHandle,
                                             EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();
        if (objectToHandle instanceof String) {
            // Stored so that getOperation deletes the same day later.
            currentObjectId = (String) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteCalendarDay(currentObjectId);
            if (EPOSAgent.isOffLine()) {
                // When offline, the success call with null follows the delete request at once.
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        // Removes the day from CalendarDayManager and reports success with the deleted id; no
        // server fetch follows.
        CalendarDayManager.getInstance().localDeleteDay(currentObjectId);
        notifySuccess(currentObjectId);
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getCalendarDayOid();
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("CalendarDayDeletedEvent");
    }

}
