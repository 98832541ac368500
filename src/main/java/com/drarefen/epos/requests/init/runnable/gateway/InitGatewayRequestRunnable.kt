/*
 * Starts the gateways request under the Gateways mask.
 */
package com.drarefen.epos.requests.init.runnable.gateway

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitGatewayRequestRunnable : InitRequestRunnable(EPInitMask.Gateways){

    override fun processTask(): Int {
        // Returns -1 when the factory or its request manager is null.
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetGateways() ?: -1
    }


}
