/*
 * Chooses on every call, not once, which request-manager singleton to return: the offline one
 * while EPOSAgent reports offline, otherwise the online one.
 */
package com.drarefen.epos.requests;

import com.drarefen.epos.agent.EPOSAgent;

public class DefaultEPOSRequestManagerFactory extends EPOSRequestManagerFactory {

    @Override
    public EPOSRequestManager getRequestManager() {
        if (EPOSAgent.isOffLine()) {
            return EPOSRequestManagerOffline.getInstance();
        }
        return EPOSRequestManagerOnline.getInstance();
    }

}
