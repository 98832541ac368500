/*
 * Carries a downloaded interactive notification history payload, under its own mask, to the
 * parser.
 */
package com.drarefen.epos.requests.init.runnable.interactiveNotificationHistory

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Holds no state: the mask, content and headers all go to the superclass.
 */
internal class InitInteractiveNotificationHistoryParseRunnable(
        content: ByteArray,
        headers: Map<String, String>,
) : InitParseRunnable(EPInitMask.InteractiveNotificationHistory, content, headers) {
    /**
     * Forwards both arguments unchanged to the singleton InitParserManager's
     * history-of-notifications parser.
     */
    override fun processTask (content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processInteractiveNotificationsHistory(content, headers)
    }
}
