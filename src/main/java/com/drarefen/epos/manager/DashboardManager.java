/*
 * Keeps one shared cache of the current executions, scheduled action groups and history entries,
 * and refreshes it from the server when polled events ask for it. onEventReceived maps each event
 * name and execution state to a refresh request and stores the returned request id.
 * onRequestComplete matches the completing id against those fields, parses the body, stores the
 * list and pushes executing or failure state into DeviceManager and ActionGroupManager, then
 * notifies registered DashboardManagerListeners. The instance is created lazily, and its
 * constructor registers it with the request, poll and gateway managers. The mToken lock covers
 * parsing and storing executions and history, clear and three getters.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.DashboardManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.FailureEventListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.DashBoardEntry;
import com.drarefen.epos.models.DeviceEvent;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Execution;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.HistoryCommand;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.epos.models.ScheduledActionGroup;
import com.drarefen.epos.parsers.JSONCurrentExecutionParser;
import com.drarefen.epos.parsers.JSONHistoryParser;
import com.drarefen.epos.parsers.JSONScheduledExecutionParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the poll, gateway and request listener interfaces so that one object receives events,
 * gateway state and request results.
 */
public class DashboardManager implements EPOSManager, EventListener, GatewayManagerListener, EPRequestManager.EPRequestManagerListener {
	private final static Class<DashboardManager> TAG = DashboardManager.class;

	/**
	 * Singleton instance
	 */
	@Nullable
	private static DashboardManager sInstance;

	/**
	 * Lock held while a current execution or history response is parsed and stored, and while
	 * clear, getHistory, getHistoryByDay and getCurrentExecutions run.
	 */
	private final Object mToken = new Object();

	/**
	 * Id of the latest current execution request; onRequestComplete handles a response only when
	 * its id equals this value.
	 */
	private int mCurrentExecutionRequestId;
	/**
	 * Id of the latest history request; forceRefreshHistory overwrites it without cancelling the
	 * earlier request, so that request's response no longer matches and is dropped.
	 */
	private int mHistoryRequestId;
	/**
	 * -1 means no schedule request is in flight. onEventReceived cancels the tracked one and
	 * starts a new one.
	 */
	private int mScheduleRequestId = -1;


	/**
	 * Stays null until a current execution response arrives or addCurrentExecution runs;
	 * getCurrentExecutions returns an empty list in that case.
	 */
	@Nullable
	private List<Execution> mCurrentExecutions;
	/**
	 * Replaced whole by setScheduledActionGroup and kept sorted after set and add; may be null.
	 */
	private List<ScheduledActionGroup> mScheduled;
	/**
	 * Stays null until a history response, setHistory or setHistoryNoProcess stores a list;
	 * getAllHistoryExecutions and getAllDeviceEvents treat null as empty.
	 */
	private List<DashBoardEntry> mHistory;
	private List<DeviceEvent> mDeviceEvents;

	/**
	 * The listener is both key and value, so the map works as a set: registering the same listener
	 * twice keeps one entry and one callback.
	 */
	@NonNull
	private Map<DashboardManagerListener, DashboardManagerListener> mListeners = new HashMap<>();

	@NonNull
	private Map<FailureEventListener, FailureEventListener> mFailureListeners = new HashMap<>();

	/**
	 * Constructor. Initialize singleton instance.
	 */
	private DashboardManager() {
		// Registration happens at construction, so events and request results reach the singleton
		// as soon as getInstance first creates it.
		initialize();
	}

	/**
	 * @return <code>DashboardManager</code>
	 */
	public static DashboardManager getInstance() {
		// Created on the first call; every later call returns the same instance.
		if (null == sInstance) {
			sInstance = new DashboardManager();
		}

		return sInstance;
	}

	@Override
	public void initialize() {
		EPRequestManager.getInstance().registerListener(this);
		PollManager.getInstance().registerEventListener(this);
		GatewayManager.getInstance().registerListener(this);
	}

