/*
 * Parse task for the ActiveProtocols mask that passes the content to the parser manager only while
 * a current gateway is set.
 */
package com.drarefen.epos.requests.init.runnable.activeProtocols

import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

class InitActiveProtocolsParseRunnable (
    content: ByteArray,
    headers: Map<String, String>) :InitParseRunnable(EPInitMask.ActiveProtocols,content,headers)
{
   override fun processTask(content: ByteArray, headers: Map<String, String>) {

       // With no gateway the content is dropped, yet the base run() still logs and reports
       // progress.
       if(GatewayManager.getInstance().currentGateWay != null) {
           InitParserManager.getInstance().processActiveProtocols(content)
       }
   }
}
