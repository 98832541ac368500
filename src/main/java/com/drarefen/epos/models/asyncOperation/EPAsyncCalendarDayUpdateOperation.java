/*
 * Updates a calendar day on the server and reuses the create operation's list fetch, event id
 * extraction and parsing. Only the request sent and the awaited event differ.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.Collections;
import java.util.List;

public class EPAsyncCalendarDayUpdateOperation extends EPAsyncCalendarDayCreateOperation {

    public EPAsyncCalendarDayUpdateOperation(String operationId,
                                             Object objectToHandle,
                                             EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        // super.startOperation() is not called, because the create start would also send a create
        // request for this same CalendarDay. The listener registration is done directly here
        // instead.
        EPRequestManager.getInstance().registerListener(this);
        if (objectToHandle instanceof CalendarDay) {
            CalendarDay calendarDay = (CalendarDay) objectToHandle;
            // Set from the payload so that the inherited parseObject can find this day in the
            // fetched list.
            currentObjectId = calendarDay.getOid();
            createObjectReqId =
                    EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateCalendarDay(calendarDay);
            if (EPOSAgent.isOffLine()) {
                notifySuccess(null);
            }
        }
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("CalendarDayUpdatedEvent");
    }

}
