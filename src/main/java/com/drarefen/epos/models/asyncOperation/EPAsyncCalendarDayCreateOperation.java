/*
 * Creates a calendar day on the server, then loads the full day list and keeps the matching day in
 * CalendarDayManager. startOperation sends the request, and getWaitingEvents and getObjectId name
 * the creation event and pull its day id. getOperation requests the day list, and parseObject
 * picks the day out of it. The update day operation reuses getOperation, getObjectId and
 * parseObject unchanged, and the delete day operation inherits parseObject, so edits here reach
 * both.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONCalendarDayParser;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

public class EPAsyncCalendarDayCreateOperation extends EPAsyncSingleOperation {

    public EPAsyncCalendarDayCreateOperation(String operationId,
                                             Object objectToHandle,
                                             EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();
        // Only a CalendarDay payload starts a request. Subclasses that hand in a string id pass
        // this check without sending a create.
        if (objectToHandle instanceof CalendarDay) {
            CalendarDay calendarDay = (CalendarDay) objectToHandle;
            createObjectReqId =
                    EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateCalendarDay(calendarDay);
            if (EPOSAgent.isOffLine()) {
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        // There is no fetch by id. The whole list is requested, and parseObject filters it down to
        // the current id.
        getObjectReqId =
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList();
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getCalendarDayOid();
    }

    @Override
    @Nullable
    protected Object parseObject(byte[] data) {
        JSONCalendarDayParser parser = new JSONCalendarDayParser();
        if (parser.parse(new ByteArrayInputStream(data))) {
            if (parser.hasError()) {
                return parser.getError();
            }
            for (CalendarDay calendarDay : parser.getCalendarDays()) {
                // Matching against getCurrentObjectId() ignores case. The first matching day is
                // stored with addOrUpdateDay and returned as the object itself, not its id. With
                // no match or a failed parse, the result is null.
                if (calendarDay.getOid().equalsIgnoreCase(getCurrentObjectId())) {
                    CalendarDayManager.getInstance().addOrUpdateDay(calendarDay);
                    return calendarDay;
                }
            }
        }
        return null;
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("CalendarDayCreatedEvent");
    }
}
