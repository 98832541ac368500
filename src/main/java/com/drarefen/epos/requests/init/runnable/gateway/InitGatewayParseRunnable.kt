/*
 * Parses a gateways response under the Gateways mask, plural, with the raw bytes and headers going
 * unchanged to the shared parser manager.
 */
package com.drarefen.epos.requests.init.runnable.gateway

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * This runnable will parse content of get gateways request
 *
 */
class InitGatewayParseRunnable(content: ByteArray, headers: Map<String, String>) :
    InitParseRunnable(EPInitMask.Gateways, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processGateways(content,headers)
    }

}
