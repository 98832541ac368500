/*
 * Requests the box version of the current gateway under the GatewayVersion mask, so GatewayManager
 * must already hold a current gateway when this runs.
 */
package com.drarefen.epos.requests.init.runnable.gatewayVersion

import android.util.Log
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitGatewayVersionRequestRunnable : InitRequestRunnable(EPInitMask.GatewayVersion){

    override fun processTask(): Int {
        val gatewayManager: GatewayManager = GatewayManager.getInstance()
        val currentGateWay = gatewayManager.getCurrentGateWay()
        // With no current gateway nothing is sent: an error is logged and -1 returned, the same
        // value a null factory or request manager gives.
        if (currentGateWay != null) {
            return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetBoxVersion(currentGateWay.getGateWayId()) ?: -1
        }
        Log.e("InitManager","Current gateway is null")
        return -1
    }


}
