/*
 * Keeps an in-memory catalogue of action groups as a sorted list plus a map keyed by OID, and maps
 * execution IDs to group OIDs so that stop notices carrying only an execution ID can find their
 * group. Create, update, delete, start, schedule and cancel calls go straight to the request
 * manager from EPOSAgent. The overloads that take a success handler wrap the same work in async
 * operation objects and pass them to addOperation with a random 32-character hex ID. Once
 * initialize registers it, created and updated poll events start a full group fetch whose request
 * ID is stored with the event's OID, and the matching completion parses the reply through
 * InitParserManager before firing the specific listener callback. clear undoes the registrations
 * and drops all state.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.ActionGroupManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.asyncOperation.EPAsyncActionGroupCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncActionGroupDeleteOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncActionGroupUpdateOperation;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class ActionGroupManager extends EPAsyncManager implements EPOSManager,
        EventListener,
        EPRequestManager.EPRequestManagerListener {

    private final static String TAG = ActionGroupManager.class.getSimpleName();

    /**
     * Singleton
     */
    private static ActionGroupManager sInstance;

    public static ActionGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActionGroupManager();
        }
        return sInstance;
    }


    @Nullable
    private List<ActionGroup> mActionGroups;
    @Nullable
    private Map<String, ActionGroup> mActionGroupsById;
    @NonNull
    private Map<String, String> mOIDByExecid = new HashMap<>();
    @NonNull
    private Map<ActionGroupManagerListener, ActionGroupManagerListener> mListeners = new HashMap<>();

    /**
     * Holds -1 when no group fetch is pending; only requests with this ID take the plain-refresh
     * branch of onRequestComplete.
     */
    private int mRequestActionGroupId = -1;
    /**
     * Maps a pending fetch request ID to the OID from the created event that started it.
     */
    @NonNull
    private Map<Integer, String> mCreateRequests = new HashMap<>();
    /**
     * Maps a pending fetch request ID to the OID from the updated event that started it.
     */
    @NonNull
    private Map<Integer, String> mUpdateRequests = new HashMap<>();


    @Override
    public void initialize() {
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);

    }

    @Override
    public void clear() {
        EPRequestManager.getInstance().unregisterListener(this);
        PollManager.getInstance().unregisterEventListener(this);

        if (mActionGroups != null) {
            mActionGroups.clear();
            mActionGroups = null;
        }

        if (mActionGroupsById != null) {
            mActionGroupsById.clear();
            mActionGroupsById = null;
        }
        mOIDByExecid.clear();
        mCreateRequests.clear();
        mUpdateRequests.clear();
        mListeners.clear();
    }

    /**
     * Keeps the caller's list and sorts it in place, but leaves the ID map alone, so
     * setActionGroupsByIdMap must be given matching content.
     */
    public void setActionGroups(@NonNull List<ActionGroup> actionGroups) {
        mActionGroups = actionGroups;
        Collections.sort(mActionGroups);
    }

    /**
     * Replaces any group with the same OID and appends the new one without re-sorting, creating
     * both collections on first use.
     */
    public void addActionGroupToManager(@Nullable ActionGroup actionGroup) {
        if (actionGroup == null) return;
        if (mActionGroups == null) mActionGroups = new ArrayList<>();
        if (mActionGroupsById == null) mActionGroupsById = new HashMap<>();
        ActionGroup oldAg = getActionGroupById(actionGroup.getActionGroupOID());
        if (oldAg != null) mActionGroups.remove(oldAg);
        mActionGroups.add(actionGroup);
        mActionGroupsById.put(actionGroup.getActionGroupOID(), actionGroup);
    }

    public void setActionGroupsByIdMap(@NonNull Map<String, ActionGroup> actionGroupsById) {
        mActionGroupsById = actionGroupsById;
    }

    /**
     * A stop is applied only if its time is not older than the group's executing date. For
     * example, a stop stamped 1500 after a start at 2000 is ignored. A start also records the
     * execution ID for later stop lookups.
     */
    public void setActionGroupExecuting(@Nullable String actionGroupId, @Nullable String execid, boolean isExecuting, long fromDate) {
        if (actionGroupId == null || execid == null) return;

        ActionGroup ag = getActionGroupById(actionGroupId);
        if (ag != null) {
            if (!isExecuting && fromDate >= ag.getExecutingDate()) ag.setExecutingAtTime(execid, false, fromDate);
            else if (isExecuting) {
                ag.setExecutingAtTime(execid, true, fromDate);
                mOIDByExecid.put(execid, actionGroupId);
            }
        }
    }

    public void setActionGroupStopExecuting(@Nullable String execid, long fromDate) {
        if (execid == null) return;
        // The mapping is removed before the lookup; an unknown execution ID yields null, and
        // setActionGroupExecuting then returns at once.
        String agOID = mOIDByExecid.remove(execid);
        setActionGroupExecuting(agOID, execid,  false, fromDate);
    }

    /**
     * Finds the group through the ID map only, so a group that is in the list but absent from the
     * map is not removed. The list is re-sorted after a removal.
     */
    public void removeActionGroupFromManager(@Nullable String actionGroupOid) {
        if (TextUtils.isEmpty(actionGroupOid)) return;

        ActionGroup toDelete = null;

        if (mActionGroupsById != null) {
            toDelete = mActionGroupsById.get(actionGroupOid);
        }

        if (toDelete != null) {

            if (mActionGroups != null) {
                mActionGroups.remove(toDelete);
            }
            if (mActionGroupsById != null) {
                mActionGroupsById.remove(actionGroupOid);
            }
            if (mActionGroups != null) {
                Collections.sort(mActionGroups);
            }
        }
    }

    @NonNull
    @CheckResult
    public List<ActionGroup> getActionGroups() {
        // Returns the live list, creating it lazily, so callers see later changes made by this
        // manager.
        if (mActionGroups == null) {
            mActionGroups = new ArrayList<>();
        }
        return mActionGroups;
    }

    @Nullable
    @CheckResult
    public ActionGroup getActionGroupById(@Nullable String actionGroupId) {
        if (mActionGroupsById == null || actionGroupId == null) return null;
        return mActionGroupsById.get(actionGroupId);
    }


    public void createActionGroup(@Nullable ActionGroup actionGroup) {
        EPOSAgent.getEPOSRequestManagerFactory()
                .getRequestManager()
                .startCreateActionGroupRequest(actionGroup);
    }

    public void createActionGroup(@Nullable ActionGroup actionGroup, SingleAsyncOperationRunnable successHandler) {
        // A UUID with its dashes removed leaves 32 hex characters used as the operation ID.
        String mOperationId = UUID.randomUUID().toString().replaceAll("-", "");

        EPAsyncActionGroupCreateOperation asyncOperation = new EPAsyncActionGroupCreateOperation(mOperationId,
                actionGroup, this);

        addOperation(asyncOperation, successHandler);
    }


    public void updateActionGroup(@NonNull ActionGroup actionGroup) {
        EPOSAgent.getEPOSRequestManagerFactory()
                .getRequestManager()
                .startUpdateActionGroupRequest(actionGroup);
    }

    public void updateActionGroup(@NonNull ActionGroup actionGroup, SingleAsyncOperationRunnable successHandler) {
        String mOperationId = UUID.randomUUID().toString().replaceAll("-", "");

        EPAsyncActionGroupUpdateOperation asyncOperation = new EPAsyncActionGroupUpdateOperation(mOperationId,
                actionGroup, this);

        addOperation(asyncOperation, successHandler);
    }


    public void deleteActionGroup(@Nullable String actionGroupOid) {
        EPOSAgent.getEPOSRequestManagerFactory()
                .getRequestManager()
                .startDeleteActionGroupRequest(actionGroupOid);
    }

    public void deleteActionGroup(@Nullable String actionGroupOid, SingleAsyncOperationRunnable successHandler) {
        String mOperationId = UUID.randomUUID().toString().replaceAll("-", "");

        EPAsyncActionGroupDeleteOperation asyncOperation = new EPAsyncActionGroupDeleteOperation(mOperationId,
                actionGroupOid, this);

        addOperation(asyncOperation, successHandler);
    }


    public void startActionGroup(@Nullable String actionGroupOid) {
        EPOSAgent.getEPOSRequestManagerFactory()
                .getRequestManager()
                .startActionGroupRequestWithOID(actionGroupOid);
    }

    /**
     * An unknown OID sends no request; otherwise the group is marked scheduled locally before the
     * request is sent.
     */
    public void startScheduleActionGroup(@Nullable String actionGroupOid, long timeInSecond) {
        ActionGroup ag = getActionGroupById(actionGroupOid);
        if (ag == null) return;
        ag.setScheduled(true);
        EPOSAgent.getEPOSRequestManagerFactory()
                .getRequestManager()
                .startScheduleActionGroup(actionGroupOid, timeInSecond);
    }

    @Deprecated
    public void startScheduleActionGroup(@Nullable String actionGroupOid, int timeInSecond) {
        ActionGroup ag = getActionGroupById(actionGroupOid);
        if (ag == null) return;
        // A delay of zero or less, such as 0, runs the group at once through startActionGroup and
        // does not mark it scheduled.
        if (timeInSecond > 0) {
            ag.setScheduled(true);
            EPOSAgent.getEPOSRequestManagerFactory()
                    .getRequestManager()
                    .startScheduleActionGroup(actionGroupOid, timeInSecond);
        } else {
            startActionGroup(actionGroupOid);
        }
    }

    public void stopScheduleActionGroup(@Nullable String actionGroupOid) {
        ActionGroup ag = getActionGroupById(actionGroupOid);
        if (ag == null) return;
        // The scheduled flag is cleared locally before the cancel request is sent.
        ag.setScheduled(false);
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCancelDelayedTrigger(actionGroupOid);
    }

    public void cancelActionGroupExecution(@Nullable String actionGroupOID) {
        EPOSAgent.getEPOSRequestManagerFactory()
                .getRequestManager()
                .startCancelExecutionsWithOID(actionGroupOID);
    }

    // region Listener

    public void registerListener(@NonNull ActionGroupManagerListener listener) {
        mListeners.put(listener, listener);
    }

    public void unregisterListener(@NonNull ActionGroupManagerListener listener) {
        mListeners.remove(listener);
    }

    public void notifyListeners() {
        for (ActionGroupManagerListener listener : mListeners.keySet()) {
            listener.onActionGroupEvent();
        }
    }

    public void notifyListenersForDeletion(@NonNull String agOID) {
        for (ActionGroupManagerListener listener : mListeners.keySet()) {
            listener.onActionGroupDeleted(agOID);
        }
    }

    public void notifyListenersForUpdate(@NonNull String agOID) {
        for (ActionGroupManagerListener listener : mListeners.keySet()) {
            listener.onActionGroupUpdated(agOID);
        }
    }

    public void notifyListenersForCreation(@NonNull String agOID) {
        for (ActionGroupManagerListener listener : mListeners.keySet()) {
            listener.onActionGroupCreated(agOID);
        }
    }
    // endregion

    // region EPRequestManagerListener

    @Override
    public void onRequestStarted(int requestId, String requestUrl) {

    }

    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] response, String requestUrl, Map<String, String> params) {
        // Branches are tried in order, so a request ID that matches mRequestActionGroupId never
        // reaches the create or update maps.
        if (requestId == mRequestActionGroupId) {
            mRequestActionGroupId = -1;
            if (InitParserManager.getInstance().processActionGroup(response, params)) {
                notifyListeners();
            }
        } else if (mCreateRequests.get(requestId) != null) {
            if (InitParserManager.getInstance().processActionGroup(response, params)) {
                // The OID is read before the entry is removed below; the entry goes whether or not
                // parsing succeeds.
                notifyListenersForCreation(mCreateRequests.get(requestId) == null ? "" : mCreateRequests.get(requestId));
                notifyListeners();
            }
            mCreateRequests.remove(requestId);
        } else if (mUpdateRequests.get(requestId) != null) {
            if (InitParserManager.getInstance().processActionGroup(response, params)) {
                notifyListenersForUpdate(mUpdateRequests.get(requestId) == null ? "" : mUpdateRequests.get(requestId));
                notifyListeners();
            }
            mUpdateRequests.remove(requestId);
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int requestId, @NotNull String requestUrl) {

    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int httpStatusCode, String reason, byte[] responseData, Map<String, String> params) {
        // Dropping the ID from both maps keeps a failed fetch from leaving a stale entry behind.
        mCreateRequests.remove(requestId);
        mUpdateRequests.remove(requestId);
    }

    // endregion

    // region EventListener

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // Created and updated events cancel any pending plain fetch and start a fetch of all
        // groups (null OID). They record the new request ID so its completion can name the group.
        // Deleted events are handled locally, with no request.
        if ("ActionGroupCreatedEvent".equals(event.getEventName())) {
            if (canHandleObjectOID(event.getActionGroupOID())) {
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                        .cancelRequest(mRequestActionGroupId, true, false);
                int rqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetActionGroupsRequestWithOID(null);
                mCreateRequests.put(rqId, event.getActionGroupOID());
            }
        } else if ("ActionGroupUpdatedEvent".equals(event.getEventName())) {
            if (canHandleObjectOID(event.getActionGroupOID())) {
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                        .cancelRequest(mRequestActionGroupId, true, false);
                int rqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetActionGroupsRequestWithOID(null);
                mUpdateRequests.put(rqId, event.getActionGroupOID());
            }
        } else if ("ActionGroupDeletedEvent".equals(event.getEventName())) {
            if (canHandleObjectOID(event.getActionGroupOID())) {
                removeActionGroupFromManager(event.getActionGroupOID());
                notifyListenersForDeletion(event.getActionGroupOID());
            }
        }

        // Runs for every event received, including names not matched above and events whose OID
        // canHandleObjectOID rejects.
        notifyListeners();
    }


    // endregion

}
