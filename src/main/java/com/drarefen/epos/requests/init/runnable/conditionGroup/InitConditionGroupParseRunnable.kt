/*
 * Parses a condition group response under the ConditionGroup mask by forwarding the raw bytes and
 * headers to the shared parser manager.
 */
package com.drarefen.epos.requests.init.runnable.conditionGroup

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * This runnable will parse content of get conditionGroups request
 *
 */
class InitConditionGroupParseRunnable(content: ByteArray, headers: Map<String, String>) :
    InitParseRunnable(EPInitMask.ConditionGroup, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        // Nothing here checks or changes the bytes before parsing.
        InitParserManager.getInstance().processConditionGroups(content,headers)
    }

}
