/*
 * Parse task tied to the ActionGroup mask; when the base run() calls processTask, it forwards the
 * bytes and headers unchanged to the parser manager's action group handler.
 */
package com.drarefen.epos.requests.init.runnable.actionGroup

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

class InitActionGroupParseRunnable (
    content: ByteArray,
    headers: Map<String, String>) :InitParseRunnable(EPInitMask.ActionGroup,content,headers)
{
    override fun processTask(content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processActionGroup(content, headers)
    }
}
