package com.drarefen.epos.requests.init.runnable.interactiveNotificationHistory

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

/**
 * Task to execute when we want request to download the notification history resource.
 */
internal class InitInteractiveNotificationHistoryRequestRunnable : InitRequestRunnable(EPInitMask.InteractiveNotificationHistory) {

    /**
     * Returns -1 without sending anything when the request manager factory or its request manager
     * is absent.
     */
    override fun processTask (): Int
            = EPOSAgent.getEPOSRequestManagerFactory()?.requestManager?.startGetSetupInteractiveNotificationsHistory() ?: Integer.valueOf(-1)
}
