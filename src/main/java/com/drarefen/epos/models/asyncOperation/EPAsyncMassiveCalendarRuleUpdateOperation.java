/*
 * Updates a batch of weekly calendar rules in one request, reusing the create operation's
 * tracking, fetching and parsing. Only the request sent and the awaited event differ:
 * startUpdateWeeklyCalendarRuleSet and CalendarRuleUpdatedEvent. Each updated rule is fetched,
 * stored through parseObject and counted toward success.
 */
package com.drarefen.epos.models.asyncOperation;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncMassiveOperationListener;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.List;

public class EPAsyncMassiveCalendarRuleUpdateOperation extends EPAsyncMassiveCalendarRuleCreateOperation  {

    public EPAsyncMassiveCalendarRuleUpdateOperation(String uuid, List<Object> objectsToHandle,
                                                     EPAsyncMassiveOperationListener listener) {
        super(uuid, objectsToHandle, listener);
    }

    @Override
    public void startOperation() {
        // safety first
        if (!(objectsToHandle instanceof List)){
            return;
        }
        List<CalendarRuleWeekly> calendarRules = (List<CalendarRuleWeekly>) (List) objectsToHandle;

        EPRequestManager.getInstance().registerListener(this);

        // push all ids in the list to track the update of objects
        for (CalendarRule calendarRule: calendarRules) {
            // The existing OIDs are tracked so that update events for these rules are matched;
            // duplicates are skipped.
            addObjectId(calendarRule.getOid());
        }

        createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startUpdateWeeklyCalendarRuleSet(calendarRules);

    }

    @Override
    protected String getEventName() {
        return "CalendarRuleUpdatedEvent";
    }
}
