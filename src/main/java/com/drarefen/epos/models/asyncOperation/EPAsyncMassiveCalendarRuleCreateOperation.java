/*
 * Creates a batch of weekly calendar rules in one request and tracks each rule until it is
 * confirmed. startOperation records every rule's OID, registers for request responses and sends
 * the set; the base class then adds any ids parsed from the response and listens for
 * CalendarRuleCreatedEvent. For each event about a tracked OID, retrieveObject fetches that rule
 * and parseObject stores it in CalendarRuleManager. The base class reports success once as many
 * rules are handled as were given.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncMassiveOperationListener;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONCalendarRuleParser;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.List;

public class EPAsyncMassiveCalendarRuleCreateOperation extends EPAsyncMassiveOperation implements EPRequestManager.EPRequestManagerListener {


    public EPAsyncMassiveCalendarRuleCreateOperation(String uuid, List<Object> objectsToHandle,
                                                     EPAsyncMassiveOperationListener listener) {
        super(uuid, objectsToHandle, listener);
    }

    public void startOperation() {
        // safety first
        if (!(objectsToHandle instanceof List)){
            return;
        }
        // The unchecked cast does no runtime check; each element is treated as a
        // CalendarRuleWeekly from here on.
        List<CalendarRuleWeekly> calendarRules = (List<CalendarRuleWeekly>) (List) objectsToHandle;

        // Registered before the request is sent, so the response to createObjectReqId is delivered
        // to onRequestComplete.
        EPRequestManager.getInstance().registerListener(this);

        // push all ids in the list to track the create of objects
        for (CalendarRule calendarRule: calendarRules) {
            // Tracked up front so that events and fetched rules can be matched even when the
            // create response carries no ids; addObjectId skips duplicates.
            addObjectId(calendarRule.getOid());
        }

        // onRequestComplete compares against this id to tell the create response from the later
        // fetch responses.
        createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startCreateWeeklyCalendarRuleSet(calendarRules);

    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getCalendarRuleOid();
    }


    @Override
    protected void retrieveObject(String objectId) {
        // Each fetch gets its own request id, added to getObjectReqId, so several rule fetches can
        // be pending at once and each response is routed to parseObject.
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarRule(objectId);
        getObjectReqId.add(requestId);
    }

    @Override
    protected @Nullable String getIdFromObject(Object objectCreated) {
        // Returns null for anything that is not a CalendarRule.
        if (objectCreated instanceof CalendarRule ){
            return ((CalendarRule) objectCreated).getOid();
        }
        return null;
    }


    @Override
    protected @Nullable String getEventName() {
        return "CalendarRuleCreatedEvent";
    }

    @Override
    protected @Nullable Object parseObject(byte[] data) {
        JSONCalendarRuleParser parser = new JSONCalendarRuleParser();
        if (parser.parse(new ByteArrayInputStream(data))){
            if (parser.hasError()){
                return parser.getError();
            }

            // Searches weekly rules, then specific-day rules, then daily rules, and returns the
            // first one whose OID is tracked (case-sensitive contains), after storing it through
            // the matching CalendarRuleManager method. For example, if a response holds a tracked
            // weekly rule B and a tracked daily rule A, B is stored and returned, and A is not.
            List<CalendarRuleWeekly> weeklyRules = parser.getParsedCalendarWeeklyRule();
            for (CalendarRuleWeekly rule : weeklyRules ){
                if (objectIds.contains(rule.getOid())){
                    CalendarRuleManager.getInstance().addOrUpdateWeeklyRule(rule);
                    return rule;
                }
            }

            List<CalendarRuleSpecificDay> specificDayRules = parser.getParsedCalendarSpecificDayRule();
            for (CalendarRuleSpecificDay rule : specificDayRules ){
                if (objectIds.contains(rule.getOid())){
                    CalendarRuleManager.getInstance().addOrUpdateSpecificRule(rule);
                    return rule;
                }
            }

            List<CalendarRuleDaily> dailyRules = parser.getParsedCalendarDailyRule();
            for (CalendarRuleDaily rule : dailyRules ){
                if (objectIds.contains(rule.getOid())){
                    CalendarRuleManager.getInstance().addOrUpdateDailyRule(rule);
                    return rule;
                }
            }
        }

        // Null covers both unparsable data and no tracked rule found; the base class turns it into
        // an unknown-error failure.
        return null;
    }
}
