/*
 * Drives the pairing screens under Robolectric. Each test signs in and picks the pairing entry of
 * the main menu. From there it walks from the protocol list, through the list of device kinds,
 * into the pairing activity, and checks what the pairing yields. openPairing holds the shared path
 * from a protocol row to the pairing activity; each screen is obtained with startNext on the one
 * before it. After a successful pairing, the test closes it, goes back, opens the home entry and
 * looks for the new device's row. Other tests check the failure text, the overlay shown when no
 * box is known, and a Z-Wave inclusion in a second session after a log-out.
 */
package com.drarefen.kizyplay.fragments.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarefen.epos.configurator.ZWaveConfigurator;
import com.drarefen.epos.enums.RTSDeviceType;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.MainActivityTest;
import com.drarefen.kizyplay.activities.configuration.ConfigurationActivity;
import com.drarefen.kizyplay.activities.pairing.PairingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PairingFragmentTest extends CloudScreenTestBase {
    /** Positions of the main menu's entries (res/raw/menu_contents.json). */
    public static final int MENU_HOME = 0;
    /**
     * Public so that other tests can open these entries by position. If the menu's order changes,
     * these values must change with it.
     */
    public static final int MENU_PAIRING = 7;
    public static final int MENU_ACCOUNT = 8;

    /** Opens the listed protocol's pairing, for io and EnOcean through the first kind of device. */
    private static Activity openPairing(MainActivity main, String protocol) {
        // The click on the protocol row starts the screen listing kinds of device, and startNext
        // gives back the activity that the click started.
        AppTestHelper.findRow(main, protocol).performClick();
        Activity types = AppTestHelper.startNext(main);
        ListView list = types.findViewById(R.id.lv_pairing_choose);
        // performItemClick takes the row view, its position and its id, and all three here point
        // at the first child.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity pairing = AppTestHelper.startNext(types);
        // Stops the test at once if the kind list leads anywhere other than the pairing screen.
        assertTrue(pairing instanceof PairingActivity);
        return pairing;
    }

    @Test
    public void anIoActuatorPairedFromTheMenuShowsInTheHomeList() {
        final MainActivity main = AppTestHelper.signIn();
        MainActivityTest.chooseInMenu(main, MENU_PAIRING);
        // This row and the brands row below are looked up only to check that they are listed; the
        // results are not used.
        AppTestHelper.findRow(main, "Z-Wave");
        AppTestHelper.findRow(main, main.getString(R.string.protocol_brands));
        final Activity pairing = openPairing(main, "io-homecontrol");
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        // Pairing runs asynchronously, so the screen text is polled until it reports one added
        // device.
        AppTestHelper.waitFor("the paired device", () -> AppTestHelper.describe(pairing).contains("1 device added"));
        pairing.findViewById(R.id.btn_close_pairing).performClick();
        // The back press that follows must land on the kinds-of-device screen, so the pairing
        // activity's finish is awaited first.
        AppTestHelper.waitForFinish();
        // back from the kinds of device to the main screen
        AppTestHelper.pressBack();

        // Back on the home entry, one row already known to the setup signals that the list has
        // loaded. Only then is the paired device's row looked up.
        MainActivityTest.chooseInMenu(main, MENU_HOME);
        AppTestHelper.waitFor("the home list", () -> AppTestHelper.describe(main).contains("Volet salon"));
        AppTestHelper.findRow(main, "Lampe bureau");
    }

    @Test
    public void anRTSDeviceCreatedWithItsNameShowsInTheHomeList() throws JSONException {
        final MainActivity main = AppTestHelper.signIn();
        MainActivityTest.chooseInMenu(main, MENU_PAIRING);
        // This protocol does not use openPairing. Its next screen asks for a name and a kind of
        // device before the pairing screen opens.
        AppTestHelper.findRow(main, "RTS").performClick();
        Activity choose = AppTestHelper.startNext(main);
        choose.<EditText>findViewById(R.id.et_device_name).setText("Store véranda");
        ListView types = choose.findViewById(R.id.lv_pairing_choose);
        // The row position is taken as the enum ordinal, so the list must show RTSDeviceType's
        // values in declaration order.
        int screen = RTSDeviceType.UpDownExteriorScreen.ordinal();
        types.performItemClick(types.getChildAt(screen), screen, screen);
        final Activity pairing = AppTestHelper.startNext(choose);
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        AppTestHelper.waitFor("the paired device", () -> AppTestHelper.describe(pairing).contains("1 device added"));
        // The new device is read back from the setup that the test base's cloud serves, and it is
        // taken as the last entry of its devices array.
        JSONArray devices = new JSONObject(AppTestHelper.cloudGet(cloud, "setup")).getJSONArray("devices");
        JSONObject created = devices.getJSONObject(devices.length() - 1);
        // The URL, label and widget name are joined with spaces, so one assertion shows all three
        // on a mismatch.
        assertEquals("rts://1605-8346-2791/1 Store véranda UpDownExteriorScreen",
                created.getString("deviceURL") + " " + created.getString("label") + " " + created.getJSONObject("definition").getString("widgetName"));
        pairing.findViewById(R.id.btn_close_pairing).performClick();
        AppTestHelper.waitForFinish();
        AppTestHelper.pressBack();

        MainActivityTest.chooseInMenu(main, MENU_HOME);
        AppTestHelper.waitFor("the home list", () -> AppTestHelper.describe(main).contains("Volet salon"));
        AppTestHelper.findRow(main, "Store véranda");
    }

    @Test
    public void aFailedPairingIsShown() {
        MainActivity main = AppTestHelper.signIn();
        MainActivityTest.chooseInMenu(main, MENU_PAIRING);
        final Activity pairing = openPairing(main, "EnOcean");
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        // The failure string is formatted with an empty argument, so only its fixed part has to
        // appear in the screen text.
        AppTestHelper.waitFor("the failure", () -> AppTestHelper.describe(pairing).contains(pairing.getString(R.string.pairing_failed, "")));
    }

    @Test
    public void withNoBoxThePairingScreenOpensUnderItsOverlay() {
        // The fragment goes into a bare activity without any sign-in, and this is how the screen
        // is reached with no box.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be checked on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PairingFragment()).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.vg_gateway_inactive).getVisibility());
    }

    @Test
    public void aZWaveModulePairedAfterALogOutAndANewSignInIsCounted() {
        MainActivity first = AppTestHelper.signIn();
        // the first session's Z-Wave configurator, as a pairing or exclusion there makes it
        ZWaveConfigurator.getInstance();
        // Two back presses leave the main screen, and it starts the login activity. The check
        // confirms that the first session ended before the second sign-in.
        AppTestHelper.pressBack();
        AppTestHelper.pressBack();
        assertTrue(shadowOf(first).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        MainActivity main = AppTestHelper.signIn();
        MainActivityTest.chooseInMenu(main, MENU_PAIRING);
        AppTestHelper.findRow(main, "Z-Wave").performClick();
        // The Z-Wave row opens the pairing screen directly, with no kind-of-device list in
        // between.
        final Activity pairing = AppTestHelper.startNext(main);
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        // the module joins during the inclusion, which the box keeps open 30 s
        AppTestHelper.runFor(Duration.ofSeconds(31));
        // the Qubino module found is counted, and opens its configuration
        assertTrue(AppTestHelper.startNext(pairing) instanceof ConfigurationActivity);
    }
}
