/*
 * Request task for the CalendarDay mask that starts the calendar day list request, which takes no
 * gateway or OID argument.
 */
package com.drarefen.epos.requests.init.runnable.calendarDay

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitCalendarDayRequestRunnable() : InitRequestRunnable(EPInitMask.CalendarDay)
{
    override fun processTask(): Int {

        // Returned as -1 when no request manager is available.
        var id = -1
        EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.let {
            id = it.startGetCalendarDayList()
        }
        return id
    }
}
