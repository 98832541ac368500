/*
 * Holds the response handling shared by the calendar rule create, update and delete operations.
 * parseObject reads a rule response and finds the rule whose id matches the current object id. It
 * stores that rule in CalendarRuleManager with the method for its kind and returns it. The class
 * is abstract and package-private, so it serves as a base for these subclasses.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.Nullable;

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.parsers.JSONCalendarRuleParser;

import java.io.ByteArrayInputStream;

abstract class EPAsyncCalendarRuleOperation extends EPAsyncSingleOperation {

    EPAsyncCalendarRuleOperation(String operationId,
                                 Object objectToHandle,
                                 EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    @Nullable
    protected Object parseObject(byte[] data) {
        JSONCalendarRuleParser parser = new JSONCalendarRuleParser();
        if (parser.parse(new ByteArrayInputStream(data))) {
            // An error reported by the response is returned as the result object instead of a
            // rule.
            if (parser.hasError()) {
                return parser.getError();
            }

            // Lists are searched weekly first, then specific-day, then daily, and the first id
            // match wins. If id "R1" were in both the weekly and daily lists, only the weekly rule
            // would be stored and returned.
            for (CalendarRuleWeekly calendarRuleWeekly : parser.getParsedCalendarWeeklyRule()) {
                if (calendarRuleWeekly.getOid().equalsIgnoreCase(getCurrentObjectId())) {
                    CalendarRuleManager.getInstance().addOrUpdateWeeklyRule(calendarRuleWeekly);
                    return calendarRuleWeekly;
                }
            }

            for (CalendarRuleSpecificDay calendarRuleSpecificDay : parser.getParsedCalendarSpecificDayRule()) {
                if (calendarRuleSpecificDay.getOid().equalsIgnoreCase(getCurrentObjectId())) {
                    CalendarRuleManager.getInstance().addOrUpdateSpecificRule(calendarRuleSpecificDay);
                    return calendarRuleSpecificDay;
                }
            }

            for (CalendarRuleDaily calendarRuleDaily : parser.getParsedCalendarDailyRule()) {
                if (calendarRuleDaily.getOid().equalsIgnoreCase(getCurrentObjectId())) {
                    CalendarRuleManager.getInstance().addOrUpdateDailyRule(calendarRuleDaily);
                    return calendarRuleDaily;
                }
            }
        }
        // Reached when parsing fails or no rule in any list matches, which includes the case of a
        // null current id.
        return null;
    }
}
