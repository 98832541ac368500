package com.drarefen.kizyplay.manager;

import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the if-then rule (smart trigger) being edited between the rule screen and its condition
 * and action screens, and saves it through the SDK.
 */
public class SmartEditManager {

    private static SmartEditManager sInstance;

    /**
     * The rule's single-device conditions, in the order the rule screen shows them.
     */
    private List<StaticDeviceStateCondition> m_conditions = new ArrayList<>();

    public static synchronized SmartEditManager getInstance() {
        if (sInstance == null) {
            sInstance = new SmartEditManager();
        }
        return sInstance;
    }

    public List<StaticDeviceStateCondition> getConditions() {
        return m_conditions;
    }
}