	/**
	 * Clear any data and empty lists
	 */
	@Override
	public void clear() {
		// Setting the ids to -1 means a response to a request still in flight matches no field and
		// is ignored. Listeners are dropped too, so screens must register again, while mHistory is
		// left as it is.
		synchronized (mToken) {
			/** Reset values **/
			mCurrentExecutionRequestId = -1;
			mHistoryRequestId = -1;
			mScheduleRequestId = -1;

			/** Clear all listeners **/
			mListeners.clear();
			mFailureListeners.clear();

			/** Reset schedule, device events & current executions **/
			if (mCurrentExecutions != null) mCurrentExecutions.clear();
			if (mScheduled != null) mScheduled.clear();
			if (mDeviceEvents != null) mDeviceEvents.clear();
		}
	}

	/**
	 * Register Dashboard manager listener
	 *
	 * @param listener
	 */
	public void registerListener(@NonNull DashboardManagerListener listener) {
		// Adds to the listener set; see the field comment for duplicates.
		mListeners.put(listener, listener);
	}

	/**
	 * Unregister Dashboard manager listener
	 *
	 * @param listener
	 */
	public void unregisterListener(DashboardManagerListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Register failure listener
	 *
	 * @param listener
	 */
	public void registerFailureListener(@NonNull FailureEventListener listener) {
		mFailureListeners.put(listener, listener);
	}

	/**
	 * Unregister failure listener
	 *
	 * @param listener
	 */
	public void unregisterFailureListener(FailureEventListener listener) {
		mFailureListeners.remove(listener);
	}

	/**
	 * Notify listeners that a scheduled event occurred
	 */
	public void notifyScheduledEvent() {
		for (DashboardManagerListener l : mListeners.keySet()) {
			l.onScheduledEvent();
		}
	}

	/**
	 * Notify failure listener
	 */
	private void notifyFailureEvent(EventPoll eventPoll) {
		for (FailureEventListener l : mFailureListeners.keySet()) {
			l.onFailureEventReceived(eventPoll);
		}
	}

	/**
	 * Notify listeners that a history event occurred
	 */
	private void notifyHistoryEvent() {
		for (DashboardManagerListener l : mListeners.keySet()) {
			l.onHistoryEvent();
		}
	}

	/**
	 * Notify listeners that a current execution event occurred
	 */
	public void notifyCurrentExecution() {
		for (DashboardManagerListener l : mListeners.keySet()) {
			l.currentExecutionChange();
		}
	}

	/**
	 * Each call sets at most three flags and starts each refresh at most once, whatever the event.
	 */
	@Override
	public void onEventReceived(@NonNull EventPoll eventPoll) {
		boolean doHistoryCall = false,
				doCurrentExecutionCall = false,
				doSchedulerCall = false;

		// Branches are tested in order, so the old-state check wins. Example: old INITIALIZED, new
		// COMPLETED matches the first branch and refreshes current executions only, with no
		// history request.
		if ("ExecutionStateChangedEvent".equals(eventPoll.getEventName())) {
			/** Check execution state **/
			if (eventPoll.getEventNewState() == EPExecutionState.QUEUED_GATEWAY_SIDE
					|| eventPoll.getEventNewState() == EPExecutionState.NOT_TRANSMITTED
					|| eventPoll.getEventOldState() == EPExecutionState.INITIALIZED) {
				doCurrentExecutionCall = true;
			} else if (eventPoll.getEventNewState() == EPExecutionState.COMPLETED) {
				doCurrentExecutionCall = true;
				doHistoryCall = true;
			} else if (eventPoll.getEventNewState() == EPExecutionState.FAILED) {
				// Failure listeners hear of the failed event before the refresh requests are sent.
				notifyFailureEvent(eventPoll);
				doCurrentExecutionCall = true;
				doHistoryCall = true;
			}
		} /** Device events trigger no refresh **/
		else if ("deviceEvent".equals(eventPoll.getEventName())) {
		} /** Manage delayed trigger **/
		else if ("DelayedTriggerSetEvent".equals(eventPoll.getEventName())
				|| "GroupTriggeredEvent".equals(eventPoll.getEventName())
				|| "CalendarDayUpdatedEvent".equals(eventPoll.getEventName())
				|| "DelayedTriggerCancelledEvent".equals(eventPoll.getEventName())
				|| "CalendarRuleCreatedEvent".equals(eventPoll.getEventName())
				|| "CalendarRuleDeletedEvent".equals(eventPoll.getEventName())
				|| "CalendarRuleUpdatedEvent".equals(eventPoll.getEventName())) {
			// Delayed trigger and calendar events change only the schedule, so only the scheduled
			// list is requested again.
			doSchedulerCall = true;
		} else if ("HistoryDeletedEvent".equals(eventPoll.getEventName())) {
			// A history deletion refreshes history alone; current executions are left untouched.
			doHistoryCall = true;
		}

		/** Synchronize if requested **/
		if (doCurrentExecutionCall) requestCurrentExecution();
		if (doHistoryCall) {
			// The tracked history request is cancelled before the new one starts, so only the
			// response to the newest id is processed.
			EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().cancelRequest(mHistoryRequestId, true, false);
			mHistoryRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetHistory();
		}
		if (doSchedulerCall) {
			// The pending schedule request is cancelled first, so only the response to the newest
			// id is processed.
			EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().cancelRequest(mScheduleRequestId, true, false);
			mScheduleRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startScheduleExecutionRequest();
		}
	}

	/**
	 * Send a new history request to the server
	 */
	public void forceRefreshHistory() {
		// Starts a history request whatever state the previous one is in.
		mHistoryRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetHistory();
	}

	/**
	 * Cancel the pending current execution request and send a new one to the server
	 */
	public void requestCurrentExecution() {
		// Cancelling first keeps a single current execution request tracked; the null argument
		// asks for the executions without naming one.
		EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().cancelRequest(mCurrentExecutionRequestId, true, false);
		mCurrentExecutionRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCurrentExecutionsRequestWithExecId(null);
	}

	/**
	 * Marks every action group and action device of each execution as executing, using the
	 * execution start time as the id argument. It then resets devices that are still flagged but
	 * belong to no listed execution. A null list skips all this but still notifies listeners.
	 */
	public void processCurrentExecution(@Nullable List<Execution> executions) {
		if (executions != null) {
			List<String> devicesConcerned = new ArrayList<>();
			boolean notifyDevicesObserver = false;
			boolean notifyActionGroupObserver = false;

			for (Execution currentExecutedExecution : executions) {
				long id = currentExecutedExecution.getStartTime();
				if (currentExecutedExecution.getActionGroups() != null) {
					for (ActionGroup group : currentExecutedExecution.getActionGroups()) {
						ActionGroupManager.getInstance().setActionGroupExecuting(group.getActionGroupOID(), currentExecutedExecution.getId(), true, id);

						if (group.getActions() != null) {
							for (Action a : group.getActions()) {
								// The executing flag is false only while the execution is queued
								// on the gateway side. Example: a QUEUED_GATEWAY_SIDE execution
								// with two actions registers both devices as not yet executing.
								DeviceManager.getInstance().setDevicesExecuting(a.getDeviceUrl(), !"QUEUED_GATEWAY_SIDE".equals(currentExecutedExecution.getState()), id, currentExecutedExecution.getId(), a);
								// A device URL is added once per action, so a device targeted by
								// several actions appears several times.
								devicesConcerned.add(a.getDeviceUrl());
								notifyDevicesObserver = true;
							}
						}
						notifyActionGroupObserver = true;
					}
				}
			}

			// Second pass for devices left over from finished executions. Any device not touched
			// above that is flagged executing or still holds executed actions is reset with -1 and
			// nulls. An empty execution list therefore resets every such device.
			for (Device d : DeviceManager.getInstance().getDevices()) {
				if (!devicesConcerned.contains(d.getDeviceUrl()) &&
						(d.isExecuting() || (d.getCurrentExecutedActions() != null && d.getCurrentExecutedActions().size() > 0))) {
					devicesConcerned.add(d.getDeviceUrl());
					DeviceManager.getInstance().setDevicesExecuting(d.getDeviceUrl(), false, -1L, null, null);
					notifyDevicesObserver = true;
				}
			}

			// Device and action group observers are notified once per response, not once per
			// action.
			if (notifyDevicesObserver) {
				/** notify device observer **/
				DeviceManager.getInstance().notifyDeviceEvent(devicesConcerned);
			}

			if (notifyActionGroupObserver) {
				/** notify action group observer **/
				ActionGroupManager.getInstance().notifyListeners();
			}
		}

		/** Notify listeners **/
		notifyCurrentExecution();
	}

	/**
	 * Sorts the list in place by the natural ordering of DashBoardEntry and tells the action group
	 * matching each entry id that it stopped at the entry time. Devices named by failed commands
	 * get their failure recorded. devicesConcerned is never filled here, so notifyDeviceEvent
	 * receives an empty list.
	 */
	public void processHistory(@Nullable List<DashBoardEntry> history) {
		/** Stop here if history is null **/
		if (history == null) return;

		List<String> devicesConcerned = new ArrayList<>();
		boolean notifyDevicesObserver = false;
		boolean notifyActionGroupObserver = false;

		// onRequestComplete passes mHistory itself, so the stored history ends up sorted as well.
		Collections.sort(history);
		for (DashBoardEntry entry : history) {
			ActionGroupManager.getInstance().setActionGroupStopExecuting(entry.getId(), entry.getTime());

			if (entry instanceof HistoryExecution) {
				HistoryExecution execution = (HistoryExecution) entry;
				if (execution.getHistoryCommand() != null) {
					List<HistoryCommand> historyCommands = execution.getHistoryCommand();
					if (historyCommands != null) {
						for (HistoryCommand command : historyCommands) {
							if (null != command.getDeviceUrl()) {
								final Device mDevice = DeviceManager.getInstance().getDeviceByUrl(command.getDeviceUrl());
								if (null != mDevice) {
									// TextUtils.isEmpty also covers null. A failure type of
									// "no_failure" in any case counts as no failure, so only real
									// failure types reach the device.
									if (!TextUtils.isEmpty(command.getFailureType()) && !command.getFailureType().equalsIgnoreCase("NO_FAILURE"))
										mDevice.setFailure(command.getFailureType(), entry.getTime());
								}
							}
							// Set for every command, even one without a device URL or failure, so
							// any command triggers a device notification.
							notifyDevicesObserver = true;
						}
					}
				}
			}
			// Set for every entry, so a non-empty history always notifies action group observers,
			// while an empty list reaches only dashboard listeners.
			notifyActionGroupObserver = true;
		}

		if (notifyDevicesObserver) {
			/** notify device observer **/
			DeviceManager.getInstance().notifyDeviceEvent(devicesConcerned);
		}

		if (notifyActionGroupObserver) {
			/** notify action group observer **/
			ActionGroupManager.getInstance().notifyListeners();
		}

		/** Notify listeners **/
		notifyHistoryEvent();
	}

	@NonNull
	public List<HistoryExecution> getAllHistoryExecutions() {
		// Builds a new list on each call, keeping history order and only entries of the runtime
		// type HistoryExecution.
		List<HistoryExecution> results = new ArrayList<>();
		if (mHistory != null) {
			for (DashBoardEntry dbe : mHistory) {
				if (dbe instanceof HistoryExecution) {
					results.add((HistoryExecution) dbe);
				}
			}
		}

		return results;
	}

	@NonNull
	public List<DeviceEvent> getAllDeviceEvents() {
		// Same filtering as above, for DeviceEvent entries.
		List<DeviceEvent> results = new ArrayList<>();

		if (mHistory != null) {
			for (DashBoardEntry dbe : mHistory) {
				if (dbe instanceof DeviceEvent) {
					results.add((DeviceEvent) dbe);
				}
			}
		}

		return results;
	}


	@Override
	public void onRequestStarted(int requestId, String requestName) {

	}

	@Override
	public void onRequestComplete(final int requestId, @NonNull final byte[] data, String requestName, Map<String, String> headers) {
		// Ids are compared in this order and a response that matches none of them is dropped. If
		// parsing fails or reports an error, the stored data stays unchanged and no one is
		// notified.
		if (requestId == mCurrentExecutionRequestId) {
			/** Current execution request **/
			synchronized (mToken) {
				JSONCurrentExecutionParser mParser = new JSONCurrentExecutionParser();
				if (mParser.parse(new ByteArrayInputStream(data)) && !mParser.hasError()) {
					if (mParser.getExecutions() != null) {
						// Copied into a new list so that later add and remove calls work on the
						// manager's own list. A null result becomes an empty list, so
						// processCurrentExecution still clears stale devices.
						mCurrentExecutions = new ArrayList<>(mParser.getExecutions());
					} else {
						mCurrentExecutions = new ArrayList<>();
					}
					processCurrentExecution(mCurrentExecutions);
				}
			}
		} else if (requestId == mHistoryRequestId) {
			/** History request **/
			InitParserManager.getInstance().saveData("history", data);

			synchronized (mToken) {
				JSONHistoryParser mParser = new JSONHistoryParser();
				if (mParser.parse(new ByteArrayInputStream(data)) && !mParser.hasError()) {
					mHistory = new ArrayList<>(mParser.getExecutions());
					processHistory(mHistory);
				}
			}
		} else if (requestId == mScheduleRequestId) {
			/** Schedule request **/
			mScheduleRequestId = -1;

			JSONScheduledExecutionParser mParser = new JSONScheduledExecutionParser();
			if (mParser.parse(new ByteArrayInputStream(data)) && !mParser.hasError()) {
				// The parsed list replaces the stored one and is sorted; listeners are told only
				// after a successful parse.
				setScheduledActionGroup(mParser.getScheduleds());
				notifyScheduledEvent();
			}
		}
	}

	/**
	 * Returns the stored list itself, which may be null.
	 */
	public List<DashBoardEntry> getHistory() {
		synchronized (mToken) {
			return mHistory;
		}
	}

	@NonNull
	public HashMap<Date, List<DashBoardEntry>> getHistoryByDay() {
		synchronized (mToken) {
			/** Prepare returned value **/
			HashMap<Date, List<DashBoardEntry>> historyMapByDate = new HashMap<>();

			/** Browse all history **/
			Calendar tmpCalendar = Calendar.getInstance();
			for (DashBoardEntry dbe : mHistory) {
				/** Split with date **/
				tmpCalendar.setTimeInMillis(dbe.getTime());
				// The hour is set to 1, not 0, and the smaller fields to zero, so all entries of a
				// day share one key. Example: an entry at 14:35 and another at 09:10 on the same
				// day both go under that day at 01:00:00.000.
				tmpCalendar.set(Calendar.HOUR_OF_DAY, 1);
				tmpCalendar.set(Calendar.MINUTE, 0);
				tmpCalendar.set(Calendar.SECOND, 0);
				tmpCalendar.set(Calendar.MILLISECOND, 0);
				Date time = new Date(tmpCalendar.getTimeInMillis());

				/** Prepare tmpEntries and add DashEntry to list **/
				List<DashBoardEntry> tmpEntries = historyMapByDate.get(time);
				if (tmpEntries == null) {
					tmpEntries = new ArrayList<>();
				}
				tmpEntries.add(dbe);
				// Putting the same list back again on every entry is harmless, since the key and
				// the list object are unchanged.
				historyMapByDate.put(time, tmpEntries);
			}

			return historyMapByDate;
		}
	}

	@NonNull
	public List<Execution> getCurrentExecutions() {
		synchronized (mToken) {
			if (null == mCurrentExecutions) {
				return Collections.emptyList();
			} else {
				// The live list is returned, so callers see later changes to it.
				return mCurrentExecutions;
			}
		}
	}

	public List<ScheduledActionGroup> getScheduled() {
		return mScheduled;
	}

	public boolean isActionGroupScheduled(String actionGroupOid) {
		// The OID comparison ignores case, and entries without an OID are skipped. The scheduled
		// list must have been set before this is called.
		for (ScheduledActionGroup s : mScheduled) {
			if (s.getActionGroupOID() != null && s.getActionGroupOID().equalsIgnoreCase(actionGroupOid)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * The parameter shadows the field; the given list itself is stored and sorted in place, and
	 * null is accepted.
	 */
	public void setScheduledActionGroup(List<ScheduledActionGroup> mScheduled) {
		this.mScheduled = mScheduled;

		if (null != this.mScheduled) Collections.sort(this.mScheduled);
	}

	public void stopScheduledExecution(String id) {
		EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCancelDelayedTrigger(id);
	}

	public boolean addScheduledActionGroup(@Nullable ScheduledActionGroup scheduledActionGroup) {
		if (scheduledActionGroup == null) {
			return false;
		}

		if (mScheduled == null) {
			mScheduled = new ArrayList<>();
		}

		// Duplicates are found through the equals of ScheduledActionGroup; null or an existing
		// entry returns false, and a new entry is added, then the list is sorted again.
		if (!mScheduled.contains(scheduledActionGroup)) {
			final boolean added = mScheduled.add(scheduledActionGroup);
			Collections.sort(mScheduled);
			return added;
		}

		return false;
	}

	public void removeScheduledActionGroup(@Nullable ScheduledActionGroup scheduledActionGroup) {
		if (scheduledActionGroup == null || mScheduled == null) {
			return;
		}

		// Removes the first equal entry; the remaining entries keep their sorted order.
		mScheduled.remove(scheduledActionGroup);

	}

	public void removeAllWeekScheduledActionGroup() {
		if (mScheduled == null) {
			return;
		}

		// Removing through the iterator lets entries be dropped during the loop. The execution
		// type must equal "Weekly planning" exactly, case included.
		for (Iterator<ScheduledActionGroup> iterator = mScheduled.iterator(); iterator.hasNext(); ) {
			ScheduledActionGroup o = iterator.next();
			if ("Weekly planning".equals(o.getExecutionType())) {
				iterator.remove();
			}
		}

	}


	/**
	 * A failed request leaves ids and stored lists unchanged. A failed schedule request keeps its
	 * id, so the next schedule event cancels it.
	 */
	@Override
	public void onRequestError(int requestId, EPRequest.Error error, int errorCode, String errorMessage, byte[] data, Map<String, String> headers) {

	}

	/**
	 * Stores the given list itself and sorts it in place, then records device failures by the same
	 * rule as processHistory. Unlike processHistory, it neither stops action groups nor notifies
	 * anyone.
	 */
	public void setHistory(List<DashBoardEntry> history) {
		mHistory = history;
		Collections.sort(mHistory);

		/** Update device failures from history **/
		for (DashBoardEntry entry : mHistory) {
			if (entry instanceof HistoryExecution) {
				HistoryExecution execution = (HistoryExecution) entry;
				if (execution.getHistoryCommand() != null) {
					List<HistoryCommand> historyCommands = execution.getHistoryCommand();
					if (historyCommands != null) {
						for (HistoryCommand command : historyCommands) {
							if (null != command.getDeviceUrl()) {
								final Device mDevice = DeviceManager.getInstance().getDeviceByUrl(command.getDeviceUrl());
								if (null != mDevice) {
									if (!TextUtils.isEmpty(command.getFailureType()) && !command.getFailureType().equalsIgnoreCase("NO_FAILURE"))
										mDevice.setFailure(command.getFailureType(), entry.getTime());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the first stored execution whose id equals the given one and removes it by index, so
	 * at most one entry goes. Nothing happens when none match or no list exists, and no listener
	 * is notified.
	 */
	public void removeCurrentExecution(@NonNull Execution currentExecution) {
		if (mCurrentExecutions != null) {
			int i = -1;
			boolean found = false;
			for (Execution exe : mCurrentExecutions) {
				i++;
				if (exe.getId().equals(currentExecution.getId())) {
					found = true;
					break;
				}
			}

			if (found && i > -1) {
				mCurrentExecutions.remove(i);
			}
		}
	}

	/**
	 * Stores and sorts the list without touching devices, action groups or listeners.
	 */
	public void setHistoryNoProcess(List<DashBoardEntry> history) {
		mHistory = history;
		Collections.sort(mHistory);
	}

	/**
	 * Appends without a duplicate check or notification, creating the list on first use.
	 */
	public void addCurrentExecution(Execution execution) {
		if (null == mCurrentExecutions) {
			mCurrentExecutions = new ArrayList<>();
		}
		mCurrentExecutions.add(execution);
	}

	@Override
	public void onFetchError(@NotNull EPRequest.Error error, int errorCode, @NotNull String errorMessage) {

	}

	@Override
	public void onGatewaySyncFailedEvent() {

	}

	/**
	 * When the current gateway is known and not alive, the cached executions are dropped and
	 * listeners are told. Device and action group flags are left as they are, and a null gateway
	 * changes nothing.
	 */
	@Override
	public void onGatewayEvent() {
		final Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
		if (gateway != null && !gateway.isAlive()) {
			if (mCurrentExecutions != null) mCurrentExecutions.clear();
			notifyCurrentExecution();
		}
	}
}
