/*
 * Starts the partner offers download for the current gateway and returns the request manager's int
 * result.
 */
package com.drarefen.epos.requests.init.runnable.partnerOffers

import android.util.Log
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

/**
 * Task to execute when we want a request to download the partner offers resource.
 */
internal class InitPartnerOffersRequestRunnable : InitRequestRunnable(EPInitMask.PartnerOffers) {

    override fun processTask (): Int {
        val currentGateway = GatewayManager.getInstance().currentGateWay
        // There is no gateway id to request with, so the request is skipped and -1 is returned.
        if (currentGateway == null) {
            Log.e("InitManager", "Current gateway is null")
            return -1
        }

        // A null factory or request manager also yields -1, the same value as a missing gateway.
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetPartnerOffers(currentGateway.gateWayId) ?: -1
    }
}
