/*
 * Parse task for the CalendarDay mask that forwards the bytes and headers to the parser manager's
 * calendar day list processing, with no gateway check.
 */
package com.drarefen.epos.requests.init.runnable.calendarDay

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

class InitCalendarDayParseRunnable (
    content: ByteArray,
    headers: Map<String, String>) :InitParseRunnable(EPInitMask.CalendarDay,content,headers)
{
    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processCalendarDayList(content, headers)
    }
}
