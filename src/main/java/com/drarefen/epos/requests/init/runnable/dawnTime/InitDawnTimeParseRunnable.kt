/*
 * Parses a dawn time response under the DawnTime mask; dawn and dusk share one parser method on
 * the shared parser manager.
 */
package com.drarefen.epos.requests.init.runnable.dawnTime

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * This runnable will parse content of get Dawn Time request
 *
 */
class InitDawnTimeParseRunnable(content: ByteArray, headers: Map<String, String>) :
    InitParseRunnable(EPInitMask.DawnTime, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        // true selects dawn; the dusk runnable passes false.
        InitParserManager.getInstance().processDawnDuskTime(content, headers, true)
    }

}
