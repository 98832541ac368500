package com.drarefen.epos.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarefen.epos.LooperWait;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.DefaultDeviceFactory;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.PositionableRollerShutter;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.models.FailedCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;

/**
 * The SDK's jobs against the cloud server stand-in, driven as the app drives them: the agent set up
 * with its device factory, a login through InitManager, then the managers' own calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudJobsTest {

    static final String USER = "home@example.com";
    static final String PASSWORD = "Maison2024";
    static final String SHUTTER = "io://1605-8346-2791/5173924";
    static final String REMOTE = "io://1605-8346-2791/8812057";

    private CloudServer server;
    private String url;
    private boolean initDone;
    private InitManager.InitError initError;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start(0);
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
            }
        });
        InitManager.getInstance().setInitMask(InitManager.DefaultInitMask()
                | InitManager.AppInitMask.AvailableProtocol.getId() | InitManager.AppInitMask.ActiveProtocols.getId());
        InitManager.getInstance().startLogin(USER, password, url);
        LooperWait.until("the end of the login", () -> initDone);
    }

    @Test
    public void loginFillsTheManagersFromTheServer() {
        login(PASSWORD);
        assertNull(initError);

        Device shutter = DeviceManager.getInstance().getDeviceByUrl(SHUTTER);
        assertEquals("Volet salon", shutter.getLabel());
        assertEquals("open", shutter.getValueForDeviceStateName("core:OpenClosedState"));
        assertEquals("RollerShutter", shutter.getUiClass().getName());
        assertEquals(14, DeviceManager.getInstance().getDevices().size());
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
        LooperWait.until("the events registration", () -> PollManager.getInstance().hasRegistrationId());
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
        LooperWait.until("the end of the execution", () -> seen.contains("COMPLETED " + execution));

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
        LooperWait.until("the start of the execution", () -> seen.contains("IN_PROGRESS " + execution));
        Device.stopAllExecutions();
        LooperWait.until("the end of the execution", () -> seen.size() > 1);

        assertEquals("CMDCANCELLED " + execution, seen.get(1));
        assertEquals(0, shutter.getCurrentClosurePosition());
    }
}
