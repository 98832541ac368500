/*
 * Request task for the ActiveProtocols mask that asks the request manager for the active protocols
 * of the current gateway, identified by its gateway id.
 */
package com.drarefen.epos.requests.init.runnable.activeProtocols

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitActiveProtocolsRequestRunnable() : InitRequestRunnable(EPInitMask.ActiveProtocols)
{
    override fun processTask(): Int {

        // Stays -1 when there is no current gateway or no request manager, so both cases return
        // the same value.
        var id = -1
        val currentGateway = GatewayManager.getInstance().currentGateWay
        if(currentGateway != null)
        {
            EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.let {
                id = it.startGetActiveProtocols(currentGateway.getGateWayId())
            }
        }
        return id
    }

}
