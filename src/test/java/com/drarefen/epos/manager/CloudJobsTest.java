package com.drarefen.epos.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.CheckPasswordResult;
import com.drarefen.epos.models.DawnDuskTime;
import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.Effects;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.StaticDeviceStateCondition;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.kizyplay.AppTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloud.CloudServer;

/**
 * The SDK's jobs against the cloud server stand-in, driven as the app drives them: the agent set up
 * with its device factory, a login through InitManager, then the managers' own calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudJobsTest {

    static final String USER = AppTestHelper.EMAIL;
    static final String PASSWORD = AppTestHelper.PASSWORD;
    static final String SHUTTER = "io://1605-8346-2791/5173924";
    static final String REMOTE = "io://1605-8346-2791/8812057";
    static final String SMOKE = "io://1605-8346-2791/5530971";
    static final String LIGHT = "io://1605-8346-2791/1948372";
    static final String WINDOW = "io://1605-8346-2791/4419083";
    static final String CLOSE_ALL = "a4d2f6e8-5b31-4c7a-9e0d-2f8b1c6a7d01";

    private CloudServer server;
    private String url;
    private boolean initDone;
    private InitManager.InitError initError;
    private final List<InitManager.AppInitMask> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.startStandIn();
        url = "http://127.0.0.1:" + server.getPort();
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        EPOSAgent.ClearManagers();
        EPOSAgent.setDeviceFactory(new DefaultDeviceFactory());
        EPOSAgent.InitializeManagers();
    }

    @After
    public void tearDown() {
        EPOSAgent.appIsInBackground();
        EPOSAgent.ClearManagers();
        server.stop();
    }

    /** Logs in with every init step the app and the SDK's default ask for, until success or error. */
    private void login(String password) {
        login(USER, password);
    }

    private void login(String user, String password) {
        initDone = false;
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
        InitManager.getInstance().setInitMask(InitManager.DefaultInitMask()
                | InitManager.AppInitMask.AvailableProtocol.getId() | InitManager.AppInitMask.ActiveProtocols.getId());
        InitManager.getInstance().startLogin(user, password, url);
        AppTestHelper.waitFor("the end of the login", () -> initDone);
    }

    @Test
    public void loginFillsTheManagersFromTheServer() {
        login(PASSWORD);
        assertNull(initError);
        // every step of the mask ran, in the mask's order
        List<InitManager.AppInitMask> steps = new ArrayList<>();
        for (InitManager.AppInitMask step : InitManager.AppInitMask.values()) {
            if ((InitManager.getInstance().getInitMask() & step.getId()) != 0) {
                steps.add(step);
            }
        }
        assertEquals(steps, progress);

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
        login("wrong");
        assertEquals(InitManager.InitError.errorBadCredentials, initError);
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
    }

    /** The app comes to the foreground: the poller registers for the events, then fetches them. */
    private void startPolling() {
        EPOSAgent.appIsInForeground();
        AppTestHelper.waitFor("the events registration", () -> PollManager.getInstance().hasRegistrationId());
        // An operation knows the oid its event carries only once its own request is answered: an
        // event that a poll sent at the same moment hands over first is not its own to it.
        AppTestHelper.waitForPoll();
    }

    /** Execution events as "state uuid", in the order the ExecutionManager reports them. */
    private List<String> watchExecutions() {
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

        String execution = shutter.close("");
        AppTestHelper.waitFor("the end of the execution", () -> seen.contains("COMPLETED " + execution));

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
        AppTestHelper.waitFor("the start of the execution", () -> seen.contains("IN_PROGRESS " + execution));
        Device.stopAllExecutions();
        AppTestHelper.waitFor("the end of the execution", () -> seen.size() > 1);

        assertEquals("CMDCANCELLED " + execution, seen.get(1));
        assertEquals(0, shutter.getCurrentClosurePosition());
    }

    /** Collects the outcome of an asynchronous operation: the object's oid, or "failed: " and the error. */
    private static class Outcome implements SingleAsyncOperationRunnable {
        String result;

        @Override
        public void run(boolean success, String oid, EPError error) {
            result = success ? oid : "failed: " + (error == null ? null : error.getErrorString());
        }

        String await(String what) {
            AppTestHelper.waitFor(what, () -> result != null);
            return result;
        }
    }

    @Test
    public void actionGroupIsCreatedUpdatedLaunchedAndDeleted() {
        login(PASSWORD);
        startPolling();
        ActionGroupManager groups = ActionGroupManager.getInstance();
        ActionGroup evening = new ActionGroup();
        evening.setActionGroupName("Soir");
        Action action = new Action(SHUTTER);
        action.addCommand(DeviceCommandUtils.getCloseCommand());
        evening.addAction(action);

        Outcome created = new Outcome();
        groups.createActionGroup(evening, created);
        String oid = created.await("the creation");
        assertEquals("Soir", groups.getActionGroupById(oid).getActionGroupName());

        ActionGroup edited = groups.getActionGroupById(oid);
        edited.setActionGroupName("Nuit");
        Outcome updated = new Outcome();
        groups.updateActionGroup(edited, updated);
        assertEquals(oid, updated.await("the update"));
        assertEquals("Nuit", groups.getActionGroupById(oid).getActionGroupName());

        groups.startActionGroup(oid);
        Device shutter = DeviceManager.getInstance().getDeviceByUrl(SHUTTER);
        AppTestHelper.waitFor("the shutter closed by the scenario", () -> "closed".equals(shutter.getValueForDeviceStateName("core:OpenClosedState")));

        Outcome deleted = new Outcome();
        groups.deleteActionGroup(oid, deleted);
        assertEquals(oid, deleted.await("the deletion"));
        assertNull(groups.getActionGroupById(oid));
        assertEquals(2, groups.getActionGroups().size());
    }

    @Test
    public void weeklyScheduleIsCreatedUpdatedAndDeleted() throws Exception {
        login(PASSWORD);
        startPolling();
        CalendarRuleManager rules = CalendarRuleManager.getInstance();
        CalendarRuleWeekly weekend = (CalendarRuleWeekly) new CalendarRuleWeekly().clone();
        weekend.setDayMask(CalendarRuleWeekly.DayMask.Saturday);
        weekend.setParsedDayMask(CalendarRuleWeekly.DayMask.Saturday.getValue() | CalendarRuleWeekly.DayMask.Sunday.getValue());
        CalendarDayActionTrigger dusk = new CalendarDayActionTrigger();
        dusk.setCalendarDayActionTriggerType(CalendarDayActionTriggerType.DUSK);
        dusk.setActionGroupOid(CLOSE_ALL);
        weekend.setLocalCalendarDay(new CalendarDay());
        weekend.getLocalCalendarDay().addActionTrigger(dusk);
        weekend.setStartYear(2026);
        weekend.setStartMonth(1);
        weekend.setStartDay(1);
        weekend.setEndYear(CalendarRule.DATE_INFINIT);
        weekend.setEndMonth(CalendarRule.DATE_INFINIT);
        weekend.setEndDay(CalendarRule.DATE_INFINIT);
        weekend.setFinalRule(false);
        weekend.setPriority(rules.getAllRuleHighestPriority() + 1);

        Outcome created = new Outcome();
        rules.createCalendarRuleWeekly(weekend, created);
        String oid = created.await("the creation");
        CalendarRuleWeekly stored = rules.getCalendarRuleWeeklyByOID(oid);
        assertEquals(96, stored.getParsedDayMask());
        assertEquals(CLOSE_ALL, stored.getLocalCalendarDay().getListActions().get(0).getActionGroupOid());
        assertEquals(2, stored.getPriority());

        CalendarRuleWeekly edited = (CalendarRuleWeekly) stored.clone();
        edited.setParsedDayMask(CalendarRuleWeekly.DayMask.Sunday.getValue());
        Outcome updated = new Outcome();
        rules.updateCalendarRuleWeekly(edited, updated);
        assertEquals(oid, updated.await("the update"));
        assertEquals(64, rules.getCalendarRuleWeeklyByOID(oid).getParsedDayMask());

        Outcome deleted = new Outcome();
        rules.deleteCalendarRule(oid, deleted);
        assertEquals(oid, deleted.await("the deletion"));
        assertNull(rules.getCalendarRuleByOID(oid));
        assertEquals(1, rules.getAllRules().size());
    }

    @Test
    public void sensorTriggerIsCreatedUpdatedAndDeleted() {
        login(PASSWORD);
        startPolling();
        SetupTriggerManager triggers = SetupTriggerManager.getInstance();
        SetupTrigger smoke = new SetupTrigger("Fumée", new StaticDeviceStateCondition(SMOKE, Collections.singletonList("detected"),
                StaticDeviceStateCondition.Operator.EQUALS, "core:SmokeState"),
                new ArrayList<>(Collections.singletonList(new Effects(Effects.EffectType.ActionGroupEffect, CLOSE_ALL))), null);

        Outcome created = new Outcome();
        triggers.createSetupTrigger(smoke, created);
        String oid = created.await("the creation");
        SetupTrigger stored = triggers.getIfThenTriggerByOid(oid);
        assertEquals("Fumée", stored.getLabel());
        assertEquals(SMOKE, stored.getConditionBlock().getDeviceUrl());
        assertEquals(SetupTrigger.TriggerMode.inactive, stored.getMode());

        stored.setMode(SetupTrigger.TriggerMode.active);
        Outcome updated = new Outcome();
        triggers.updateSetupTrigger(stored, updated);
        assertEquals(oid, updated.await("the update"));
        assertEquals(SetupTrigger.TriggerMode.active, triggers.getIfThenTriggerByOid(oid).getMode());

        Outcome deleted = new Outcome();
        triggers.deleteSetupTrigger(stored, deleted);
        assertEquals(oid, deleted.await("the deletion"));
        assertNull(triggers.getIfThenTriggerByOid(oid));
        assertTrue(triggers.getAllIfThenTriggers().isEmpty());
    }

    @Test
    public void deviceIsRenamedThenDeleted() {
        login(PASSWORD);
        startPolling();
        DeviceManager devices = DeviceManager.getInstance();
        Device light = devices.getDeviceByUrl(LIGHT);

        devices.updateDeviceLabel(LIGHT, "Lumière couloir");
        // the server announces the change and the device is fetched again from it
        AppTestHelper.waitFor("the renamed device from the server", () -> devices.getDeviceByUrl(LIGHT) != light);
        assertEquals("Lumière couloir", devices.getDeviceByUrl(LIGHT).getLabel());

        devices.deleteDevice(LIGHT);
        AppTestHelper.waitFor("the removal of the device", () -> devices.getDeviceByUrl(LIGHT) == null);
        assertEquals(16, devices.getDevices().size());
    }

    @Test
    public void sensorHistoryValuesAreRead() {
        login(PASSWORD);
        List<String> received = new ArrayList<>();
        SensorHistoryValuesManager history = SensorHistoryValuesManager.getInstance();
        history.registerListener(new SensorHistoryValuesManagerListener() {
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
        long now = System.currentTimeMillis();

        // the window opened two days ago for ten minutes, and again ten hours ago
        history.startGetHistoryValues(WINDOW, now - 3 * 24 * 3600000L, now, "core:ContactState");
        AppTestHelper.waitFor("the history", () -> !received.isEmpty());

        assertEquals(WINDOW + " core:ContactState", received.get(0));
        List<DeviceStateHistoryValue> values = history.getHourlyListForDevice(WINDOW, "core:ContactState");
        assertEquals(4, values.size());
        assertTrue(values.get(0).getWhen() < values.get(3).getWhen());
        assertEquals("open", values.get(2).getStringValue());
    }

    @Test
    public void passwordIsResetByMailThenChanged() {
        boolean[] reset = new boolean[1];
        Boolean[] changed = new Boolean[1];
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(url);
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

        String mailed = server.getMail(USER).replace("Your new password: ", "");
        login(mailed);
        assertNull(initError);
        AccountManager.getInstance().startUpdateMainAccountPassword(mailed, "Jardin2025", success -> changed[0] = success);
        AppTestHelper.waitFor("the password change", () -> changed[0] != null);
        assertTrue(changed[0]);

        EPOSAgent.ClearManagers();
        EPOSAgent.InitializeManagers();
        login("Jardin2025");
        assertNull(initError);
    }

    @Test
    public void accountIsCreatedOnceItsPasswordPassesTheCheck() {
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
        AccountManager.getInstance().startCreateMainAccount(lea, "Potager2025", "2025-0001-4242", location,
                "kizyplay", "Main Account", Account.AccountTemplate.FullAccess);
        AppTestHelper.waitFor("the account", () -> created[0] != null);
        assertEquals("lea@example.com 2025-0001-4242", created[0]);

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
        EndUser endUser = AccountManager.getInstance().getEndUser();
        endUser.setLastname("Martin-Roux");
        UserLocation location = EPSetupManager.getInstance().getCurrentUserLocation();
        location.setCity("Villeurbanne");
        location.setPostalCode("69100");

        DawnDuskTime dawn = EPSetupManager.getInstance().getDawnTime();
        DawnDuskTime dusk = EPSetupManager.getInstance().getDuskTime();

        AccountManager.getInstance().startUpdateEndUser(endUser);
        AccountManager.getInstance().startUpdateSetupLocation(endUser, "1605-8346-2791", location);
        // the location update is answered, the end user update comes back as an account event;
        // the location's event makes the SDK fetch it again with dawn and dusk
        AppTestHelper.waitFor("both updates", () -> updates.size() == 2);
        assertTrue(updates.contains(USER + " 1605-8346-2791"));
        assertTrue(updates.contains("null null"));
        AppTestHelper.waitFor("the location fetched again", () -> EPSetupManager.getInstance().getCurrentUserLocation() != location
                && EPSetupManager.getInstance().getDawnTime() != dawn && EPSetupManager.getInstance().getDuskTime() != dusk);
        assertEquals("Villeurbanne", EPSetupManager.getInstance().getCurrentUserLocation().getCity());
        assertEquals("69100", EPSetupManager.getInstance().getCurrentUserLocation().getPostalCode());

        EPOSAgent.appIsInBackground();
        EPOSAgent.ClearManagers();
        EPOSAgent.InitializeManagers();
        login(PASSWORD);
        assertEquals("Martin-Roux", AccountManager.getInstance().getEndUser().getLastname());
    }

    @Test
    public void loginErrorsEndTheInitWithTheirCause() throws Exception {
        server.stop();
        login(PASSWORD);
        assertEquals(InitManager.InitError.errorServer, initError);

        // a step the server refuses stops the init there
        server = AppTestHelper.startStandIn();
        url = "http://127.0.0.1:" + server.getPort();
        initError = null;
        progress.clear();
        InitManager.getInstance().setInitMask(InitManager.AppInitMask.Setup.getId() | InitManager.AppInitMask.PartnerOffers.getId()
                | InitManager.AppInitMask.ActiveProtocols.getId());
        InitManager.getInstance().startLogin(USER, PASSWORD, url);
        AppTestHelper.waitFor("the end of the login", () -> initError != null);
        assertEquals(InitManager.InitError.errorServer, initError);
        assertEquals(Collections.singletonList(InitManager.AppInitMask.Setup), progress);

        // the SDK has held the connection as lost since the stand-in stopped; in front, it pings
        // every 3 s until the stand-in answers, so the tests that follow start online
        EPOSAgent.appIsInForeground();
        AppTestHelper.waitFor("the connection back", () -> SessionManager.getInstance().getCurrentConnectionState() == SessionManager.InternetConnectionState.CONNECTION_AVAILABLE);
    }

    @Test
    public void aCommandTheServerRefusesFailsItsExecution() {
        login(PASSWORD);
        List<String> seen = watchExecutions();
        Device light = DeviceManager.getInstance().getDeviceByUrl(LIGHT);

        String execution = light.applyWithCommand(DeviceCommandUtils.getCloseCommand(), "", false);
        AppTestHelper.waitFor("the refusal", () -> !seen.isEmpty());
        assertEquals("null " + execution, seen.get(0));
        assertEquals("off", light.getValueForDeviceStateName("core:OnOffState"));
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
        assertEquals("logged out true", session.get(0));
    }
}
