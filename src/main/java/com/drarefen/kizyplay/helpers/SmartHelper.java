package com.drarefen.kizyplay.helpers;

import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.SetupTrigger;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart features (if-then triggers) of the setup.
 */
public class SmartHelper {

    /**
     * A copy of the manager's list, so a trigger can be deleted while the caller walks it.
     */
    public static List<SetupTrigger> getIfThenTrigger() {
        List<SetupTrigger> triggers = SetupTriggerManager.getInstance().getAllIfThenTriggers();
        return triggers == null ? new ArrayList<SetupTrigger>() : new ArrayList<>(triggers);
    }
}
