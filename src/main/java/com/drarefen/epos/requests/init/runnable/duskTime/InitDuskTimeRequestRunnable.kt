/*
 * Init task for the DuskTime mask: starts the dusk time request, returning its result, or -1
 * without factory or manager.
 */
package com.drarefen.epos.requests.init.runnable.duskTime

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitDuskTimeRequestRunnable : InitRequestRunnable(EPInitMask.DuskTime) {

    override fun processTask(): Int {
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetDuskTime() ?: -1
    }
}
