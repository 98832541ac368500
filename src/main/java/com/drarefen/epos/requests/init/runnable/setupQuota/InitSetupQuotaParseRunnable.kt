/*
 * Parse step for the setup-quota part of init, tagged with EPInitMask.SetupQuota; its task passes
 * the received bytes and headers unchanged to InitParserManager.processSetupOptionQuota.
 */
package com.drarefen.epos.requests.init.runnable.setupQuota

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Runnable for parsing the retrieved SetupOptionQuota
 */
class InitSetupQuotaParseRunnable(content: ByteArray, headers: Map<String, String>) : InitParseRunnable(EPInitMask.SetupQuota, content, headers) {

    override fun processTask(content: ByteArray, headers: Map<String, String>) { InitParserManager.getInstance().processSetupOptionQuota(content, headers) }

}
