/*
 * Parses a calendar rule response by tagging the base with the CalendarRule mask and handing the
 * raw bytes and headers to the shared parser manager.
 */
package com.drarefen.epos.requests.init.runnable.calendarRule

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * This runnable will parse content of get calendar rules request
 *
 */
class InitCalendarRuleParseRunnable(content: ByteArray, headers: Map<String, String>) :
    InitParseRunnable(EPInitMask.CalendarRule, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        // Content and headers are passed on unchanged.
        InitParserManager.getInstance().processCalendarDayRules(content,headers)
    }

}
