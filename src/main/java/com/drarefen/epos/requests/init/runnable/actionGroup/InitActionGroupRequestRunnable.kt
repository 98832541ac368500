/*
 * Request task for the ActionGroup mask; processTask starts the action group request with a null
 * OID and returns that call's result.
 */
package com.drarefen.epos.requests.init.runnable.actionGroup

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitActionGroupRequestRunnable() : InitRequestRunnable(EPInitMask.ActionGroup)
{
    override fun processTask(): Int {
        EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.let {
            return it.startGetActionGroupsRequestWithOID(null)
        }
        // Reached only when the agent has no factory or request manager.
        return -1
    }
}
