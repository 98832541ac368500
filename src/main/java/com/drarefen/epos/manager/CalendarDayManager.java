package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.CalendarDayManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.asyncOperation.EPAsyncCalendarDayCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncCalendarDayDeleteOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncCalendarDayUpdateOperation;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class CalendarDayManager
        extends EPAsyncManager
        implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener
{
    private static final String TAG = "CalendarDayManager";

    @Nullable
    private static CalendarDayManager sInstance;

    private                                               int                                                     mReqCalendarId        = -1;
    private                                               boolean                                                 mReceiveCreateEvent   = false;
    private                                               boolean                                                 mReceiveUpdateEvent   = false;
    private                                               boolean                                                 mReceiveDeleteEvent   = false;
    /**
     * Used as a set. ConcurrentHashMap iteration tolerates listeners registering or unregistering
     * during a callback.
     */
    @NonNull private                                      ConcurrentHashMap<CalendarDayManagerListener, CalendarDayManagerListener> mListeners = new ConcurrentHashMap<>();
    /**
     * List of calendarDays in the order they arrived
     */
    @NonNull
    private List<CalendarDay>                               mDayList      = new ArrayList<>();
    /**
     * List of calendarDays indexed by OID
     */
    @NonNull
    private                                               ConcurrentHashMap<String, CalendarDay>                    mCalendarById      = new ConcurrentHashMap<>();

    private CalendarDayManager()
    {
        super();
    }

