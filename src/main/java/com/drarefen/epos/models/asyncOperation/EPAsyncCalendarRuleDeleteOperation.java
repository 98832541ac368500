/*
 * Deletes a calendar rule on the server by its id string and, after the deletion event, removes
 * the rule from CalendarRuleManager. It inherits the shared rule parser, but its own getOperation
 * fetches nothing, so that parser is not reached from here.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequest;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EPAsyncCalendarRuleDeleteOperation extends EPAsyncCalendarRuleOperation {

    public EPAsyncCalendarRuleDeleteOperation(String operationId,
                                              Object objectToHandle,
                                              EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();
        if (objectToHandle instanceof String) {
            // Stored so that getOperation later deletes the same rule locally.
            currentObjectId = (String) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteCalendarRule(currentObjectId);
            if (EPOSAgent.isOffLine()) {
                // When offline, the success call with null follows the delete request at once.
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        // Deletes locally, then reports success with the deleted id. The rule kind does not matter
        // here because localDeleteRule takes only the id.
        CalendarRuleManager.getInstance().localDeleteRule(currentObjectId);
        notifySuccess(currentObjectId);
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getCalendarRuleOid();
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("CalendarRuleDeletedEvent");
    }

    /**
     * The body is empty and does not call super, so fetch errors change nothing for this
     * operation.
     */
    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int operationCode, @NotNull String errorMessage) {
        // Fetch errors are ignored for this operation.
    }

}
