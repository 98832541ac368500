/*
 * Parse step for the trigger part of init, tagged with EPInitMask.Trigger; its task passes the
 * received bytes and headers unchanged to InitParserManager.processSetupTrigger.
 */
package com.drarefen.epos.requests.init.runnable.trigger

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Runnable for parsing the retrieved Triggers
 */
class InitTriggerParseRunnable(content: ByteArray, headers: Map<String, String>) : InitParseRunnable(EPInitMask.Trigger, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) { InitParserManager.getInstance().processSetupTrigger(content, headers) }

}
