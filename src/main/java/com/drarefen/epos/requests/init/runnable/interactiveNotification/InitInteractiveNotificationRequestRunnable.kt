package com.drarefen.epos.requests.init.runnable.interactiveNotification

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

/**
 * Task to execute when we want request to download the interactive notification resource.
 */
internal class InitInteractiveNotificationRequestRunnable : InitRequestRunnable(EPInitMask.InteractiveNotification) {

    /**
     * Returns -1 without sending anything when the request manager factory or its request manager
     * is absent.
     */
    override fun processTask (): Int
            = EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetSetupInteractiveNotifications() ?: Integer.valueOf(-1)
}
