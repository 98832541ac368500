/*
 * Tracks action-group executions sent to the request manager and reports how they end to listeners
 * on the main thread. apply builds an ActionGroup from the given actions, starts it through the
 * request manager and returns a random execution UUID that callers use to subscribe, mapping the
 * numeric request id to that UUID. When the request finishes, the execution id parsed from the
 * response is mapped to the same UUID. Later ExecutionStateChangedEvent polls keyed by that id are
 * then routed to the global listeners and to the listeners registered for the UUID. initialize
 * must run before any notification, because it creates the main-thread Handler that every notify
 * method posts to.
 */
package com.drarefen.epos.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class ExecutionManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener
{
    /**
     * Maps an execution id to the caller-facing UUID; the key is the id parsed from the server
     * response, or the request id as text when a fake poll event is queued. Only onEventReceived
     * reads it.
     */
    @NonNull
    private ConcurrentHashMap<String, String> UUIDByExecutionId = new ConcurrentHashMap<>();

    /**
     * Maps the request id, as text, to the execution UUID until onRequestComplete or
     * onRequestError consumes the entry and removes it.
     */
    @NonNull
    private ConcurrentHashMap<String, String> UUIDByRequestId = new ConcurrentHashMap<>();

    /**
     * Holds the group built by apply, keyed by execution UUID even though the accessors name their
     * parameter requestId; removed once a completed request yields an execution id.
     */
    @NonNull
    private ConcurrentHashMap<String, ActionGroup> mActionGroupsById = new ConcurrentHashMap<>();

    /**
     * Global listeners told about every tracked execution; notify methods get a copy so the list
     * can change while callbacks are pending.
     */
    @NonNull
    private List<ExecutionManagerListener> listeners = new ArrayList<ExecutionManagerListener>();

    /**
     * Per-execution listeners keyed by execution UUID; the entry is dropped after success or
     * failure but kept through intermediate state changes.
     */
    @NonNull
    private ConcurrentHashMap<String, List<ExecutionManagerListener>> listenersByExecutionUUID = new ConcurrentHashMap<>();

    /**
     * Set only in initialize, on the main looper; every listener callback is posted through it.
     */
    private Handler mHandler;
    /**
     * Flag handed from the four-argument overloads to the next apply or applyInternal call; it is
     * reset only when that call gets a non-empty action list, so an empty call leaves it set.
     */
    private boolean mShouldGenerateFakePollEvent = false;

    @Nullable
    private static ExecutionManager sInstance = null;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static ExecutionManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ExecutionManager();
        }

        return sInstance;
    }

    public ExecutionManager()
    {

    }

    /**
     * Returns null for a null or empty id; because apply stores groups under the execution UUID,
     * passing the UUID that apply returned is what finds a group.
     */
    @Nullable
    @Contract("null -> null")
    public ActionGroup getActionGroupForRequestId(@Nullable String requestId)
    {
        if (TextUtils.isEmpty(requestId))
        {
            return null;
        }

        return mActionGroupsById.get(requestId);
    }

    /**
     * Does nothing for a null or empty id, since ConcurrentHashMap rejects null keys.
     */
    public void removeActionGroupForRequestId(@Nullable String requestId)
    {
        if (TextUtils.isEmpty(requestId))
        {
            return;
        }

        mActionGroupsById.remove(requestId);
    }

    /**
     * Ties a fresh UUID to a request started elsewhere, so its completion and later state events
     * reach listeners registered for the returned UUID; request 42 is stored under the key "42".
     */
    @NonNull
    public String applyGenericOperation(int requestId)
    {
        String executionUUID = UUID.randomUUID().toString();

        UUIDByRequestId.put(requestId + "", executionUUID);

        return executionUUID;
    }

    /**
     * Schedules a single command for later instead of running it now, by wrapping it in a
     * one-action group inside a one-off calendar rule. Only the hour and minute of date go into
     * the trigger, and the day comes from CalendarRuleSpecificDay(date); a date at 14:05 gives
     * hours 14 and minutes 5.
     */
    public void scheduleCommand(Command command, @NonNull String nameDate, Date date, String anActionGroupName)
    {
        Action action = new Action(nameDate);

        List<Command> commands = new ArrayList<>();
        commands.add(command);
        action.setCommands(commands);

        Calendar currCal = Calendar.getInstance();
        currCal.setTime(date);

        CalendarDayActionTrigger dayAction = new CalendarDayActionTrigger();
        dayAction.setTriggerType(null);
        dayAction.setEnabled(true);
        dayAction.setHours(currCal.get(Calendar.HOUR_OF_DAY));
        dayAction.setMinutes(currCal.get(Calendar.MINUTE));

        ActionGroup actionGroup = new ActionGroup();
        actionGroup.setActionGroupName(anActionGroupName);
        actionGroup.addAction(action);
        dayAction.setLocalActionGroup(actionGroup);

        List<CalendarDayActionTrigger> triggers = new ArrayList<>();
        triggers.add(dayAction);

        CalendarRuleSpecificDay calendarRuleSpecificDay = new CalendarRuleSpecificDay(date);
        calendarRuleSpecificDay.setFinalRule(false);
        calendarRuleSpecificDay.setRandomTimeRange(0);
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setListActions(triggers);
        calendarRuleSpecificDay.setLocalCalendarDay(calendarDay);
        // The rule manager owns the rule from here; nothing is tracked in this class, so no
        // listener callbacks follow.
        CalendarRuleManager.getInstance().createCalendarRuleSpecific(calendarRuleSpecificDay);
    }

    /**
     * Wraps the single action in an immutable one-element list and delegates to the list overload.
     */
    @Nullable
    public String apply(Action anAction, String anActionGroupName, boolean isSynchronous, boolean shouldGenerateFakePollEvent)
    {
        return apply(Collections.singletonList(anAction), anActionGroupName, isSynchronous, shouldGenerateFakePollEvent);
    }

    /**
     * The flag travels through a field rather than a parameter, so it is set before the
     * three-argument apply reads it.
     */
    @Nullable
    public String apply(List<Action> actions, String anActionGroupName, boolean isSynchronous, boolean shouldGenerateFakePollEvent)
    {
        mShouldGenerateFakePollEvent = shouldGenerateFakePollEvent;
        return apply(actions, anActionGroupName, isSynchronous);
    }

    /**
     * Same flow as the three-argument apply, except that it always passes true as the last
     * startApply argument and does not store the group in mActionGroupsById. Returns null and
     * starts nothing for a null or empty list.
     */
    @Nullable
    public String applyInternal(@Nullable List<Action> actions, String anActionGroupName, boolean isSynchronous)
    {
        String executionUUID = UUID.randomUUID().toString();

        if (actions != null && actions.size() > 0)
        {
            ActionGroup actionGroup = new ActionGroup();

            for (Action action : actions)
            {
                actionGroup.addAction(action);
            }

            actionGroup.setActionGroupName(anActionGroupName);

            int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startApply(actionGroup, isSynchronous, true);

            // Queues a synthetic COMPLETED event whose exec id is the request id, and maps that id
            // to the UUID in advance so onEventReceived can resolve it; request 7 gives exec id
            // "7".
            if (mShouldGenerateFakePollEvent)
            {
                EventPoll fakeEvent = new EventPoll();
                fakeEvent.setEventName("ExecutionStateChangedEvent");
                fakeEvent.setExecId(requestId + "");
                fakeEvent.setEventNewState(EPExecutionState.COMPLETED);

                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setFakeEventPoll(fakeEvent);

                UUIDByExecutionId.put(requestId + "", executionUUID);

                mShouldGenerateFakePollEvent = false;
            }

            UUIDByRequestId.put(requestId + "", executionUUID);

            return executionUUID;
        }

        return null;
    }

    /**
     * Returns a new UUID and starts the request when there is at least one action, adding the
     * actions in list order; otherwise it returns null and starts nothing.
     */
    @Nullable
    public String apply(@Nullable List<Action> actions, @Nullable String anActionGroupName, boolean isSynchronous)
    {
        String executionUUID = UUID.randomUUID().toString();

        if (actions != null && actions.size() > 0)
        {
            ActionGroup actionGroup = new ActionGroup();

            for (Action action : actions)
            {
                actionGroup.addAction(action);
            }

            actionGroup.setActionGroupName(anActionGroupName);

            // The last argument is true only when the group name is null or empty.
            int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startApply(actionGroup, isSynchronous, TextUtils.isEmpty(anActionGroupName));

            // Same synthetic COMPLETED event as in applyInternal, keyed by the request id and
            // mapped to this UUID before any poll arrives.
            if (mShouldGenerateFakePollEvent)
            {
                EventPoll fakeEvent = new EventPoll();
                fakeEvent.setEventName("ExecutionStateChangedEvent");
                fakeEvent.setExecId(requestId + "");
                fakeEvent.setEventNewState(EPExecutionState.COMPLETED);

                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setFakeEventPoll(fakeEvent);

                UUIDByExecutionId.put(requestId + "", executionUUID);

                mShouldGenerateFakePollEvent = false;
            }

            // Keyed by the UUID returned to the caller, which is the key
            // getActionGroupForRequestId expects.
            mActionGroupsById.put(executionUUID, actionGroup);

            // Written after startApply returns; onRequestComplete ignores any request id missing
            // from this map.
            UUIDByRequestId.put(requestId + "", executionUUID);

            return executionUUID;
        }

        return null;
    }

    /**
     * Duplicates are skipped by an equals-based contains check.
     */
    public void registerListener(ExecutionManagerListener listener)
    {
        if (!this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    /**
     * A null UUID is ignored. The list is fetched or created, then written back to the map; the
     * cast holds because this method is the only place that creates these lists.
     */
    public void registerListener(ExecutionManagerListener listener, @Nullable String anExecutionUUID)
    {
        if (anExecutionUUID != null)
        {
            ArrayList<ExecutionManagerListener> listenerList = (ArrayList <ExecutionManagerListener>) this.listenersByExecutionUUID.get(anExecutionUUID);

            if (listenerList == null)
            {
                listenerList = new ArrayList<>();
            }

            if (!listenerList.contains(listener))
            {
                listenerList.add(listener);
            }

            this.listenersByExecutionUUID.put(anExecutionUUID, listenerList);
        }
    }

    public void unregisterListener(ExecutionManagerListener listener)
    {
        if (this.listeners.contains(listener))
        {
            this.listeners.remove(listener);
        }
    }

    /**
     * The list stays in the map, even when empty, until a success or failure for that UUID removes
     * it.
     */
    public void unregisterListener(ExecutionManagerListener listener, @Nullable String anExecutionUUID)
    {
        if (anExecutionUUID != null)
        {
            ArrayList<ExecutionManagerListener> listenerList = (ArrayList <ExecutionManagerListener>) this.listenersByExecutionUUID.get(anExecutionUUID);

            if (listenerList != null)
            {
                if (listenerList.contains(listener))
                {
                    listenerList.remove(listener);
                }

                this.listenersByExecutionUUID.put(anExecutionUUID, listenerList);
            }
        }
    }

    /**
     * Runs after a terminal outcome, so each per-execution listener gets at most one success or
     * failure callback.
     */
    private void unregisterListenersForExecutionUUID(@Nullable String anExecutionUUID)
    {
        if (anExecutionUUID != null && this.listenersByExecutionUUID != null)
        {
            this.listenersByExecutionUUID.remove(anExecutionUUID);
        }
    }

    /**
     * Returns a copy so that a pending callback walks a snapshot that later register or unregister
     * calls cannot change; unknown or null UUIDs give an immutable empty list.
     */
    @NonNull
    private List<ExecutionManagerListener> getListenersForExecutionUUID(@Nullable String anExecutionUUID)
    {
        if (anExecutionUUID != null)
        {
            List<ExecutionManagerListener> existingListeners = this.listenersByExecutionUUID.get(anExecutionUUID);

            if (existingListeners != null)
            {
                return new ArrayList<>(existingListeners);
            }
        }

        return Collections.emptyList();
    }

    /**
     * The iterator is created now but consumed later on the main thread, so callers pass a fresh
     * copy; a null or empty list posts nothing.
     */
    private void notifySuccess(@Nullable final List<ExecutionManagerListener> listenerList, @NonNull final String executionUUID, @NonNull final String eposExecutionId)
    {
        if (listenerList != null && listenerList.size() > 0)
        {
            final Iterator<ExecutionManagerListener> iterator = listenerList.iterator();

            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    while (iterator.hasNext())
                    {
                        iterator.next().onExecutionCompleted(executionUUID, eposExecutionId);
                    }
                }
            });
        }
    }

    /**
     * Same posting pattern as notifySuccess, passing the failure type and failed commands through
     * unchanged.
     */
    private void notifyFailed(@Nullable final List<ExecutionManagerListener> listenerList, @NonNull final String executionUUID, @NonNull final String eposExecutionId, @Nullable final String failureType, @Nullable final List<FailedCommand> commands)
    {
        if (listenerList != null && listenerList.size() > 0)
        {
            final Iterator<ExecutionManagerListener> iterator = listenerList.iterator();

            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    while (iterator.hasNext())
                    {
                        iterator.next().onExecutionFailed(executionUUID, eposExecutionId, failureType, commands);
                    }
                }
            });
        }
    }

    /**
     * Same posting pattern, for a non-terminal state change.
     */
    private void notifyChanged(@Nullable final List<ExecutionManagerListener> listenerList, @NonNull final String executionUUID, @NonNull final String eposExecutionId, @NonNull final EPExecutionState newState)
    {
        if (listenerList != null && listenerList.size() > 0)
        {
            final Iterator<ExecutionManagerListener> iterator = listenerList.iterator();

            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    while (iterator.hasNext())
                    {
                        iterator.next().onExecutionChangeState(executionUUID, eposExecutionId, newState);
                    }
                }
            });
        }
    }

    /**
     * Turns a null id into "", posts to the global listeners before the per-UUID ones, then drops
     * the per-UUID listeners because failure ends the execution.
     */
    private void onFailed(@NonNull String executionUUID, @Nullable String anExecutionId, @Nullable String failureType, @Nullable List<FailedCommand> commands)
    {
        anExecutionId = TextUtils.isEmpty(anExecutionId) ? "" : anExecutionId;
        this.notifyFailed(new ArrayList<>(this.listeners), executionUUID, anExecutionId, failureType, commands);
        this.notifyFailed(this.getListenersForExecutionUUID(executionUUID), executionUUID, anExecutionId, failureType, commands);
        this.unregisterListenersForExecutionUUID(executionUUID);
    }

    /**
     * Unlike onSuccess and onFailed, keeps the per-UUID listeners, because the execution has not
     * finished yet.
     */
    private void onChanged(@NonNull String executionUUID, @NonNull String anExecutionId, @NonNull EPExecutionState newState)
    {
        anExecutionId = TextUtils.isEmpty(anExecutionId) ? "" : anExecutionId;
        this.notifyChanged(new ArrayList<>(this.listeners), executionUUID, anExecutionId, newState);
        this.notifyChanged(this.getListenersForExecutionUUID(executionUUID), executionUUID, anExecutionId, newState);
    }

    private void onSuccess(@NonNull String executionUUID, @NonNull String anExecutionId)
    {
        anExecutionId = TextUtils.isEmpty(anExecutionId) ? "" : anExecutionId;
        this.notifySuccess(new ArrayList<>(this.listeners), executionUUID, anExecutionId);
        this.notifySuccess(this.getListenersForExecutionUUID(executionUUID), executionUUID, anExecutionId);
        this.unregisterListenersForExecutionUUID(executionUUID);
    }

    /**
     * Returns null when data is null, parsing fails, the parser reports an error or no id is
     * present; headers are not read.
     */
    private String parseExecutionId(@Nullable byte[] data, Map<String, String> headers)
    {
        final JSONExecutionIdParser executionIdParser = new JSONExecutionIdParser();

        if (data != null && executionIdParser.parse(new ByteArrayInputStream(data)) && !executionIdParser.hasError())
        {
            if (executionIdParser.getExecutionId() != null)
            {
                return executionIdParser.getExecutionId();
            }
        }

        return null;
    }

    @Override
    public void onRequestStarted(int requestId, String requestName)
    {

    }

    /**
     * Ignores request ids that apply never registered. A parsed execution id is mapped to the UUID
     * so later poll events resolve it, while no id reports an immediate failure with an empty exec
     * id; either way the request-id entry is removed.
     */
    @Override
    public void onRequestComplete(int requestId, byte[] data, String requestName, Map<String, String> headers)
    {
        String requestIdStr = requestId + "";
        String executionUUID = UUIDByRequestId.get(requestIdStr);

        if (executionUUID != null)
        {
            String eposExecutionId = parseExecutionId(data, headers);

            if (eposExecutionId != null)
            {
               UUIDByExecutionId.put(eposExecutionId, executionUUID);
            }
            else
            {
                this.onFailed(executionUUID, "", null, null);
            }

            UUIDByRequestId.remove(requestIdStr);

            // ConcurrentHashMap does not accept null keys
            if (eposExecutionId != null)
            {
                mActionGroupsById.remove(executionUUID);
            }
        }
    }

    /**
     * Handled like a completed request: an execution id parsed from the error body still registers
     * the execution for events, and only a missing id reports failure. The stored action group is
     * not touched here.
     */
    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String requestName, byte[] data, Map<String, String> headers)
    {
        String requestIdStr = requestId + "";
        String executionUUID = UUIDByRequestId.get(requestIdStr);

        if (executionUUID != null)
        {
            String eposExecutionId = parseExecutionId(data, headers);

            if (eposExecutionId != null)
            {
                UUIDByExecutionId.put(eposExecutionId, executionUUID);
            }
            else
            {
                this.onFailed(executionUUID, "", null, null);
            }

            UUIDByRequestId.remove(requestIdStr);
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int statusCode, @NotNull String statusMessage)
    {

    }

    /**
     * Handles only ExecutionStateChangedEvent, with case ignored, whose exec id is mapped.
     * COMPLETED goes to onSuccess, FAILED to onFailed, and any other state, null included, to
     * onChanged. The id mapping is never removed here, so repeat events for the same id still
     * resolve.
     */
    @Override
    public void onEventReceived(@NonNull EventPoll event)
    {
        if (event.getEventName() != null && event.getEventName().equalsIgnoreCase("ExecutionStateChangedEvent"))
        {
            String execId = event.getExecId();

            if (execId != null)
            {
                String executionUUID = UUIDByExecutionId.get(execId);

                if (executionUUID != null)
                {
                    if (event.getEventNewState() != null && event.getEventNewState() == EPExecutionState.COMPLETED)
                    {
                       this.onSuccess(executionUUID, execId);
                    }
                    else if (event.getEventNewState() != null && event.getEventNewState() == EPExecutionState.FAILED)
                    {
                       this.onFailed(executionUUID, execId, event.getFailureType(), event.getFailedCommands());
                    }
                    else
                    {
                        this.onChanged(executionUUID, execId, event.getEventNewState());
                    }
                }
            }
        }
    }

    /**
     * Subscribes to poll events and request results, then creates the main-thread handler the
     * notify methods need.
     */
    @Override
    public void initialize()
    {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Drops listeners and all mappings, but stays subscribed to the poll and request managers, so
     * later events find no UUID and are ignored.
     */
    @Override
    public void clear()
    {
        this.listeners.clear();
        this.listenersByExecutionUUID.clear();
        this.UUIDByExecutionId.clear();
        this.UUIDByRequestId.clear();
        this.mActionGroupsById.clear();
    }
}
