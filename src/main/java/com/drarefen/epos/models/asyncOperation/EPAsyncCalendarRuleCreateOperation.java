/*
 * Creates a weekly, specific-day or daily calendar rule on the server, then fetches it by id.
 * Parsing and storing the fetched rule is shared with the other rule operations through
 * EPAsyncCalendarRuleOperation. startOperation picks the request from the payload's runtime type.
 * getWaitingEvents and getObjectId name the creation event and read its rule id, and getOperation
 * requests that rule.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequest;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EPAsyncCalendarRuleCreateOperation extends EPAsyncCalendarRuleOperation {

    public EPAsyncCalendarRuleCreateOperation(String operationId,
                                              Object objectToHandle,
                                              EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();

        // The three kinds are tried in order and at most one request starts; a payload of another
        // type starts none. Unlike the update operation, this start leaves currentObjectId
        // untouched.
        if (objectToHandle instanceof CalendarRuleWeekly) {
            CalendarRuleWeekly calendarRuleWeekly = (CalendarRuleWeekly) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateWeeklyCalendarRuleRequest(calendarRuleWeekly);
        } else if (objectToHandle instanceof CalendarRuleSpecificDay) {
            CalendarRuleSpecificDay calendarRuleSpecificDay = (CalendarRuleSpecificDay) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateSpecificDayCalendarRule(calendarRuleSpecificDay);
        } else if (objectToHandle instanceof CalendarRuleDaily) {
            CalendarRuleDaily calendarRuleDaily = (CalendarRuleDaily) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateDailyCalendarRuleRequest(calendarRuleDaily);
        }

        // This check sits outside the type branches. When offline, the success call with null is
        // therefore made for any payload, even when no request was started.
        if (EPOSAgent.isOffLine()) {
            notifySuccess(null);
        }
    }

    @Override
    public void getOperation() {
        // Uses getCurrentObjectId(), which this class's startOperation never sets.
        getObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarRule(getCurrentObjectId());
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getCalendarRuleOid();
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("CalendarRuleCreatedEvent");
    }

    /**
     * There is no super call, so the inherited fetch-error handling does not run.
     */
    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int operationCode, @NotNull String errorMessage) {
        // Fetch errors are ignored for this operation.
    }
}
