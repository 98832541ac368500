/*
 * Deletes a device only when nothing else refers to it, and reports the outcome only once the
 * server has answered. A start first scans schedules, triggers, scenarios and zones. If the device
 * is free, it records the device url and listens to DeviceManager for removals and delete
 * failures. It then opens Z-Wave exclusion on the device's gateway or sends the delete request.
 * The callbacks compare what they receive against the recorded url, and clearing that url also
 * stops the listening.
 */
package com.drarefen.app.managers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.configurator.ZWaveConfigurator;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.extension.device.DeviceProtocolExtKt;
import com.drarefen.epos.listeners.DeleteDeviceFailListener;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.ZWaveConfiguratorListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.manager.ZoneManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.Effects;
import com.drarefen.epos.models.SetupTrigger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Deletes one device at a time. A device still used by a schedule, a trigger, a scenario or a zone
 * is refused. Z-Wave devices are removed by putting their gateway in exclusion mode; the others
 * through the delete request. The deletion is reported once the server has removed the device.
 */
public class DeviceDeleterManager implements DeviceManagerListener, DeleteDeviceFailListener, ZWaveConfiguratorListener {

    /**
     * Seconds the gateway stays in exclusion mode waiting for the Z-Wave device.
     */
    private static final int EXCLUSION_TIMEOUT_SECONDS = 30;

    /**
     * Created lazily by the synchronized getInstance and never reset, so every caller shares one
     * deleter and its running deletion.
     */
    private static DeviceDeleterManager sInstance;

    /**
     * Copy-on-write, so a listener that unregisters itself from inside onDeviceDeleted or
     * onDeleteFail does not disturb the notify loop.
     */
    private final List<DeviceDeleterListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Url of the device being deleted, null when no deletion is running.
     */
    @Nullable
    private String mDeletingDeviceUrl;

