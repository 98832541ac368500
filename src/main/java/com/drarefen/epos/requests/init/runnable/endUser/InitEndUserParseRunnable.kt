/*
 * Parses an end user response by tagging the base with the EndUser mask and forwarding the raw
 * bytes and headers to the shared parser manager.
 */
package com.drarefen.epos.requests.init.runnable.endUser

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * This runnable will parse content of get enduser request
 *
 */
class InitEndUserParseRunnable(content: ByteArray, headers: Map<String, String>) :
    InitParseRunnable(EPInitMask.EndUser, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processEndUser(content, headers)
    }

}
