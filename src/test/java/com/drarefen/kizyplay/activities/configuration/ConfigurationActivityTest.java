/*
 * Pairs a module through the pairing menu against the CloudServer of the base class, then drives
 * the configuration screen that pairing opens. pairModule signs in, picks the brand, starts
 * pairing, and runs the clock past the inclusion window before asserting that the configuration
 * screen started. One test picks the venetian mode, with RxJava's computation scheduler swapped
 * for a TestScheduler so the screen's 20 second wait can be skipped. The other test leaves without
 * a choice and checks that a later device event is not collected. The teardown resets the RxJava
 * plugins so the swap stays in its own test.
 */
package com.drarefen.kizyplay.activities.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;

import com.drarefen.app.databinding.ConfigurationZwaveQubinoConfigurationBinding;
import com.drarefen.epos.manager.DeviceManager;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.MainActivityTest;
import com.drarefen.kizyplay.fragments.pairing.PairingFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest extends CloudScreenTestBase {
    /**
     * The module's device URL; its operating mode state is read back from the server.
     */
    private static final String MODULE = "zwave://1605-8346-2791/12#1";

    @After
    public void resetRxPlugins() {
        RxJavaPlugins.reset();
    }

    /** Pairs the Qubino module and returns the pairing screen; the configuration screen is then in front. */
    private static Activity pairModule() {
        MainActivity main = AppTestHelper.signIn();

        MainActivityTest.chooseInMenu(main, PairingFragmentTest.MENU_PAIRING);
        AppTestHelper.findRow(main, main.getString(R.string.protocol_brands)).performClick();
        Activity brands = AppTestHelper.startNext(main);
        AppTestHelper.findRow(brands, brands.getString(R.string.brand_qubino)).performClick();
        Activity pairing = AppTestHelper.startNext(brands);
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        // the module joins during the inclusion, which the gateway keeps open 30 s
        AppTestHelper.runFor(Duration.ofSeconds(31));
        assertTrue(AppTestHelper.startNext(pairing) instanceof ConfigurationActivity);
        // Returns the pairing screen, whose strings the venetian test uses for the configured
        // message.
        return pairing;
    }

    @Test
    public void aPairedQubinoModuleIsSetToVenetianBlind() {
        Activity pairing = pairModule();
        final Activity configuration = AppTestHelper.current();

        TestScheduler clock = new TestScheduler();
        // Installed after pairing; from here on, work on the computation scheduler runs only when
        // the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        configuration.findViewById(R.id.iconVenetian).performClick();
        AppTestHelper.waitFor("the operating mode on the module", () ->
                "venetian".equals(AppTestHelper.cloudState(cloud, MODULE, "zwave:QubinoRollerShutterOperatingModeState")));
        // the screen waits 20 s for the devices the module creates in its new mode, then closes
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        // The screen set RESULT_OK before closing; waitForFinish then gives the screen now in
        // front, which must show the configured message.
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
        assertTrue(AppTestHelper.describe(AppTestHelper.waitForFinish()).contains(pairing.getString(R.string.pairing_configured)));
    }

    @Test
    public void leavingWithoutChoosingAModeStopsTheWaitForNewDevices() {
        pairModule();
        // The binding is taken before leaving, so its view model can still be read once the screen
        // is gone.
        ConfigurationZwaveQubinoConfigurationBinding page = DataBindingUtil.findBinding(AppTestHelper.current().findViewById(R.id.iconVenetian));

        AppTestHelper.pressBack();
        // A device added after leaving must not join the list the screen had been collecting.
        DeviceManager.getInstance().notifyDeviceAdded(MODULE);
        AppTestHelper.idle();

        assertTrue(page.getViewModel().getDeviceUrls().isEmpty());
    }
}
