/*
 * Init task for the DawnTime mask: starts the dawn time request, returning its result, or -1
 * without factory or manager.
 */
package com.drarefen.epos.requests.init.runnable.dawnTime

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitDawnTimeRequestRunnable : InitRequestRunnable(EPInitMask.DawnTime) {

    override fun processTask(): Int {
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetDawnTime() ?: -1
    }
}
