package com.drarefen.kizyplay.activities.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.KizyPlay;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.pairing.PairingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import cloud.CloudServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {
    private static final String MODULE = "zwave://1605-8346-2791/12#1";
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer().start(0);
        KizyPlay.setServer("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        RxJavaPlugins.reset();
    }

    @Test
    public void aPairedQubinoModuleIsSetToVenetianBlind() {
        Activity login = AppTestHelper.startLauncher();
        ((EditText) login.findViewById(R.id.activity_login_email_address_editText)).setText("home@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_editText)).setText("Maison2024");
        login.findViewById(R.id.activity_login_sign_in_button).performClick();
        MainActivity main = (MainActivity) AppTestHelper.startNext(login);

        Activity pairing = AppTestHelper.start(new Intent(main, PairingActivity.class).putExtra(KizyActivity.INTENT_EXTRA_BRAND, PairingActivity.BRAND_QUBINO));
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        // the module joins during the inclusion, which the gateway keeps open 30 s
        AppTestHelper.runFor(Duration.ofSeconds(31));
        final Activity configuration = AppTestHelper.startNext(pairing);
        assertTrue(configuration instanceof ConfigurationActivity);

        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        configuration.findViewById(R.id.iconVenetian).performClick();
        AppTestHelper.waitFor("the operating mode on the module", () ->
                "venetian".equals(DeviceManager.getInstance().getDeviceByUrl(MODULE).getValueForDeviceStateName("zwave:QubinoRollerShutterOperatingModeState")));
        // the screen waits 20 s for the devices the module creates in its new mode, then closes
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        AppTestHelper.idle();
        assertTrue(configuration.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
    }
}
