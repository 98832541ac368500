/*
 * Starts the calendar rule list request under the CalendarRule mask.
 */
package com.drarefen.epos.requests.init.runnable.calendarRule

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitCalendarRuleRequestRunnable : InitRequestRunnable(EPInitMask.CalendarRule){

    override fun processTask(): Int {
        // Yields -1 when the factory or its request manager is null.
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetCalendarRuleList() ?: -1
    }


}
