package com.drarefen.epos.requests.init.runnable.scheduledActionGroup

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Parse task for scheduled action group data, tagged with the ScheduledActionGroup mask.
 */
internal class InitScheduledActionGroupParseRunnable(
        content: ByteArray,
        headers: Map<String, String>,
) : InitParseRunnable(EPInitMask.ScheduledActionGroup, content, headers) {
    /**
     * Passes the bytes and headers unchanged to the shared InitParserManager's scheduled parser,
     * which caches them under this mask's file name "scheduled".
     */
    override fun processTask (content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processScheduled(content, headers)
    }
}
