/*
 * Parse task for the AvailableProtocol mask; unlike the active protocols parse it has no gateway
 * check and always forwards the content, without the headers, to the parser manager.
 */
package com.drarefen.epos.requests.init.runnable.availableProtocol

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

class InitAvailableProtocolParseRunnable (
    content: ByteArray,
    headers: Map<String, String>) :InitParseRunnable(EPInitMask.AvailableProtocol,content,headers)
{
    override fun processTask(content: ByteArray, headers: Map<String, String>) {
            InitParserManager.getInstance().processAvailableProtocols(content)
    }
}
