package com.drarefen.kizyplay.manager;

import android.text.TextUtils;

import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Effects;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.StaticDeviceStateCondition;
import com.drarefen.kizyplay.helpers.ConditionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the if-then rule (smart trigger) being edited between the rule screen and its condition
 * and action screens, and saves it through the SDK.
 */
public class SmartEditManager {

    private static SmartEditManager sInstance;

    private SetupTrigger m_current_trigger;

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

    /**
     * Edits a copy of the rule with that oid, so nothing changes in the setup until it is saved;
     * without one, a new rule with no condition and no effect.
     */
    public void startEditing(String oid) {
        SetupTrigger trigger = SetupTriggerManager.getInstance().getIfThenTriggerByOid(oid);
        if (trigger != null) {
            m_current_trigger = new SetupTrigger(trigger.toJSON().optJSONObject("ifThenSetupTrigger"));
        } else {
            m_current_trigger = new SetupTrigger("", null, null, null);
        }
        if (m_current_trigger.getEffects() == null) {
            m_current_trigger.setEffects(new ArrayList<Effects>());
        }
        m_conditions.clear();
        m_conditions.addAll(ConditionHelper.getListCondition(m_current_trigger.getConditionBlock()));
    }

    public SetupTrigger getCurrentTrigger() {
        return m_current_trigger;
    }

    public List<StaticDeviceStateCondition> getConditions() {
        return m_conditions;
    }

    public List<Effects> getEffects() {
        return m_current_trigger.getEffects();
    }

    /**
     * Names the rule and gives it its conditions (one as it is, several in one AND block), then
     * creates it on the server when it has no oid yet, else updates it.
     */
    public void saveCurrentTrigger(String label, SingleAsyncOperationRunnable callback) {
        m_current_trigger.setLabel(label);
        m_current_trigger.setConditionBlock(m_conditions.size() == 1 ? m_conditions.get(0)
                : new StaticDeviceStateCondition(StaticDeviceStateCondition.RootCondition.BLOCK_AND, new ArrayList<>(m_conditions)));
        if (TextUtils.isEmpty(m_current_trigger.getOid())) {
            SetupTriggerManager.getInstance().createSetupTrigger(m_current_trigger, callback);
        } else {
            SetupTriggerManager.getInstance().updateSetupTrigger(m_current_trigger, callback);
        }
    }

    public void deleteCurrentTrigger(SingleAsyncOperationRunnable callback) {
        SetupTriggerManager.getInstance().deleteSetupTrigger(m_current_trigger, callback);
    }
}
