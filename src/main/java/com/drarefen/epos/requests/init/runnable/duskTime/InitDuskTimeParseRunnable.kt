/*
 * Parses a dusk time response under the DuskTime mask, reusing the parser method the dawn runnable
 * calls.
 */
package com.drarefen.epos.requests.init.runnable.duskTime

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * This runnable will parse content of get Dusk Time request
 *
 */
class InitDuskTimeParseRunnable(content: ByteArray, headers: Map<String, String>) :
    InitParseRunnable(EPInitMask.DuskTime, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        // false selects dusk here; the dawn runnable passes true to the same method.
        InitParserManager.getInstance().processDawnDuskTime(content, headers, false)
    }

}
