/*
 * Init task for the SetupOption mask: starts the setup option request, returning its result, or -1
 * without factory or manager.
 */
package com.drarefen.epos.requests.init.runnable.setupOption

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitSetupOptionRequestRunnable : InitRequestRunnable(EPInitMask.SetupOption) {

    override fun processTask(): Int {
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetSetupOption() ?: -1
    }
}
