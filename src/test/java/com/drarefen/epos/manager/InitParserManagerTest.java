/*
 * Feeds hand-written JSON answers straight to the InitParserManager singleton and checks what each
 * parse leaves in the account, poll, dashboard, device and gateway managers. setUp initialises the
 * agent and clears the managers before every test, so each test sees only what its own parse calls
 * stored. Each parse method takes a stream built by json() and an empty map.
 */
package com.drarefen.epos.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.ContactSensor;
import com.drarefen.epos.device.overkiz.PositionableRollerShutterUno;
import com.drarefen.epos.models.DashBoardEntry;
import com.drarefen.epos.models.EndUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * The init responses, parsed as InitManager hands them over, fill the managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitParserManagerTest {

    /**
     * The shared singleton; every test instance gets the same parser object.
     */
    private final InitParserManager parser = InitParserManager.getInstance();

    private static InputStream json(String text) {
        // Encoding as UTF-8 makes the bytes independent of the platform's default charset.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() {
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        // Clears the manager singletons so results from an earlier test cannot satisfy these
        // assertions.
        EPOSAgent.ClearManagers();
    }

    @Test
    public void endUserIsReadWrappedOrBareAndSentBackWithTheSameKeys() {
        // The user is wrapped under an endUser key here; the bare form is parsed further down.
        parser.parseEndUser(json("{\"endUser\":{\"userId\":\"ann@home.test\",\"email\":\"ann@home.test\","
                + "\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"title\":1}}"), new HashMap<>());
        EndUser endUser = AccountManager.getInstance().getEndUser();
        assertEquals("Ann", endUser.getFirstName());
        assertEquals("Lee", endUser.getLastname());

        // Round trip: the JSON that toJSON writes must use the keys the constructor reads,
        // otherwise userId and the last name would be lost.
        EndUser copy = new EndUser(endUser.toJSON());
        assertEquals("ann@home.test", copy.getUserId());
        assertEquals("Lee", copy.getLastname());

        // A bare object without the wrapper is also accepted, and it replaces the stored user.
        parser.parseEndUser(json("{\"userId\":\"bob@home.test\",\"firstName\":\"Bob\"}"), new HashMap<>());
        assertEquals("bob@home.test", AccountManager.getInstance().getEndUser().getUserId());
    }

    @Test
    public void setupOptionsSplitTheirValuesAndFeedTheNotificationEmails() {
        assertTrue(parser.parseSetupOption(json("[{\"optionId\":\"emailUsage\",\"parameters\":["
                + "{\"name\":\"emailAddresses\",\"value\":\"a@home.test,b@home.test\"}]},"
                + "{\"optionId\":\"other\",\"parameters\":[{\"name\":\"emailAddresses\",\"value\":\"c@home.test\"}]}]"),
                new HashMap<>()));
        // The first option's two comma-separated addresses become two parameters, and the other
        // option adds one, giving 3. The other option's parameter comes last.
        assertEquals(3, AccountManager.getInstance().getParameters().size());
        assertEquals("other", AccountManager.getInstance().getParameters().get(2).getOptionId());
        assertEquals(2, AccountManager.getInstance().getEmails().size());
        assertEquals("b@home.test", AccountManager.getInstance().getEmails().get(1));
    }

    @Test
    public void eventsRegistrationGivesThePollerItsListenerId() {
        assertTrue(parser.parseRegisterId(json("{\"id\":\"listener-1\"}"), new HashMap<>()));
        assertTrue(PollManager.getInstance().hasRegistrationId());

        // An answer carrying an error and no id makes the parse return false.
        assertFalse(parser.parseRegisterId(json("{\"error\":\"Not authenticated\"}"), new HashMap<>()));
    }

    @Test
    public void historyIsKeptMostRecentFirst() {
        assertTrue(parser.parseHistory(json("[{\"execution\":{\"id\":\"old\",\"eventTime\":1000,\"label\":\"morning\"}},"
                + "{\"notificationEvent\":{\"id\":\"new\",\"eventTime\":5000,\"text\":\"Box offline\"}}]"), new HashMap<>()));
        List<DashBoardEntry> history = DashboardManager.getInstance().getHistory();
        // The notification (event time 5000) comes before the execution (1000), and its text is
        // used as its label.
        assertEquals("Box offline", history.get(0).getLabel());
        assertEquals("old", history.get(1).getId());
    }

    @Test
    public void setupDevicesGetTheirWidgetClassAttributesAndUiClass() {
        assertTrue(parser.parseSetup(json("{\"oid\":\"setup-1\",\"location\":{\"timezone\":\"Europe/Paris\"},"
                + "\"gateways\":[{\"gatewayId\":\"1234-5678-9012\",\"alive\":true}],"
                + "\"devices\":["
                + "{\"deviceURL\":\"io://1234-5678-9012/1\",\"label\":\"Shutter\",\"widget\":\"PositionableRollerShutterUno\","
                + "\"uiClass\":\"RollerShutter\",\"states\":[{\"name\":\"core:TargetClosureState\",\"type\":1,\"value\":\"40\"}]},"
                + "{\"deviceURL\":\"io://1234-5678-9012/2\",\"label\":\"Door\",\"widget\":\"ContactSensor\",\"uiClass\":\"ContactSensor\","
                + "\"attributes\":[{\"name\":\"core:PowerSourceType\",\"type\":3,\"value\":\"battery\"}]}]}"),
                new HashMap<>()));

        Device shutter = DeviceManager.getInstance().getDeviceByUrl("io://1234-5678-9012/1");
        assertTrue(shutter instanceof PositionableRollerShutterUno);
        // The state value arrives as the string "40" and is read back as the integer 40.
        assertEquals(40, ((PositionableRollerShutterUno) shutter).getTargetClosureState());
        assertEquals("RollerShutter", shutter.getUiClass().getName());

        ContactSensor door = (ContactSensor) DeviceManager.getInstance().getDeviceByUrl("io://1234-5678-9012/2");
        assertEquals("battery", door.getValueForAttributeName("core:PowerSourceType"));
        // The attribute's raw string is kept and is also mapped to the BATTERY power source.
        assertEquals(EPOSDevicesStates.PowerSourceType.BATTERY, door.getPowerSourceType());
        // The setup's only gateway becomes the current one.
        assertEquals("1234-5678-9012", GatewayManager.getInstance().getCurrentGateWay().getGateWayId());
    }
}
