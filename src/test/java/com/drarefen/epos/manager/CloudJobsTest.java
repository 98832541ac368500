/*
 * Drives the SDK's managers end to end against a CloudServer that AppTestHelper starts on a local
 * port for each test. setUp gives the agent a fresh set of managers with DefaultDeviceFactory, and
 * tearDown sends the app to the background, clears the managers and stops the server, so manager
 * state does not cross tests. Most tests log in through login(), often start event polling with
 * startPolling(), call a manager, then wait with AppTestHelper.waitFor on lists or arrays that
 * listeners fill. held() reads the server's own data, so results are checked on both sides.
 */
package com.drarefen.epos.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.DefaultDeviceFactory;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.overkiz.PositionableRollerShutter;
import com.drarefen.epos.enums.CalendarDayActionTriggerType;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.AccountCheckPasswordListener;
import com.drarefen.epos.listeners.AccountListener;
import com.drarefen.epos.listeners.AccountResetListener;
import com.drarefen.epos.listeners.ConditionGroupListener;
import com.drarefen.epos.listeners.DashboardManagerListener;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.ExtensionManagerListener;
import com.drarefen.epos.listeners.GetJWTTokenListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.listeners.NotificationManagerListener;
import com.drarefen.epos.listeners.PartnerOfferListener;
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.listeners.ZoneManagerListener;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.CheckPasswordResult;
import com.drarefen.epos.models.ConditionGroup;
import com.drarefen.epos.models.ConditionGroupCondition;
import com.drarefen.epos.models.ConditionGroupEvaluationStatus;
import com.drarefen.epos.models.DawnDuskTime;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EPLocalToken;
import com.drarefen.epos.models.Effects;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.models.HistoryCommand;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.epos.models.PartnerOffer;
import com.drarefen.epos.models.Picture;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.PushSubscribedDevice;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.StackedHistoryValues;
import com.drarefen.epos.models.StaticDeviceStateCondition;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.models.ZoneItem;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.kizyplay.AppTestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cloud.CloudServer;

