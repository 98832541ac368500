/*
 * Starts the user-preferences request for init under EPInitMask.UserPreferences; its task returns
 * -1 if the agent has no request manager factory or the factory yields no request manager,
 * otherwise the result of startGetUserPreferences.
 */
package com.drarefen.epos.requests.init.runnable.userPreferences

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitUserPreferencesRequestRunnable : InitRequestRunnable(EPInitMask.UserPreferences) {

    override fun processTask(): Int {
        val factory = EPOSAgent.getEPOSRequestManagerFactory() ?: return -1
        val requestManager = factory.getRequestManager() ?: return -1
        return requestManager.startGetUserPreferences()
    }

}
