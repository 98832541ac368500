package com.drarefen.epos.requests.init.runnable.scheduledActionGroup

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

/**
 * Task to execute when we want to execute a request to download the schedule action group resource.
 */
internal class InitScheduledActionGroupRequestRunnable : InitRequestRunnable (EPInitMask.ScheduledActionGroup) {


    /**
     * Returns -1 without sending anything when the request manager factory or its request manager
     * is absent.
     */
    override fun processTask (): Int
        = EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startScheduleExecutionRequest() ?: Integer.valueOf(-1)
}