    public static CalendarDayManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new CalendarDayManager();
        }
        return sInstance;
    }

    /**
     * @param actions actions to execute at the specified time
     * @param label   label associated to the calendar day.
     * @param type    the type of the calendar day.
     */
    public void createCalendarDay(@NonNull List<CalendarDayActionTrigger> actions,
                                  String label,
                                  String type)
    {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setListActions(actions);
        calendarDay.setLabel(label);
        calendarDay.setType(type);
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateCalendarDay(calendarDay);
    }

    /**
     * @param actions          actions to execute at the specified time
     * @param label            label associated to the calendar day.
     * @param type             the type of the calendar day.
     * @param asyncOperationId callback of the async operation
     */

    public void createCalendarDay(@NonNull List<CalendarDayActionTrigger> actions,
                                  String label,
                                  String type,
                                  SingleAsyncOperationRunnable asyncOperationId)
    {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setListActions(actions);
        calendarDay.setLabel(label);
        calendarDay.setType(type);
        // Dashes are stripped, so the 36-character UUID becomes a 32-character id, e.g.
        // "123e4567-e89b-..." starts "123e4567e89b...".
        String uniqueId = UUID.randomUUID().toString().replaceAll("-",
                                                                  "");

        // Unlike the overloads without a callback, the request is queued through addOperation
        // under a fresh id, together with the callback.
        addOperation(new EPAsyncCalendarDayCreateOperation(uniqueId,
                                                           calendarDay,
                                                           this),
                     asyncOperationId);
    }

    /**
     * @param actions  actions to execute at the specified time
     * @param label    label associated to the calendar day.
     * @param type     the type of the calendar day.
     * @param metadata additional parameters of the calendar day
     */
    public void createCalendarDay(@NonNull List<CalendarDayActionTrigger> actions,
                                  String label,
                                  String type,
                                  String metadata)
    {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setListActions(actions);
        calendarDay.setLabel(label);
        calendarDay.setType(type);
        calendarDay.setMetadata(metadata);
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateCalendarDay(calendarDay);
    }

    /**
     * @param actions          actions to execute at the specified time
     * @param label            label associated to the calendar day.
     * @param type             the type of the calendar day.
     * @param metadata         additional parameters of the calendar day
     * @param asyncOperationId callback of the async operation
     */
    public void createCalendarDay(@NonNull List<CalendarDayActionTrigger> actions,
                                  String label,
                                  String type,
                                  String metadata,
                                  SingleAsyncOperationRunnable asyncOperationId)
    {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setListActions(actions);
        calendarDay.setLabel(label);
        calendarDay.setType(type);
        calendarDay.setMetadata(metadata);
        String uniqueId = UUID.randomUUID().toString().replaceAll("-",
                                                                  "");

        addOperation(new EPAsyncCalendarDayCreateOperation(uniqueId,
                                                           calendarDay,
                                                           this),
                     asyncOperationId);
    }

    /**
     * @param calendarDay the calendar day to create
     */
    public void createCalendarDay(CalendarDay calendarDay)
    {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateCalendarDay(calendarDay);
    }

    /**
     * @param calendarDay      the calendar day to create
     * @param asyncOperationId callback of the async operation
     */
    public void createCalendarDay(CalendarDay calendarDay,
                                  SingleAsyncOperationRunnable asyncOperationId)
    {
        String uniqueId = UUID.randomUUID().toString().replaceAll("-",
                                                                  "");

        addOperation(new EPAsyncCalendarDayCreateOperation(uniqueId,
                                                           calendarDay,
                                                           this),
                     asyncOperationId);
    }

    /**
     * @param calendarDay the calendar day to update
     */
    public void updateCalendarDay(CalendarDay calendarDay)
    {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateCalendarDay(calendarDay);
    }

    /**
     * @param calendarDay      the calendar day to update
     * @param asyncOperationId callback of the async operation
     */
    public void updateCalendarDay(CalendarDay calendarDay,
                                  SingleAsyncOperationRunnable asyncOperationId)
    {
        String uniqueId = UUID.randomUUID().toString().replaceAll("-",
                                                                  "");

        addOperation(new EPAsyncCalendarDayUpdateOperation(uniqueId,
                                                           calendarDay,
                                                           this),
                     asyncOperationId);
    }

    /**
     * @param oid                  id of the calendar day to update
     * @param listActionsToExecute actions to execute at the given time
     * @param state                the type of the calendar day.
     * @param label                label associated to the calendar day.
     */
    public void updateCalendarDay(String oid,
                                  @Nullable List<CalendarDayActionTrigger> listActionsToExecute,
                                  String state,
                                  String label)
    {
        // The cached instance is changed in place, so getCalendarDayByOid shows the new values
        // before the server confirms them.
        CalendarDay calendarDay = CalendarDayManager
                .getInstance()
                .getCalendarDayByOid(oid);
        if (calendarDay != null)
        {
            // Actions are replaced only when a list is given. Label and type are always
            // overwritten, even with null.
            if (listActionsToExecute != null)
            {
                calendarDay.setListActions(listActionsToExecute);
            }
            calendarDay.setLabel(label);
            // The state argument is stored as the type.
            calendarDay.setType(state);
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateCalendarDay(calendarDay);
        }
    }

    /**
     * @param oid                  id of the calendar day to update
     * @param listActionsToExecute actions to execute at the given time
     * @param type                 the type of the calendar day.
     * @param label                label associated to the calendar day.
     * @param asyncOperationId     callback of the async operation
     */
    public void updateCalendarDay(String oid,
                                  @Nullable List<CalendarDayActionTrigger> listActionsToExecute,
                                  String type,
                                  String label,
                                  SingleAsyncOperationRunnable asyncOperationId)
    {
        CalendarDay calendarDay = CalendarDayManager
                .getInstance()
                .getCalendarDayByOid(oid);
        if (calendarDay != null)
        {
            if (listActionsToExecute != null)
            {
                calendarDay.setListActions(listActionsToExecute);
            }
            calendarDay.setLabel(label);
            calendarDay.setType(type);
        }
        else
        {
            // No request is sent; the callback fails at once.
            asyncOperationId.run(false, null, new EPError("", "calendarDay is null"));
            return;
        }

        String uniqueId = UUID.randomUUID().toString().replaceAll("-",
                                                                  "");

        addOperation(new EPAsyncCalendarDayUpdateOperation(uniqueId,
                                                           calendarDay,
                                                           this),
                     asyncOperationId);
    }

    /**
     * @param oid oid of the calendar day to delete
     */
    public void removeCalendarDay(String oid)
    {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteCalendarDay(oid);
    }

    /**
     * @param oid              id of the calendar to delete
     * @param asyncOperationId callback of the async operation
     */
    public void removeCalendarDay(String oid,
                                  SingleAsyncOperationRunnable asyncOperationId)
    {
        String uniqueId = UUID.randomUUID().toString().replaceAll("-",
                                                                  "");

        addOperation(new EPAsyncCalendarDayDeleteOperation(uniqueId,
                                                           oid,
                                                           this),
                     asyncOperationId);
    }

    /**
     * @return the list of calendar days
     */
    @NonNull
    public List<CalendarDay> getAllCalendarDay()
    {
        // This returns the live internal list, so callers that modify it change the manager's
        // state.
        return mDayList;
    }

    /**
     * @param oid the oid of the calendar day as registered in the backend
     * @return the calendar day matching the given oid, or null if not found.
     */
    @Nullable
    public CalendarDay getCalendarDayByOid(@Nullable String oid)
    {
        // ConcurrentHashMap.get throws on a null key, so null has to be answered here.
        if (oid == null)
        {
            return null;
        }
        return mCalendarById.get(oid);
    }

    /**
     * @param calendarDay the calendar day to add
     */
    public void addDayToManager(@Nullable CalendarDay calendarDay)
    {
        if (calendarDay == null)
        {
            return;
        }

        // Removing first moves an item equal to this one to the end instead of keeping a
        // duplicate, which preserves arrival order.
        mDayList.remove(calendarDay);
        mDayList.add(calendarDay);

        // Every stored day needs a non-null OID, because ConcurrentHashMap rejects null keys and
        // this would throw.
        mCalendarById.put(calendarDay.getOid(),
                          calendarDay);
    }

    /**
     * @param calendarDayList a list of calendar days objects to init the list with
     */
    public void setDayList(@Nullable List<CalendarDay> calendarDayList)
    {
        // Both collections are cleared before the null check, so passing null empties the manager.
        this.mDayList.clear();

        this.mCalendarById.clear();

        if (calendarDayList == null)
        {
            return;
        }

        // The elements are copied into the existing list, so later changes to the caller's list do
        // not reach the manager.
        this.mDayList.addAll(calendarDayList);

        // Each element must be non-null with a non-null OID, or this loop throws partway through,
        // after the list is already filled.
        for (CalendarDay calendarDay : mDayList)
        {
            mCalendarById.put(calendarDay.getOid(),
                              calendarDay);
        }
    }

    /**
     * @param listener listener to notify when receiving calendar day related events
     */
    public void registerListener(@NonNull CalendarDayManagerListener listener)
    {
        mListeners.put(listener, listener);
    }

    /**
     * @param listener listener to remove from the list in order to no longer receive calendar day related events
     */
    public void unregisterListener(@NonNull CalendarDayManagerListener listener)
    {
        mListeners.remove(listener);
    }

    public void notifyCalendarCreatedEvent()
    {
        for (CalendarDayManagerListener listener : mListeners.keySet())
        {
            listener.onCalendarCreatedEvent();
        }
    }

    public void notifyCalendarUpdatedEvent()
    {
        for (CalendarDayManagerListener listener : mListeners.keySet())
        {
            listener.onCalendarUpdatedEvent();
        }
    }

    public void notifyCalendarDeletedEvent()
    {
        for (CalendarDayManagerListener listener : mListeners.keySet())
        {
            listener.onCalendarDeletedEvent();
        }
    }

    /**
     * Each listener gets at most one specific callback, checked in the order create, delete,
     * update, and then always onCalendarEvent. The flags are reset only after every listener has
     * been called.
     */
    public void notifyListeners()
    {
        for (CalendarDayManagerListener listener : mListeners.keySet())
        {
            if (mReceiveCreateEvent)
            {
                listener.onCalendarCreatedEvent();
            } else if (mReceiveDeleteEvent)
            {
                listener.onCalendarDeletedEvent();
            } else if (mReceiveUpdateEvent)
            {
                listener.onCalendarUpdatedEvent();
            }
            listener.onCalendarEvent();
        }
        // The reset happens on every call, so local callers such as addOrUpdateDay also consume a
        // flag left by an event whose list request has not completed yet.
        mReceiveCreateEvent = false;
        mReceiveDeleteEvent = false;
        mReceiveUpdateEvent = false;
    }

    @Override
    public void initialize()
    {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear()
    {
        EPRequestManager.getInstance().unregisterListener(this);
        PollManager.getInstance().unregisterEventListener(this);
        // Clearing drops all registered listeners as well as the cached days.
        mListeners.clear();
        mDayList.clear();
        mCalendarById.clear();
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
        boolean parsingSuccess = false;
        // Only the response to the most recent list request is parsed. Each poll event overwrites
        // mReqCalendarId, so replies to earlier list requests are ignored.
        if (inRequestId == mReqCalendarId)
        {
            parsingSuccess = InitParserManager
                    .getInstance()
                    .processCalendarDayList(inCompletionMessage,
                                            inEtagMap);
        }
        // If parsing fails, nobody is notified and the event flags stay set until the next
        // notifyListeners call.
        if (parsingSuccess)
        {
            notifyListeners();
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
        // Only events whose calendar-day OID passes canHandleObjectOID are handled. Every handled
        // event refetches the whole list instead of a single day.
        if (canHandleObjectOID(inEvent.getCalendarDayOid()))
        {
            if ("CalendarDayCreatedEvent".equals(inEvent.getEventName()))
            {
                mReceiveCreateEvent = true;
                mReqCalendarId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList();
            } else if ("CalendarDayDeletedEvent".equals(inEvent.getEventName()))
            {
                mReceiveDeleteEvent = true;
                mReqCalendarId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList();
            } else if ("CalendarDayUpdatedEvent".equals(inEvent.getEventName()))
            {
                mReceiveUpdateEvent = true;
                mReqCalendarId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList();
            }
        }
    }

    public void addOrUpdateDay(@NonNull CalendarDay dayToAdd)
    {
        // An existing entry is matched by OID, not by equals. It is dropped from the list and the
        // new object is appended, so an updated day moves to the end.
        CalendarDay existingItem = getCalendarDayByOid(dayToAdd.getOid());
        if (existingItem != null)
        {
            mDayList.remove(existingItem);
        }
        mCalendarById.put(dayToAdd.getOid(),
                          dayToAdd);
        mDayList.add(dayToAdd);

        notifyListeners();
    }

    public void localDeleteDay(@NonNull String oid)
    {
        // The OID must be non-null because ConcurrentHashMap.get throws on null. This changes
        // local state only and sends no request. Listeners are notified even when the OID was
        // unknown.
        CalendarDay dayToDelete = mCalendarById.get(oid);
        if (dayToDelete != null)
        {
            mDayList.remove(dayToDelete);
        }

        mCalendarById.remove(oid);

        notifyListeners();
    }
}
