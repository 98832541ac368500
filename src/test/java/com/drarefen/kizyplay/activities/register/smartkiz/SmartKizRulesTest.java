/*
 * Starts SmartKizActivity directly with Robolectric, without the app's earlier screens, and checks
 * how the box Wi-Fi setup reacts to each input. open builds the activity from an intent and idles;
 * scan answers the QR scanner the activity has started with a ConnectionInputContent that carries
 * a given pin. The tests then look at which fragment holds the container, whether the activity is
 * finishing, or whether a dialog shows. The restart test runs TimerService on Robolectric's clock
 * with values saved in SessionManager, then reopens the setup from the intent of the notification
 * it posts.
 */
package com.drarefen.kizyplay.activities.register.smartkiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.register.RegisterPersonnalInfoActivity;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.BoxChooseBlinkFragment;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.FinishFragment;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.WifiListFragment;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.WifiPasswordFragment;
import com.drarefen.kizyplay.manager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import fr.drarefen.parser.models.ConnectionInputContent;

/**
 * The rules of the box Wi-Fi setup: which scanned box may be set up, the fields the password step
 * needs, the notification once the box has restarted and the outcome of each light behaviour.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartKizRulesTest {

    private static SmartKizActivity open(Intent intent) {
        // setup() runs create, start and resume; the idle afterwards lets posted work run before
        // the test reads the next started activity.
        SmartKizActivity smartKiz = Robolectric.buildActivity(SmartKizActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SmartKizActivity.class)).setup().get();
        AppTestHelper.idle();
        return smartKiz;
    }

    private static void scan(SmartKizActivity smartKiz, String pin) {
        // Consumes the scanner intent the activity started and returns a successful result; the
        // access point name, password and type stay fixed, only the pin changes from case to case.
        shadowOf(smartKiz).receiveResult(shadowOf(smartKiz).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_barcode_content", new ConnectionInputContent(pin, "BOX-AP", "boxpassword", "WPA")));
        AppTestHelper.idle();
    }

    @Test
    public void onlyTheBoxBeingReconnectedOrAWifiBoxMayBeSetUp() {
        // a box without Wi-Fi must have a pin that starts with 16
        SmartKizActivity smartKiz = open(new Intent());
        // With no extras, this pin ends the setup at once.
        scan(smartKiz, "1402-7713-5590");
        assertTrue(smartKiz.isFinishing());

        // the QR code of another box than the one being reconnected is refused
        smartKiz = open(new Intent().putExtra(SmartKizActivity.EXTRA_FOR_PIN_BOX, "1605-8346-2791").putExtra(SmartKizActivity.EXTRA_HAS_WIFI, true));
        // With EXTRA_FOR_PIN_BOX set, a scanned pin that differs from it raises a dialog, and the
        // Wi-Fi list is not shown.
        scan(smartKiz, "1611-0000-0000");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiListFragment);

        // a cancelled scan closes the setup
        smartKiz = open(new Intent());
        // A cancelled scan with no data finishes the activity as well.
        shadowOf(smartKiz).receiveResult(shadowOf(smartKiz).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(smartKiz.isFinishing());
    }

    @Test
    public void anotherNetworkNeedsItsNameAndPassword() {
        SmartKizActivity smartKiz = open(new Intent());
        // A pin that is accepted with no extras leads straight to the Wi-Fi list.
        scan(smartKiz, "1605-8346-2791");
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiListFragment);
        // The other-network entry opens the password step, where the network name must be typed by
        // hand.
        smartKiz.findViewById(R.id.other).performClick();
        AppTestHelper.idle();
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiPasswordFragment);

        ((EditText) smartKiz.findViewById(R.id.key)).setText("motdepasse");
        smartKiz.findViewById(R.id.nextContainer).performClick();
        AppTestHelper.idle();
        // With only the password typed, next puts the empty-field error on the name field and the
        // password step stays.
        assertEquals(smartKiz.getString(R.string.register_form_empty_field), ((com.google.android.material.textfield.TextInputLayout) smartKiz.findViewById(R.id.ssidContainer)).getError());
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiPasswordFragment);
    }

    @Test
    public void theRestartedBoxIsAskedAboutThenTheAccountIsCreated() {
        // the flow BoxBlinkFragment saves when the box leaves for the home network
        SessionManager.INSTANCE.saveBoolean("extra_personnal_info", true);
        // These keys are what the setup reopens with: the network name shown on the light
        // question, and the box pin passed on to registration.
        SessionManager.INSTANCE.saveBoolean("extra_is_from_notification", true);
        SessionManager.INSTANCE.saveString("extra_ssid_type", "Maison-WiFi");
        SessionManager.INSTANCE.saveString("extra_password", "motdepasse");
        SessionManager.INSTANCE.saveString("extra_pin_box", "1605-8346-2791");
        // The service is created and started with flags 0 and start id 1; its delay runs on
        // Robolectric's clock, so runFor advances time without real waiting.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // One second short of DELAY_MS nothing is posted; two more seconds go past the delay. With
        // a delay D, the notification must appear after D-1000 ms and by D+1000 ms.
        AppTestHelper.runFor(Duration.ofMillis(TimerService.DELAY_MS - 1000));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        AppTestHelper.runFor(Duration.ofSeconds(2));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        // The notification's content intent is a PendingIntent; its saved intent opens the setup
        // on the light question, which shows the saved network name.
        SmartKizActivity smartKiz = open(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BoxChooseBlinkFragment);
        assertTrue(AppTestHelper.describe(smartKiz).contains("Maison-WiFi"));

        // a red light sends back to the Wi-Fi list, a green one to the account creation
        smartKiz.findViewById(R.id.blink_error).performClick();
        AppTestHelper.idle();
        // success_fail takes the network name as its argument, so the failure message names the
        // network the box could not join.
        assertTrue(AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.success_fail, "Maison-WiFi")));
        smartKiz.findViewById(R.id.nextContainer).performClick();
        AppTestHelper.idle();
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiListFragment);

        // The same saved intent opens a fresh activity for the green case, since the first one has
        // moved on to the Wi-Fi list.
        smartKiz = open(shadowOf(notification.contentIntent).getSavedIntent());
        smartKiz.findViewById(R.id.blink_success).performClick();
        AppTestHelper.idle();
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FinishFragment);
        smartKiz.findViewById(R.id.nextContainer).performClick();
        // Next on the finish step starts registration with the saved box pin and closes the setup.
        Intent register = shadowOf(smartKiz).getNextStartedActivity();
        assertEquals(RegisterPersonnalInfoActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("1605-8346-2791", register.getStringExtra(RegisterPersonnalInfoActivity.EXTRA_BOX_PIN_NUMBER));
        assertTrue(smartKiz.isFinishing());
    }
}
