/*
 * Starts the condition group request under the ConditionGroup mask.
 */
package com.drarefen.epos.requests.init.runnable.conditionGroup

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitConditionGroupRequestRunnable : InitRequestRunnable(EPInitMask.ConditionGroup){

    override fun processTask(): Int {
        // Falls back to -1 if the factory or its request manager is null.
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetConditionGroups() ?: -1
    }


}
