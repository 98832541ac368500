/*
 * Keeps an in-memory cache of four kinds of triggers (if-then setup triggers, discrete triggers,
 * delayed-command scheduling triggers and generic-command scheduling triggers) and forwards
 * create, update, delete, test and mode requests for them to the request manager reached through
 * EPOSAgent. Create, update and delete of setup triggers, and create and update of discrete
 * triggers, can also be queued as async operations through the inherited addOperation. After
 * initialize registers it with PollManager and EPRequestManager, trigger-related poll events start
 * a refetch of all setup triggers. The returned request id is stored in one of three fields so
 * onRequestComplete can tell which kind of change the reply answers, hand it to InitParserManager
 * and notify listeners. Lookups use maps keyed by oid, trigger id or device URL, which the add and
 * set methods update alongside the lists.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SetupTriggerListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.DelayedCommandsSchedulingTrigger;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.asyncOperation.EPAsyncDiscreteTriggerCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncDiscreteTriggerUpdateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncIfThenTriggerCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncIfThenTriggerDeleteOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncIfThenTriggerUpdateOperation;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.IEPOSRequestStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide singleton reached through getInstance; it both issues trigger requests and receives
 * poll events and request callbacks about them.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class SetupTriggerManager
        extends EPAsyncManager
        implements EPOSManager, EventListener, IEPOSRequestStateChangeListener,
        EPRequestManager.EPRequestManagerListener {

    public static final String TAG = SetupTriggerManager.class.getName();

    // Created on the first getInstance call; clear does not reset it, so the same instance is
    // reused afterwards.
    @Nullable
    private static SetupTriggerManager sInstance;

    // Used as a set: each listener is both key and value, so registering the same listener twice
    // keeps one entry, and notifications follow HashMap iteration order rather than registration
    // order.
    @NonNull
    private Map<SetupTriggerListener,SetupTriggerListener> mListeners
            = new HashMap<>();

    // If-then triggers in insertion order; setIfThenTriggers swaps in the caller's list by
    // reference, so later adds and removes here also change that list.
    @Nullable
    private List<SetupTrigger> mList = new ArrayList<>();

    // If-then triggers keyed by getOid; used by oid lookups, addOrUpdateIfThenTrigger and
    // localDeleteSetupTrigger.
    @NonNull
    private Map<String, SetupTrigger> mSetUpTriggersOId
            = new HashMap<>();

    // If-then triggers keyed by getTriggerId rather than oid.
    @NonNull
    private Map<String, SetupTrigger> mSetUpTriggersId
            = new HashMap<>();

    @Nullable
    private List<DiscreteTrigger> mDiscreteList = new ArrayList<>();

    // Keyed by device URL, not id: two discrete triggers with the same URL both stay in the list,
    // but only the later one is kept here.
    @NonNull
    private Map<String, DiscreteTrigger> mDiscreteTriggersId
            = new HashMap<>();

    @NonNull
    private List<DelayedCommandsSchedulingTrigger> mDelayedCommandList = new ArrayList<>();

    // Device URL to every delayed-command trigger on that URL; addDelaySchedulingTrigger keeps at
    // most one entry per oid (ignoring case) in each list.
    @NonNull
    private Map<String, List<DelayedCommandsSchedulingTrigger>> mDelayedCommandSchedulingTriggersId
            = new HashMap<>();

    @Nullable
    private List<GenericCommandSchedulingTrigger> mGenericCommandList = new ArrayList<>();

    // Keyed by device URL, so one generic trigger is kept per URL even when the list holds more.
    @NonNull
    private Map<String, GenericCommandSchedulingTrigger> mGenericCommandSchedulingTriggersId
            = new HashMap<>();


    // Request id of the pending setup-trigger refetch started by a created event, or -1 when none
    // is pending; onRequestComplete compares incoming ids against it.
    private int mReqSetUpCreatedId = -1;

    private int mReqSetUpUpdatedId = -1;

    private int mReqSetUpDeletedId = -1;

    // Lazy creation with no locking; the instance is built on the first call.
    public static SetupTriggerManager getInstance() {
        if (sInstance == null) {
            sInstance = new SetupTriggerManager();
        }
        return sInstance;
    }

    // Must run before events or request callbacks reach this manager; without it onEventReceived
    // and onRequestComplete are never called.
    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    // Sends the request directly, with no queue, operation id or completion callback; the cache
    // changes only when a later event or reply arrives.
    public void createSetupTrigger(SetupTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startCreateSetupTrigger(trigger);
    }

    // Queued variant: a random UUID with its hyphens stripped becomes a 32-character hex operation
    // id, the operation is given this manager, and execute is handed to addOperation with it.
    public void createSetupTrigger(SetupTrigger trigger, SingleAsyncOperationRunnable execute) {
        String rand = UUID.randomUUID().toString().replaceAll("-", "");
        addOperation(new EPAsyncIfThenTriggerCreateOperation(rand, trigger, this), execute);

    }

    public void updateSetupTrigger(SetupTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startUpdateSetupTrigger(trigger);
    }

    // sendAll is copied into useObjectString before queuing; the two-argument overload below
    // leaves that field at its default.
    public void updateSetupTrigger(SetupTrigger trigger, boolean sendAll, SingleAsyncOperationRunnable execute) {
        String rand = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncIfThenTriggerUpdateOperation op = new EPAsyncIfThenTriggerUpdateOperation(rand, trigger, this);
        op.useObjectString = sendAll;
        addOperation(op, execute);
    }

    public void updateSetupTrigger(SetupTrigger trigger, SingleAsyncOperationRunnable execute) {
        String rand = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncIfThenTriggerUpdateOperation op = new EPAsyncIfThenTriggerUpdateOperation(rand, trigger, this);
        addOperation(op, execute);
    }

    // Direct request, like createSetupTrigger without the queue.
    public void createDiscreteTrigger(DiscreteTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startCreateDiscreteTrigger(trigger);
    }

    // Same queuing pattern as createSetupTrigger, using a discrete-trigger create operation.
    public void createDiscreteTrigger(DiscreteTrigger trigger, SingleAsyncOperationRunnable execute) {
        String rand = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncDiscreteTriggerCreateOperation op = new EPAsyncDiscreteTriggerCreateOperation(rand, trigger, this);
        addOperation(op, execute);
    }

    public void updateDiscreteTrigger(DiscreteTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startUpdateDiscreteTrigger(trigger);
    }

    public void updateDiscreteTrigger(DiscreteTrigger trigger, SingleAsyncOperationRunnable execute) {
        String rand = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncDiscreteTriggerUpdateOperation op = new EPAsyncDiscreteTriggerUpdateOperation(rand, trigger, this);
        addOperation(op, execute);
    }

    // Delayed-command triggers have only this direct path; no queued variant exists here.
    public void createDelayedCommandsSchedulingTrigger(
            DelayedCommandsSchedulingTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startCreateDelayedSchedulingCommand(trigger);
    }

    public void updateDelayedCommandsSchedulingTrigger(
            DelayedCommandsSchedulingTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startUpdateDelayedSchedulingCommand(trigger);
    }

    public void createGenericCommandsSchedulingTrigger(
            GenericCommandSchedulingTrigger command) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startCreateGenericSchedulingCommand(command);
    }

    public void updateGenericCommandsSchedulingTrigger(
            GenericCommandSchedulingTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startUpdateGenericSchedulingCommand(trigger);
    }

    // Deletes by oid with the fixed type string "ifThenSetupTrigger"; the cache is left as is
    // until a deleted event refetches the list or localDeleteSetupTrigger is called.
    public void deleteSetupTrigger(@NonNull SetupTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startDeleteSetupTrigger("ifThenSetupTrigger", trigger.getOid());
    }

    // Queued delete needs only the trigger's oid, which is read now, when the operation is built.
    public void deleteSetupTrigger(@NonNull SetupTrigger trigger, SingleAsyncOperationRunnable execute) {
        String rand = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncIfThenTriggerDeleteOperation op = new EPAsyncIfThenTriggerDeleteOperation(rand, trigger.getOid(), this);
        addOperation(op, execute);
    }

    // The mode string is passed as the type argument of startDeleteSetupTrigger; a null or empty
    // mode returns silently without sending anything.
    public void deleteDelayedCommandsSchedulingTrigger(@NonNull DelayedCommandsSchedulingTrigger trigger, String mode) {
        if(TextUtils.isEmpty(mode)) return;
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startDeleteSetupTrigger(mode,trigger.getOid());
    }

    // Deletes by oid with the fixed type string "discreteTrigger"; mDiscreteList is not touched
    // here.
    public void deleteDiscreteTrigger(@NonNull DiscreteTrigger trigger) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startDeleteDiscreteTrigger("discreteTrigger", trigger.getOid());
    }

    // Listeners receive the notify* callbacks fired after refetch replies and after local add,
    // update or delete.
    public void registerListener(@NonNull SetupTriggerListener listener) {
        mListeners.put(listener, listener);
    }

    public void unregisterListener(SetupTriggerListener listener) {
        mListeners.remove(listener);
    }

    // Passes the id straight to the request manager; the delayed-command cache is not changed.
    public void cancelDelayedTrigger(String id) {
        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startCancelDelayedTrigger(id);
    }

    // Drops listeners, the if-then list and both of its maps, and resets the three pending request
    // ids; it unregisters from EPRequestManager, but the PollManager registration made in
    // initialize is left in place.
    @Override
    public void clear() {
        mListeners.clear();

        mList.clear();

        mSetUpTriggersOId.clear();
        mSetUpTriggersId.clear();

        mReqSetUpCreatedId = -1;
        mReqSetUpUpdatedId = -1;
        mReqSetUpDeletedId = -1;

        EPRequestManager.getInstance().unregisterListener(this);
    }

    // Copies the keys first so a listener can register or unregister during its callback without
    // disturbing the loop.
    public void notifyListeners() {
        List<SetupTriggerListener> listeners = new ArrayList<>(mListeners.keySet());

        for (SetupTriggerListener listener : listeners) {
            listener.onSetupTriggerEvent();
        }
    }

    // Each listener gets the specific created callback and then the generic onSetupTriggerEvent
    // before the next listener is called.
    public void notifyCreatedListeners() {
        List<SetupTriggerListener> listeners = new ArrayList<>(mListeners.keySet());

        for (SetupTriggerListener listener : listeners) {
            listener.onSetupTriggerCreatedEvent();
            listener.onSetupTriggerEvent();
        }

    }

    public void notifyUpdatedListeners() {
        List<SetupTriggerListener> listeners = new ArrayList<>(mListeners.keySet());

        for (SetupTriggerListener listener : listeners) {
            listener.onSetupTriggerUpdatedEvent();
            listener.onSetupTriggerEvent();
        }
    }

    public void notifyDeletedListeners() {
        List<SetupTriggerListener> listeners = new ArrayList<>(mListeners.keySet());

        for (SetupTriggerListener listener : listeners) {
            listener.onSetupTriggerDeletedEvent();
            listener.onSetupTriggerEvent();
        }
    }

    // The list is recreated before the null check, so it is non-null after any call, even one with
    // a null trigger.
    public void addIfThenTriggerToManager(@Nullable SetupTrigger trigger) {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        if (trigger == null) {
            return;
        }

        // contains and remove use equals, so an equal trigger already present is moved to the end
        // instead of duplicated; no listener is notified here.
        if (mList.contains(trigger)) {
            // remove old
            mList.remove(trigger);
        }
        // add current
        mList.add(trigger);

        mSetUpTriggersOId.put(trigger.getOid(), trigger);
        mSetUpTriggersId.put(trigger.getTriggerId(), trigger);

    }


    // Same replace-then-append pattern as addIfThenTriggerToManager, with the map keyed by device
    // URL.
    public void addDiscreteTrigger(@Nullable DiscreteTrigger trigger) {
        if(mDiscreteList == null) mDiscreteList = new ArrayList<>();
        if(mDiscreteTriggersId == null) mDiscreteTriggersId = new HashMap<>();
        if(trigger == null) return;

        if(mDiscreteList.contains(trigger)) {
            mDiscreteList.remove(trigger);
        }
        mDiscreteList.add(trigger);

        mDiscreteTriggersId.put(trigger.getDeviceUrl(), trigger);
    }

    // Matches stored triggers by getId, not equals, and removes the map entry under the URL of the
    // passed trigger.
    public void removeDiscreteTrigger(@NonNull DiscreteTrigger trigger) {
        for(int i = 0; i < mDiscreteList.size(); i++) {
            if(mDiscreteList.get(i).getId().equals(trigger.getId())) {
                mDiscreteList.remove(i);
                mDiscreteTriggersId.remove(trigger.getDeviceUrl());
            }
        }
    }


    // Null fields are rebuilt before the null-trigger check, as in the other add methods.
    public void addDelaySchedulingTrigger(@Nullable DelayedCommandsSchedulingTrigger trigger) {
        if(mDelayedCommandList == null) mDelayedCommandList = new ArrayList<>();
        if(mDelayedCommandSchedulingTriggersId == null) mDelayedCommandSchedulingTriggersId = new HashMap<>();
        if(trigger == null) return;

        // An equal trigger is removed from the list only when its oid also matches ignoring case;
        // otherwise both the old and new triggers stay in the list.
        if(mDelayedCommandList.contains(trigger)){

            int i = mDelayedCommandList.indexOf(trigger);

            DelayedCommandsSchedulingTrigger existing = mDelayedCommandList.get(i);
            if(existing.getOid().equalsIgnoreCase(trigger.getOid()))
                mDelayedCommandList.remove(trigger);
        }

        mDelayedCommandList.add(trigger);

        // Several triggers can share one device URL, so each URL maps to a list and every call
        // replaces any entry with the same oid before appending.
        List<DelayedCommandsSchedulingTrigger> triggers = new ArrayList<>();
        // The per-URL list is fetched and changed in place, then put back; a URL seen for the
        // first time gets a fresh list.
        if(mDelayedCommandSchedulingTriggersId.get(trigger.getDeviceUrl()) != null)
            triggers = mDelayedCommandSchedulingTriggersId.get(trigger.getDeviceUrl());

        // Walks backwards so removing index i does not shift entries not yet checked. Example: URL
        // u holds [A oid "x", B oid "y"]; adding C with oid "X" removes A, giving [B, C]. A null
        // oid on the new trigger removes nothing and just appends.
        for (int i = triggers.size() - 1; i >= 0; i--) {
            if (trigger.getOid() != null && trigger.getOid().equalsIgnoreCase(triggers.get(i).getOid()))
                triggers.remove(i);
        }
        triggers.add(trigger);
        mDelayedCommandSchedulingTriggersId.put(trigger.getDeviceUrl(), triggers);
    }

    // A null oid returns null without touching the map.
    @Nullable
    public SetupTrigger getIfThenTriggerByOid(@Nullable String oid) {
        if (oid == null) {
            return null;
        }
        return mSetUpTriggersOId.get(oid);
    }

    @Nullable
    public SetupTrigger getIfThenTriggerByTriggerId(@Nullable String id) {
        if (id == null) {
            return null;
        }

        return mSetUpTriggersId.get(id);
    }

    @Nullable
    public DiscreteTrigger getDiscreteTriggerByUrl(@Nullable String url) {
        if(url == null) return null;
        return mDiscreteTriggersId.get(url);
    }

    @Nullable
    public List<DelayedCommandsSchedulingTrigger> getDelayedCommandsSchedulingTriggerByUrl
            (@Nullable String url){
        // Returns the live per-URL list from the map, so callers see and can change later
        // additions.
        if(url == null) return null;
        return mDelayedCommandSchedulingTriggersId.get(url);
    }

    // The parameter is named oid, but the map is keyed by device URL, so a device URL must be
    // passed.
    @Nullable
    public GenericCommandSchedulingTrigger getGenericCommandSchedulingTriggerByUrl
            (@Nullable String oid) {
        if(oid == null) return null;

        return mGenericCommandSchedulingTriggersId.get(oid);
    }

    // Returns the live list, not a copy; changes made through it are not reflected in the lookup
    // maps.
    @Nullable
    public List<SetupTrigger> getAllIfThenTriggers() {
        return this.mList;
    }

    @Nullable
    public List<DiscreteTrigger> getAllDiscreteTriggers() {
        return this.mDiscreteList;
    }

    @NonNull
    public List<DelayedCommandsSchedulingTrigger> getAllDelayedCommandsSchedulingTriggers() {
        return this.mDelayedCommandList;
    }

    @Nullable
    public List<GenericCommandSchedulingTrigger> getAllGenericCommandSchedulingTriggers() {
        return this.mGenericCommandList;
    }

    // Builds a new list on each call, keeping triggers whose getMode equals TriggerMode.active.
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public List<SetupTrigger> getAllActiveIfThenTriggers() {
        List<SetupTrigger> list = new ArrayList<>();

        for (SetupTrigger trigger : mList) {
            if (trigger.getMode().equals(SetupTrigger.TriggerMode.active)) {
                list.add(trigger);
            }
        }

        return list;
    }

    /**
     * Set the activation mode of a trigger
     */

    public void setIfThenTriggerActivationMode(@Nullable SetupTrigger trigger,
                                               @NonNull SetupTrigger.TriggerMode mode) {
        // A null trigger is ignored without sending a request.
        if (trigger == null) {
            return;
        }

        // Starts empty so that += with the int from getActiveModeFromTrigger turns it into a
        // string, e.g. "" + 3 gives "3".
        String m = "";

        // Set the activation mode
        switch (mode) {
            // Active sends the value from getActiveModeFromTrigger, inactive sends "2", and any
            // other mode returns without a request. The cached trigger's mode is not changed here.
            case active:
                m += getActiveModeFromTrigger(trigger);
                break;
            case inactive:
                m = "2";
                break;
            default:
                return;
        }

        EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .setIfThenTriggerMode(trigger.getOid(), m);
    }

    // The current list is emptied before the null check, so a null argument leaves the if-then
    // list empty.
    public void setIfThenTriggers(@Nullable List<SetupTrigger> ifThenTriggers) {
        mList.clear();

        if (ifThenTriggers == null) return;

        // Adopts the caller's list by reference, then rebuilds both maps from it; with duplicate
        // oids or trigger ids, the later trigger wins in that map.
        mList = ifThenTriggers;
        if(mSetUpTriggersOId == null) mSetUpTriggersOId = new HashMap<>();
        if(mSetUpTriggersId == null) mSetUpTriggersId = new HashMap<>();

        mSetUpTriggersOId.clear();
        mSetUpTriggersId.clear();
        for (SetupTrigger trigger : mList) {
            mSetUpTriggersOId.put(trigger.getOid(), trigger);
            mSetUpTriggersId.put(trigger.getTriggerId(), trigger);
        }

    }

    // Same pattern as setIfThenTriggers: the caller's list is adopted by reference and the URL map
    // rebuilt, so the last trigger per URL wins.
    public void setDiscreteTriggers(@Nullable List<DiscreteTrigger> discreteTriggers) {
        mDiscreteList.clear();
        if(discreteTriggers == null) return;
        mDiscreteList = discreteTriggers;
        if(mDiscreteTriggersId == null) mDiscreteTriggersId = new HashMap<>();

        mDiscreteTriggersId.clear();
        for(DiscreteTrigger trigger : mDiscreteList) {
            mDiscreteTriggersId.put(trigger.getDeviceUrl(), trigger);
        }
    }

    // Unlike the other setters, this keeps its own list and refills it through
    // addDelaySchedulingTrigger, so that method's oid de-duplication applies and null elements are
    // skipped.
    public void setDelayedCommandsSchedulingTriggers
            (@Nullable List<DelayedCommandsSchedulingTrigger> delayedCommandsSchedulingTriggers) {
        mDelayedCommandList.clear();
        mDelayedCommandSchedulingTriggersId.clear();
        if(delayedCommandsSchedulingTriggers == null) return;
        for (DelayedCommandsSchedulingTrigger trigger : delayedCommandsSchedulingTriggers) {
            addDelaySchedulingTrigger(trigger);
        }
    }

    // Adopts the caller's list by reference and rebuilds the URL map from it, the last trigger per
    // URL winning.
    public void setGenericCommandsSchedulingTriggers
            (@Nullable List<GenericCommandSchedulingTrigger> genericCommandsSchedulingTriggers) {
        mGenericCommandList.clear();
        if(genericCommandsSchedulingTriggers == null) return;
        mGenericCommandList = genericCommandsSchedulingTriggers;
        if(mGenericCommandSchedulingTriggersId == null)
            mGenericCommandSchedulingTriggersId = new HashMap<>();

        mGenericCommandSchedulingTriggersId.clear();
        for(GenericCommandSchedulingTrigger trigger : mGenericCommandList) {
            mGenericCommandSchedulingTriggersId.put(trigger.getDeviceUrl(), trigger);
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int requestId, @NotNull String oid) {

    }

    // Handles only events whose sensor trigger oid passes canHandleObjectOID. SetupTrigger* and
    // SensorTrigger* events of the same kind share one pending-id slot, and each starts a full
    // refetch of setup triggers; a second event of a kind before the reply overwrites the id, so
    // only the latest reply is recognised. Other event names are ignored.
    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        if (canHandleObjectOID(event.getSensorTriggerOID())) {
            if ("SetupTriggerUpdatedEvent".equals(event.getEventName())) {
                mReqSetUpUpdatedId = EPOSAgent
                        .getEPOSRequestManagerFactory()
                        .getRequestManager()
                        .startGetSetupTriggers();
            } else if ("SetupTriggerCreatedEvent".equals(event.getEventName())) {
                mReqSetUpCreatedId = EPOSAgent
                        .getEPOSRequestManagerFactory()
                        .getRequestManager()
                        .startGetSetupTriggers();
            } else if ("SetupTriggerDeletedEvent".equals(event.getEventName())) {
                mReqSetUpDeletedId = EPOSAgent
                        .getEPOSRequestManagerFactory()
                        .getRequestManager()
                        .startGetSetupTriggers();
            } else if ("SensorTriggerCreatedEvent".equals(event.getEventName())) {
                mReqSetUpCreatedId = EPOSAgent
                        .getEPOSRequestManagerFactory()
                        .getRequestManager()
                        .startGetSetupTriggers();
            } else if ("SensorTriggerUpdatedEvent".equals(event.getEventName())) {
                mReqSetUpUpdatedId = EPOSAgent
                        .getEPOSRequestManagerFactory()
                        .getRequestManager()
                        .startGetSetupTriggers();
            } else if ("SensorTriggerDeletedEvent".equals(event.getEventName())) {
                mReqSetUpDeletedId = EPOSAgent
                        .getEPOSRequestManagerFactory()
                        .getRequestManager()
                        .startGetSetupTriggers();
            }

        }
    }

    @Override
    public void onRequestStarted(int requestId, String oid) {

    }

    @Override
    public void onRequestError(
            int requestId, EPRequest.Error error, int errorCode, String oid, byte[] response, Map<String, String> headers) {

    }

    // This listener sees replies to every request made through EPRequestManager, so ids matching
    // none of the three slots are ignored.
    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] response, String oid, Map<String, String> headers) {
        if (requestId == mReqSetUpCreatedId) {
            // The slot is reset before parsing so a repeated reply with the same id is not handled
            // twice.
            mReqSetUpCreatedId = -1;

            // Parsing is handed to InitParserManager; listeners are notified only when it returns
            // true, so a failed parse stays silent.
            boolean result = InitParserManager
                    .getInstance()
                    .processSetupTrigger(response, headers);

            if (result) {
                notifyCreatedListeners();
            }
        } else if (requestId == mReqSetUpUpdatedId) {
            mReqSetUpUpdatedId = -1;

            boolean result = InitParserManager
                    .getInstance()
                    .processSetupTrigger(response, headers);

            if (result) {
                notifyUpdatedListeners();
            }
        } else if (requestId == mReqSetUpDeletedId) {
            mReqSetUpDeletedId = -1;

            boolean result = InitParserManager
                    .getInstance()
                    .processSetupTrigger(response, headers);

            if (result) {
                notifyDeletedListeners();
            }
        }
    }

    /**
     * Add or update the trigger.
     */
    public void addOrUpdateIfThenTrigger(@NonNull SetupTrigger trigger) {
        // Looks up by oid; if found, the old entry leaves the list, both maps are overwritten and
        // the new trigger is appended, followed by an updated notification instead of a created
        // one.
        SetupTrigger old = getIfThenTriggerByOid(trigger.getOid());

        boolean hasOld = false;

        if (old != null) {
            // update
            hasOld = true;
            mList.remove(old);
        }

        mSetUpTriggersOId.put(trigger.getOid(), trigger);
        mSetUpTriggersId.put(trigger.getTriggerId(), trigger);

        mList.add(trigger);

        if (hasOld) {
            notifyUpdatedListeners();
        } else {
            notifyCreatedListeners();
        }
    }

    /* Add or update the generic trigger in manager
     * */
    public void addOrUpdateGenericTrigger(@NonNull GenericCommandSchedulingTrigger trigger) {
        // Existence is decided by device URL, so a trigger on an already-known URL replaces that
        // entry and fires an updated notification.
        GenericCommandSchedulingTrigger existing = getGenericCommandSchedulingTriggerByUrl(trigger.getDeviceUrl());
        boolean flag = false;
        if(existing != null) {
            mGenericCommandList.remove(existing);
            flag = true;
        }

        mGenericCommandSchedulingTriggersId.put(trigger.getDeviceUrl(), trigger);
        mGenericCommandList.add(trigger);

        if(flag)
            notifyUpdatedListeners();
        else
            notifyCreatedListeners();
    }

    // id is an oid; the trigger id is read before removal so the second map can be cleaned too. An
    // unknown oid returns without notifying.
    public void localDeleteSetupTrigger(String id) {
        SetupTrigger si = mSetUpTriggersOId.get(id);
        if (si == null) return;
        String triggerId = si.getTriggerId();
        mList.remove(si);
        mSetUpTriggersId.remove(triggerId);
        mSetUpTriggersOId.remove(id);

        notifyDeletedListeners();

    }

    // Returns the request id from the request manager; the discrete-trigger cache is not
    // consulted.
    public int testDiscreteTrigger(@Nullable String deviceurl, String data) {
        return EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startTestDiscreteTrigger(deviceurl, data);
    }

    /**
     * Test a trigger (if then)
     * @param oid oid of the ifthen trigger.
     */
    public int testIfThenTrigger(
            @Nullable String oid) {
        // Resolves the oid from the cache, so a null or unknown oid passes a null trigger on to
        // startTestIfThenTrigger.
        SetupTrigger trigger = getIfThenTriggerByOid(oid);

        return EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startTestIfThenTrigger(trigger);
    }

    // Private methods

    private int getActiveModeFromTrigger(SetupTrigger trigger) {
        // Set a standard mode
        return 3;
    }


}
