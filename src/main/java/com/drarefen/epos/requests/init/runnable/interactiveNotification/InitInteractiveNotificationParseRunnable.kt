/*
 * Carries a downloaded interactive notification payload, under the InteractiveNotification mask,
 * to its parser.
 */
package com.drarefen.epos.requests.init.runnable.interactiveNotification

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Stores nothing itself: content and headers go straight to the superclass with the mask.
 */
internal class InitInteractiveNotificationParseRunnable(
        content: ByteArray,
        headers: Map<String, String>,
) : InitParseRunnable(EPInitMask.InteractiveNotification, content, headers) {
    /**
     * Forwards both arguments unchanged to the singleton InitParserManager.
     */
    override fun processTask (content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processInteractiveNotifications(content, headers)
    }
}
