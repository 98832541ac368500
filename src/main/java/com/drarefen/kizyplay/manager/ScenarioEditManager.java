package com.drarefen.kizyplay.manager;

import android.text.TextUtils;

import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.models.ActionGroup;

/**
 * Holds the scenario (action group) being edited while the detail screen and the device screens
 * hand it to each other, and saves it through the SDK.
 */
public class ScenarioEditManager {

    private static ScenarioEditManager sInstance;

    private ActionGroup m_current_action_group = new ActionGroup();

    public static synchronized ScenarioEditManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScenarioEditManager();
        }
        return sInstance;
    }

    public ActionGroup getCurrentActionGroup() {
        return m_current_action_group;
    }

    public void setCurrentActionGroup(ActionGroup action_group) {
        m_current_action_group = action_group;
    }

    /**
     * Creates the scenario on the server when it has no oid yet, else updates it.
     */
    public void saveCurrentActionGroup(SingleAsyncOperationRunnable callback) {
        if (TextUtils.isEmpty(m_current_action_group.getActionGroupOID())) {
            ActionGroupManager.getInstance().createActionGroup(m_current_action_group, callback);
        } else {
            ActionGroupManager.getInstance().updateActionGroup(m_current_action_group, callback);
        }
    }
}
