/*
 * Parses a gateway version response under the GatewayVersion mask by forwarding the raw bytes and
 * headers to the shared parser manager.
 */
package com.drarefen.epos.requests.init.runnable.gatewayVersion

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * This runnable will parse content of get gateway version request
 *
 */
class InitGatewayVersionParseRunnable(content: ByteArray, headers: Map<String, String>) :
    InitParseRunnable(EPInitMask.GatewayVersion, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        // Its request counterpart reads the current gateway first.
        InitParserManager.getInstance().processGatewayVersion(content, headers)
    }

}
