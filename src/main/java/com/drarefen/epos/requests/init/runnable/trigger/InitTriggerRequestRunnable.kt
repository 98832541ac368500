/*
 * Starts the setup-trigger request for init under EPInitMask.Trigger; its task returns -1 if the
 * agent has no request manager factory or no request manager, otherwise the result of
 * startGetSetupTriggers.
 */
package com.drarefen.epos.requests.init.runnable.trigger

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitTriggerRequestRunnable : InitRequestRunnable(EPInitMask.Trigger) {

    override fun processTask(): Int {
        val factory = EPOSAgent.getEPOSRequestManagerFactory() ?: return -1
        val requestManager = factory.getRequestManager() ?: return -1
        return requestManager.startGetSetupTriggers()
    }

}