    public static synchronized DeviceDeleterManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceDeleterManager();
        }
        return sInstance;
    }

    public void registerListener(@NonNull DeviceDeleterListener listener) {
        // A listener added twice is kept once, so it hears each report once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(@NonNull DeviceDeleterListener listener) {
        mListeners.remove(listener);
    }

    public void startDeleteDevice(@NonNull Device device) {
        // A used device is refused before any url is recorded or listener registered, and the
        // listeners get onDeleteFail at once.
        if (isDeviceUsed(device.getDeviceUrl())) {
            notifyDeleteFail();
            return;
        }
        mDeletingDeviceUrl = device.getDeviceUrl();
        // Registration happens before the request is sent, so an answer that arrives while the
        // request is under way is still heard.
        DeviceManager.getInstance().registerListener(this);
        DeviceManager.getInstance().registerDeleteFailListener(this);
        if (DeviceProtocolExtKt.isZWaveProduct(device)) {
            // The result comes back on this object through onFinishExclusionMode or
            // onFailedExclusionMode, not through onDeviceRemoved alone.
            ZWaveConfigurator.getInstance().startExclusionMode(device.getDeviceGateway(), EXCLUSION_TIMEOUT_SECONDS, this);
        } else {
            DeviceManager.getInstance().deleteDevice(device.getDeviceUrl());
        }
    }

    /**
     * True when a schedule, an if-then or discrete trigger, a scenario or a zone refers to the
     * device.
     */
    private boolean isDeviceUsed(@NonNull String deviceUrl) {
        // For each rule, its local calendar day is preferred and the day looked up by oid is used
        // otherwise. A rule with no day, or a day without actions, is skipped.
        for (CalendarRule rule : CalendarRuleManager.getInstance().getAllRules()) {
            CalendarDay day = rule.getLocalCalendarDay();
            if (day == null) {
                day = CalendarDayManager.getInstance().getCalendarDayByOid(rule.getCalendarDayOid());
            }
            if (day != null && day.getListActions() != null) {
                for (CalendarDayActionTrigger trigger : day.getListActions()) {
                    if (usesDevice(trigger.getLocalActionGroup(), trigger.getActionGroupOid(), deviceUrl)) {
                        return true;
                    }
                }
            }
        }
        for (SetupTrigger trigger : SetupTriggerManager.getInstance().getAllIfThenTriggers()) {
            if (usesDevice(trigger.getEffects(), deviceUrl)) {
                return true;
            }
        }
        for (DiscreteTrigger trigger : SetupTriggerManager.getInstance().getAllDiscreteTriggers()) {
            // A discrete trigger maps keys to lists of effects, and every list is searched.
            for (List<Effects> effects : trigger.getEffects().values()) {
                if (usesDevice(effects, deviceUrl)) {
                    return true;
                }
            }
        }
        for (ActionGroup actionGroup : ActionGroupManager.getInstance().getActionGroups()) {
            if (actionGroup.getActionForDeviceULR(deviceUrl) != null) {
                return true;
            }
        }
        // This is the last check: membership in any zone counts as a use.
        return !ZoneManager.getInstance().getZonesOidOfDevice(deviceUrl).isEmpty();
    }

    private boolean usesDevice(@Nullable List<Effects> effects, @NonNull String deviceUrl) {
        if (effects != null) {
            for (Effects effect : effects) {
                if (usesDevice(effect.getLocalActionGroup(), effect.getActionGroupOid(), deviceUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The local action group is looked at first, the one known by its oid otherwise.
     */
    private boolean usesDevice(@Nullable ActionGroup actionGroup, @Nullable String actionGroupOid, @NonNull String deviceUrl) {
        if (actionGroup == null) {
            actionGroup = ActionGroupManager.getInstance().getActionGroupById(actionGroupOid);
        }
        return actionGroup != null && actionGroup.getActionForDeviceULR(deviceUrl) != null;
    }

    /**
     * Ends the running deletion; true when there was one, so each deletion is reported once.
     */
    private boolean endDeletion() {
        if (mDeletingDeviceUrl == null) {
            return false;
        }
        mDeletingDeviceUrl = null;
        DeviceManager.getInstance().unregisterListener(this);
        DeviceManager.getInstance().unregisterDeleteFailListener(this);
        return true;
    }

    private void notifyDeviceDeleted() {
        if (endDeletion()) {
            for (DeviceDeleterListener listener : mListeners) {
                listener.onDeviceDeleted();
            }
        }
    }

    private void notifyDeleteFail() {
        // The result of endDeletion is ignored here, so failure is reported even when no deletion
        // was recorded, as for a device refused because it is used.
        endDeletion();
        for (DeviceDeleterListener listener : mListeners) {
            listener.onDeleteFail();
        }
    }

    @Override
    public void onDeviceRemoved(@NonNull String deviceUrl) {
        // Removal of any other device is ignored, and so is any removal while idle, because equals
        // against a null url is false.
        if (deviceUrl.equals(mDeletingDeviceUrl)) {
            notifyDeviceDeleted();
        }
    }

    @Override
    public void onDeleteDeviceFail(@Nullable String deviceUrl) {
        // A failure that carries no url is taken as the failure of the running deletion.
        if (mDeletingDeviceUrl != null && (deviceUrl == null || deviceUrl.equals(mDeletingDeviceUrl))) {
            notifyDeleteFail();
        }
    }

    @Override
    public void onFinishExclusionMode(@NonNull List<String> deviceUrls) {
        // The deletion succeeded only if the recorded url is among the urls removed by the
        // exclusion. An exclusion that ends without it, while a deletion is running, counts as a
        // failure.
        if (deviceUrls.contains(mDeletingDeviceUrl)) {
            notifyDeviceDeleted();
        } else if (mDeletingDeviceUrl != null) {
            notifyDeleteFail();
        }
    }

    @Override
    public void onFailedExclusionMode(@NonNull String error) {
        // The guard keeps an exclusion error that arrives after the deletion has ended from
        // producing a second report.
        if (mDeletingDeviceUrl != null) {
            notifyDeleteFail();
        }
    }

    /**
     * Inclusion and the remaining device events play no part in deletion, so they are left empty.
     */
    @Override
    public void onFinishInclusionMode(@NonNull List<String> deviceUrls) {
    }

    @Override
    public void onFailedInclusionMode(@NonNull String error) {
    }

    @Override
    public void onDeviceEvent(@NonNull List<String> deviceUrls) {
    }

    @Override
    public void onDeviceCreated(@NonNull String deviceUrl) {
    }

    @Override
    public void onDeviceStateChanged(@NonNull String deviceUrl, @NonNull List<DeviceState> deviceStates) {
    }

    public interface DeviceDeleterListener {
        void onDeviceDeleted();

        void onDeleteFail();
    }
}
