/*
 * Logs the SDK in through demo mode under Robolectric and checks that the managers are filled from
 * the bundled home and that later requests stay local. Each test starts with demoLogin, which
 * resets the agent's managers, installs the default device factory, registers an init listener
 * that sets the success flag, starts the demo login and waits for that flag. The tests then read
 * state back through the manager singletons, or drive a device or the current request manager and
 * wait for the local result. tearDown clears the managers again so nothing carries into the next
 * test.
 */
package com.drarefen.epos.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.DefaultDeviceFactory;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.PositionableGarageDoor;
import com.drarefen.epos.device.overkiz.PositionableRollerShutter;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.requests.EPOSRequestManager;
import com.drarefen.epos.requests.EPOSRequestManagerOffline;
import com.drarefen.kizyplay.AppTestHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Demo mode: the login reads the home from the assets and every later request stays local. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoLoginTest {

    /**
     * Set only by the listener's success callback and polled by the wait in demoLogin; JUnit
     * builds a new instance for each test method, so it starts false every time.
     */
    private boolean success;

    @After
    public void tearDown() {
        // The managers are singletons that outlive this test instance, so they are cleared after
        // every test as well as before each login.
        EPOSAgent.ClearManagers();
    }

    private void demoLogin() {
        // The agent gets the Robolectric application first; clearing, setting the factory and
        // initialising the managers follow in that order, so devices from the demo home are built
        // by this factory.
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        EPOSAgent.ClearManagers();
        EPOSAgent.setDeviceFactory(new DefaultDeviceFactory());
        EPOSAgent.InitializeManagers();
        // Only success ends the wait below; errors, progress and the ready-to-launch step are
        // ignored here.
        InitManager.getInstance().registerListener(new InitListener() {
            @Override
            public void onInitSuccess() {
                success = true;
            }

            @Override
            public void onInitError(InitManager.InitError error) {
            }

            @Override
            public void onReadyToLaunch() {
            }

            @Override
            public void onProgress(InitManager.AppInitMask initMask) {
            }
        });
        // The listener is registered before the login starts so the success callback cannot be
        // missed.
        InitManager.getInstance().startDemoLogin("Demo");
        // Blocks until the listener has set the flag.
        AppTestHelper.waitFor("the demo login", () -> success);
    }

    @Test
    public void demoLoginFillsTheManagersFromTheAssetsAndGoesOffline() {
        demoLogin();

        // After a demo login the factory hands out the offline request manager, which is what
        // keeps later commands local.
        assertTrue(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager() instanceof EPOSRequestManagerOffline);
        // Values from here to the dawn and dusk hours come from the demo assets, for example 14
        // devices and 2 scenarios.
        assertEquals("Camille", AccountManager.getInstance().getEndUser().getFirstName());
        assertEquals("open", DeviceManager.getInstance().getDeviceByUrl(CloudJobsTest.SHUTTER).getValueForDeviceStateName("core:OpenClosedState"));
        assertEquals(14, DeviceManager.getInstance().getDevices().size());
        assertEquals(2, ActionGroupManager.getInstance().getActionGroups().size());
        assertEquals("Jour de semaine", CalendarDayManager.getInstance().getAllCalendarDay().get(0).getLabel());
        assertEquals(1, CalendarRuleManager.getInstance().getAllCalendarRuleWeekly().size());
        assertEquals("io:OneWayControllerButtonState", SetupTriggerManager.getInstance().getDiscreteTriggerByUrl(CloudJobsTest.REMOTE).getStateName());
        assertEquals("1605-8346-2791", GatewayManager.getInstance().getCurrentGateWay().getGateWayId());
        assertEquals(8, EPSetupManager.getInstance().getDawnTime().getHours());
        assertEquals(17, EPSetupManager.getInstance().getDuskTime().getHours());
        // with nothing fetched, offline, dawn falls back to a morning time and dusk to an evening one
        EPSetupManager.getInstance().setDawnTime(null);
        EPSetupManager.getInstance().setDuskTime(null);
        // With the dawn and dusk times cleared, the hours become 7 and 20 in place of the 8 and 17
        // read from the assets.
        assertEquals(7, EPSetupManager.getInstance().getDawnTime().getHours());
        assertEquals(20, EPSetupManager.getInstance().getDuskTime().getHours());
    }

    @Test
    public void aCommandInDemoModeChangesTheDeviceLocally() {
        demoLogin();
        // The cast relies on the default device factory having built this class for the demo
        // shutter.
        PositionableRollerShutter shutter = (PositionableRollerShutter) DeviceManager.getInstance().getDeviceByUrl(CloudJobsTest.SHUTTER);

        // Offline, the command is applied to the device locally. Position 100 is the closed value
        // this test waits for.
        shutter.close("");
        AppTestHelper.waitFor("the shutter closed", () -> shutter.getCurrentClosurePosition() == 100);
        // The local execution is recorded in the dashboard history as one entry.
        assertEquals(1, DashboardManager.getInstance().getHistory().size());
    }

    @Test
    public void aCancelledDelayedScenarioDoesNotRun() {
        demoLogin();
        // Taken as a baseline so executions already loaded from the assets do not affect the final
        // comparison.
        int runs = DashboardManager.getInstance().getAllHistoryExecutions().size();
        EPOSRequestManager requests = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        requests.startScheduleActionGroup(ActionGroupManager.getInstance().getActionGroups().get(0).getActionGroupOID(), 1000);
        // Cancels the first scheduled entry by its trigger id; that entry is the one created by
        // the line above.
        requests.startCancelDelayedTrigger(DashboardManager.getInstance().getScheduled().get(0).getTriggerId());

        // Lets enough time pass for an uncancelled run to be recorded, so an unchanged count shows
        // the cancel took effect.
        AppTestHelper.runFor(Duration.ofSeconds(5));
        assertEquals(runs, DashboardManager.getInstance().getAllHistoryExecutions().size());
    }

    @Test
    public void theGarageDoorOpensInDemoMode() {
        demoLogin();
        PositionableGarageDoor door = (PositionableGarageDoor) DeviceManager.getInstance().getDeviceByUrl("io://1605-8346-2791/3391265");
        // In the demo home the door starts at 100, which this test treats as closed; 0 is open.
        assertEquals(100, door.getCurrentClosurePosition());

        door.setClosurePosition(0, "", false);
        AppTestHelper.waitFor("the door open", () -> door.getCurrentClosurePosition() == 0);
    }

    @Test
    public void theWaterDetectorIsListedInItsPlace() {
        demoLogin();
        Device detector = DeviceManager.getInstance().getDeviceByUrl("io://1605-8346-2791/6187442");
        // The detector's UI class and its place both come from the demo assets.
        assertEquals("WaterDetectionSensor", detector.getUiClass().getName());
        // Looking the detector up by its own place OID shows that it is filed under that place.
        assertTrue(PlaceManager.getInstance().getDevicesByPlaceOID(detector.getPlaceOID()).contains(detector));
    }
}