/**
 * The SDK's jobs against the cloud server stand-in, driven as the app drives them: the agent set up
 * with its device factory, a login through InitManager, then the managers' own calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudJobsTest {

    /**
     * Credentials of the account whose setup most tests load.
     */
    static final String USER = AppTestHelper.EMAIL;
    static final String PASSWORD = AppTestHelper.PASSWORD;
    /**
     * Device URLs from the setup that login loads; tests look devices up by these exact strings.
     */
    static final String SHUTTER = "io://1605-8346-2791/5173924";
    static final String REMOTE = "io://1605-8346-2791/8812057";
    static final String SMOKE = "io://1605-8346-2791/5530971";
    static final String LIGHT = "io://1605-8346-2791/1948372";
    static final String WINDOW = "io://1605-8346-2791/4419083";
    /**
     * Oid of the action group that the login test finds by the same literal; schedules, triggers
     * and delayed launches all target it.
     */
    static final String CLOSE_ALL = "a4d2f6e8-5b31-4c7a-9e0d-2f8b1c6a7d01";
    /**
     * Gateway id of that setup, passed wherever a call needs the box.
     */
    static final String BOX = "1605-8346-2791";
    /**
     * URL of the camera whose pictures are read by range.
     */
    static final String CAMERA = "camera://1605-8346-2791/1";

    /**
     * Replaced when a test restarts the server, after which url must be rebuilt from the new port.
     */
    private CloudServer server;
    private String url;
    /**
     * Set by the init listener on success or on error; login() clears it and waits for it.
     */
    private boolean initDone;
    /**
     * login() never clears this: a test that logs in again after an error sets it back to null
     * itself.
     */
    private InitManager.InitError initError;
    /**
     * Every init step reported by any login in the test, in order; only a test clears it.
     */
    private final List<InitManager.AppInitMask> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.startStandIn();
        // The server's port is known only once it has started, so the base URL is built after it.
        url = "http://127.0.0.1:" + server.getPort();
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        // Cleared before the factory is set and the managers are made, so this test's managers use
        // DefaultDeviceFactory and hold nothing from earlier tests.
        EPOSAgent.ClearManagers();
        EPOSAgent.setDeviceFactory(new DefaultDeviceFactory());
        EPOSAgent.InitializeManagers();
    }

    @After
    public void tearDown() {
        // Undoes the foreground state that startPolling sets, before the managers are cleared and
        // the server stops.
        EPOSAgent.appIsInBackground();
        EPOSAgent.ClearManagers();
        server.stop();
    }

    /** Logs in with every init step the app and the SDK's default ask for, until success or error. */
    private void login(String password) {
        // Logs in the shared test account with the given password.
        login(USER, password);
    }

    private void login(String user, String password) {
        // Deferred in a Runnable so the general overload can register its listener and set the
        // mask before startLogin runs.
        login(() -> InitManager.getInstance().startLogin(user, password, url));
    }

    private void login(Runnable start) {
        // Reset so that waitFor sees only this login's end; initError is left as it was.
        initDone = false;
        // A new listener is registered on each call; onReadyToLaunch is left empty because success
        // or error is what ends the wait.
        InitManager.getInstance().registerListener(new InitListener() {
            @Override
            public void onInitSuccess() {
                initDone = true;
            }

            @Override
            public void onInitError(InitManager.InitError error) {
                initError = error;
                initDone = true;
            }

            @Override
            public void onReadyToLaunch() {
            }

            @Override
            public void onProgress(InitManager.AppInitMask initMask) {
                progress.add(initMask);
            }
        });
        // The mask is made of bit ids OR'ed together: the SDK default plus the two protocol steps
        // the app asks for.
        InitManager.getInstance().setInitMask(InitManager.DefaultInitMask()
                | InitManager.AppInitMask.AvailableProtocol.getId() | InitManager.AppInitMask.ActiveProtocols.getId());
        start.run();
        // Returns once onInitSuccess or onInitError has run.
        AppTestHelper.waitFor("the end of the login", () -> initDone);
    }

    @Test
    public void loginFillsTheManagersFromTheServer() {
        login(PASSWORD);
        assertNull(initError);
        // every step of the mask ran, in the mask's order
        List<InitManager.AppInitMask> steps = new ArrayList<>();
        // The expected list follows the enum's declaration order, filtered by the bits of the mask
        // in use; equality with progress also rules out extra or repeated reports.
        for (InitManager.AppInitMask step : InitManager.AppInitMask.values()) {
            if ((InitManager.getInstance().getInitMask() & step.getId()) != 0) {
                steps.add(step);
            }
        }
        assertEquals(steps, progress);

        // Each manager must have been filled from the server's setup: the shutter's label, state
        // and UI class, 17 devices in all, the named action group, the first calendar day, one
        // weekly rule, the remote's discrete trigger, the gateway, and dawn before dusk.
        Device shutter = DeviceManager.getInstance().getDeviceByUrl(SHUTTER);
        assertEquals("Volet salon", shutter.getLabel());
        assertEquals("open", shutter.getValueForDeviceStateName("core:OpenClosedState"));
        assertEquals("RollerShutter", shutter.getUiClass().getName());
        assertEquals(17, DeviceManager.getInstance().getDevices().size());
        assertEquals("Tout fermer", ActionGroupManager.getInstance().getActionGroupById("a4d2f6e8-5b31-4c7a-9e0d-2f8b1c6a7d01").getActionGroupName());
        assertEquals("Jour de semaine", CalendarDayManager.getInstance().getAllCalendarDay().get(0).getLabel());
        assertEquals(1, CalendarRuleManager.getInstance().getAllCalendarRuleWeekly().size());
        assertEquals("io:OneWayControllerButtonState", SetupTriggerManager.getInstance().getDiscreteTriggerByUrl(REMOTE).getStateName());
        assertEquals("1605-8346-2791", GatewayManager.getInstance().getCurrentGateWay().getGateWayId());
        assertNotNull(EPSetupManager.getInstance().getDawnTime());
        assertTrue(EPSetupManager.getInstance().getDawnTime().getUtc().before(EPSetupManager.getInstance().getDuskTime().getUtc()));
    }

    @Test
    public void wrongPasswordEndsInBadCredentials() {
        // A refused login must end in errorBadCredentials with DeviceManager still empty, so no
        // setup is loaded on failure.
        login("wrong");
        assertEquals(InitManager.InitError.errorBadCredentials, initError);
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
    }

    /** The app comes to the foreground: the poller registers for the events, then fetches them. */
    private void startPolling() {
        // Going to the foreground starts the poller; the test waits until it holds a registration
        // id before waiting for a poll.
        EPOSAgent.appIsInForeground();
        AppTestHelper.waitFor("the events registration", () -> PollManager.getInstance().hasRegistrationId());
        // An operation knows the oid its event carries only once its own request is answered: an
        // event that a poll sent at the same moment hands over first is not its own to it.
        AppTestHelper.waitForPoll();
    }

    /** Execution events as "state uuid", in the order the ExecutionManager reports them. */
    private List<String> watchExecutions() {
        // State changes are recorded as "STATE uuid", completion as "COMPLETED uuid" and a failure
        // as its failure string, which can be null, followed by the uuid.
        List<String> seen = new ArrayList<>();
        ExecutionManager.getInstance().registerListener(new ExecutionManagerListener() {
            @Override
            public void onExecutionChangeState(String executionUUID, String eposId, EPExecutionState state) {
                seen.add(state + " " + executionUUID);
            }

            @Override
            public void onExecutionCompleted(String executionUUID, String eposId) {
                seen.add("COMPLETED " + executionUUID);
            }

            @Override
            public void onExecutionFailed(String executionUUID, String eposId, String failure, List<FailedCommand> failedCommands) {
                seen.add(failure + " " + executionUUID);
            }
        });
        return seen;
    }

    @Test
    public void closingAShutterRunsAnExecutionWhosePolledEventsCloseIt() {
        login(PASSWORD);
        startPolling();
        List<String> seen = watchExecutions();
        PositionableRollerShutter shutter = (PositionableRollerShutter) DeviceManager.getInstance().getDeviceByUrl(SHUTTER);

        // close returns the execution's uuid at once; the checks below run only after COMPLETED
        // has been seen.
        String execution = shutter.close("");
        AppTestHelper.waitFor("the end of the execution", () -> seen.contains("COMPLETED " + execution));

        // The first event for the execution is IN_PROGRESS; once it has completed, the closure
        // position is 100 and the state reads closed.
        assertEquals("IN_PROGRESS " + execution, seen.get(0));
        assertEquals(100, shutter.getCurrentClosurePosition());
        assertEquals("closed", shutter.getValueForDeviceStateName("core:OpenClosedState"));
    }

    @Test
    public void stoppingAllExecutionsCancelsTheRunningOne() {
        login(PASSWORD);
        startPolling();
        List<String> seen = watchExecutions();
        PositionableRollerShutter shutter = (PositionableRollerShutter) DeviceManager.getInstance().getDeviceByUrl(SHUTTER);

        String execution = shutter.close("");
        // Waiting for IN_PROGRESS first ensures there is a running execution to stop.
        AppTestHelper.waitFor("the start of the execution", () -> seen.contains("IN_PROGRESS " + execution));
        Device.stopAllExecutions();
        // Any second event ends the wait; it must be the cancellation, and the closure position
        // stays at 0 since the close did not finish.
        AppTestHelper.waitFor("the end of the execution", () -> seen.size() > 1);

        assertEquals("CMDCANCELLED " + execution, seen.get(1));
        assertEquals(0, shutter.getCurrentClosurePosition());
    }

    /** Collects the outcome of an asynchronous operation: the object's oid, or "failed: " and the error. */
    private static class Outcome implements SingleAsyncOperationRunnable {
        /**
         * Null until run is called; a success with a null oid would also leave it null, so await
         * would keep waiting.
         */
        String result;

        @Override
        public void run(boolean success, String oid, EPError error) {
            // A failure gives "failed: " plus the error string, or "failed: null" when no error
            // object comes with it.
            result = success ? oid : "failed: " + (error == null ? null : error.getErrorString());
        }

        String await(String what) {
            // Polls through AppTestHelper.waitFor until run has stored a result, then returns it.
            AppTestHelper.waitFor(what, () -> result != null);
            return result;
        }
    }

    @Test
    public void actionGroupIsCreatedUpdatedLaunchedAndDeleted() {
        login(PASSWORD);
        startPolling();
        ActionGroupManager groups = ActionGroupManager.getInstance();
        // A group holding one close command for the shutter; its oid is known only from the
        // creation outcome.
        ActionGroup evening = new ActionGroup();
        evening.setActionGroupName("Soir");
        Action action = new Action(SHUTTER);
        action.addCommand(DeviceCommandUtils.getCloseCommand());
        evening.addAction(action);

        Outcome created = new Outcome();
        groups.createActionGroup(evening, created);
        // The manager must hold the new group under the oid the outcome returns.
        String oid = created.await("the creation");
        assertEquals("Soir", groups.getActionGroupById(oid).getActionGroupName());

        // The object the manager holds is edited and sent back; the update's outcome must carry
        // the same oid.
        ActionGroup edited = groups.getActionGroupById(oid);
        edited.setActionGroupName("Nuit");
        Outcome updated = new Outcome();
        groups.updateActionGroup(edited, updated);
        assertEquals(oid, updated.await("the update"));
        assertEquals("Nuit", groups.getActionGroupById(oid).getActionGroupName());

        // startActionGroup takes no outcome, so the launch is seen through the shutter's state
        // reaching closed.
        groups.startActionGroup(oid);
        Device shutter = DeviceManager.getInstance().getDeviceByUrl(SHUTTER);
        AppTestHelper.waitFor("the shutter closed by the scenario", () -> "closed".equals(shutter.getValueForDeviceStateName("core:OpenClosedState")));

        Outcome deleted = new Outcome();
        groups.deleteActionGroup(oid, deleted);
        // After deletion the manager no longer has the oid and holds 2 groups, those the setup had
        // before this test.
        assertEquals(oid, deleted.await("the deletion"));
        assertNull(groups.getActionGroupById(oid));
        assertEquals(2, groups.getActionGroups().size());
    }

    @Test
    public void anExtensionLoginWithNoScenarioNamedLaunchesTheFirstListed() throws Exception {
        // Read from the server before any login, so the test knows which oid comes first in the
        // list.
        String first = ((JSONArray) held("actionGroups")).getJSONObject(0).getString("oid");
        List<String> started = new ArrayList<>();
        ExtensionManager extension = ExtensionManager.getInstance();
        extension.registerListener(new ExtensionManagerListener() {
            @Override
            public void onExtensionManagerDidLoginUser(ExtensionManager manager) {
                // The request listener is registered only once the extension has logged in, so it
                // records the requests that follow, including the launch and the logout.
                EPRequestManager.getInstance().registerListener(new EPRequestManager.EPRequestManagerListener() {
                    @Override
                    public void onRequestStarted(int id, String path) {
                        started.add(path);
                    }

                    @Override
                    public void onRequestComplete(int id, byte[] data, String path, Map<String, String> headers) {
                    }

                    @Override
                    public void onRequestError(int id, EPRequest.Error error, int status, String message, byte[] data, Map<String, String> headers) {
                    }
                });
            }

            @Override
            public void onExtensionManagerFailedLoginWithError(String error) {
            }
        });
        extension.setEposServer(url);
        // With a null scenario name the test expects the first listed group to be run.
        extension.connectWithLoginAndLaunchActionGroup(USER, PASSWORD, null);
        // The logout comes after the launch, so once a logout path has started, the launch path
        // must already be in the list.
        AppTestHelper.waitFor("the logout", () -> started.stream().anyMatch(path -> path.endsWith("logout")));
        assertTrue(started.stream().anyMatch(path -> path.endsWith("exec/" + first)));
    }

    @Test
    public void weeklyScheduleIsCreatedUpdatedAndDeleted() throws Exception {
        login(PASSWORD);
        startPolling();
        CalendarRuleManager rules = CalendarRuleManager.getInstance();
        // A clone of a fresh rule gives a CalendarRuleWeekly to fill; the day mask and the parsed
        // mask are set separately, the parsed one combining the Saturday and Sunday bits.
        CalendarRuleWeekly weekend = (CalendarRuleWeekly) new CalendarRuleWeekly().clone();
        weekend.setDayMask(CalendarRuleWeekly.DayMask.Saturday);
        weekend.setParsedDayMask(CalendarRuleWeekly.DayMask.Saturday.getValue() | CalendarRuleWeekly.DayMask.Sunday.getValue());
        // The day's single trigger launches CLOSE_ALL at dusk.
        CalendarDayActionTrigger dusk = new CalendarDayActionTrigger();
        dusk.setCalendarDayActionTriggerType(CalendarDayActionTriggerType.DUSK);
        dusk.setActionGroupOid(CLOSE_ALL);
        weekend.setLocalCalendarDay(new CalendarDay());
        weekend.getLocalCalendarDay().addActionTrigger(dusk);
        weekend.setStartYear(2026);
        weekend.setStartMonth(1);
        weekend.setStartDay(1);
        // DATE_INFINIT in all three end fields leaves the rule without an end date.
        weekend.setEndYear(CalendarRule.DATE_INFINIT);
        weekend.setEndMonth(CalendarRule.DATE_INFINIT);
        weekend.setEndDay(CalendarRule.DATE_INFINIT);
        weekend.setFinalRule(false);
        // One above the highest priority held; with the single rule the setup loads, the check
        // below expects 2.
        weekend.setPriority(rules.getAllRuleHighestPriority() + 1);

        Outcome created = new Outcome();
        rules.createCalendarRuleWeekly(weekend, created);
        String oid = created.await("the creation");
        CalendarRuleWeekly stored = rules.getCalendarRuleWeeklyByOID(oid);
        // Read back from the manager after creation: 96 is the combined Saturday and Sunday mask,
        // and the day's trigger still points at CLOSE_ALL.
        assertEquals(96, stored.getParsedDayMask());
        assertEquals(CLOSE_ALL, stored.getLocalCalendarDay().getListActions().get(0).getActionGroupOid());
        assertEquals(2, stored.getPriority());

        // Edited on a clone of the stored rule; Sunday alone must read back as 64 after the
        // update.
        CalendarRuleWeekly edited = (CalendarRuleWeekly) stored.clone();
        edited.setParsedDayMask(CalendarRuleWeekly.DayMask.Sunday.getValue());
        Outcome updated = new Outcome();
        rules.updateCalendarRuleWeekly(edited, updated);
        assertEquals(oid, updated.await("the update"));
        assertEquals(64, rules.getCalendarRuleWeeklyByOID(oid).getParsedDayMask());

        Outcome deleted = new Outcome();
        rules.deleteCalendarRule(oid, deleted);
        // After deletion only the rule the setup started with remains.
        assertEquals(oid, deleted.await("the deletion"));
        assertNull(rules.getCalendarRuleByOID(oid));
        assertEquals(1, rules.getAllRules().size());

        // A batch over the rule now gone fails, and its runnable is told so.
        List<Boolean> batch = new ArrayList<>();
        // The batch runnable keeps only the success flag; the oid list and the error are not used.
        rules.deleteCalendarRules(Collections.singletonList(oid), (success, oids, error) -> batch.add(success));
        AppTestHelper.waitFor("the batch deletion", () -> !batch.isEmpty());
        assertFalse(batch.get(0));

        // Updating a day the manager doesn't hold fails at once instead of queueing an empty day.
        Outcome unknownDay = new Outcome();
        // "unknown" is an oid CalendarDayManager does not hold, so the outcome must start with
        // "failed".
        CalendarDayManager.getInstance().updateCalendarDay("unknown", null, "", "Nuit", unknownDay);
        assertTrue(unknownDay.await("the update of an unknown day").startsWith("failed"));
    }

    @Test
    public void sensorTriggerIsCreatedUpdatedAndDeleted() {
        login(PASSWORD);
        startPolling();
        SetupTriggerManager triggers = SetupTriggerManager.getInstance();
        // Condition: the smoke sensor's core:SmokeState EQUALS detected; effect: launch CLOSE_ALL.
        SetupTrigger smoke = new SetupTrigger("Fumée", new StaticDeviceStateCondition(SMOKE, Collections.singletonList("detected"),
                StaticDeviceStateCondition.Operator.EQUALS, "core:SmokeState"),
                new ArrayList<>(Collections.singletonList(new Effects(Effects.EffectType.ActionGroupEffect, CLOSE_ALL))), null);

        Outcome created = new Outcome();
        triggers.createSetupTrigger(smoke, created);
        String oid = created.await("the creation");
        SetupTrigger stored = triggers.getIfThenTriggerByOid(oid);
        assertEquals("Fumée", stored.getLabel());
        assertEquals(SMOKE, stored.getConditionBlock().getDeviceUrl());
        // No mode is given at construction and the stored trigger is inactive; activation is a
        // separate update.
        assertEquals(SetupTrigger.TriggerMode.inactive, stored.getMode());

        stored.setMode(SetupTrigger.TriggerMode.active);
        Outcome updated = new Outcome();
        triggers.updateSetupTrigger(stored, updated);
        assertEquals(oid, updated.await("the update"));
        assertEquals(SetupTrigger.TriggerMode.active, triggers.getIfThenTriggerByOid(oid).getMode());

        Outcome deleted = new Outcome();
        // Deletion takes the trigger object, not its oid; afterwards only the setup's own trigger
        // remains.
        triggers.deleteSetupTrigger(stored, deleted);
        assertEquals(oid, deleted.await("the deletion"));
        assertNull(triggers.getIfThenTriggerByOid(oid));
        assertEquals(1, triggers.getAllIfThenTriggers().size());
    }

    @Test
    public void deviceIsRenamedThenDeleted() {
        login(PASSWORD);
        startPolling();
        DeviceManager devices = DeviceManager.getInstance();
        Device light = devices.getDeviceByUrl(LIGHT);

        // updateDeviceLabel returns nothing; the rename shows as a new Device object under the
        // same URL, so the wait compares references rather than labels.
        devices.updateDeviceLabel(LIGHT, "Lumière couloir");
        // the server announces the change and the device is fetched again from it
        AppTestHelper.waitFor("the renamed device from the server", () -> devices.getDeviceByUrl(LIGHT) != light);
        assertEquals("Lumière couloir", devices.getDeviceByUrl(LIGHT).getLabel());

        // After deletion the count drops from 17 to 16.
        devices.deleteDevice(LIGHT);
        AppTestHelper.waitFor("the removal of the device", () -> devices.getDeviceByUrl(LIGHT) == null);
        assertEquals(16, devices.getDevices().size());
    }

    /** Notes each history answer the manager announces ("url state") and each error ("error url"). */
    private static List<String> hearHistory() {
        // One listener per call; daily and monthly callbacks are ignored, so only full history
        // answers and errors are recorded.
        List<String> received = new ArrayList<>();
        SensorHistoryValuesManager.getInstance().registerListener(new SensorHistoryValuesManagerListener() {
            @Override
            public void onHistoryValueReceived(String deviceUrl, String stateName) {
                received.add(deviceUrl + " " + stateName);
            }

            @Override
            public void onDailyHistoryValueReceived(String deviceUrl, String stateName) {
            }

            @Override
            public void onMonthlyHistoryValueReceived(String deviceUrl, String stateName) {
            }

            @Override
            public void onRequestError(String deviceUrl) {
                received.add("error " + deviceUrl);
            }
        });
        return received;
    }

    /** Hands the manager the light's stacked consumption values as the answer to an all-states request of that type. */
    private static void parseStacked(SensorHistoryValuesManager.HistoryType type, String stackedValues) throws JSONException {
        // No request goes out: parseHistoryValues is called as if one stacked series for the
        // energy state had been received. The listener is told the request's stateName, the
        // all-states name, and the other collection arguments are empty.
        SensorHistoryValuesManager.HistoryRequest request = new SensorHistoryValuesManager.HistoryRequest();
        request.deviceUrl = LIGHT;
        request.type = type;
        request.stateName = "core:ConsumptionAllStates";
        SensorHistoryValuesManager.getInstance().parseHistoryValues(new ArrayList<>(), Collections.singletonList(StackedHistoryValues.fromJSON(new JSONObject(
                "{\"stateName\":\"core:ElectricEnergyConsumptionState\",\"stackedHistoryValues\":" + stackedValues + "}"))), new ConcurrentHashMap<>(), request);
    }

    @Test
    public void sensorHistoryValuesAreRead() {
        login(PASSWORD);
        List<String> received = hearHistory();
        SensorHistoryValuesManager history = SensorHistoryValuesManager.getInstance();
        // Three days back, 3 * 24 * 3600000 = 259,200,000 ms, covers both openings of the window.
        long now = System.currentTimeMillis();

        // the window opened two days ago for ten minutes, and again ten hours ago
        history.startGetHistoryValues(WINDOW, now - 3 * 24 * 3600000L, now, "core:ContactState");
        AppTestHelper.waitFor("the history", () -> !received.isEmpty());

        assertEquals(WINDOW + " core:ContactState", received.get(0));
        List<DeviceStateHistoryValue> values = history.getHourlyListForDevice(WINDOW, "core:ContactState");
        // The window's history has 4 values, ordered oldest first, and the third of them reads
        // open.
        assertEquals(4, values.size());
        assertTrue(values.get(0).getWhen() < values.get(3).getWhen());
        assertEquals("open", values.get(2).getStringValue());
    }

    @Test
    public void stackedValuesWithoutCumulateLeaveTheCachedTotals() throws Exception {
        SensorHistoryValuesManager history = SensorHistoryValuesManager.getInstance();
        // Cumulative readings 5, 8 and 12; the no-cumulate view gives each step's difference, so
        // the third is 12 - 8 = 4.
        parseStacked(SensorHistoryValuesManager.HistoryType.DAILY, "[{\"when\":1,\"values\":[5]},{\"when\":2,\"values\":[8]},{\"when\":3,\"values\":[12]}]");

        assertEquals(4, history.getDailyValuesForDeviceNoCumulate(LIGHT).get(0).getValues().get(2).values[0], 0);
        // Asked a second time, it must still give 4, so working out differences does not rewrite
        // the cached series, which still holds 12 as checked next.
        assertEquals(4, history.getDailyValuesForDeviceNoCumulate(LIGHT).get(0).getValues().get(2).values[0], 0);
        assertEquals(12, history.getDailyListAllStatesForDevice(LIGHT).get(0).getValues().get(2).values[0], 0);
    }

    @Test
    public void annualStackedValuesAreCachedAndAnnounced() throws Exception {
        List<String> received = hearHistory();
        // One annual value of 900; the listener hears the request's all-states name, not the
        // series' own state name, and the value is cached under the light.
        parseStacked(SensorHistoryValuesManager.HistoryType.ANNUALLY, "[{\"when\":1,\"values\":[900]}]");

        assertEquals(Collections.singletonList(LIGHT + " core:ConsumptionAllStates"), received);
        assertEquals(900, SensorHistoryValuesManager.getInstance().getAnnualListAllStatesForDevice(LIGHT).get(0).getValues().get(0).values[0], 0);
    }

    @Test
    public void passwordIsResetByMailThenChanged() {
        boolean[] reset = new boolean[1];
        Boolean[] changed = new Boolean[1];
        // No login has run, so the request manager is pointed at the server directly.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(url);
        // USER is passed as both arguments; only the success callback is used.
        AccountManager.getInstance().resetPasswordRest(USER, USER, new AccountResetListener() {
            @Override
            public void onAccountResetSucceeded() {
                reset[0] = true;
            }

            @Override
            public void onAccountResetFailed() {
            }
        });
        AppTestHelper.waitFor("the reset", () -> reset[0]);

        // The server keeps the mail it sends; stripping the fixed prefix leaves the new password.
        String mailed = server.getMail(USER).replace("Your new password: ", "");
        login(mailed);
        assertNull(initError);
        // Old password, then the new one; changed stays null until the listener answers, so the
        // wait can tell false from no answer.
        AccountManager.getInstance().startUpdateMainAccountPassword(mailed, "Jardin2025", success -> changed[0] = success);
        AppTestHelper.waitFor("the password change", () -> changed[0] != null);
        assertTrue(changed[0]);

        // Fresh managers show the new password works for a new login, not only within the session
        // that changed it.
        EPOSAgent.ClearManagers();
        EPOSAgent.InitializeManagers();
        login("Jardin2025");
        assertNull(initError);
    }

    @Test
    public void accountIsCreatedOnceItsPasswordPassesTheCheck() {
        // The same listener serves both checks, and each waitFor makes sure the first answer is in
        // before the second check starts, so the results keep their order.
        List<CheckPasswordResult> checks = new ArrayList<>();
        AccountCheckPasswordListener checked = new AccountCheckPasswordListener() {
            @Override
            public void onCheckPasswordSucceeded(CheckPasswordResult result) {
                checks.add(result);
            }

            @Override
            public void onCheckPasswordFailed() {
            }
        };
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(url);
        AccountManager.getInstance().startCheckPassword("lea@example.com", "lea", checked);
        AppTestHelper.waitFor("the first check", () -> checks.size() == 1);
        AccountManager.getInstance().startCheckPassword("lea@example.com", "Potager2025", checked);
        AppTestHelper.waitFor("the second check", () -> checks.size() == 2);
        // The first password scores below zero and comes back with at least one listed issue; the
        // second scores zero or more.
        assertTrue(checks.get(0).getScore() < 0);
        assertTrue(checks.get(0).getWeaknesses().size() > 0);
        assertTrue(checks.get(1).getScore() >= 0);

        EndUser lea = new EndUser();
        lea.setUserId("lea@example.com");
        lea.setEmail("lea@example.com");
        lea.setFirstName("Léa");
        lea.setLastname("Roux");
        UserLocation location = new UserLocation();
        location.setCity("Nantes");
        location.setTimeZone("Europe/Paris");
        // created gets "userId gateway" on success or "error " and the message on failure, so the
        // wait ends on either outcome.
        String[] created = new String[1];
        AccountManager.getInstance().registerListener(new AccountListener() {
            @Override
            public void onAccountError(String userId, String gateway, AccountManager.AccountError error, String errorString, String errorCode) {
                created[0] = "error " + errorString;
            }

            @Override
            public void onAccountSuccess(String userId, String gateway) {
                created[0] = userId + " " + gateway;
            }
        });
        // The account is created for a new gateway id with full access; success reports the user
        // id and that gateway.
        AccountManager.getInstance().startCreateMainAccount(lea, "Potager2025", "2025-0001-4242", location,
                "kizyplay", "Main Account", Account.AccountTemplate.FullAccess);
        AppTestHelper.waitFor("the account", () -> created[0] != null);
        assertEquals("lea@example.com 2025-0001-4242", created[0]);

        // The new user logs in to a gateway that has no devices.
        login("lea@example.com", "Potager2025");
        assertNull(initError);
        assertEquals("2025-0001-4242", GatewayManager.getInstance().getCurrentGateWay().getGateWayId());
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
    }

    @Test
    public void endUserAndSetupLocationAreUpdated() {
        login(PASSWORD);
        startPolling();
        List<String> updates = new ArrayList<>();
        AccountManager.getInstance().registerListener(new AccountListener() {
            @Override
            public void onAccountError(String userId, String gateway, AccountManager.AccountError error, String errorString, String errorCode) {
                updates.add("error");
            }

            @Override
            public void onAccountSuccess(String userId, String gateway) {
                updates.add(userId + " " + gateway);
            }
        });
        // The end user and location objects held by the managers are edited in place, then sent.
        EndUser endUser = AccountManager.getInstance().getEndUser();
        endUser.setLastname("Martin-Roux");
        UserLocation location = EPSetupManager.getInstance().getCurrentUserLocation();
        location.setCity("Villeurbanne");
        location.setPostalCode("69100");

        // Kept so the test can tell, by reference, that the SDK replaced them when it fetched the
        // location again.
        DawnDuskTime dawn = EPSetupManager.getInstance().getDawnTime();
        DawnDuskTime dusk = EPSetupManager.getInstance().getDuskTime();

        AccountManager.getInstance().startUpdateEndUser(endUser);
        AccountManager.getInstance().startUpdateSetupLocation(endUser, "1605-8346-2791", location);
        // the location update is answered, the end user update comes back as an account event;
        // the location's event makes the SDK fetch it again with dawn and dusk
        AppTestHelper.waitFor("both updates", () -> updates.size() == 2);
        // contains makes the order of the two callbacks irrelevant; one carries USER and the
        // gateway, the other null for both.
        assertTrue(updates.contains(USER + " 1605-8346-2791"));
        assertTrue(updates.contains("null null"));
        AppTestHelper.waitFor("the location fetched again", () -> EPSetupManager.getInstance().getCurrentUserLocation() != location
                && EPSetupManager.getInstance().getDawnTime() != dawn && EPSetupManager.getInstance().getDuskTime() != dusk);
        assertEquals("Villeurbanne", EPSetupManager.getInstance().getCurrentUserLocation().getCity());
        assertEquals("69100", EPSetupManager.getInstance().getCurrentUserLocation().getPostalCode());

        // A fresh login shows the new last name was stored on the server.
        EPOSAgent.appIsInBackground();
        EPOSAgent.ClearManagers();
        EPOSAgent.InitializeManagers();
        login(PASSWORD);
        assertEquals("Martin-Roux", AccountManager.getInstance().getEndUser().getLastname());
    }

    @Test
    public void aLocationChangeLeftUnansweredAtLogoutIsSentInTheNextSession() {
        login(PASSWORD);
        // The managers are cleared right after this call, before its answer can arrive.
        AccountManager.getInstance().startUpdateSetupLocation(null, BOX, EPSetupManager.getInstance().getCurrentUserLocation());
        // logged out before the answer, then signed in again as the login screen does
        EPOSAgent.ClearManagers();
        // The agent is initialized again before the managers are remade; only the city the server
        // finally holds is checked.
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        EPOSAgent.InitializeManagers();
        login(PASSWORD);
        UserLocation location = EPSetupManager.getInstance().getCurrentUserLocation();
        location.setCity("Villeurbanne");
        AccountManager.getInstance().startUpdateSetupLocation(null, BOX, location);
        AppTestHelper.waitFor("the city on the stand-in", () -> ((JSONObject) held("setup/location")).optString("city").equals("Villeurbanne"));
    }

    @Test
    public void loginErrorsEndTheInitWithTheirCause() throws Exception {
        // With the server stopped the login cannot connect, which must end in errorServer.
        server.stop();
        login(PASSWORD);
        assertEquals(InitManager.InitError.errorServer, initError);

        // a step the server refuses stops the init there
        server = AppTestHelper.startStandIn();
        // The restarted server may use another port, so url is built again.
        url = "http://127.0.0.1:" + server.getPort();
        // Reset by hand because login() is not used here; the listener the first login registered
        // is still the one that fills them.
        initError = null;
        progress.clear();
        // Only three steps are requested; the expected progress holds Setup and ActiveProtocols
        // but not Service, and the login ends in errorServer.
        InitManager.getInstance().setInitMask(InitManager.AppInitMask.Setup.getId() | InitManager.AppInitMask.Service.getId()
                | InitManager.AppInitMask.ActiveProtocols.getId());
        InitManager.getInstance().startLogin(USER, PASSWORD, url);
        AppTestHelper.waitFor("the end of the login", () -> initError != null);
        assertEquals(InitManager.InitError.errorServer, initError);
        assertEquals(Arrays.asList(InitManager.AppInitMask.Setup, InitManager.AppInitMask.ActiveProtocols), progress);

        // the SDK has held the connection as lost since the stand-in stopped; in front, it pings
        // every 3 s until the stand-in answers, so the tests that follow start online; a malformed
        // ping address is refused and leaves the stand-in's in place
        assertThrows(MalformedURLException.class, () -> SessionManager.getInstance().setPingUrl("127.0.0.1:" + server.getPort()));
        EPOSAgent.appIsInForeground();
        AppTestHelper.waitFor("the connection back", () -> SessionManager.getInstance().getCurrentConnectionState() == SessionManager.InternetConnectionState.CONNECTION_AVAILABLE);
    }

    @Test
    public void aCommandTheServerRefusesFailsItsExecution() {
        login(PASSWORD);
        List<String> seen = watchExecutions();
        Device light = DeviceManager.getInstance().getDeviceByUrl(LIGHT);

        // A close command sent to the light, which the server refuses; applyWithCommand still
        // returns an execution uuid.
        String execution = light.applyWithCommand(DeviceCommandUtils.getCloseCommand(), "", false);
        AppTestHelper.waitFor("the refusal", () -> !seen.isEmpty());
        // The failure string in the callback is null here, and the light's state stays off as
        // loaded.
        assertEquals("null " + execution, seen.get(0));
        assertEquals("off", light.getValueForDeviceStateName("core:OnOffState"));
    }

    @Test
    public void aFailedExecutionMarksEachKnownDeviceOfItsFailedCommands() {
        login(PASSWORD);
        // Built by hand and handed straight to the poll listener, with no server involved.
        EventPoll failed = new EventPoll();
        failed.setEventName("ExecutionStateChangedEvent");
        failed.setExecId("exec-1");
        failed.setEventNewState(EPExecutionState.FAILED);
        failed.setEventTime(42);
        // a device the app does not know comes first
        failed.setFailedCommands(Arrays.asList(new FailedCommand("io://1605-8346-2791/404", "DEAD_SENSOR"), new FailedCommand(LIGHT, "DEAD_SENSOR")));
        // The light is marked only if handling goes on past the unknown device that comes first.
        PollManager.getInstance().notifyListener(Collections.singletonList(failed));
        assertEquals("DEAD_SENSOR", DeviceManager.getInstance().getDeviceByUrl(LIGHT).getFailureType());
    }

    @Test
    public void aHistoryCommandThatFailedOnADeviceMarksTheDevice() {
        login(PASSWORD);
        // loaded stands for history already held, received for a new batch; each marks a different
        // device with a different failure type.
        HistoryExecution loaded = new HistoryExecution(), received = new HistoryExecution();
        loaded.setTime(System.currentTimeMillis());
        loaded.addCommand(new HistoryCommand(SHUTTER, "DEAD_SENSOR", "close"));
        received.setTime(System.currentTimeMillis());
        received.addCommand(new HistoryCommand(LIGHT, "PRIORITY_LOCK__USER", "on"));
        // Both calls take mutable lists; afterwards both devices carry their command's failure
        // type, so history that is set is applied as well as history that is processed.
        DashboardManager.getInstance().setHistory(new ArrayList<>(Collections.singletonList(loaded)));
        DashboardManager.getInstance().processHistory(new ArrayList<>(Collections.singletonList(received)));
        assertEquals("DEAD_SENSOR", DeviceManager.getInstance().getDeviceByUrl(SHUTTER).getFailureType());
        assertEquals("PRIORITY_LOCK__USER", DeviceManager.getInstance().getDeviceByUrl(LIGHT).getFailureType());
    }

    @Test
    public void afterALogoutThePollerFindsTheSessionExpired() {
        login(PASSWORD);
        startPolling();
        List<String> session = new ArrayList<>();
        SessionManager.getInstance().registerLogoutListener(new SessionManagerListener() {
            @Override
            public void sessionExpired() {
                session.add("expired");
            }

            @Override
            public void userReloged() {
            }

            @Override
            public void userIsLoggedOut(boolean isLoggedOut) {
                session.add("logged out " + isLoggedOut);
            }

            @Override
            public void onServerStateChanged(SessionManager.ServerConnectionState newState) {
            }

            @Override
            public void onConnectionStateChanged(SessionManager.InternetConnectionState newState) {
            }
        });

        SessionManager.getInstance().startLogout();
        // the server forgets the session: the next event fetch is refused
        AppTestHelper.waitFor("the session expiry", () -> session.contains("expired"));
        // The first entry must be the logout itself, reported with true, ahead of the expiry.
        assertEquals("logged out true", session.get(0));
    }

    // The SDK's calls for a caller that no screen makes: each purpose against the stand-in.

    /** What the stand-in holds, read as its own answer to a GET of path. */
    private Object held(String path) {
        // Parses the server's answer into whatever JSON value it is, a JSONObject, a JSONArray or
        // a plain value, and callers cast it to the kind they expect. JSONException becomes an
        // unchecked IllegalStateException, so held can be called inside waitFor conditions.
        try {
            return new JSONTokener(AppTestHelper.cloudGet(server, path)).nextValue();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void placeIsCreatedUnderItsParent() throws Exception {
        login(PASSWORD);
        startPolling();
        EPPlacesManager places = EPPlacesManager.getInstance();
        Outcome created = new Outcome();
        // The type is the office constant in string form, and the parent is the root place.
        places.createPlace("Bureau", String.valueOf(Place.PLACE_TYPE_OFFICE), places.getRootPlace().getPlaceOID(), "", created);
        String oid = created.await("the place");

        assertEquals("Bureau", places.getPlaceByOID(oid).getLabel());
        // the older place manager reads the places again on the same event
        AppTestHelper.waitFor("the places read again", () -> EPPlaceManager.getInstance().getPlace(oid) != null);
        // The new place is the root's fifth child on the server, at index 4, after the places the
        // setup began with.
        JSONObject stored = ((JSONObject) held("setup/places")).getJSONArray("subPlaces").getJSONObject(4);
        assertEquals(oid, stored.getString("oid"));
        assertEquals(Place.PLACE_TYPE_OFFICE, stored.getInt("type"));
    }

    @Test
    public void zoneIsCreatedWithItsDeviceThenListed() throws Exception {
        login(PASSWORD);
        ZoneManager zones = ZoneManager.getInstance();
        // Flipped by onZoneFetched, which the wait treats as the zone list having been read again
        // after the creation.
        boolean[] fetched = new boolean[1];
        zones.registerListener(new ZoneManagerListener() {
            @Override
            public void onZoneUpdatedEvent(String label) {
            }

            @Override
            public void onZoneCreatedEvent(Zone zone) {
            }

            @Override
            public void onZoneRequestFailed() {
            }

            @Override
            public void onZoneUpdatedDevicesEvent() {
            }

            @Override
            public void onZoneDeleted() {
            }

            @Override
            public void onZoneFetched() {
                fetched[0] = true;
            }
        });
        ZoneItem shutter = new ZoneItem();
        shutter.setItemType(ZoneItem.ITEM_TYPE_DEVICE);
        shutter.setItemObjectIdentifier(SHUTTER);
        // createZone takes no outcome; the zone is known only from the list fetched again.
        zones.createZone("Rez-de-chaussée", Collections.singletonList(shutter));
        AppTestHelper.waitFor("the zones fetched again", () -> fetched[0]);

        Zone zone = zones.getFetchedZonesList().get(0);
        assertEquals("Rez-de-chaussée", zone.getLabel());
        // The zone's devices must equal the single Device that DeviceManager holds for the
        // shutter.
        assertEquals(Collections.singletonList(DeviceManager.getInstance().getDeviceByUrl(SHUTTER)), zones.getDevicesByZoneOID(zone.getOid()));
        JSONObject stored = ((JSONArray) held("setup/zones")).getJSONObject(0);
        assertEquals(zone.getOid(), stored.getString("oid"));
        assertEquals(SHUTTER, stored.getJSONArray("items").getJSONObject(0).getString("deviceURL"));
        // ZoneManager keeps its requests' ids past clear(), and each test's new request manager
        // numbers its requests from 0 again: the next tests' requests would be taken for these
        for (String id : new String[]{"mStartCreateZone", "mGetZonesId"}) {
            // Reflection writes -1 into both private int fields; since request ids count up from
            // 0, -1 can't match a later request.
            Field field = ZoneManager.class.getDeclaredField(id);
            field.setAccessible(true);
            field.setInt(zones, -1);
        }
    }

    /** The number of scheduled launches the dashboard lists each time it hears of a change. */
    private List<Integer> watchScheduled() {
        // Each onScheduledEvent adds the scheduled count at that moment, so the list is a history
        // of counts, for example [1, 0] after a launch is scheduled and then cancelled.
        List<Integer> counts = new ArrayList<>();
        DashboardManager.getInstance().registerListener(new DashboardManagerListener() {
            @Override
            public void onScheduledEvent() {
                counts.add(DashboardManager.getInstance().getScheduled().size());
            }

            @Override
            public void onHistoryEvent() {
            }

            @Override
            public void currentExecutionChange() {
            }
        });
        return counts;
    }

    @Test
    public void delayedTriggerIsCancelled() throws Exception {
        login(PASSWORD);
        startPolling();
        List<Integer> scheduled = watchScheduled();
        // One hour ahead, 3,600,000 ms, so the launch is still pending while the test cancels it.
        ActionGroupManager.getInstance().startScheduleActionGroup(CLOSE_ALL, System.currentTimeMillis() + 3600000L);
        AppTestHelper.waitFor("the delayed trigger", () -> scheduled.contains(1));
        // The trigger id the dashboard lists must be the one the server stores.
        String trigger = DashboardManager.getInstance().getScheduled().get(0).getTriggerId();
        assertEquals(trigger, ((JSONArray) held("exec/schedule")).getJSONObject(0).getString("triggerId"));

        SetupTriggerManager.getInstance().cancelDelayedTrigger(trigger);
        // Waits on the last count rather than any count, since 0 must come after the 1 already
        // seen.
        AppTestHelper.waitFor("the cancellation", () -> scheduled.get(scheduled.size() - 1) == 0);
        assertEquals(0, ((JSONArray) held("exec/schedule")).length());
    }

    @Test
    public void aScheduleEventWhileTheScheduleIsReadStillRefreshesIt() {
        login(PASSWORD);
        List<Integer> scheduled = watchScheduled();
        // The same event object is passed twice in one call.
        EventPoll set = new EventPoll();
        set.setEventName("DelayedTriggerSetEvent");
        // the second event comes while the request that the first one started is in flight
        PollManager.getInstance().notifyListener(Arrays.asList(set, set));
        // The test only checks that some count arrives.
        AppTestHelper.waitFor("the schedule", () -> !scheduled.isEmpty());
    }

    @Test
    public void scheduledScenarioRunsWhenItsDelayIsOver() throws Exception {
        login(PASSWORD);
        startPolling();
        List<Integer> scheduled = watchScheduled();
        // Two seconds ahead, short enough for the launch to happen within the test.
        long at = System.currentTimeMillis() + 2000L;
        ActionGroupManager.getInstance().startScheduleActionGroup(CLOSE_ALL, at);
        AppTestHelper.waitFor("the scheduled launch", () -> scheduled.contains(1));
        // The server stores the exact millisecond time given.
        assertEquals(at, ((JSONArray) held("exec/schedule")).getJSONObject(0).getLong("utcTime"));

        Device shutter = DeviceManager.getInstance().getDeviceByUrl(SHUTTER);
        AppTestHelper.waitFor("the shutter closed by the scenario", () -> "closed".equals(shutter.getValueForDeviceStateName("core:OpenClosedState")));
        // The shutter closes no earlier than the scheduled time, and the server's list is empty
        // after the launch.
        assertTrue(System.currentTimeMillis() >= at);
        assertEquals(0, ((JSONArray) held("exec/schedule")).length());
    }

    @Test
    public void conditionGroupIsCreatedThenEvaluatedOnTheDevicesStates() throws Exception {
        login(PASSWORD);
        startPolling();
        ConditionGroupManager groups = ConditionGroupManager.getInstance();
        // created collects oids from creation events; evaluated collects "STATUS [devices]"
        // strings.
        List<String> created = new ArrayList<>(), evaluated = new ArrayList<>();
        groups.registerListener(new ConditionGroupListener() {
            @Override
            public void onConditionGroupEvaluatedEvent(ConditionGroupEvaluationStatus status, String oid) {
                evaluated.add(status.getEvaluationStatus() + " " + status.getInvalidatingDevices());
            }

            @Override
            public void onConditionGroupCreatedEvent(String oid) {
                created.add(oid);
            }

            @Override
            public void onConditionGroupUpdatedEvent(String oid) {
            }

            @Override
            public void onConditionGroupDeletedEvent(String oid) {
            }
        });
        // One condition: core:OpenClosedState EQUALS closed on the devices of the given
        // controllable.
        groups.createConditionGroup(new ConditionGroup("Volets fermés", Collections.singletonList(new ConditionGroupCondition("core:OpenClosedState", "closed",
                "EQUALS", Collections.singletonList("io:RollerShutterGenericIOComponent")))));
        AppTestHelper.waitFor("the created group", () -> !created.isEmpty());
        assertEquals("Volets fermés", groups.getConditionByOid(created.get(0)).getLabel());
        assertEquals(created.get(0), ((JSONArray) held("conditionGroups")).getJSONObject(0).getString("oid"));

        // the living room's shutter is open
        groups.evaluateConditionGroup(created.get(0));
        AppTestHelper.waitFor("the evaluation", () -> !evaluated.isEmpty());
        // INVALID, with the shutter listed as the device that breaks the condition.
        assertEquals("INVALID [" + SHUTTER + "]", evaluated.get(0));
    }

    @Test
    public void phoneIsSubscribedToPushNotifications() throws Exception {
        login(PASSWORD);
        startPolling();
        List<PushSubscribedDevice> subscribed = new ArrayList<>();
        NotificationManager notifications = NotificationManager.getInstance();
        // The provider is set before subscribing; the subscription carries a push token, device
        // name, type and versions.
        notifications.setApplicationProvider("com.drarefen.kizyplay");
        notifications.subscribeFcmNotificationForBundleId("com.drarefen.kizyplay", "fcm-token-1", "Pixel", "phone", "14", "1.0", new NotificationManagerListener() {
            @Override
            public void onSubscribedDevicesEvent(ArrayList<PushSubscribedDevice> devices) {
                subscribed.addAll(devices);
            }

            @Override
            public void onSubscribedDevicesError(String details) {
            }
        });
        AppTestHelper.waitFor("the subscribed phones", () -> !subscribed.isEmpty());

        // Exactly one subscribed phone comes back, and the server stores the token as the udid
        // under the app's bundle path.
        assertEquals(1, subscribed.size());
        JSONObject stored = ((JSONArray) held("setup/subscribe/notification/devices/com.drarefen.kizyplay")).getJSONObject(0);
        assertEquals("fcm-token-1", stored.getJSONObject("devices").getJSONArray("androidFcmDevices").getJSONObject(0).getString("udid"));
    }

    @Test
    public void userPreferenceIsCreated() throws Exception {
        login(PASSWORD);
        startPolling();
        UserPreferencesManager preferences = UserPreferencesManager.getInstance();
        boolean[] heard = new boolean[1];
        // The listener takes no arguments, so it only flags that preferences changed.
        preferences.registerListener(() -> heard[0] = true);
        preferences.createUserPreference("language", "fr");
        AppTestHelper.waitFor("the new preference", () -> heard[0]);

        assertEquals("fr", preferences.getFirstUserPreferenceByName("language", true).getValue());
        // The new preference is at index 1 on the server, after the one the account already had.
        JSONObject stored = ((JSONArray) held("enduser/preferences")).getJSONObject(1);
        assertEquals("language", stored.getString("name"));
        assertEquals("fr", stored.getString("value"));
    }

    @Test
    public void webTokenIssuedForTheAccountSignsItIn() {
        login(PASSWORD);
        String[] token = new String[1];
        AccountManager.getInstance().startGetJWTToken(new GetJWTTokenListener() {
            @Override
            public void onJWTTokenReceived(String jwt) {
                token[0] = jwt;
            }

            @Override
            public void onJWTTokenError() {
                // An empty string marks an error, so the wait ends either way and assertFalse then
                // fails.
                token[0] = "";
            }
        });
        AppTestHelper.waitFor("the token", () -> token[0] != null);
        assertFalse(token[0].isEmpty());

        // Fresh managers, so the token logins start with no session.
        EPOSAgent.ClearManagers();
        EPOSAgent.InitializeManagers();
        login(() -> InitManager.getInstance().startLoginWithJsonWebToken("forged", url));
        // An unknown token string must be refused as bad credentials.
        assertEquals(InitManager.InitError.errorBadCredentials, initError);
        // Reset by hand because login() does not clear it.
        initError = null;
        login(() -> InitManager.getInstance().startLoginWithJsonWebToken(token[0], url));
        assertNull(initError);
        assertEquals(USER, AccountManager.getInstance().getEndUser().getUserId());
    }

    @Test
    public void cameraPicturesAreReadByRangeThenOneIsDeleted() {
        login(PASSWORD);
        CameraManager cameras = CameraManager.getInstance();
        List<String> received = new ArrayList<>();
        // Entries read "camera ok".
        cameras.registerListeners((camera, ok) -> received.add(camera + " " + ok));
        // the second newest on
        cameras.requestPicturesRange(CAMERA, 0, System.currentTimeMillis(), 1, 5);
        AppTestHelper.waitFor("the pictures", () -> !received.isEmpty());

        assertEquals(CAMERA + " true", received.get(0));
        List<Picture> pictures = cameras.getPicturesForCamera(CAMERA);
        // Pictures are listed newest first: pic-0002 before pic-0001.
        assertEquals(Arrays.asList("pic-0002", "pic-0001"), Arrays.asList(pictures.get(0).getId(), pictures.get(1).getId()));
        cameras.removePictureFromCamera(CAMERA, "pic-0002", CAMERA);
        // Path of a range read on the server, with the camera URL percent-encoded; after the
        // deletion it lists 2 pictures, the second being pic-0001.
        String range = "setup/devices/camera%3A%2F%2F1605-8346-2791%2F1/pictures/0/" + System.currentTimeMillis() + "/0/5";
        AppTestHelper.waitFor("the picture deleted", () -> ((JSONObject) held(range)).optJSONArray("pictures").length() == 2);
        assertEquals("pic-0001", ((JSONObject) held(range)).optJSONArray("pictures").optJSONObject(1).optString("pictureId"));
    }

    @Test
    public void partnerOffersAreReadThenOneIsActivated() throws Exception {
        login(PASSWORD);
        PartnerOfferManager offers = PartnerOfferManager.getInstance();
        offers.startGetPartnerOffers(BOX);
        // isActivated on EnergyReport is taken as the sign that the offers have been read.
        AppTestHelper.waitFor("the box's offers", () -> offers.isActivated("EnergyReport"));

        List<String> heard = new ArrayList<>();
        offers.register(new PartnerOfferListener() {
            @Override
            public void onPartnerOfferActivate(PartnerOffer offer, boolean success, EPError error) {
                heard.add(offer.getName() + " " + success);
            }

            @Override
            public void onPartnerOfferDeactivate(PartnerOffer offer, boolean success, EPError error) {
            }
        });
        // The result arrives through the listener registered just before.
        offers.activatePartnerOffer(BOX, "VoiceAssistant");
        AppTestHelper.waitFor("the activation", () -> !heard.isEmpty());
        assertEquals("VoiceAssistant true", heard.get(0));
        JSONArray stored = (JSONArray) held("setup/gateways/" + BOX + "/partnerOffers");
        // The server keeps the new offer after the one already active.
        assertEquals(Arrays.asList("EnergyReport", "VoiceAssistant"), Arrays.asList(stored.getString(0), stored.getString(1)));
    }

    @Test
    public void apiVersionIsTheBoxProtocolVersion() throws Exception {
        login(PASSWORD);
        String[] version = new String[1];
        // The callback's value must equal the first gateway's protocol version as the server holds
        // it.
        EPVersionManager.getInstance().checkVersion(checked -> version[0] = checked);
        AppTestHelper.waitFor("the version", () -> version[0] != null);
        assertEquals(((JSONArray) held("setup/gateways")).getJSONObject(0).getJSONObject("connectivity").getString("protocolVersion"), version[0]);
    }

    @Test
    public void resellerDelegationIsGrantedForever() {
        login(PASSWORD);
        assertEquals(EPSetupManager.DelegationType.NEVER, EPSetupManager.getInstance().getDelegationType());
        boolean[] answered = new boolean[1];
        EPRequestManager.getInstance().registerListener(new EPRequestManager.EPRequestManagerListener() {
            @Override
            public void onRequestStarted(int id, String path) {
            }

            @Override
            public void onRequestComplete(int id, byte[] data, String path, Map<String, String> headers) {
                // |= keeps the flag once set, whatever other requests complete later.
                answered[0] |= path.endsWith("reseller/delegation/Always");
            }

            @Override
            public void onRequestError(int id, EPRequest.Error error, int status, String message, byte[] data, Map<String, String> headers) {
            }
        });
        // No callback is given, so the completed request's path is the only sign the call was
        // answered.
        GatewayManager.getInstance().setupResellerDelegationAlways(BOX);
        AppTestHelper.waitFor("the delegation", () -> answered[0]);
        assertEquals("ALWAYS", ((JSONObject) held("setup")).optString("resellerDelegationType"));

        // signed in again, the SDK reads it with the setup
        EPOSAgent.ClearManagers();
        EPOSAgent.InitializeManagers();
        login(PASSWORD);
        assertEquals(EPSetupManager.DelegationType.ALWAYS, EPSetupManager.getInstance().getDelegationType());
    }

    @Test
    public void localTokenIsMadeForTheBoxThenDeleted() {
        login(PASSWORD);
        startPolling();
        AuthenticationManager authentication = AuthenticationManager.getInstance();
        List<Object> results = new ArrayList<>();
        // results holds either the token object or the error, so the cast below fails if
        // generation failed.
        authentication.generateLocalTokenWithName("Tablette", BOX, (success, token, error) -> results.add(success ? token : error));
        AppTestHelper.waitFor("the token", () -> results.size() == 1);
        EPLocalToken token = (EPLocalToken) results.get(0);
        assertEquals("Tablette", token.getName());
        assertFalse(token.getToken().isEmpty());

        authentication.deleteLocalToken(token, (success, uuid, error) -> results.add(success ? uuid : "failed"));
        AppTestHelper.waitFor("the deletion", () -> results.size() == 2);
        // The deletion's runnable returns the token's UUID.
        assertEquals(token.getUUID(), results.get(1));
        // the stand-in holds it no more
        authentication.deleteLocalToken(token, (success, uuid, error) -> results.add(success ? uuid : "failed"));
        AppTestHelper.waitFor("the second deletion", () -> results.size() == 3);
        // Deleting the same token a second time must fail.
        assertEquals("failed", results.get(2));
    }

    @Test
    public void deviceIsSteeredAsOneOfItsAlternativeControllables() {
        login(PASSWORD);
        DeviceManager devices = DeviceManager.getInstance();
        List<String> alternatives = new ArrayList<>();
        // Every controllable name offered for the device is added.
        devices.registerAlternativeControllablesListener((device, controllables) -> alternatives.addAll(controllables));
        devices.requestAlternativeControllables(SHUTTER);
        AppTestHelper.waitFor("the alternatives", () -> !alternatives.isEmpty());
        assertEquals(Arrays.asList("io:RollerShutterWithLowSpeedManagementIOComponent", "io:RollerShutterUnoIOComponent"), alternatives);

        List<String> changed = new ArrayList<>();
        devices.registerListener(new DeviceManagerListener() {
            @Override
            public void onDeviceEvent(List<String> urls) {
                changed.addAll(urls);
            }

            @Override
            public void onDeviceCreated(String url) {
            }

            @Override
            public void onDeviceStateChanged(String url, List<DeviceState> states) {
            }

            @Override
            public void onDeviceRemoved(String url) {
            }
        });
        // The second alternative is chosen; the wait is for a device event on the shutter, after
        // which the server's record must carry the new controllable name.
        devices.updateDeviceControllable(SHUTTER, alternatives.get(1));
        AppTestHelper.waitFor("the change answered", () -> changed.contains(SHUTTER));
        assertEquals(alternatives.get(1), AppTestHelper.cloudDevice(server, SHUTTER).optString("controllableName"));
    }

    @Test
    public void aRequestAnsweredWhileTheLoginRunsLeavesItGoing() {
        // The Runnable starts the login and, right after it, an unrelated request; login() then
        // waits as usual and must end without error.
        login(() -> {
            InitManager.getInstance().startLogin(USER, PASSWORD, url);
            // another request of the app, answered while the login waits for its own
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList();
        });
        assertNull(initError);
    }

    @Test
    public void theRequestManagerOfANewLoginGoesOnFromTheLastOnesIds() {
        // a manager cleared at logout may still hold the id of its last request
        int last = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList();
        // Initializing the agent again gives a new request manager, whose first id must be above
        // the old one's last.
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        assertTrue(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList() > last);
    }

    @Test
    public void aDeviceListenerRemovedBeforeItsNotificationRunsIsNotCalled() {
        DeviceManager devices = DeviceManager.getInstance();
        List<String> heard = new ArrayList<>();
        DeviceManagerListener listener = new DeviceManagerListener() {
            @Override
            public void onDeviceEvent(List<String> urls) {
                heard.add("event");
            }

            @Override
            public void onDeviceCreated(String url) {
                heard.add("created");
            }

            @Override
            public void onDeviceStateChanged(String url, List<DeviceState> states) {
                heard.add("state");
            }

            @Override
            public void onDeviceRemoved(String url) {
                heard.add("removed");
            }
        };
        // The three notify calls queue their work; the listener is unregistered before that work
        // runs.
        devices.registerListener(listener);
        devices.notifyDeviceEvent(LIGHT);
        devices.notifyDeviceAdded(LIGHT);
        devices.notifyDeviceRemoved(LIGHT);
        // as a screen destroyed before the main thread runs the notifications
        devices.unregisterListener(listener);
        // Runs the queued main-thread work; none of the four callbacks may have been called.
        AppTestHelper.idle();
        assertEquals(new ArrayList<String>(), heard);
    }

    @Test
    public void weatherOfTheHomeCityComesFromTheStandIn() {
        login(PASSWORD);
        // A server URL is set right after, so the requests go to the local server.
        WeatherManager weather = WeatherManager.getInstance(RuntimeEnvironment.getApplication(), "key");
        weather.setWeatherServer(url);
        List<String> heard = new ArrayList<>();
        WeatherManager.IWeather listener = new WeatherManager.IWeather() {
            @Override
            public void didGetTemperature(double temperature, WeatherManager.WeatherType type) {
                heard.add(temperature + " " + type);
            }

            @Override
            public void didGetIcon(Bitmap icon, String iconURL) {
            }

            @Override
            public void didGetAlertMessage(String description, String date) {
                heard.add(description);
            }

            @Override
            public void didNotFindWeather() {
                heard.add("not found");
            }
        };
        weather.registerListener(listener);
        // the current weather, then the forecast's alert
        weather.getCurrentWeatherForCity("Lyon");
        // Lyon gives two callbacks: the temperature with its type, then the alert description.
        AppTestHelper.waitFor("the weather and its alert", () -> heard.size() == 2);
        // Brest is a city the server does not know, giving didNotFindWeather.
        weather.getCurrentWeatherForCity("Brest");
        AppTestHelper.waitFor("the unknown city", () -> heard.size() == 3);
        weather.unregisterListener(listener);
        // The listener is removed before the check; the list is in callback order, with the
        // temperature printed as a double.
        assertEquals(Arrays.asList("21.5 sun", "heavy thunderstorm", "not found"), heard);
    }
}
