package com.drarefen.kizyplay.helpers;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DashboardManager;

/**
 * The running executions of the setup, as the dashboard manager follows them.
 */
public class ExecutionsHelper {

    public static boolean hasExecutions() {
        return !DashboardManager.getInstance().getCurrentExecutions().isEmpty();
    }

    public static void stopAllExecutions() {
        Device.stopAllExecutions();
    }
}
