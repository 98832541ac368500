/*
 * Simulates the remote request API in memory for offline use. Each override edits the shared
 * singleton managers (dashboard, devices, action groups, calendar rules, places, triggers, zones,
 * gateways) directly, then fires the listener notifications a server reply would cause. Running an
 * action group goes through one Handler: startApply registers a current execution and posts a
 * completion message 1.5 s later, and that message writes a COMPLETED history entry, clears the
 * devices' executing flags and pushes device-state events to the poll manager. Delayed and timed
 * schedules post messages that later start the group through the same path; cancelling withdraws
 * pending messages by object before they run. Many edits are posted with fixed delays of one to
 * five seconds, history reads load bundled JSON assets named after the device and state, and most
 * of the remaining overrides do nothing and return 0.
 */
package com.drarefen.epos.requests;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.configurator.RTSConfigurator;
import com.drarefen.epos.configurator.SomfyProtectConfigurator;
import com.drarefen.epos.configurator.SomfyThermostatConfigurator;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.enums.RTSDeviceType;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.ConditionGroupManager;
import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPHistoryValuesManager;
import com.drarefen.epos.manager.EPPlacesManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.PlaceManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.manager.SessionManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.manager.UserPreferencesManager;
import com.drarefen.epos.manager.ZoneManager;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.ConditionGroup;
import com.drarefen.epos.models.ConditionGroupCondition;
import com.drarefen.epos.models.ConditionGroupEvaluationStatus;
import com.drarefen.epos.models.DashBoardEntry;
import com.drarefen.epos.models.DelayedCommandsSchedulingTrigger;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Execution;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.HistoryCommand;
import com.drarefen.epos.models.HistoryCommandParameter;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.epos.models.InteractiveNotification;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.ScheduledActionGroup;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.models.UserPreference;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.models.ZoneItem;
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace;
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice;
import com.drarefen.epos.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the networked request manager and overrides its calls, so code written against the
 * EPOSRequestManager API keeps working in offline mode; the single instance is reached through
 * getInstance.
 */
public class EPOSRequestManagerOffline extends EPOSRequestManager {

    /**
     * Holds the class itself rather than a string; its simple name is used as the log tag in
     * startUpdateCalendarActivation.
     */
    private final static Class<EPOSRequestManagerOffline> TAG = EPOSRequestManagerOffline.class;

    /**
     * Lazily created singleton returned by getInstance. It is typed as the base class, so callers
     * only see the EPOSRequestManager API.
     */
    private static EPOSRequestManager sInstance;
    /**
     * Next execution id handed out by startApply. It starts at 0, grows by one per run and is
     * bumped inside the mToken lock, so each run gets a distinct id for the life of the instance.
     */
    private int mFakeExecId = 0;
    /**
     * Milliseconds between starting a run in startApply and the MSG_UPDATE message that marks it
     * completed and records it in history.
     */
    private final static long DELAY_EXECUTION = 1500;
    /**
     * Code for a one-off scheduled start. It is handled exactly like the weekly code below; the
     * two stay distinct so removeMessages can target each kind.
     */
    private static final int MSG_SCHEDULED_EXECUTION = 11;
    private static final int MSG_WEEK_SCHEDULED_EXECUTION = 12;
    /**
     * Code whose obj is the Execution to complete; cancelExecution and clear withdraw these before
     * they fire.
     */
    private static final int MSG_UPDATE = 10;

    /**
     * One extra event queued by setFakeEventPoll. It is appended to the device events of the next
     * execution that completes with actions, and is then reset to null, so it is delivered at most
     * once.
     */
    @Nullable
    private EventPoll mFakeEventPoll = null;

    /**
     * Lock object guarding the id assignment and execution setup in startApply.
     */
    @NonNull
    private Object mToken = new Object();

