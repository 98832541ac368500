/*
 * Parse step for the setup-option part of init, tagged with EPInitMask.SetupOption; its task
 * passes the received bytes and headers unchanged to InitParserManager.processSetupOption.
 */
package com.drarefen.epos.requests.init.runnable.setupOption

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Runnable for parsing the retrieved SetupOptions
 */
class InitSetupOptionParseRunnable(content: ByteArray, headers: Map<String, String>) : InitParseRunnable(EPInitMask.SetupOption, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) { InitParserManager.getInstance().processSetupOption(content, headers) }

}
