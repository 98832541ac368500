/*
 * Carries a downloaded Setup payload to its parser: the superclass gets the Setup mask with the
 * bytes and headers.
 */
package com.drarefen.epos.requests.init.runnable.setup

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Parse task for the setup data to use for the InitManager.
 */
internal class InitSetupParseRunnable (
    content: ByteArray,
    headers: Map<String, String>,
) : InitParseRunnable(EPInitMask.Setup, content, headers) {
    /**
     * Forwards both arguments unchanged to the shared InitParserManager singleton's setup parser.
     */
    override fun processTask (content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processSetup(content, headers)
    }
}
