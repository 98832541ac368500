package com.drarefen.kizyplay.manager;

import android.text.TextUtils;

import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.Effects;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the discrete trigger of a remote control while its buttons' effects are edited, and saves
 * it through the SDK.
 */
public class RemoteTriggerEditManager {

    private static RemoteTriggerEditManager sInstance;

    private DiscreteTrigger m_current_trigger;

    public static synchronized RemoteTriggerEditManager getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteTriggerEditManager();
        }
        return sInstance;
    }

    /**
     * Edits a copy of the remote's trigger, so nothing changes in the setup until it is saved; a
     * remote without one gets a new trigger with no effect.
     */
    public void startEditing(String device_url) {
        DiscreteTrigger trigger = SetupTriggerManager.getInstance().getDiscreteTriggerByUrl(device_url);
        if (trigger != null) {
            m_current_trigger = new DiscreteTrigger(trigger.toJSON().optJSONObject("discreteTrigger"));
        } else {
            m_current_trigger = new DiscreteTrigger(device_url, null, new HashMap<String, List<Effects>>());
        }
    }

    public DiscreteTrigger getCurrentTrigger() {
        return m_current_trigger;
    }

    /**
     * Creates the trigger on the server when it has no oid yet, else updates it.
     */
    public void saveCurrentTrigger(SingleAsyncOperationRunnable callback) {
        if (TextUtils.isEmpty(m_current_trigger.getOid())) {
            SetupTriggerManager.getInstance().createDiscreteTrigger(m_current_trigger, callback);
        } else {
            SetupTriggerManager.getInstance().updateDiscreteTrigger(m_current_trigger, callback);
        }
    }
}
