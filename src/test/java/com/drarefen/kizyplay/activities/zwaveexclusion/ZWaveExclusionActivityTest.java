package com.drarefen.kizyplay.activities.zwaveexclusion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drarefen.epos.configurator.ZWaveConfigurator;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ZWaveExclusionActivityTest extends CloudScreenTestBase {
    @Test
    public void deletingAZWaveDevicePutsTheBoxInExclusionMode() {
        startExclusion();
    }

    private Activity startExclusion() {
        MainActivity main = AppTestHelper.signIn();
        shadowOf(main).clickMenuItem(R.id.menu_action_edit);
        AppTestHelper.findRow(main, "Thermostat séjour").findViewById(R.id.btn_delete_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity exclusion = AppTestHelper.startNext(main);
        assertTrue(exclusion instanceof ZWaveExclusionActivity);
        assertTrue(AppTestHelper.describe(exclusion).contains(exclusion.getString(R.string.zwave_exclusion_instructions, "Thermostat séjour")));
        AppTestHelper.waitFor("the exclusion mode run by the box", () -> AppTestHelper.cloudGet(cloud, "history").contains("\"label\":\"zwave exclusion start\""));
        return exclusion;
    }

    @Test
    public void aRemovedDeviceStaysReportedRemovedWhenTheExclusionWaitEnds() {
        removeTheThermostat();
    }

    @Test
    public void aRemovalIsHeardAfterALogOutAndANewSignIn() {
        // the configurator of a first session, which then logs out
        ZWaveConfigurator.getInstance();
        MainActivity main = AppTestHelper.signIn();
        AppTestHelper.pressBack();
        AppTestHelper.pressBack();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        removeTheThermostat();
    }

    /**
     * Signs in, starts the exclusion, lets the box report the device removed, and checks the
     * screen still says so once the exclusion wait has ended.
     */
    private void removeTheThermostat() {
        Activity exclusion = startExclusion();
        AppTestHelper.waitForPoll();
        EventPoll removed = new EventPoll();
        removed.setEventName("DeviceRemovedEvent");
        removed.setDeviceURL("zwave://1605-8346-2791/9#1");
        PollManager.getInstance().notifyListener(Collections.singletonList(removed));
        AppTestHelper.runFor(Duration.ofSeconds(31));
        assertTrue(AppTestHelper.describe(exclusion).contains(exclusion.getString(R.string.zwave_exclusion_done)));
    }
}
