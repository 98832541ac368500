/*
 * Sends an edited weekly, specific-day or daily calendar rule to the server. After the update
 * event, it fetches the rule by id and stores the returned copy through the shared rule parser.
 * startOperation chooses the request from the payload's runtime type and records its id.
 * getWaitingEvents and getObjectId tie the operation to the update event, and getOperation issues
 * the fetch.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.EventPoll;

import java.util.Collections;
import java.util.List;

public class EPAsyncCalendarRuleUpdateOperation extends EPAsyncCalendarRuleOperation {

    public EPAsyncCalendarRuleUpdateOperation(String operationId,
                                              Object objectToHandle,
                                              EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();
        // Each branch starts the matching update request and sets currentObjectId from the rule,
        // so the later fetch and parse use that id. A payload of any other type starts nothing and
        // leaves the id as it was.
        if (objectToHandle instanceof CalendarRuleWeekly) {
            CalendarRuleWeekly calendarRuleWeekly = (CalendarRuleWeekly) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateWeeklyCalendarRule(calendarRuleWeekly);
            currentObjectId = calendarRuleWeekly.getOid();
        } else if (objectToHandle instanceof CalendarRuleSpecificDay) {
            CalendarRuleSpecificDay calendarRuleSpecificDay = (CalendarRuleSpecificDay) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateSpecificDayCalendarRule(calendarRuleSpecificDay);
            currentObjectId = calendarRuleSpecificDay.getOid();
        } else if (objectToHandle instanceof CalendarRuleDaily) {
            CalendarRuleDaily calendarRuleDaily = (CalendarRuleDaily) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateDailyCalendarRule(calendarRuleDaily);
            currentObjectId = calendarRuleDaily.getOid();
        }

        // This check sits outside the branches, so when offline, success with null is reported for
        // every payload type.
        if (EPOSAgent.isOffLine()) {
            notifySuccess(null);
        }

    }

    @Override
    public void getOperation() {
        // Fetches a single rule by the id recorded in startOperation. The inherited parseObject
        // then matches the response against the same id, ignoring case.
        getObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarRule(getCurrentObjectId());
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getCalendarRuleOid();
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("CalendarRuleUpdatedEvent");
    }

}
