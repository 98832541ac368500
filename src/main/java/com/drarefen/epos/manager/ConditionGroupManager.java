/*
 * Keeps an in-memory copy of condition groups, as an arrival-ordered list plus an OID index, and
 * forwards create, update, delete and evaluate calls to the request manager. Poll events about
 * created, deleted or updated condition groups each start a refetch of all groups, and the event's
 * OID is stored under the new request id in the matching pending map. When a request completes,
 * its id is looked up in the create, update, delete and evaluate maps in that order; the reply is
 * parsed and listeners are told which OID changed or how it evaluated. Construction registers the
 * instance with the request manager and the poll manager, and clear() undoes both registrations.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.ConditionGroupListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.models.ConditionGroup;
import com.drarefen.epos.models.ConditionGroupEvaluationStatus;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONConditionGroupEvaluationParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ConditionGroupManager
        implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener
{
    @NonNull
    public static        String                                                  TAG                 = "ConditionGroupManager";
    /**
     * Created lazily on the first getInstance() call.
     */
    @Nullable
    private static       ConditionGroupManager                                   sInstance           = null;
    /**
     * RequestId for creating a condition group
     */
    private int mReqCreateConditionGroupId = -1;
    /**
     * RequestId for updating a condition group
     */
    private int mReqUpdateConditionGroupId = -1;
    /**
     * RequestId for removing a condition group
     */
    private int mReqDeleteConditionGroupId = -1;
    /**
     * Maps each pending evaluation request id to the OID of the condition group being evaluated,
     * so a completed request can be reported with its OID.
     */
    @NonNull
    private HashMap<Integer, String> mEvaluateReqId         = new HashMap<>();
    /**
     * <requestId, OID>
     */
    @NonNull
    private Map<Integer, String> mCreateRequest = new HashMap<>();
    /**
     * <requestId, OID>
     */
    @NonNull
    private Map<Integer, String> mUpdateRequest = new HashMap<>();
    /**
     * <requestId, OID>
     */
    @NonNull
    private Map<Integer, String> mDeleteRequest = new HashMap<>();
    /**
     * Conditions indexed by OID
     */
    @NonNull
    private     Map<String, ConditionGroup>         mConditionGroupsByOids = new HashMap<>();
    /**
     * Conditions in arrival order
     */
    @NonNull
    private     List<ConditionGroup>                mConditionGroups       = new ArrayList<>();
    @NonNull
    private     Map<ConditionGroupListener, ConditionGroupListener> mListeners             = new HashMap<>();
    /**
     * Last evaluation status parsed from a reply; parseEvaluationStatus writes it and
     * onRequestComplete passes it to the listeners.
     */
    @Nullable
    private     ConditionGroupEvaluationStatus      mEvaluationStatus      = null;

    /**
     * The constructor runs initialize(), so any instance, whether from getInstance() or built
     * directly, starts receiving request results and poll events at once.
     */
    public ConditionGroupManager()
    {
        super();
        this.initialize();
    }

    public static ConditionGroupManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ConditionGroupManager();
        }
        return sInstance;
    }

    /**
     * @param cg cg to add to the manager
     */
    public void addCondition(@Nullable ConditionGroup cg)
    {
        if (cg == null)
        {
            return;
        }
        // Removing an equal group first moves it to the end instead of storing it twice; for
        // example, adding A to [A, B] gives [B, A]. The map entry for the same OID is simply
        // replaced.
        if (mConditionGroups.contains(cg))
        {
            mConditionGroups.remove(cg);
        }
        mConditionGroups.add(cg);
        mConditionGroupsByOids.put(cg.getOid(),
                                   cg);
    }

    /**
     * clears and initialize the ConditionGroup Manager with a new list
     *
     * @param conditions list of ConditionGroup to add to the manager
     */
    public void setConditions(@Nullable List<ConditionGroup> conditions)
    {
        // Both collections are emptied before the null check, so passing null leaves the manager
        // empty.
        this.mConditionGroups.clear();
        this.mConditionGroupsByOids.clear();

        if (conditions == null)
        {
            return;
        }

        for (ConditionGroup cg : conditions)
        {
            addCondition(cg);
        }
    }

    /**
     * @return the List of conditions the Manager knows about
     */
    @NonNull
    public List<ConditionGroup> getConditions()
    {
        return this.mConditionGroups;
    }

    /**
     * @param oid: condition oid
     * @return The Condition matching the OID or null
     */
    @Nullable
    public ConditionGroup getConditionByOid(String oid)
    {
        // TextUtils.isEmpty is true for both null and "", so either returns null without a map
        // lookup.
        if (TextUtils.isEmpty(oid))
        {
            return null;
        }
        return this.mConditionGroupsByOids.get(oid);
    }

    /**
     * @param data the data to turn into evaluation status
     * @return false if the data cannot be parsed or the parsed data reports an error
     */
    private boolean parseEvaluationStatus(byte[] data)
    {
        // The result is false when parse() itself fails, and mEvaluationStatus keeps its
        // previous value in that case.
        boolean result                 = false;
        ByteArrayInputStream is                      = new ByteArrayInputStream(data);
        JSONConditionGroupEvaluationParser  conditionEvaluationParser = new JSONConditionGroupEvaluationParser();
        // When parsing succeeds the status is stored even if the reply reports an error; in that
        // case false is returned and onRequestComplete notifies no listener.
        if (conditionEvaluationParser.parse(is))
        {
            this.mEvaluationStatus = conditionEvaluationParser.getEvaluationStatus();
            result = !conditionEvaluationParser.hasError();
        }
        return result;
    }

    /**
     * @param conditionGroup the condition group to create
     */
    public void createConditionGroup(ConditionGroup conditionGroup)
    {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateConditionGroup(conditionGroup);
    }

    /**
     * @param conditionGroup the condition group to update
     */
    public void updateConditionGroup(ConditionGroup conditionGroup)
    {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateConditionGroup(conditionGroup);
    }

    /**
     * @param oid oid of the condition group to delete
     */
    public void deleteConditionGroup(String oid)
    {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteConditionGroup(oid);
    }

    public void evaluateConditionGroup(@NonNull String conditionOID)
    {
        // The id returned by startEvaluateConditionGroup is the key that onRequestComplete later
        // matches against the completed request.
        mEvaluateReqId.put(EPOSAgent
                                   .getEPOSRequestManagerFactory()
                                   .getRequestManager()
                                   .startEvaluateConditionGroup(conditionOID), conditionOID);
    }

    /**
     * @param conditionListener the listener to register to
     */
    public void registerListener(@NonNull ConditionGroupListener conditionListener)
    {
        mListeners.put(conditionListener,
                       conditionListener);
    }

    /**
     * @param conditionListener the listener to remove from the list of registered
     */
    public void unregisterListener(ConditionGroupListener conditionListener)
    {
        mListeners.remove(conditionListener);
    }

    public void notifyEvaluationsListeners(@Nullable ConditionGroupEvaluationStatus evaluationStatus,
                                           String conditionOID)
    {
        for (ConditionGroupListener listener : mListeners.keySet())
        {
            // Listeners are called only for a non-null status. For a null status the field is
            // reset inside the loop, so that reset happens only when at least one listener is
            // registered.
            if (evaluationStatus != null)
            {
                listener.onConditionGroupEvaluatedEvent(evaluationStatus,
                                                        conditionOID);
            } else
            {
                mEvaluationStatus = null;
            }
        }
    }

    public void notifyConditionGroupCreatedEvent(String oid)
    {
        for (ConditionGroupListener listener : mListeners.keySet())
        {
            listener.onConditionGroupCreatedEvent(oid);
        }
    }

    public void notifyConditionGroupUpdatedEvent(String oid)
    {
        for (ConditionGroupListener listener : mListeners.keySet())
        {
            listener.onConditionGroupUpdatedEvent(oid);
        }
    }

    public void notifyConditionGroupDeletedEvent(String oid)
    {
        for (ConditionGroupListener listener : mListeners.keySet())
        {
            listener.onConditionGroupDeletedEvent(oid);
        }
    }

    @Override
    public void initialize()
    {
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);

    }

    @Override
    public void clear()
    {
        EPRequestManager.getInstance().unregisterListener(this);
        PollManager.getInstance().unregisterEventListener(this);

        // -1 marks "no request id recorded".
        mReqCreateConditionGroupId = -1;
        mReqUpdateConditionGroupId = -1;
        mReqDeleteConditionGroupId = -1;

        this.mConditionGroups.clear();
        this.mConditionGroupsByOids.clear();
        this.mEvaluateReqId.clear();
        this.mCreateRequest.clear();
        this.mUpdateRequest.clear();
        this.mDeleteRequest.clear();
    }

    @Override
    public void onRequestStarted(int inRequestId,
                                 String inMethodName)
    {

    }

    @Override
    public void onRequestComplete(int inRequestId,
                                  @NonNull byte[] inCompletionMessage,
                                  String friendlyURL,
                                  Map<String, String> inEtagMap)
    {
        // Once a request id is matched in one map, the later maps are not searched, so each
        // completion is handled at most once.
        boolean requestHandled = false;

        // The search order is create, then update, then delete, then evaluate.
        for (Map.Entry<Integer, String> request : mCreateRequest.entrySet())
        {
            if (inRequestId == request.getKey())
            {
                // The pending entry is removed whether or not parsing succeeds, but listeners hear
                // about the OID only when processConditionGroups returns true.
                if (InitParserManager
                        .getInstance()
                        .processConditionGroups(inCompletionMessage, inEtagMap))
                {
                    notifyConditionGroupCreatedEvent(request.getValue());
                }

                // Removing from the map while iterating is followed at once by break, so the
                // iterator is never advanced after the change. Advancing it could throw
                // ConcurrentModificationException.
                mCreateRequest.remove(request.getKey());
                requestHandled = true;
                break;
            }
        }
        if (!requestHandled)
        {
            for (Map.Entry<Integer, String> request : mUpdateRequest.entrySet())
            {
                if (inRequestId == request.getKey())
                {
                    if (InitParserManager
                            .getInstance()
                            .processConditionGroups(inCompletionMessage, inEtagMap))
                    {
                        notifyConditionGroupUpdatedEvent(request.getValue());
                    }

                    mUpdateRequest.remove(request.getKey());
                    requestHandled = true;
                    break;
                }
            }
        }
        if (!requestHandled)
        {
            for (Map.Entry<Integer, String> request : mDeleteRequest.entrySet())
            {
                if (inRequestId == request.getKey())
                {
                    if (InitParserManager
                            .getInstance()
                            .processConditionGroups(inCompletionMessage, inEtagMap))
                    {
                        notifyConditionGroupDeletedEvent(request.getValue());
                    }
                    mDeleteRequest.remove(request.getKey());
                    requestHandled = true;
                    break;
                }
            }
        }
        if (!requestHandled)
        {
            // The evaluate branch is searched last, so it needs no requestHandled flag.
            for (Integer reqId : mEvaluateReqId.keySet())
            {
                if (inRequestId == reqId)
                {
                    if (parseEvaluationStatus(inCompletionMessage))
                    {
                        // mEvaluationStatus was filled by parseEvaluationStatus just above. The
                        // map value for reqId is the condition OID given to
                        // evaluateConditionGroup.
                        notifyEvaluationsListeners(mEvaluationStatus, mEvaluateReqId.get(reqId));
                    }
                    mEvaluateReqId.remove(reqId);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestError(int inRequestId,
                               EPRequest.Error inError,
                               int inResponse,
                               String inResponseMessage,
                               byte[] inCompletionMessage,
                               Map<String, String> inEtagMap)
    {
        // A failed refetch drops its pending create, update or delete entry, so no created,
        // updated or deleted notice is sent for it. Removing an id that is absent from a map has
        // no effect.
        mCreateRequest.remove(inRequestId);
        mUpdateRequest.remove(inRequestId);
        mDeleteRequest.remove(inRequestId);
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error,
                             int statusCode,
                             @NotNull String message)
    {
    }

    @Override
    public void onEventReceived(@NonNull EventPoll inEvent)
    {

        // Each event triggers a full refetch and records the event's OID under the returned
        // request id. For example, ConditionGroupCreatedEvent for OID "x" that starts request 42
        // leaves mCreateRequest as {42: "x"}. When 42 completes and parses, listeners receive
        // onConditionGroupCreatedEvent("x").
        if ("ConditionGroupCreatedEvent".equals(inEvent.getEventName()))
        {
            // The mReq… fields keep only the latest id, while the pending maps keep every
            // outstanding one. Two create events in quick succession therefore both stay tracked.
            mReqCreateConditionGroupId = EPOSAgent
                    .getEPOSRequestManagerFactory()
                    .getRequestManager()
                    .startGetConditionGroups();
            mCreateRequest.put(mReqCreateConditionGroupId,
                               inEvent.getConditionGroupOID());
        } else if ("ConditionGroupDeletedEvent".equals(inEvent.getEventName()))
        {
            mReqDeleteConditionGroupId = EPOSAgent
                    .getEPOSRequestManagerFactory()
                    .getRequestManager()
                    .startGetConditionGroups();
            mDeleteRequest.put(mReqDeleteConditionGroupId,
                               inEvent.getConditionGroupOID());
        } else if ("ConditionGroupUpdatedEvent".equals(inEvent.getEventName()))
        {
            mReqUpdateConditionGroupId = EPOSAgent
                    .getEPOSRequestManagerFactory()
                    .getRequestManager()
                    .startGetConditionGroups();
            mUpdateRequest.put(mReqUpdateConditionGroupId,
                               inEvent.getConditionGroupOID());
        }
    }
}
