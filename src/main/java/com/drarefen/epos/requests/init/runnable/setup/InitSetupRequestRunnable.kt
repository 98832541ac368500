package com.drarefen.epos.requests.init.runnable.setup

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

/**
 * Task to execute when we want request to download the Setup resource.
 */
internal class InitSetupRequestRunnable : InitRequestRunnable(EPInitMask.Setup) {

    /**
     * The device URL is always null here. Returns -1 when the request manager factory or its
     * request manager is absent.
     */
    override fun processTask (): Int {
        return EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetSetupRequestWithDeviceURLOrNull(null) ?: -1
    }
}
