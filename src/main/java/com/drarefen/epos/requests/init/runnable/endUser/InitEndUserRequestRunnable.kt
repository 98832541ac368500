/*
 * Starts the end user request under the EndUser mask.
 */
package com.drarefen.epos.requests.init.runnable.endUser

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitEndUserRequestRunnable : InitRequestRunnable(EPInitMask.EndUser){

    override fun processTask(): Int {
        // Returns -1 when the factory or its request manager is null.
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetEndUserRequest() ?: -1
    }


}