    /**
     * Single handler that drives the simulation: it receives completion and schedule messages and
     * also runs the Runnables posted by the calendar-rule, calendar-day and
     * alternative-controllable methods. It is built with the no-argument constructor, so it binds
     * to the looper of the thread that first creates the singleton, and every message and posted
     * Runnable runs on that thread in due-time order.
     */
    @Nullable
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the message code; codes not listed here fall through and are ignored.
            switch (msg.what) {
                case MSG_UPDATE:
                    // Messages without an Execution object are ignored, so a completion can only
                    // come from startApply.
                    if (msg.obj != null) {

                        // One timestamp, 1 ms ahead of the current clock, is shared by the
                        // devices' end of execution and the history entry, so both carry the same
                        // completion time.
                        long timeToApply = System.currentTimeMillis() + 1;

                        List<EventPoll> eventPolls = new ArrayList<>();

                        Execution execution = (Execution) msg.obj;
                        // The run leaves the dashboard's current list before history is built, so
                        // listeners notified below no longer see it as running.
                        DashboardManager.getInstance().removeCurrentExecution(execution);
                        // Every action of every group clears its device's executing flag, passing
                        // the completion time, the execution id and the action. History below,
                        // though, is built from the first group only.
                        for (ActionGroup actionGroup : execution.getActionGroups()) {
                            for (Action action : actionGroup.getActions()) {
                                DeviceManager.getInstance().setDevicesExecuting(action.getDeviceUrl(),
                                        false, timeToApply, execution.getId(), action);
                            }
                        }

                        List<String> deviceUrls = new ArrayList<>();
                        List<DashBoardEntry> history = null;
                        // History and device events are produced only when the first group has an
                        // action list. A run whose first group has no actions still loses its
                        // executing state above, but leaves no trace in history and sends no poll
                        // events.
                        if (execution.getActionGroups() != null
                                && execution.getActionGroups().size() > 0
                                && execution.getActionGroups().get(0).getActions() != null) {
                            HistoryExecution historyExecution = new HistoryExecution();
                            historyExecution.setId(execution.getId());
                            historyExecution.setTime(timeToApply);
                            // Completion is reported as COMPLETED, with each command recorded as
                            // NO_FAILURE; the cancel path records FAILED and CMDCANCELLED instead.
                            historyExecution.setState("COMPLETED");
                            historyExecution.setLabel(execution.getActionGroups().get(0).getActionGroupName());
                            historyExecution.setSubType(execution.getSubType());

                            // Each action whose device URL resolves records its commands. An
                            // action with no command list still leaves one entry with an empty
                            // command name. Actions for unknown devices are skipped entirely and
                            // add neither history, URLs nor events.
                            for (Action action : execution.getActionGroups().get(0).getActions()) {
                                Device device = DeviceManager.getInstance().getDeviceByUrl(action.getDeviceUrl());
                                if (device == null) {
                                    continue;
                                }

                                deviceUrls.add(device.getDeviceUrl());

                                if (action.getCommands() == null) {
                                    historyExecution.addCommand(new HistoryCommand(device.getDeviceUrl(),
                                            "NO_FAILURE", ""));
                                } else {
                                    for (Command command : action.getCommands()) {
                                        HistoryCommand historyCommand = new HistoryCommand(device.getDeviceUrl(),
                                                "NO_FAILURE", command.getCommandName());
                                        // Parameter values are copied in order, so a command with
                                        // parameters 50 and 10 yields a history command with those
                                        // two values in the same order.
                                        if (command.getParameters() != null) {
                                            for (CommandParameter cmdParameter : command.getParameters()) {
                                                historyCommand.addParameter(
                                                        new HistoryCommandParameter(cmdParameter.getValue()));
                                            }
                                        }
                                        historyExecution.addCommand(historyCommand);
                                    }
                                }

                                // The device computes the states it would report after this
                                // action. Wrapping them in a DeviceStateChangedEvent lets poll
                                // listeners update state as if the change had arrived from the
                                // event poll.
                                EventPoll eventPoll = new EventPoll();
                                eventPoll.setEventName("DeviceStateChangedEvent");
                                eventPoll.setDeviceURL(device.getDeviceUrl());
                                eventPoll.setStates(device.getStateFromAction(action));
                                eventPolls.add(eventPoll);
                            }

                            // Appends to the dashboard's history, or to a new list if it has none.
                            // It stores the list without processing, then processes it, in that
                            // order, before telling execution and device listeners.
                            history = DashboardManager.getInstance().getHistory();
                            if (history == null) {
                                history = new ArrayList<>();
                            }
                            history.add(historyExecution);
                            DashboardManager.getInstance().setHistoryNoProcess(history);
                            DashboardManager.getInstance().processHistory(history);
                            DashboardManager.getInstance().notifyCurrentExecution();
                            // Device listeners receive a copy of the collected URLs, one per
                            // resolved action; a device hit by two actions appears twice.
                            DeviceManager.getInstance().notifyDeviceEvent(new ArrayList<>(deviceUrls));

                            // Force EventPoll if there is one.
                            if (mFakeEventPoll != null) {
                                // The queued fake event is appended after the real device events
                                // and then cleared, so the next completion does not repeat it.
                                eventPolls.add(mFakeEventPoll);
                                mFakeEventPoll = null;
                            }
                            // Delivered last, after history and device notifications, in one
                            // batch: one event per resolved action, plus the fake event if one was
                            // queued.
                            PollManager.getInstance().notifyListener(eventPolls);
                        }
                    }
                    break;
                // Both schedule kinds fire the same way. The entry is dropped from the dashboard's
                // scheduled list and listeners are told, then the group is started by OID, which
                // posts its own completion 1.5 s later. A scheduled group therefore finishes about
                // DELAY_EXECUTION after its due time.
                case MSG_WEEK_SCHEDULED_EXECUTION:
                case MSG_SCHEDULED_EXECUTION:
                    if (msg.obj != null) {
                        ScheduledActionGroup scheduledActionGroup = (ScheduledActionGroup) msg.obj;
                        DashboardManager.getInstance().removeScheduledActionGroup(scheduledActionGroup);
                        DashboardManager.getInstance().notifyScheduledEvent();
                        startActionGroupRequestWithOID(scheduledActionGroup.getActionGroupOID());
                    }
                    break;
            }

        }
    };

    private Map<String, String> mDemoHeaders = new HashMap<>();

    /**
     * Creates the instance on first call, without locking. The handler field is built then, so the
     * first caller's thread decides where every message and posted Runnable runs.
     */
    protected static EPOSRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new EPOSRequestManagerOffline();
        }
        return sInstance;
    }

    /**
     * Private, so instances come only from getInstance. The one header stands in for response
     * headers whenever bundled asset JSON is fed to the history parser.
     */
    private EPOSRequestManagerOffline() {
        mDemoHeaders.put("Content-Type", "json");
    }

    @Override
    public int startLogoutRequest() {
        SessionManager.getInstance().notifyUserIsLoggedOut(true);
        return 0;
    }

    @Override
    public int startCancelExecutionsWithOID(@Nullable String id) {
        if (id == null) {
            return 0;
        }

        List<ActionGroup> actionGroupList;
        Execution execution = null;
        for (Execution ex : DashboardManager.getInstance().getCurrentExecutions()) {
            // Stops scanning once an earlier execution matched; the inner break only leaves the
            // group loop, and this check ends the outer one.
            if (execution != null) {
                break;
            }

            if (ex.getActionGroups() != null) {
                actionGroupList = ex.getActionGroups();
                for (ActionGroup a : actionGroupList) {
                    if (id.equals(a.getActionGroupOID())) {
                        execution = ex;
                        break;
                    }
                }
            }
        }

        if (execution != null) {
            List<Execution> executions = new ArrayList<>();
            executions.add(execution);
            return cancelExecution(executions);
        }
        return 0;
    }


    @Override
    public int startCancelExecutionsWithOIDWithoutContentType(@Nullable String id) {
        return startCancelExecutionsWithOID(id);
    }

    @Override
    public int startCancelExecutions() {
        return cancelExecution(DashboardManager.getInstance().getCurrentExecutions());
    }

    /**
     * Ends the given runs early. Their pending completions are withdrawn, each run becomes a
     * FAILED history entry whose commands are marked CMDCANCELLED, its devices are reset, and
     * dashboard and device listeners are told. It returns 0 in every case, including a null list.
     */
    public int cancelExecution(@Nullable List<Execution> executions) {
        long timeToApply = System.currentTimeMillis() + 1;

        if (executions == null) {
            return 0;
        }

        for (Execution execution : executions) {
            // removeMessages compares obj by identity, so only the completion posted for this
            // exact Execution object is withdrawn. Without this step the handler would later also
            // record the cancelled run as COMPLETED.
            mHandler.removeMessages(MSG_UPDATE, execution);
        }

        // The history list is read once before the loop, and every cancelled run is appended to
        // it.
        List<DashBoardEntry> history = DashboardManager.getInstance().getHistory();

        List<String> deviceUrls = new ArrayList<>();
        // Iterates over a copy because the list passed in may be the dashboard's own
        // current-executions list, from which each execution is removed inside the loop.
        for (Execution execution : new ArrayList<>(executions)) {
            DashboardManager.getInstance().removeCurrentExecution(execution);

            // As in the completion path, history is recorded only from the first group and only
            // when it has an action list.
            if (execution.getActionGroups() != null
                    && execution.getActionGroups().size() > 0
                    && execution.getActionGroups().get(0).getActions() != null) {
                HistoryExecution historyExecution = new HistoryExecution();
                historyExecution.setId(execution.getId());
                historyExecution.setTime(timeToApply);
                historyExecution.setState("FAILED");
                historyExecution.setLabel(execution.getActionGroups().get(0).getActionGroupName());
                historyExecution.setSubType(execution.getSubType());

                for (Action action : execution.getActionGroups().get(0).getActions()) {

                    // Commands are recorded even for actions whose device is unknown. The
                    // completion path, by contrast, skips such actions.
                    List<HistoryCommand> historyCommands = getActionAsHistoryCommands(action);
                    historyExecution.addCommands(historyCommands);

                    Device device = DeviceManager.getInstance().getDeviceByUrl(action.getDeviceUrl());
                    // Clears the device's in-progress actions and its executing flag, so it no
                    // longer reports itself as executing once the run is cancelled.
                    if (device != null) {
                        device.clearCurrentExecutedActions();
                        device.setExecuting(false);
                    }
                    // The URL is added whether or not the device resolved, so device listeners may
                    // hear about URLs with no device behind them.
                    deviceUrls.add(action.getDeviceUrl());
                }
                if (history == null) {
                    history = new ArrayList<>();
                }
                history.add(historyExecution);
            }
        }

        // Stores, then processes history, then notifies executions and devices: the same sequence
        // the completion handler uses, so listeners see cancellations and completions in one
        // consistent order.
        DashboardManager.getInstance().setHistoryNoProcess(history);
        DashboardManager.getInstance().processHistory(history);
        DashboardManager.getInstance().notifyCurrentExecution();
        DeviceManager.getInstance().notifyDeviceEvent(deviceUrls);
        return 0;
    }

    @NonNull
    private List<HistoryCommand> getActionAsHistoryCommands(@Nullable Action action) {
        if (action == null || action.getCommands() == null) {
            return new ArrayList<>();
        }

        // Presized to the command count, since exactly one history command is produced per
        // command.
        List<HistoryCommand> historyCommands = new ArrayList<>(action.getCommands().size());
        for (Command command : action.getCommands()) {
            HistoryCommand historyCommand = new HistoryCommand(action.getDeviceUrl(),
                    "CMDCANCELLED", command.getCommandName());

            if (command.getParameters() != null) {
                for (CommandParameter cmdParameter : command.getParameters()) {
                    historyCommand.addParameter(
                            new HistoryCommandParameter(cmdParameter.getValue()));
                }
            }
            historyCommands.add(historyCommand);
        }

        return historyCommands;
    }

    @Override
    public int startActionGroupRequestWithOID(String idActionGroup) {
        ActionGroup actionGroup = ActionGroupManager.getInstance().getActionGroupById(idActionGroup);
        return startApply(actionGroup, false, true);
    }

    @Override
    public int startScheduleActionGroup(@Nullable String actionGroupOid, int delay) {
        if (delay <= 0) {
            return startActionGroupRequestWithOID(actionGroupOid);
        }

        if (actionGroupOid == null) {
            return -1;
        }

        ActionGroup actionGroup = ActionGroupManager.getInstance().getActionGroupById(actionGroupOid);
        if (actionGroup == null) {
            return -1;
        }

        long now = System.currentTimeMillis();
        // Each entry gets a fresh trigger id, so startCancelDelayedTrigger can find it later and
        // withdraw its message.
        ScheduledActionGroup scheduledActionGroup = new ScheduledActionGroup(actionGroupOid, actionGroup.getActionGroupName(), "Delayed execution", "", now + delay);
        scheduledActionGroup.setTriggerId(StringUtils.createUID());

        // The message is posted only if the dashboard accepted the entry, while scheduled-event
        // listeners are told in either case. A rejected entry is therefore announced but never
        // fires.
        if (DashboardManager.getInstance().addScheduledActionGroup(scheduledActionGroup)) {
            scheduleActionGroup(scheduledActionGroup, delay);
        }

        DashboardManager.getInstance().notifyScheduledEvent();
        return 0;
    }

    @Override
    public int startScheduleActionGroup(@Nullable String oid, long executionTime) {

        if (oid == null) {
            return -1;
        }

        ActionGroup actionGroup = ActionGroupManager.getInstance().getActionGroupById(oid);
        if (actionGroup == null) {
            return -1;
        }

        ScheduledActionGroup scheduledActionGroup = new ScheduledActionGroup(oid, actionGroup.getActionGroupName(), "Delayed execution", "", executionTime);
        scheduledActionGroup.setTriggerId(StringUtils.createUID());
        // A due time already in the past clamps to 0, so the message is handled on the next loop
        // turn. A due time 2000 ms ago gives -2000, then 0.
        long delay = executionTime - System.currentTimeMillis();
        if (delay < 0) {
            delay = 0;
        }

        // As in the relative version, the message is posted only when the dashboard accepts the
        // entry, and listeners are told in either case.
        if (DashboardManager.getInstance().addScheduledActionGroup(scheduledActionGroup)) {
            scheduleActionGroup(scheduledActionGroup, delay);
        }

        DashboardManager.getInstance().notifyScheduledEvent();
        return 0;
    }

    @Override
    public void scheduleActionGroup(@NonNull ScheduledActionGroup scheduledActionGroup, long delay) {
        Message msg;
        if ("Weekly planning".equals(scheduledActionGroup.getExecutionType())) {
            msg = mHandler.obtainMessage(MSG_WEEK_SCHEDULED_EXECUTION, scheduledActionGroup);
        } else {
            msg = mHandler.obtainMessage(MSG_SCHEDULED_EXECUTION, scheduledActionGroup);
        }

        mHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public int startApply(ActionGroup actionGroup, boolean isFromHistory) {
        return startApply(actionGroup, isFromHistory, false);
    }

    @Override
    public int startApply(@Nullable ActionGroup actionGroup, boolean isUf, boolean isFromHistory) {
        if (actionGroup == null) {
            return 0;
        }

        long timeToApply = System.currentTimeMillis();

        Execution execution = new Execution();

        // The id is read before the counter is bumped, so the first run returns 0 with id "0" and
        // the next returns 1.
        int execId = mFakeExecId;
        synchronized (mToken) {
            execution.setId(String.valueOf(mFakeExecId));
            execution.setStartTime(timeToApply);
            execution.addActionGroups(actionGroup);
            mFakeExecId++;
        }

        // Only the history flag sets the subtype; it is copied into the history entry when the run
        // completes or is cancelled.
        if (isFromHistory) {
            execution.setSubType("ACTION_GROUP");

        }

        List<Execution> execs = new ArrayList<>();
        execs.add(execution);

        // The execution is added, then processed as a one-element list, so dashboard listeners
        // learn of the new run before its completion is queued.
        DashboardManager.getInstance().addCurrentExecution(execution);
        DashboardManager.getInstance().processCurrentExecution(execs);

        // The Execution object itself is the message obj; cancelExecution relies on this to
        // withdraw the message by identity.
        Message msg = mHandler.obtainMessage(MSG_UPDATE, execution);
        mHandler.sendMessageDelayed(msg, DELAY_EXECUTION);
        return execId;
    }

    @Override
    public void setFakeEventPoll(EventPoll eventPoll) {
        mFakeEventPoll = eventPoll;
    }


    /******************************************/
    /********************USER******************/
    /******************************************/

    @Override
    public int startCreateUserPreference(final String label, final String value) {
        // A new Handler bound to the calling thread's looper, not mHandler, so clear() cannot
        // withdraw this pending work.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String id = StringUtils.createUID();
                UserPreference up = new UserPreference(id, label, value);
                Map<String, UserPreference> userPreferenceMap = UserPreferencesManager.getInstance()
                        .getAllUserPreferences();
                // The existing entries are copied into a new map before the new one is added, so
                // the manager receives a new map object.
                Map<String, UserPreference> upsByOids = new HashMap<>();
                upsByOids.putAll(userPreferenceMap);
                upsByOids.put(id, up);

                UserPreferencesManager.getInstance().setUserPreferenceByOidMap(upsByOids);
                UserPreferencesManager.getInstance().notifyListeners();
            }
        }, 1000);
        return 0;
    }

    @Override
    public int startUpdateUserPreference(final String preferenceOID, final String value) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<EventPoll> events = new ArrayList<>();
                EventPoll eventPoll = new EventPoll();
                eventPoll.setEventName("EndUserPreferenceUpdatedEvent");
                eventPoll.setPreferenceOID(preferenceOID);
                eventPoll.setPreferenceValue(value);
                events.add(eventPoll);
                PollManager.getInstance().notifyListener(events);
            }
        }, 1000);
        return 0;
    }

    @Override
    public int startDeleteUserPreference(String preferenceOID) {
        List<EventPoll> events = new ArrayList<>();
        EventPoll eventPoll = new EventPoll();
        eventPoll.setEventName("EndUserPreferenceDeletedEvent");
        eventPoll.setPreferenceOID(preferenceOID);
        events.add(eventPoll);
        PollManager.getInstance().notifyListener(events);
        return 0;
    }

    @Override
    public void clear() {
        mHandler.removeMessages(MSG_SCHEDULED_EXECUTION);
        mHandler.removeMessages(MSG_WEEK_SCHEDULED_EXECUTION);
        mHandler.removeMessages(MSG_UPDATE);
    }

    @Override
    public int startGetMonthlyStackedHistoryValuesForPeriod(@NonNull String ddoUrl, long startTime, long endTime, String stateName) {
        String fileNameHisto = "getMonthlyStackedHistoryValuesForPeriod#" + ddoUrl.replace(":", "_").replace("/", "_") + ".json";

        SensorHistoryValuesManager.HistoryRequest historyRequest = new SensorHistoryValuesManager.HistoryRequest();
        historyRequest.type = SensorHistoryValuesManager.HistoryType.MONTHLY;
        historyRequest.deviceUrl = ddoUrl;
        historyRequest.stateName = stateName;
        try {
            SensorHistoryValuesManager.getInstance().parseHistoryValues(
                    EPOSAgent.getContext().getAssets().open(fileNameHisto),
                    mDemoHeaders,
                    historyRequest
            );
        } catch (IOException e) {
            try {
                SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.getContext().getAssets().open("getMonthlyStackedHistoryValuesForPeriod.json"),
                        mDemoHeaders,
                        historyRequest
                );
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int startGetDailyStackedHistoryValuesForPeriod(@NonNull String ddoUrl, long startTime, long endTime, @NonNull String stateName) {
        String fileNameHisto = "getDailyStackedHistoryValuesForPeriod#" + ddoUrl.substring(ddoUrl.lastIndexOf("/") + 1) + "#" + stateName.replace(":", "_").replace("/", "_") + ".json";

        SensorHistoryValuesManager.HistoryRequest historyRequest = new SensorHistoryValuesManager.HistoryRequest();
        historyRequest.type = SensorHistoryValuesManager.HistoryType.DAILY;
        historyRequest.deviceUrl = ddoUrl;
        historyRequest.stateName = stateName;
        // A missing device-specific asset throws IOException from open, which is what switches to
        // the generic asset below.
        try {
            SensorHistoryValuesManager.getInstance().parseHistoryValues(
                    EPOSAgent.getContext().getAssets().open(fileNameHisto),
                    mDemoHeaders,
                    historyRequest
            );
        } catch (IOException e) {
            try {
                SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.getContext().getAssets().open("getDailyStackedHistoryValuesForPeriod.json"),
                        mDemoHeaders,
                        historyRequest
                );
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public int startGetStackedHistoryValuesForPeriod(@NonNull String ddoUrl, long startTime, long endTime, @NonNull String stateName) {
        // Uses the same naming scheme as the daily variant, but with this method's own prefix, and
        // tags the request HOURLY so the parser treats the values as hourly.
        String fileNameHisto = "getStackedHistoryValuesForPeriod#" + ddoUrl.substring(ddoUrl.lastIndexOf("/") + 1) + "#" + stateName.replace(":", "_").replace("/", "_") + ".json";

        SensorHistoryValuesManager.HistoryRequest historyRequest = new SensorHistoryValuesManager.HistoryRequest();
        historyRequest.type = SensorHistoryValuesManager.HistoryType.HOURLY;
        historyRequest.deviceUrl = ddoUrl;
        historyRequest.stateName = stateName;
        try {
            SensorHistoryValuesManager.getInstance().parseHistoryValues(
                    EPOSAgent.getContext().getAssets().open(fileNameHisto),
                    mDemoHeaders,
                    historyRequest
            );
        } catch (IOException e) {
            try {
                SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.getContext().getAssets().open("getDailyStackedHistoryValuesForPeriod.json"),
                        mDemoHeaders,
                        historyRequest
                );
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return 0;
    }

    /*********************************************/
    /*********************SETUP*******************/
    /*********************************************/
    @Override
    public int startCreateDailyCalendarRuleRequest(@Nullable CalendarRuleDaily dailyRule) {
        if (dailyRule == null) {
            return 0;
        }

        dailyRule.setOid(StringUtils.createUID());
        List<CalendarRuleDaily> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleDaily();
        List<CalendarRuleDaily> newRules = new ArrayList<>();
        if (existingRules != null) {
            newRules.addAll(existingRules);
        }
        newRules.add(dailyRule);
        CalendarRuleManager.getInstance().setDailyRules(newRules);
        CalendarRuleManager.getInstance().notifyCalendarRuleCreatedListener(dailyRule.getOid());
        CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
        return 0;
    }

    @Override
    public int startUpdateDailyCalendarRule(@Nullable CalendarRuleDaily dailyRule) {
        if (dailyRule == null) {
            return 0;
        }

        List<CalendarRuleDaily> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleDaily();
        List<CalendarRuleDaily> newRules = new ArrayList<>();
        if (existingRules == null) {
            return 0;
        }
        for (CalendarRuleDaily existing : existingRules) {
            if (existing.getOid().equals(dailyRule.getOid())) {
                newRules.add(dailyRule);
            } else {
                newRules.add(existing);
            }
        }
        CalendarRuleManager.getInstance().setDailyRules(newRules);
        CalendarRuleManager.getInstance().notifyCalendarRuleUpdatedListener(dailyRule.getOid());
        CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
        return 0;
    }

    @Override
    public int startCreateWeeklyCalendarRuleRequest(@Nullable CalendarRuleWeekly weeklyRule) {
        if (weeklyRule == null) {
            return 0;
        }

        weeklyRule.setOid(StringUtils.createUID());
        List<CalendarRuleWeekly> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
        List<CalendarRuleWeekly> newRules = new ArrayList<>();
        if (existingRules != null) {
            newRules.addAll(CalendarRuleManager.getInstance().getAllCalendarRuleWeekly());
        }
        newRules.add(weeklyRule);
        CalendarRuleManager.getInstance().setWeeklyRules(newRules);
        CalendarRuleManager.getInstance().notifyCalendarRuleCreatedListener(weeklyRule.getOid());
        CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
        return 0;
    }

    @Override
    public int startUpdateWeeklyCalendarRule(@Nullable CalendarRuleWeekly weeklyRule) {
        if (weeklyRule == null) {
            return 0;
        }

        List<CalendarRuleWeekly> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
        List<CalendarRuleWeekly> newRules = new ArrayList<>();
        if (existingRules == null) {
            return 0;
        }
        for (CalendarRuleWeekly existing : existingRules) {
            if (existing.getOid().equals(weeklyRule.getOid())) {
                newRules.add(weeklyRule);
            } else {
                newRules.add(existing);
            }
        }

        CalendarRuleManager.getInstance().setWeeklyRules(newRules);
        CalendarRuleManager.getInstance().notifyCalendarRuleUpdatedListener(weeklyRule.getOid());
        CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
        return 0;
    }

    @Override
    public int startDeleteCalendarRule(@Nullable final String oid) {
        if (oid == null) {
            return 0;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<CalendarRuleWeekly> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
                List<CalendarRuleWeekly> newRules = new ArrayList<>();
                if (existingRules == null) {
                    return;
                }
                for (CalendarRuleWeekly existing : existingRules) {
                    if (existing.getOid().equals(oid)) {
                        // Not added to new list
                    } else {
                        newRules.add(existing);
                    }
                }
                CalendarRuleManager.getInstance().setWeeklyRules(newRules);

                // A missing specific-day list is treated as empty, so the setter below receives an
                // empty list rather than null.
                List<CalendarRuleSpecificDay> existingRulesSpecific = CalendarRuleManager.getInstance().getAllCalendarRuleSpecificDay();
                if (existingRulesSpecific == null) {
                    existingRulesSpecific = new ArrayList<>();
                }

                List<CalendarRuleSpecificDay> newRulesSDecific = new ArrayList<>();
                for (CalendarRuleSpecificDay existing : existingRulesSpecific) {
                    if (existing.getOid().equals(oid)) {
                        // Not added to new list
                    } else {
                        newRulesSDecific.add(existing);
                    }
                }
                CalendarRuleManager.getInstance().setSpecificRules(newRulesSDecific);
                CalendarRuleManager.getInstance().notifyCalendarRuleDeletedListener(oid);
                CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startCreateActionGroupRequest(@Nullable final ActionGroup actionGroup) {
        if (actionGroup == null) {
            return 0;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ActionGroup> actionGroups = ActionGroupManager.getInstance().getActionGroups();
                Map<String, ActionGroup> actionGroupsById = new HashMap<>();
                // The map is rebuilt from the whole list each time, so it holds exactly the
                // existing groups plus the new one.
                for (ActionGroup existing : actionGroups) {
                    actionGroupsById.put(existing.getActionGroupOID(), existing);
                }
                actionGroup.setActionGroupOID(StringUtils.createUID());
                actionGroupsById.put(actionGroup.getActionGroupOID(), actionGroup);
                actionGroups.add(actionGroup);
                ActionGroupManager.getInstance().setActionGroups(actionGroups);
                ActionGroupManager.getInstance().setActionGroupsByIdMap(actionGroupsById);
                ActionGroupManager.getInstance().notifyListenersForCreation(actionGroup.getActionGroupOID());
                ActionGroupManager.getInstance().notifyListeners();
            }
        }, 3);
        return 0;
    }

    @Override
    public int startCreateSpecificDayCalendarRule(@Nullable final CalendarRuleSpecificDay specificDayRule) {
        if (specificDayRule == null) {
            return 0;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                specificDayRule.setOid(StringUtils.createUID());
                List<CalendarRuleSpecificDay> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleSpecificDay();
                List<CalendarRuleSpecificDay> newRules = new ArrayList<>();
                if (existingRules != null) {
                    newRules.addAll(CalendarRuleManager.getInstance().getAllCalendarRuleSpecificDay());
                }
                newRules.add(specificDayRule);
                CalendarRuleManager.getInstance().setSpecificRules(newRules);
                CalendarRuleManager.getInstance().notifyCalendarRuleCreatedListener(specificDayRule.getOid());
                CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startUpdateSpecificDayCalendarRule(@NonNull CalendarRuleSpecificDay specificDayRule) {
        List<CalendarRuleSpecificDay> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleSpecificDay();
        List<CalendarRuleSpecificDay> newRules = new ArrayList<>();
        if (existingRules == null) {
            return 0;
        }
        for (CalendarRuleSpecificDay existing : existingRules) {
            if (existing.getOid().equals(specificDayRule.getOid())) {
                newRules.add(specificDayRule);
            } else {
                newRules.add(existing);
            }
        }
        CalendarRuleManager.getInstance().setSpecificRules(newRules);
        CalendarRuleManager.getInstance().notifyCalendarRuleUpdatedListener(specificDayRule.getOid());
        CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
        return 0;
    }

    @Override
    public int startCreateSetupTrigger(@NonNull SetupTrigger trigger) {
        trigger.setOid(StringUtils.randomString(15));
        SetupTriggerManager.getInstance().addIfThenTriggerToManager(trigger);
        SetupTriggerManager.getInstance().notifyCreatedListeners();
        return 0;
    }

    @Override
    public int startUpdateSetupTrigger(@NonNull SetupTrigger trigger) {
        return startUpdateSetupTrigger(trigger, false);
    }

    @Override
    public int startUpdateSetupTrigger(SetupTrigger trigger, boolean reload) {
        List<SetupTrigger> existingTriggers = SetupTriggerManager.getInstance().getAllIfThenTriggers();
        if (existingTriggers == null) {
            return 0;
        }

        List<SetupTrigger> newTriggers = new ArrayList<>();
        for (SetupTrigger setupTrigger : existingTriggers) {
            if (setupTrigger.getOid().equalsIgnoreCase(trigger.getOid())) {
                newTriggers.add(trigger);
            } else {
                newTriggers.add(setupTrigger);
            }
        }
        SetupTriggerManager.getInstance().setIfThenTriggers(newTriggers);
        SetupTriggerManager.getInstance().notifyUpdatedListeners();
        return 0;
    }

    @Override
    public int startDeleteSetupTrigger(String setupOID, String triggerOID) {
        List<SetupTrigger> existingTriggers = SetupTriggerManager.getInstance().getAllIfThenTriggers();
        if (existingTriggers == null) {
            return 0;
        }

        List<SetupTrigger> newTriggers = new ArrayList<>();
        for (SetupTrigger setupTrigger : existingTriggers) {
            if (setupTrigger.getOid().equalsIgnoreCase(triggerOID)) {
                // to be deleted
            } else {
                newTriggers.add(setupTrigger);
            }
        }
        SetupTriggerManager.getInstance().setIfThenTriggers(newTriggers);
        SetupTriggerManager.getInstance().notifyDeletedListeners();
        return 0;
    }

    @Override
    public int startCreateCalendarDay(@Nullable final CalendarDay calendarDay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calendarDay != null) {
                    calendarDay.setOid(StringUtils.createUID());
                    List<CalendarDay> calendarDays = CalendarDayManager.getInstance().getAllCalendarDay();
                    calendarDays.add(calendarDay);
                    CalendarDayManager.getInstance().setDayList(calendarDays);
                    CalendarDayManager.getInstance().notifyCalendarCreatedEvent();
                    CalendarDayManager.getInstance().notifyListeners();
                }
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startUpdateCalendarDay(@Nullable final CalendarDay calendarDay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calendarDay != null) {
                    List<CalendarDay> existingDays = CalendarDayManager.getInstance().getAllCalendarDay();
                    List<CalendarDay> newDays = new ArrayList<>();
                    if (existingDays == null) {
                        return;
                    }

                    for (CalendarDay existing : existingDays) {
                        if (existing.getOid().equals(calendarDay.getOid())) {
                            newDays.add(calendarDay);
                        } else {
                            newDays.add(existing);
                        }
                    }
                    CalendarDayManager.getInstance().setDayList(newDays);
                    CalendarDayManager.getInstance().notifyCalendarUpdatedEvent();
                    CalendarDayManager.getInstance().notifyListeners();
                }
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startDeleteCalendarDay(@Nullable final String calendarDayOID) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calendarDayOID != null) {
                    List<CalendarDay> calendarDays = CalendarDayManager.getInstance().getAllCalendarDay();
                    List<CalendarDay> filteredDays = new ArrayList<>();
                    if (calendarDays == null) {
                        return;
                    }
                    for (CalendarDay calendarDay : calendarDays) {
                        if (calendarDay.getOid().equals(calendarDayOID)) {
                            // leave
                        } else {
                            filteredDays.add(calendarDay);
                        }
                    }
                    CalendarDayManager.getInstance().setDayList(filteredDays);
                    CalendarDayManager.getInstance().notifyCalendarDeletedEvent();
                    CalendarDayManager.getInstance().notifyListeners();
                }
            }
        }, 3000);
        return 0;
    }


    @Override
    public int startDeleteActionGroupRequest(@NonNull final String actionGroupOID) {
        if (TextUtils.isEmpty(actionGroupOID)) {
            return 0;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ActionGroup> actionGroups = ActionGroupManager.getInstance().getActionGroups();
                List<ActionGroup> newActionGroups = new ArrayList<>();
                Map<String, ActionGroup> newActionGroupsById = new HashMap<>();
                if (!TextUtils.isEmpty(actionGroupOID)) {
                    for (ActionGroup actionGroup : actionGroups) {
                        if (!actionGroup.getActionGroupOID().equals(actionGroupOID)) {
                            newActionGroups.add(actionGroup);
                            newActionGroupsById.put(actionGroup.getActionGroupOID(), actionGroup);
                        }
                    }
                }
                ActionGroupManager.getInstance().setActionGroups(newActionGroups);
                ActionGroupManager.getInstance().setActionGroupsByIdMap(newActionGroupsById);
                ActionGroupManager.getInstance().notifyListenersForDeletion(actionGroupOID);
                ActionGroupManager.getInstance().notifyListeners();
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startUpdateActionGroupRequest(@Nullable final ActionGroup actionGroup) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ActionGroup> actionGroups = ActionGroupManager.getInstance().getActionGroups();
                List<ActionGroup> newActionGroups = new ArrayList<>();
                Map<String, ActionGroup> newActionGroupsById = new HashMap<>();
                if (actionGroup != null) {
                    for (ActionGroup ag : actionGroups) {
                        if (ag.getActionGroupOID().equals(actionGroup.getActionGroupOID())) {
                            newActionGroups.add(actionGroup);
                            newActionGroupsById.put(actionGroup.getActionGroupOID(), actionGroup);
                        } else {
                            newActionGroups.add(ag);
                            newActionGroupsById.put(ag.getActionGroupOID(), ag);
                        }
                    }
                }
                ActionGroupManager.getInstance().setActionGroups(newActionGroups);
                ActionGroupManager.getInstance().setActionGroupsByIdMap(newActionGroupsById);
                if (actionGroup != null) {
                    ActionGroupManager.getInstance().notifyListenersForUpdate(actionGroup.getActionGroupOID());
                }
                ActionGroupManager.getInstance().notifyListeners();
            }
        }, 3000);

        return 0;
    }

    @Override
    public int startGetMonthlyHistoryValuesForPeriod(@NonNull String ddoUrl, long startTime, long endTime, String stateName) {
        String fileNameHisto = "getMonthlyStackedHistoryValuesForPeriod#" + ddoUrl.replace(":", "_").replace("/", "_") + ".json";

        SensorHistoryValuesManager.HistoryRequest historyRequest = new SensorHistoryValuesManager.HistoryRequest();
        historyRequest.type = SensorHistoryValuesManager.HistoryType.MONTHLY;
        historyRequest.deviceUrl = ddoUrl;
        historyRequest.stateName = stateName;
        try {
            SensorHistoryValuesManager.getInstance().parseHistoryValues(
                    EPOSAgent.getContext().getAssets().open(fileNameHisto),
                    mDemoHeaders,
                    historyRequest
            );
        } catch (IOException e) {
            try {
                SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.getContext().getAssets().open("getMonthlyStackedHistoryValuesForPeriod.json"),
                        mDemoHeaders,
                        historyRequest
                );
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int startGetDailyHistoryValuesForPeriod(@NonNull String ddoUrl, long startTime, long endTime, @NonNull String stateName) {
        String fileNameHisto = "getDailyStackedHistoryValuesForPeriod#" + ddoUrl.substring(ddoUrl.lastIndexOf("/") + 1) + "#" + stateName.replace(":", "_").replace("/", "_") + ".json";

        SensorHistoryValuesManager.HistoryRequest historyRequest = new SensorHistoryValuesManager.HistoryRequest();
        historyRequest.type = SensorHistoryValuesManager.HistoryType.DAILY;
        historyRequest.deviceUrl = ddoUrl;
        historyRequest.stateName = stateName;
        try {
            SensorHistoryValuesManager.getInstance().parseHistoryValues(
                    EPOSAgent.getContext().getAssets().open(fileNameHisto),
                    mDemoHeaders,
                    historyRequest
            );
        } catch (IOException e) {
            try {
                SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.getContext().getAssets().open("getDailyStackedHistoryValuesForPeriod.json"),
                        mDemoHeaders,
                        historyRequest
                );
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int startGetAllHistoryValuesForPeriod(@NonNull String ddoUrl, long startTime, long endTime, @NonNull String stateName) {
        String fileNameHisto = "getHistoryValuesForPeriod#" + ddoUrl.substring(ddoUrl.lastIndexOf("/") + 1) + "#" + stateName.replace(":", "_").replace("/", "_") + ".json";

        SensorHistoryValuesManager.HistoryRequest historyRequest = new SensorHistoryValuesManager.HistoryRequest();
        historyRequest.type = SensorHistoryValuesManager.HistoryType.ALL;
        historyRequest.deviceUrl = ddoUrl;
        historyRequest.stateName = stateName;
        try {
            SensorHistoryValuesManager.getInstance().parseHistoryValues(
                    EPOSAgent.getContext().getAssets().open(fileNameHisto),
                    mDemoHeaders,
                    historyRequest
            );
        } catch (IOException e) {
            try {
                SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.getContext().getAssets().open("getDailyStackedHistoryValuesForPeriod.json"),
                        mDemoHeaders,
                        historyRequest
                );
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public int startGetHistoryValuesForPeriod(@NonNull String ddoUrl, long startTime, long endTime, @NonNull String stateName) {
        String fileNameHisto = "getHistoryValuesForPeriod#" + ddoUrl.substring(ddoUrl.lastIndexOf("/") + 1) + "#" + stateName.replace(":", "_").replace("/", "_") + ".json";

        SensorHistoryValuesManager.HistoryRequest historyRequest = new SensorHistoryValuesManager.HistoryRequest();
        historyRequest.type = SensorHistoryValuesManager.HistoryType.HOURLY;
        historyRequest.deviceUrl = ddoUrl;
        historyRequest.stateName = stateName;
        try {
            SensorHistoryValuesManager.getInstance().parseHistoryValues(
                    EPOSAgent.getContext().getAssets().open(fileNameHisto),
                    mDemoHeaders,
                    historyRequest
            );
        } catch (IOException e) {
            try {
                SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.getContext().getAssets().open("getDailyStackedHistoryValuesForPeriod.json"),
                        mDemoHeaders,
                        historyRequest
                );
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public int startDeleteDevice(final String deviceURL) {
        EPPostDataDeleteDevice deleteRequest = new EPPostDataDeleteDevice();
        deleteRequest.setPurgeAllHistory(true);
        deleteRequest.setDeleteAllSubSystem(false);
        return startDeleteDevice(deviceURL, deleteRequest);
    }

    @Override
    public int startDeleteDeviceSimple(final String deviceURL) {
        EPPostDataDeleteDevice deleteRequest = new EPPostDataDeleteDevice();
        deleteRequest.setPurgeAllHistory(true);
        deleteRequest.setDeleteAllSubSystem(false);
        return startDeleteDevice(deviceURL, deleteRequest);
    }

    @Override
    public int startDeleteDevice(final String deviceURL, @Nullable EPPostDataDeleteDevice requestBodyDeleteDevice) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
                DeviceManager.getInstance().removeDeviceFromManager(device);
                DeviceManager.getInstance().notifyDeviceRemoved(deviceURL);
            }
        }, 3000);
        return -1;
    }

    @Override
    public int startCreatePlace(String parentPlaceOID, @NonNull String placeLabel, @NonNull String placeType) {
        EPPostDataCreatePlace place = new EPPostDataCreatePlace(placeLabel, placeType, null);
        startCreatePlace(parentPlaceOID, place);
        return 0;
    }

    @Override
    public int startCreatePlace(String parentPlaceOID, @NonNull EPPostDataCreatePlace params) {
        String placeID = StringUtils.createUID();
        Place place = new Place(params.getLabel(), placeID, params.getType());
        // Metadata is copied only when non-empty, so an empty string leaves the place's metadata
        // unset.
        if (!TextUtils.isEmpty(params.getMetadata())) {
            place.setMetadata(params.getMetadata());
        }

        PlaceManager.getInstance().addPlaceToManager(place);
        PlaceManager.getInstance().notifyPlaceCreated(placeID);
        PlaceManager.getInstance().notifyPlaceEvent();

        // The new place is appended to the list EPPlacesManager returns, and that list is set back
        // so the second manager also holds it.
        List<Place> places = EPPlacesManager.getInstance().getAllPlaces();
        places.add(place);
        EPPlacesManager.getInstance().setAllPlaces(places);
        EPPlacesManager.getInstance().notifyPlaceCreated(place);
        return 0;
    }

    @Override
    public int startDeletePlace(final String placeIOD) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Place place = PlaceManager.getInstance().getPlaceById(placeIOD);
                PlaceManager.getInstance().removePlaceFromManager(place);
                PlaceManager.getInstance().notifyPlaceDeleted(placeIOD);
                PlaceManager.getInstance().notifyPlaceEvent();

                List<Place> places = EPPlacesManager.getInstance().getAllPlaces();
                places.remove(place);
                EPPlacesManager.getInstance().setAllPlaces(places);
                EPPlacesManager.getInstance().notifyPlaceDeleted(place);

            }
        }, 3000);
        return 0;
    }

    @Override
    public int startUpdatePlace(@NonNull Place place) {
        Place placeToUpdate = PlaceManager.getInstance().getPlaceById(place.getPlaceOID());
        placeToUpdate.setPlaceType(place.getPlaceType());
        placeToUpdate.setPlaceName(place.getLabel());
        placeToUpdate.setLabel(place.getLabel());
        PlaceManager.getInstance().notifyPlaceUpdated(placeToUpdate.getPlaceOID());
        PlaceManager.getInstance().notifyPlaceEvent();

        Place epPlace = EPPlacesManager.getInstance().getPlaceByOID(place.getPlaceOID());
        if (epPlace != null) {
            epPlace.setPlaceName(place.getPlaceName());
            epPlace.setPlaceType(place.getPlaceType());
            epPlace.setLabel(place.getLabel());
            EPPlacesManager.getInstance().notifyPlaceUpdated(epPlace);
        }
        return 0;
    }

    @Override
    public int startUpdatePlaceTypeAndLabel(@NonNull String placeID, String type, String newLabel) {
        Place placeToUpdate = PlaceManager.getInstance().getPlaceById(placeID);
        placeToUpdate.setPlaceType(type);
        placeToUpdate.setPlaceName(newLabel);
        placeToUpdate.setLabel(newLabel);


        PlaceManager.getInstance().notifyPlaceUpdated(placeToUpdate.getPlaceOID());
        PlaceManager.getInstance().notifyPlaceEvent();

        Place place = EPPlacesManager.getInstance().getPlaceByOID(placeID);
        if (place != null) {
            place.setPlaceName(newLabel);
            place.setPlaceType(type);
            place.setLabel(newLabel);
            EPPlacesManager.getInstance().notifyPlaceUpdated(place);
        }
        return 0;
    }

    @Override
    public int startRelocateDevice(String deviceURL, String newPlaceId) {
        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
        device.setPlaceOID(newPlaceId);

        PlaceManager.getInstance().addDevice(DeviceManager.getInstance().getDeviceByUrl(deviceURL));
        DeviceManager.getInstance().notifyDeviceAdded(deviceURL);
        return 0;
    }

    @Override
    public int startOpenDeviceInRCM(String deviceURL, String deviceState) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<EventPoll> events = new ArrayList<>();
                EventPoll eventPoll = new EventPoll();
                eventPoll.setEventName("ExecutionStateChangedEvent");
                eventPoll.setExecId("execIdForDemo");
                eventPoll.setEventNewState(EPExecutionState.fromString("COMPLETED"));
                events.add(eventPoll);
                PollManager.getInstance().notifyListener(events);

            }
        }, 5000);
        return 0;
    }

    /***************************************************/
    /*******************Scheduling Trigger**************/
    /***************************************************/

    @Override
    public int startCreateGenericSchedulingCommand(GenericCommandSchedulingTrigger genericCommandSchedulingTrigger) {
        SetupTriggerManager.getInstance().addOrUpdateGenericTrigger(genericCommandSchedulingTrigger);
        return 0;
    }

    @Override
    public int startUpdateGenericSchedulingCommand(GenericCommandSchedulingTrigger genericCommandSchedulingTrigger) {
        SetupTriggerManager.getInstance().addOrUpdateGenericTrigger(genericCommandSchedulingTrigger);
        return 0;
    }

    @Override
    public int startUpdateDeviceLabel(String deviceURL, @NonNull String deviceLabel) {

        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
        if (device == null) {
            return 0;
        }

        device.setLabel(deviceLabel);

        List<String> deviceUrls = new ArrayList<>();
        deviceUrls.add(deviceURL);
        DeviceManager.getInstance().notifyDeviceEvent(deviceUrls);

        return 0;
    }

    @Override
    public int startUpdateDevice(String deviceURL, String widgetName) {

        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
        if (device == null) {
            return 0;
        }

        device.setWidget(widgetName);

        List<String> deviceUrls = new ArrayList<>();
        deviceUrls.add(deviceURL);
        DeviceManager.getInstance().notifyDeviceEvent(deviceUrls);

        return 0;
    }

    @Override
    public int startUpdateDeviceControllable(String deviceURL, String controllable) {

        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
        if (device == null) {
            return 0;
        }

        device.setControllable(controllable);

        return 0;
    }

    /***************************************************/
    /*******************Conditions**********************/
    /***************************************************/

    @Override
    public int startCreateConditionGroup(@NonNull final ConditionGroup conditionGroup) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                conditionGroup.setOid(StringUtils.createUID());
                ConditionGroupManager.getInstance().addCondition(conditionGroup);
                ConditionGroupManager.getInstance().notifyConditionGroupCreatedEvent(conditionGroup.getOid());
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startUpdateConditionGroup(@NonNull final ConditionGroup conditionGroup) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ConditionGroup> newConditions = new ArrayList<>();
                List<ConditionGroup> existingConditions = ConditionGroupManager.getInstance().getConditions();
                if (existingConditions == null) {
                    return;
                }
                for (ConditionGroup cg : existingConditions) {
                    if (cg.getOid().equals(conditionGroup.getOid())) {
                        newConditions.add(conditionGroup);
                    } else {
                        newConditions.add(cg);
                    }
                }
                ConditionGroupManager.getInstance().setConditions(newConditions);
                ConditionGroupManager.getInstance().notifyConditionGroupUpdatedEvent(conditionGroup.getOid());
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startDeleteConditionGroup(final String conditionGroupOID) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConditionGroupManager.getInstance().notifyConditionGroupDeletedEvent(conditionGroupOID);
                ConditionGroupManager.getInstance().deleteConditionGroup(conditionGroupOID);
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startEvaluateConditionGroup(final String conditionGroupOID) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConditionGroupEvaluationStatus conditionGroupEvaluationStatus = new ConditionGroupEvaluationStatus();
                conditionGroupEvaluationStatus.setEvaluationStatus("NO");

                ConditionGroupEvaluationStatus evaluationStatus = evaluateConditionGroup(conditionGroupOID,
                        conditionGroupEvaluationStatus);

                ConditionGroupManager.getInstance().notifyEvaluationsListeners(evaluationStatus, conditionGroupOID);
            }
        }, 1000);
        return 0;
    }

    /**
     * The group passes only if every device known to DeviceManager satisfies anyOneTrue; failing
     * URLs are collected. With three devices of which one fails, the status is NO and lists that
     * one URL; with none failing it is YES with an empty list. A new status is returned in those
     * cases, and the passed default otherwise.
     */
    private ConditionGroupEvaluationStatus evaluateConditionGroup(String conditionGroupOID,
                                                                  ConditionGroupEvaluationStatus conditionGroupEvaluationStatus) {
        ConditionGroup conditionGroup = ConditionGroupManager.getInstance().getConditionByOid(conditionGroupOID);
        if (conditionGroup == null) {
            return conditionGroupEvaluationStatus;
        }
        List<ConditionGroupCondition> conditions = conditionGroup.getConditions();
        if (conditions != null && conditions.size() > 0) {
            List<String> failedDeviceURLs = new ArrayList<>();

            List<Device> allDevices = DeviceManager.getInstance().getDevices();
            if (allDevices == null) {
                return conditionGroupEvaluationStatus;
            }
            for (Device device : allDevices) {
                if (!anyOneTrue(conditions, device)) {
                    failedDeviceURLs.add(device.getDeviceUrl());
                }
            }
            ConditionGroupEvaluationStatus newStatus = new ConditionGroupEvaluationStatus();
            // A size of zero or less means no device failed, which is the only way to get YES.
            newStatus.setEvaluationStatus(failedDeviceURLs.size() <= 0 ? "YES" : "NO");
            newStatus.setFailedDevices(failedDeviceURLs);
            return newStatus;
        } else {
            return conditionGroupEvaluationStatus;
        }
    }

    /**
     * Returns true when at least one condition that applies to the device's controllable holds.
     * EQUAL holds for a non-empty device value equal to the expected one; NOTEQUAL holds for an
     * empty value or a different one; any other operator name never holds. When no condition names
     * the device's controllable, the result is true, so unrelated devices never fail the group.
     */
    private boolean anyOneTrue(@Nullable List<ConditionGroupCondition> conditions, @NonNull Device device) {
        boolean sign = false;
        if (conditions == null) {
            return false;
        }
        for (ConditionGroupCondition condition : conditions) {
            String stateName = condition.getStateName();
            String stateValue = condition.getStateValue();
            String operatorName = condition.getOperatorName();
            List<String> controllables = condition.getControllableNames();
            // Conditions whose controllable list is null, or leaves out this device, are skipped
            // and do not count as applying.
            if (controllables == null || !controllables.contains(device.getControllable())) {
                continue;
            }
            // Marks that a condition applied, so failing every applicable one now yields false.
            // Example: controllable listed, operator EQUAL, expected "open", device value
            // "closed": this flag is set, nothing matches, and the result is false.
            sign = true;
            String deviceValue = device.getValueForDeviceStateName(stateName);
            if (operatorName.equals("EQUAL")) {
                if (!TextUtils.isEmpty(deviceValue) && deviceValue.equals(stateValue)) {
                    return true;
                }
            } else if (operatorName.equals("NOTEQUAL")) {
                if (TextUtils.isEmpty(deviceValue) || !deviceValue.equals(stateValue)) {
                    return true;
                }
            }
        }
        // A null conditions list returns false above; after the loop, false means some condition
        // applied and none held.
        return !sign;
    }

    /*****************************************************/
    /***********************Triggers**********************/
    /*****************************************************/

    @Override
    public int setIfThenTriggerMode(final String triggerOid, @NonNull final String mode) {
        List<SetupTrigger> existingTriggers = SetupTriggerManager.getInstance().getAllIfThenTriggers();
        if (existingTriggers == null) {
            return 0;
        }

        List<SetupTrigger> newTriggers = new ArrayList<>();
        for (SetupTrigger setupTrigger : existingTriggers) {
            if (setupTrigger.getOid().equalsIgnoreCase(triggerOid)) {
                if (!TextUtils.isEmpty(mode)) {
                    if (mode.equals("2")) {
                        setupTrigger.setMode(SetupTrigger.TriggerMode.inactive);
                    } else {
                        setupTrigger.setMode(SetupTrigger.TriggerMode.active);
                    }
                }
                newTriggers.add(setupTrigger);
            } else {
                newTriggers.add(setupTrigger);
            }
        }
        SetupTriggerManager.getInstance().setIfThenTriggers(newTriggers);
        SetupTriggerManager.getInstance().notifyUpdatedListeners();
        SetupTriggerManager.getInstance().notifyListeners();

        return 0;
    }

    @Override
    public int startCreateRTSDevice(final String module, final String channel, final int position, final int mode, final String deviceLabel) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                JSONObject definitionObject = new JSONObject();
                RTSDeviceType type = RTSDeviceType.fromId(mode);
                try {
                    String url = "rts://" + module + "/" + channel;

                    definitionObject.put("widgetName", type.toString());
                    jsonObject.put("deviceURL", url);
                    jsonObject.put("label", deviceLabel);
                    jsonObject.put("definition", definitionObject);
                    Device device = EPOSAgent.getDeviceFactory().getDevice(jsonObject);
                    DeviceManager.getInstance().addDeviceToManagers(device);
                    DeviceManager.getInstance().notifyDeviceAdded(url);
                    // The configurator receives an empty response under 41 before notifySuccess
                    // with the new URL. An exception in any earlier step stops the task, prints
                    // the trace and skips both calls.
                    RTSConfigurator.getInstance().onRequestComplete(41, "".getBytes(), "", new HashMap<String, String>());
                    RTSConfigurator.getInstance().notifySuccess(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        return 41;
    }

    @Override
    public int startGetRTSChannel(final String module) {
        // Fake channel with a random id
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int rtsChannelId = (int) (Math.random() * 9000000 - 1000000);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rtsChannelId", String.valueOf(rtsChannelId));
                    jsonObject.put("deviceAddress", "rts://" + module + "/" + rtsChannelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The JSON is sent even if building it threw; it then holds whatever keys were put
                // before the failure.
                RTSConfigurator.getInstance().onRequestComplete(40, jsonObject.toString().getBytes(), "", new HashMap<String, String>());
            }
        }, 1000);
        return 40;
    }

    @Override
    public int startGetRTWChannel(final String module) {
        // Fake channel with a random id
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int rtsChannelId = (int) (Math.random() * 9000000 - 1000000);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rtsChannelId", String.valueOf(rtsChannelId));
                    jsonObject.put("deviceAddress", "rtw://" + module + "/" + rtsChannelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RTSConfigurator.getInstance().onRequestComplete(40, jsonObject.toString().getBytes(), "", new HashMap<String, String>());
            }
        }, 1000);
        return 40;
    }

    @Override
    public int startGetRTLChannel(final String module) {
        // Fake channel with a random id
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int rtsChannelId = (int) (Math.random() * 9000000 - 1000000);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rtsChannelId", String.valueOf(rtsChannelId));
                    jsonObject.put("deviceAddress", "rtl://" + module + "/" + rtsChannelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RTSConfigurator.getInstance().onRequestComplete(40, jsonObject.toString().getBytes(), "", new HashMap<String, String>());
            }
        }, 1000);
        return 40;
    }

    @Override
    public int startCancelDelayedTrigger(final String triggerId) {

        List<ScheduledActionGroup> delayedTriggers = DashboardManager.getInstance().getScheduled();
        if (delayedTriggers == null || TextUtils.isEmpty(triggerId)) {
            return 0;
        }

        List<ScheduledActionGroup> delayedToNotify = new ArrayList<>(delayedTriggers.size());
        for (ScheduledActionGroup scheduledActionGroup : delayedTriggers) {
            if (TextUtils.isEmpty(scheduledActionGroup.getTriggerId())
                    || !scheduledActionGroup.getTriggerId().equals(triggerId)) {
                delayedToNotify.add(scheduledActionGroup);
            } else {
                mHandler.removeMessages(MSG_SCHEDULED_EXECUTION, scheduledActionGroup);
                mHandler.removeMessages(MSG_WEEK_SCHEDULED_EXECUTION, scheduledActionGroup);
            }
        }

        // The kept entries replace the dashboard's scheduled list and listeners are told, even
        // when nothing matched.
        DashboardManager.getInstance().setScheduledActionGroup(delayedToNotify);
        DashboardManager.getInstance().notifyScheduledEvent();

        return 0;
    }

    @Override
    public int startCreateWeeklyCalendarRuleSet(@Nullable final List<CalendarRuleWeekly> weeklyRules) {
        if (weeklyRules == null) {
            return 0;
        }


        for (CalendarRuleWeekly weeklyRule : weeklyRules) {
            weeklyRule.setOid(StringUtils.createUID());
            List<CalendarRuleWeekly> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
            List<CalendarRuleWeekly> newRules = new ArrayList<>();
            if (existingRules != null) {
                newRules.addAll(CalendarRuleManager.getInstance().getAllCalendarRuleWeekly());
            }
            newRules.add(weeklyRule);
            CalendarRuleManager.getInstance().setWeeklyRules(newRules);
            CalendarRuleManager.getInstance().notifyCalendarRuleCreatedListener(weeklyRule.getOid());
        }

        CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();

        return 0;
    }

    @Override
    public int startUpdateWeeklyCalendarRuleSet(@Nullable final List<CalendarRuleWeekly> weeklyRules) {
        if (weeklyRules == null) {
            return 0;
        }

        for (CalendarRuleWeekly weeklyRule : weeklyRules) {
            List<CalendarRuleWeekly> existingRules = CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
            List<CalendarRuleWeekly> newRules = new ArrayList<>();
            if (existingRules == null) {
                return 0;
            }
            for (CalendarRuleWeekly existing : existingRules) {
                if (existing.getOid().equals(weeklyRule.getOid())) {
                    newRules.add(weeklyRule);
                } else {
                    newRules.add(existing);
                }
            }

            CalendarRuleManager.getInstance().setWeeklyRules(newRules);
            CalendarRuleManager.getInstance().notifyCalendarRuleUpdatedListener(weeklyRule.getOid());
        }

        CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();

        return 0;
    }

    @Override
    public int startUpdateCalendarActivation(boolean active, String currentGatewayId) {
        Gateway gw = GatewayManager.getInstance().getGatewayById(currentGatewayId);
        if (gw == null) {
            Log.e(TAG.getSimpleName(), "current gateway can't be null on offline mode. Make sure you have a valid gateway");
            return 0;
        }
        if (active) {
            gw.setFunctions("SCENARIO_DOWNLOAD");
        } else {
            gw.removeFunction("SCENARIO_DOWNLOAD");
        }
        GatewayManager.getInstance().notifyListeners();

        return 0;
    }

    @Override
    public int startUpdateWeekPlanningActivation(final boolean activate, final String gatewayId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Gateway> gws = GatewayManager.getInstance().getGateways();
                if (gws == null || TextUtils.isEmpty(gatewayId)) {
                    return;
                }
                for (Gateway gw : gws) {
                    if (gw.getGateWayId().equals(gatewayId)) {
                        if (activate) {
                            gw.addFunction("SCENARIO_AUTO_LAUNCHING");
                        } else {
                            gw.removeFunction("SCENARIO_AUTO_LAUNCHING");
                        }
                    }
                }
                GatewayManager.getInstance().notifyListeners();
            }
        }, 3000);
        return 0;
    }

    @Override
    public int startDeleteCalendarRules(@NonNull final List<String> ids) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<CalendarRule> existingRules = CalendarRuleManager.getInstance().getAllRules();
                List<CalendarRuleSpecificDay> newSpecificRules = new ArrayList<>();
                List<CalendarRuleWeekly> newWeeklyRules = new ArrayList<>();

                if (existingRules == null) {
                    return;
                }
                for (CalendarRule rule : existingRules) {
                    if (!ids.contains(rule.getOid())) {
                        if (rule instanceof CalendarRuleWeekly) {
                            newWeeklyRules.add((CalendarRuleWeekly) rule);
                        } else if (rule instanceof CalendarRuleSpecificDay) {
                            newSpecificRules.add((CalendarRuleSpecificDay) rule);
                        }
                    }
                }

                CalendarRuleManager.getInstance().setWeeklyRules(newWeeklyRules);
                CalendarRuleManager.getInstance().setSpecificRules(newSpecificRules);

                for (String id : ids) {
                    CalendarRuleManager.getInstance().notifyCalendarRuleDeletedListener(id);
                    CalendarRuleManager.getInstance().notifyCalendarRuleEventListener();
                }

            }
        }, 3000);
        return 0;
    }

    @Override
    public int startDeleteDeviceREST(final String deviceURL) {
        EPPostDataDeleteDevice deleteRequest = new EPPostDataDeleteDevice();
        deleteRequest.setPurgeAllHistory(true);
        deleteRequest.setDeleteAllSubSystem(false);
        return startDeleteDeviceREST(deviceURL, deleteRequest);
    }

    @Override
    public int startDeleteDeviceSimpleREST(final String deviceURL) {
        EPPostDataDeleteDevice deleteRequest = new EPPostDataDeleteDevice();
        deleteRequest.setPurgeAllHistory(true);
        deleteRequest.setDeleteAllSubSystem(false);
        return startDeleteDeviceREST(deviceURL, deleteRequest);
    }

    @Override
    public int startDeleteDeviceREST(final String deviceURL,
            @Nullable EPPostDataDeleteDevice requestBodyDeleteDevice) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
                DeviceManager.getInstance().removeDeviceFromManager(device);
                DeviceManager.getInstance().notifyDeviceRemoved(deviceURL);
            }
        }, 3000);
        return -1;
    }

    @Override
    public int authenticateSomfyProtect() {
        SomfyProtectConfigurator.getInstance().notifyTokenListener(false, null, null, "error");
        return 0;
    }

    @Override
    public int authenticateSomfyProtectWithLogin(String login, String password) {
        SomfyProtectConfigurator.getInstance().notifyTokenListener(false, null, null, "error");
        return 0;
    }

    @Override
    public int authenticateSomfyThermostat() {
        SomfyThermostatConfigurator.getInstance().notifyTokenListener(false, null, null, "error");
        return 0;
    }

    @Override
    public int authenticateSomfyThermostatWithLogin(String login, String password) {
        SomfyThermostatConfigurator.getInstance().notifyTokenListener(false, null, null, "error");
        return 0;
    }

    @Override
    public int startCreateZone(@Nullable final Zone zone) {
        if (zone == null) return 0;

        zone.setOid(UUID.randomUUID().toString());

        ZoneManager.getInstance().addZoneToManager(zone);
        ZoneManager.getInstance().notifyZoneCreatedEvent();
        return 0;
    }

    @Override
    public int startUpdateZone(@NonNull Zone zone) {
        ZoneManager.getInstance().addItemsToZone(zone.getOid(), zone.getZoneItemList());
        ZoneManager.getInstance().notifyZoneDevicesUpdatedEvent();
        return 0;
    }

    @Override
    public int startDeleteZone(@NonNull String zoneOID) {

        if (zoneOID.isEmpty()) return 0;

        Zone zone = ZoneManager.getInstance().getZoneByOID(zoneOID);
        ZoneManager.getInstance().removeZoneFromFetchedList(zone);
        ZoneManager.getInstance().notifyZoneDeleted();
        return 0;
    }

    @Override
    public int startGetAlternativeControllables(@NonNull final String deviceURL) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
                List<String> controllables = device == null ? null : device.getAssociatedControllables();
                if (controllables == null) {
                    controllables = new ArrayList<>(0);
                }
                DeviceManager.getInstance().notifyAlternativeControllables(deviceURL, controllables);
            }
        }, 1000);
        return 0;
    }

    @Override
    public int startUpdateCommissioningCode(@NonNull String gatewayId, int subTypeId, @NonNull JSONArray codes) {

        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", gatewayId, "devices", String.valueOf(subTypeId), "commissioning", "codes")
                .setPostData(codes)
                .send();
    }

    /*****************************************************/
    /***********************Stub**************************/
    /*****************************************************/

    @Override
    public int addItemsToZone(String zoneOID, List<ZoneItem> zoneItemList) {
        return 0;
    }

    @Override
    public void cancelRequest(int requestId, boolean onMainThread, boolean mayInterrupt) {

    }

    @Override
    public void clearCookie() {

    }

    @Override
    public int generateLocalAuthTokenWithGatewayId(String gatewayId) {
        return 0;
    }

    @Nullable
    @Override
    public String getWebServiceUrl() {
        // Reports no web service URL; callers receive null.
        return null;
    }

    /**
     * Request callbacks are ignored by this class.
     */
    @Override
    public void onRequestComplete(int requestId, byte[] data, String url, Map<String, String> responseHeaders) {
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error type, int errorCode, String reason,
                               byte[] data, Map<String, String> responseHeaders) {
    }

    @Override
    public void onRequestStarted(int requestId, String url) {
    }

    @Override
    public int postLocalAuthToken(String tokenInfo, String tokenName, String gatewayId) {
        return 0;
    }

    @Override
    public void registerStateChangeListener(IEPOSRequestStateChangeListener requestStateChangeListener) {
    }

    @Override
    public int removeDevicesFromZone(String zoneOID, List<ZoneItem> zoneItemList) {
        return 0;
    }

    @Override
    public int requestStatesHistoryStackedAllStates(String deviceURL, long timeFrom, long timeTo) {
        return 0;
    }

    @Override
    public int requestStatesHistoryStackedAnnualAllStates(String deviceURL, long timeFrom,
                                                          long timeTo) {
        return 0;
    }

    @Override
    public int requestStatesHistoryStackedDailyAllStates(String deviceURL, long timeFrom,
                                                         long timeTo) {
        return 0;
    }

    @Override
    public int requestStatesHistoryStackedMonthlyAllStates(String deviceURL, long timeFrom,
                                                           long timeTo) {
        return 0;
    }

    @Override
    public void setLoginUrl(String loginUrl) {

    }

    @Override
    public void setWebServiceUrl(String webServiceUrl) {

    }

    @Override
    public int startAccountUnlock(String login, String authToken) {
        return 0;
    }

    @Override
    public int startActivatePartnerOffer(@NonNull String gatewayId, @NonNull String partnerId) {
        return 0;
    }

    @Override
    public int startAttachGateway(String gatewayId, String validationCode) {
        return 0;
    }

    @Override
    public int startAttachGatewayWithId(String gatewayID, String validationCode) {
        return 0;
    }

    @Override
    public int startBFTAuthentTokenWithLogin(String login, String password) {
        return 0;
    }

    @Override
    public int startBFTDiscoverDevices(String currentBFTGatewayID) {
        return 0;
    }

    @Override
    public int startBFTDiscoverGateway(String url) {
        return 0;
    }

    @Override
    public int startBFTDiscoverGateways() {
        return 0;
    }

    @Override
    public int startCheckPassword(String login, String password) {
        return 0;
    }

    @Override
    public int startCompleteInteractiveNotification(InteractiveNotification notification) {
        return 0;
    }

    @Override
    public int startCreateDelayedSchedulingCommand(DelayedCommandsSchedulingTrigger trigger) {
        return 0;
    }

    @Override
    public int startCreateDevice(String deviceURL, String macAddress, String label, String domain, String widget) {
        return 0;
    }

    @Override
    public int startCreateDiscreteTrigger(DiscreteTrigger discreteTrigger) {
        return 0;
    }

    @Override
    public int startCreateHueBridgeUser(String bridgeURL, String token) {
        return 0;
    }

    @Override
    public int startCreateMainAccount(Account account) {
        return 0;
    }

    @Override
    public int startCreateMainAccount(Account account, String timeZone, String language, String authToken) {
        return 0;
    }

    @Override
    public int startCreateSecondaryAccount(@Nullable Account account) {
        return 0;
    }

    @Override
    public int startCreateSpecificDayCalendarRuleSet(List<CalendarRuleSpecificDay> specificDayRules) {
        return 0;
    }

    @Override
    public int startCurrentExecutionsRequestWithExecId(String execId) {
        return 0;
    }

    @Override
    public int startDeactivatePartnerOffer(@NonNull String gatewayId, @NonNull String partnerId) {
        return 0;
    }

    @Override
    public int startDeleteAccount(String accountOid) {
        return 0;
    }

    @Override
    public int startDeleteDiscreteTrigger(String triggerOid, String gatewayId) {
        return 0;
    }

    @Override
    public int startDeleteLocalAuthTokenWithId(@NonNull String tokenId, @NonNull String gatewayId) {
        return 0;
    }

    @Override
    public int startDeletePictures(String deviceUrl, String pictureId) {
        return 0;
    }

    @Override
    public int startDeleteSubscribedDevice(String deviceURL) {
        return 0;
    }

    @Override
    public int startDetachGatewayWithId(String gatewayID, boolean erase) {
        return 0;
    }

    @Override
    public int startDiscoverActuators(String currentGateWayId) {
        return 0;
    }

    @Override
    public int startDiscoverActuatorsUsingOneWayRemoteController(String currentGateWayId) {
        return 0;
    }

    @Override
    public int startDiscoverHueBridgeConfiguration(String bridgeUrl, String bridgeToken) {
        return 0;
    }

    @Override
    public int startDiscoverSensors(String currentGateWayId) {
        return 0;
    }

    @Override
    public int startEnoceanLearn(String gatewayId) {
        return 0;
    }

    @Override
    public int startEventPollRequest(String eventPollUrl) {
        return 0;
    }

    @Override
    public int startEventsRegister() {
        return 0;
    }

    @Override
    public int startGenericDiscoverDevices(@NonNull String gatewayId, @NonNull String protocol) {
        return 0;
    }

    @Override
    public int startGenericDiscoverGateways(@NonNull String protocol) {
        return 0;
    }

    @Override
    public int startGetActionGroupsRequestWithOID(String id) {
        return 0;
    }

    @Override
    public int startGetActiveProtocols(String gatewayId) {
        return 0;
    }

    @Override
    public int startGetAllStateHistoryValuesForPeriod(String deviceURL, EPHistoryValuesManager.Type historyType, long startTime, long endTime) {
        return 0;
    }

    @Override
    public int startGetAllStateStackedHistoryValuesForPeriod(String deviceURL, EPHistoryValuesManager.Type historyType, long startTime, long endTime) {
        return 0;
    }

    @Override
    public int startGetApiVersion() {
        return 0;
    }

    @Override
    public int startGetAvailableProtocol(String gatewayId) {
        return 0;
    }

    @Override
    public int startGetAvailableProtocols(String gatewayId) {
        return 0;
    }

    @Override
    public int startGetBoxVersion(String gatewayId) {
        return 0;
    }

    @Override
    public int startGetCalendarDayList() {
        return 0;
    }

    @Override
    public int startGetCalendarRule(String oid) {
        return 0;
    }

    @Override
    public int startGetCalendarRuleList() {
        return 0;
    }

    @Override
    public int startGetConditionGroups() {
        return 0;
    }

    @Override
    public int startGetDawnTime() {
        return 0;
    }

    /**
     * Deprecated in the base API; device states here change only through the completion handler's
     * events and the update methods above.
     */
    @Override
    @Deprecated
    public int startGetDeviceStates(List<Device> ddos) {
        return 0;
    }

    @Override
    public int startGetDuskTime() {
        return 0;
    }

    @Override
    public int startGetEndUserRequest() {
        return 0;
    }

    @Override
    public int startGetExternalCMSService(@NonNull String rest) {
        return 0;
    }

    @Override
    public int startGetExternalService() {
        return 0;
    }

    /**
     * Loads nothing. Gateways must already be in GatewayManager for methods such as
     * startUpdateCalendarActivation to find them.
     */
    @Override
    public int startGetGateways() {
        return 0;
    }

    /**
     * Loads nothing; within this class, history grows only when a run completes or is cancelled.
     */
    @Override
    public int startGetHistory() {
        return 0;
    }

    /**
     * Unlike the four-argument history reads above, this typed overload reads no asset and
     * triggers no parsing.
     */
    @Override
    public int startGetHistoryValuesForPeriod(String deviceURL, EPHistoryValuesManager.Type historyType, long startTime, long endTime, String stateName) {
        return 0;
    }

    @Override
    public int startGetJWTToken() {
        return 0;
    }

    @Override
    public int startGetLocalTokenForLocalMode(String gatewayId) {
        return 0;
    }

    @Override
    public int startGetPartnerOffers(@NonNull String gatewayId) {
        return 0;
    }

    @Override
    public int startGetPictureURL(String deviceUrl, String pictureId) {
        return 0;
    }

    @Override
    public int startGetPictures(String deviceUrl, long timeFrom, long timeTo) {
        return 0;
    }

    @Override
    public int startGetPicturesRange(String deviceUrl, long timeFrom, long timeTo, int startIndex, int nbrElements) {
        return 0;

    }

    @Override
    public int startGetPicturewithCamera(String deviceURL, String cameraID) {
        return 0;
    }

    @Override
    public int startGetPlace(String placeIOD) {
        return 0;
    }

    @Override
    public int startGetPlaces() {
        return 0;
    }

    @Override
    public int startGetRTDChannel(String module) {
        return 0;
    }

    @Override
    public int startGetRTDKey(String module, int mode, int user) {
        return 0;
    }

    @Override
    public int startGetRTLKey(String module, int mode, int user) {
        return 0;
    }

    @Override
    public int startGetRTSKey(String module, int mode, int user) {
        return 0;
    }

    @Override
    public int startGetRTWKey(String module, int mode, int user) {
        return 0;
    }

    @Override
    public int startGetScheduleExecutionRequest() {
        return 0;
    }

    @Override
    public int startGetSensorTriggers() {
        return 0;
    }

    @Override
    public int startGetSetupInteractiveNotifications() {
        return 0;
    }

    @Override
    public int startGetSetupInteractiveNotificationsHistory() {
        return 0;
    }

    @Override
    public int startGetSetupOption() {
        return 0;
    }

    @Override
    public int startGetSetupOptionQuota() {
        return 0;
    }

    @Override
    public int startGetSetupRequestWithDeviceURLOrNull(String deviceURLOrNull) {
        return 0;
    }

    @Override
    public int startGetSetupTriggers() {
        return 0;
    }

    @Override
    public int startGetStackHistoryValuesForPeriod(String deviceURL, EPHistoryValuesManager.Type historyType,
            long startTime, long endTime, String stateName) {
        return 0;
    }

    @Override
    public int startGetStatesHistoryValues(String deviceURL, long startTime, long endTime) {
        return 0;
    }

    @Override
    public int startGetSubscribedDevicesForApp(String appId) {
        return 0;
    }

    @Override
    public int startGetUserLocation() {
        return 0;
    }

    @Override
    public int startGetUserPreferences() {
        return 0;
    }

    @Override
    public int startGetZones() {
        return 0;
    }

    @Override
    public int startIODiscover(String currentGatewayId) {
        return 0;
    }

    @Override
    public int startIODiscoverInSystem(String currentGatewayId) {
        return 0;
    }

    @Override
    public int startIODiscoverOneWay(String currentGatewayId) {
        return 0;
    }

    @Override
    public int startIODiscoverSomfy(String currentGatewayId) {
        return 0;
    }

    @Override
    public int startIOGenerateAndPropagateKey(String currentGatewayId) {
        return 0;
    }

    @Override
    public int startIOSendTransferKey(String currentGatewayId) {
        return 0;
    }

    /**
     * Returns -1 rather than the 0 of the neighbouring no-op methods.
     */
    @Override
    public int startIOUnsubscribeSensor(String currentGatewayId, String objectURL) {
        return -1;
    }

    @Override
    public int startIPCSauterDiscoverWithGatewayId(String currentGateWayId) {
        return 0;
    }

    @Override
    public int startLANDiscovery(String gatewayId, String password) {
        return 0;
    }

    @Override
    public int startLPBDiscover(String gatewayId, String module) {
        return 0;
    }

    @Override
    public int startLPBDiscoverModule(String gatewayId, String module) {
        return 0;
    }

    @Override
    public int startLocalRegisterWithToken(String token) {
        return 0;
    }

    /**
     * Login does nothing and notifies nobody, whereas startLogoutRequest does notify the session
     * manager.
     */
    @Override
    public int startLoginRequestWithAccessToken(@NonNull String authToken) {
        return 0;
    }

    @Override
    public int startLoginRequestWithEmail(String email, String password) {
        return 0;
    }

    @Override
    public int startLoginRequestWithJsonWebToken(@NonNull String jsonWebToken) {
        return 0;
    }

    @Override
    public int startModbusDiscover(String gatewayId, String modules) {
        return 0;
    }

    @Override
    public int startOVPDiscover(String currentGatewayId) {
        return 0;
    }

    @Override
    public int startOVPDiscoverSensor(String currentGatewayId) {
        return 0;
    }

    @Override
    public int startOpenDoorsDiscoverDevices(@NonNull String gatewayId, boolean sync) {
        return 0;
    }

    @Override
    public int startOpenDoorsDiscoverGateway(boolean sync) {
        return 0;
    }

    @Override
    public int startOpenDoorsDiscoverWithLogin(@NonNull String login, @NonNull String password, String code) {
        return 0;
    }

    /**
     * Deprecated in the base API; startOpenDeviceInRCM is the variant that posts a simulated
     * completion event.
     */
    @Override
    @Deprecated
    public int startOpenRCM(String deviceURL, String deviceState) {
        return 0;
    }

    @Override
    public int startPropagateTransferKey(String currentGatewayId, boolean submit, boolean terminate) {
        return 0;
    }

    @Override
    public int startRTNPairing(String systemOID, String typeOfDevice, int indexOfKey, String keyCode, String keyType) {
        return 0;
    }

    @Override
    public int startRefreshAllStates() {
        return 0;
    }

    @Override
    public int startRefreshStateForGateway(@NonNull String server, int mode) {
        return 0;
    }

    @Override
    public int startRelocatePlace(String placeIOD, String placeId) {
        return 0;
    }

    @Override
    public int startRequestSsoToken(@NonNull String login, @NonNull String password, @NonNull String host, @NonNull String userAgent) {
        return 0;
    }

    @Override
    public int startRequestSsoToken(@NonNull String csrf, @NonNull String login, @NonNull String password, @NonNull String userAgent, @NonNull String cookie) {
        return 0;
    }

    @Override
    public int startResetPassword(String systemID, String login) {
        return 0;
    }

    @Override
    public int startResetPasswordRest(@NonNull String email, @NonNull String login) {
        return 0;
    }

    @Override
    public int startRevertToCurrentKey(String currentGatewayId) {
        return 0;
    }

    /**
     * Scheduling in this class goes through startScheduleActionGroup; this entry point does
     * nothing.
     */
    @Override
    public int startScheduleExecutionRequest() {
        return 0;
    }

    @Override
    public int startSendIOKeyToDevices(String currentGatewayId, List<String> ioDevicesURL) {
        return 0;
    }

    @Override
    public int startSendSystemTable(String currentGatewayId, String url) {
        return 0;
    }

    @Override
    public int startSendSystemTable(List<String> urls, String gatewayId, String configToRemove) {
        return 0;
    }

    @Override
    public int startSendingAccountActivationEmail(String login) {
        return 0;
    }

    @Override
    public int startSetConfigState(String systemOID, List<String> mainControllerAddress, boolean searchForController, int messageValue) {
        return 0;
    }

    @Override
    public int startSetLocalModeToken(String gatewayId, String token) {
        return 0;
    }

    @Override
    public int startSetLocalToken(String url, String token) {
        return 0;
    }

    @Override
    public int startSetMetaDataForDevice(String deviceURL, String metadataAsString) {
        return 0;
    }

    @Override
    public int startSetSetupMetadata(JSONObject metadata) {
        return 0;
    }

    @Override
    public int startSetupNotificationCreation(String systemID, String objOID) {
        return 0;
    }

    @Override
    public int startSetupNotificationDelete(String systemID, String objOID) {
        return 0;
    }

    @Override
    public int startSetupNotificationGet(String systemID, String objOID) {
        return 0;
    }

    @Override
    public int startSetupNotificationModification(String systemID, String objOID, String v) {
        return 0;
    }

    @Override
    public int startSetupResellerDelegationAlways(String email) {
        return 0;
    }

    @Override
    public int startSetupResellerDelegationForTime(String email, int time) {
        return 0;
    }

    @Override
    public int startSetupResellerDelegationNever(String email) {
        return 0;
    }

    @Override
    public int startSetupResellerDelegationUntilDate(String email, Date date) {
        return 0;
    }

    @Override
    public int startStopRTNProgPairing(String gatewayId, boolean saveSystemTable) {
        return 0;
    }

    @Override
    public int startSubscribeDeviceToFcmPush(@NonNull String applicationId, @NonNull String notificationToken, @NonNull String brand, @NonNull String type, @NonNull String version, @NonNull String userIdForNotification) {
        return 0;
    }

    @Override
    public int startSubscribeDeviceToPush(String applicationId, String notificationToken, String brand, String type, String version, String userIdForNotification) {
        return 0;
    }

    @Override
    public int startTestDiscreteTrigger(String triggerOid, String gatewayId) {
        return 0;
    }

    @Override
    public int startTestIfThenTrigger(SetupTrigger ifThenTrigger) {
        return 0;
    }

    @Override
    public int startTransferKey(String currentGatewayId, boolean submit) {
        return 0;
    }

    @Override
    public int startUpdateDelayedSchedulingCommand(DelayedCommandsSchedulingTrigger trigger) {
        return 0;
    }

    /**
     * Within this class, device states change only through device-state events produced when a run
     * completes.
     */
    @Override
    public int startUpdateDeviceState(String deviceURL, String state, String value, String label) {
        return 0;
    }

    @Override
    public int startUpdateDiscreteTrigger(DiscreteTrigger discreteTrigger) {
        return 0;
    }

    @Override
    public int startUpdateEndUser(EndUser endUser) {
        return 0;
    }

    @Override
    public int startUpdateGateway(@NonNull String gatewayId) {
        return 0;
    }

    @Override
    public int startUpdateMainAccountPassword(String oldPassword, String newPassword) {
        return 0;
    }

    @Override
    public int startUpdateSensorTriggersActivation(boolean activate, String currentGatewayId) {
        return 0;
    }

    @Override
    public int startUpdateSetupLocation(UserLocation newLocation) {
        return 0;
    }

    @Override
    public int startUpdateSetupMetadata(@NonNull String userPreferences) {
        return 0;
    }

    @Override
    public int startZWaveExclusionMode(String module, int mode) {
        return 0;
    }

    @Override
    public int startZWaveExclusionModeWithGatewayId(String gatewayId) {
        return 0;
    }

    @Override
    public int startZWaveExclusionModeWithGatewayId(String gatewayId, int id) {
        return 0;
    }

    @Override
    public int startZWaveInclusionMode(String module, int mode) {
        return 0;
    }

    @Override
    public int startZWaveInclusionModeWithGatewayId(String gatewayId) {
        return 0;
    }

    @Override
    public int startZWaveInclusionModeWithGatewayId(String gatewayId, int id) {
        return 0;
    }

    @Override
    public int startZigbeeProtocol(@NonNull String module, @NonNull String mode) {
        return 0;
    }

    @Override
    public int startZwaveAssociateNodeWithGroup(@NonNull String gatewayId, @NonNull String nodeId, @NonNull String nodeGroupId) {
        return 0;
    }

    @Override
    public int startZwaveIsFailing(@NonNull String gatewayId, @NonNull String nodeId) {
        return 0;
    }

    @Override
    public int stopEnoceanLearn(String gatewayId) {
        return 0;
    }

    @Override
    public int stopZWaveExclusionMode(String module) {
        return 0;
    }

    @Override
    public int stopZWaveExclusionModeWithGatewayId(String gatewayId) {
        return 0;
    }

    @Override
    public int stopZWaveInclusionMode(String module) {
        return 0;
    }

    @Override
    public int stopZWaveInclusionModeWithGatewayId(String gatewayId) {
        return 0;
    }

    @Override
    public void unregisterStateChangeListener(IEPOSRequestStateChangeListener requestStateChangeListener) {
    }

    @Override
    public int updateZoneTypeAndLabel(String zoneOID, int type, String newLabel) {
        return 0;
    }

    @Override
    public int upnpControlCheckActionGroupWithGatewayId(@NonNull String gatewayId) {
        return 0;
    }

    @Override
    public int upnpControlGetTopology(@NonNull String gatewayId, @NonNull String user) {
        return 0;
    }

}
