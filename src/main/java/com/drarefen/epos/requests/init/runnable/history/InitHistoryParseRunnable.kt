/*
 * Carries a downloaded History payload to its parser: the superclass gets the History mask with
 * the bytes and headers.
 */
package com.drarefen.epos.requests.init.runnable.history

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Parse task for the history data to use for the InitManager.
 */
internal class InitHistoryParseRunnable (
    content: ByteArray,
    headers: Map<String, String>,
) : InitParseRunnable(EPInitMask.History, content, headers) {
    /**
     * Passes both arguments unchanged to the shared InitParserManager singleton's history parser.
     */
    override fun processTask (content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processHistory(content, headers)
    }
}
