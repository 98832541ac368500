/*
 * Deletes a batch of calendar rules, given as OID strings, in one request. Each OID is tracked and
 * the delete request is sent. For each CalendarRuleDeletedEvent about a tracked OID,
 * retrieveObject removes the rule locally, marks it as handled and reports progress. The listener
 * hears of success only after the count of handled OIDs reaches the count given.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncMassiveOperationListener;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.List;

public class EPAsyncMassiveCalendarRuleDeleteOperation  extends EPAsyncMassiveOperation implements EPRequestManager.EPRequestManagerListener {


    public EPAsyncMassiveCalendarRuleDeleteOperation(String uuid, List<Object> objectsToHandle,
                                                     EPAsyncMassiveOperationListener listener) {
        super(uuid, objectsToHandle, listener);
    }

    public void startOperation() {
        // safety first
        if (!(objectsToHandle instanceof List)){
            return;
        }

        // Elements are taken to be OID strings, and the same list is passed to the delete request.
        List<String> calendarRules = (List<String>) (List) objectsToHandle;
        // push all ids in the list to track the delete of objects
        for (String calendarRule: calendarRules) {
            addObjectId(calendarRule);
        }

        // Ids are tracked and the listener registered before the request is sent, so its response
        // can be matched.
        EPRequestManager.getInstance().registerListener(this);

        createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startDeleteCalendarRules(calendarRules);


    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getCalendarRuleOid();
    }

    /**
     * Casts without a check; the base class calls this only for fetched objects, and this
     * operation sends no fetch requests.
     */
    @Override
    protected String getIdFromObject(Object objectCreated) {
        return ((CalendarRule) objectCreated).getOid();
    }


    /**
     * No fetch is done here, because the event alone confirms the delete. notifySuccess calls the
     * listener only once objectsSent is as large as objectsToHandle. With three OIDs, the first
     * two events only report progress, and the third ends the operation.
     */
    @Override
    protected void retrieveObject(String objectId) {

        // delete locally
        CalendarRuleManager.getInstance().localDeleteRule(objectId);

        // notify success
        objectsSent.add(objectId);
        notifyProgress(objectId);
        notifySuccess(objectIds);
    }

    @Override
    protected String getEventName() {
        return "CalendarRuleDeletedEvent";
    }
}
