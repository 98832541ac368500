/*
 * Init task for the SetupQuota mask: starts the setup option quota request, returning its result,
 * or -1 without factory or manager.
 */
package com.drarefen.epos.requests.init.runnable.setupQuota

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitSetupQuotaRequestRunnable : InitRequestRunnable(EPInitMask.SetupQuota) {

    override fun processTask(): Int {
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetSetupOptionQuota() ?: -1
    }
}
