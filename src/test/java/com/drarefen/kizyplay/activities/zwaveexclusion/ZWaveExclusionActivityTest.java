package com.drarefen.kizyplay.activities.zwaveexclusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drarefen.epos.configurator.ZWaveConfigurator;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.ZWaveConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZWaveExclusionActivityTest extends CloudScreenTestBase {
    @Test
    public void deletingAZWaveDeviceExcludesItsNodeFromTheBox() throws JSONException {
        Activity exclusion = removeTheThermostat();
        assertEquals("zwave exclusion start", new JSONArray(AppTestHelper.cloudGet(cloud, "history")).getJSONObject(0).getJSONObject("execution").getString("label"));
        assertFalse(AppTestHelper.cloudDeviceUrls(cloud).contains("zwave://1605-8346-2791/9#1"));

        // Closing the exclusion screen returns to the main screen, whose device list must have
        // dropped the thermostat.
        exclusion.findViewById(R.id.btn_close).performClick();
        MainActivity main = (MainActivity) AppTestHelper.waitForFinish();
        boolean listed = true;
        // findRow fails with an AssertionError when no row shows the text, so catching it is how
        // absence is tested; the shutter's row is then found to show that the list did load.
        try {
            AppTestHelper.findRow(main, "Thermostat séjour");
        } catch (AssertionError gone) {
            listed = false;
        }
        assertFalse(listed);
        AppTestHelper.findRow(main, "Volet salon");
    }

    @Test
    public void aRemovedDeviceStaysReportedRemovedWhenTheExclusionWaitEnds() {
        Activity exclusion = removeTheThermostat();
        // Moves the clock 31 seconds ahead, past the end of the exclusion wait; the screen must
        // still report the removal.
        AppTestHelper.runFor(Duration.ofSeconds(31));
        assertTrue(AppTestHelper.describe(exclusion).contains(exclusion.getString(R.string.zwave_exclusion_done)));
    }

    @Test
    public void aDeviceReadAgainAfterAnExclusionIsNoInclusion() {
        AppTestHelper.signIn();
        // Each listener callback appends its outcome, so the list records every event the
        // configurator reported, in order.
        final List<String> heard = new ArrayList<>();
        ZWaveConfigurator.getInstance().startExclusionMode("1605-8346-2791", 30, new ZWaveConfiguratorListener() {
            @Override
            public void onFinishInclusionMode(List<String> devices) {
                heard.add("included");
            }

            @Override
            public void onFailedInclusionMode(String error) {
                heard.add("inclusion failed");
            }

            @Override
            public void onFinishExclusionMode(List<String> devices) {
                heard.add("excluded");
            }

            @Override
            public void onFailedExclusionMode(String error) {
                heard.add("exclusion failed");
            }
        });
        // Only the end of the exclusion is waited for; an inclusion reported afterwards would
        // still show up in the list.
        AppTestHelper.waitFor("the exclusion", () -> heard.contains("excluded"));

        // a renamed device is read again from the cloud
        final Device meter = DeviceManager.getInstance().getDeviceByUrl("zwave://1605-8346-2791/10#1");
        // A reread gives the manager a new object for the same URL, so the wait compares
        // references with the old one.
        DeviceManager.getInstance().updateDeviceLabel(meter.getDeviceUrl(), "Compteur");
        AppTestHelper.waitFor("the meter read again", () -> DeviceManager.getInstance().getDeviceByUrl(meter.getDeviceUrl()) != meter);
        // idle runs any callback still queued before the list is checked, and the assertion
        // message prints everything heard.
        AppTestHelper.idle();
        assertFalse(heard.toString(), heard.contains("included"));
    }

    @Test
    public void aZWaveDeviceThatARemovedRemoteStillSwitchesIsNotExcluded() {
        MainActivity main = AppTestHelper.signIn();
        // the trigger of a remote gone from the setup still switches the thermostat
        ActionGroup heat = new ActionGroup();
        heat.addAction(new Action("zwave://1605-8346-2791/9#1"));
        HashMap<String, List<Effects>> effects = new HashMap<>();
        effects.put("on", Collections.singletonList(new Effects(Effects.EffectType.ActionGroupEffect, heat)));
        // The trigger is registered only in the manager, and it reaches the thermostat through the
        // action group tied to its on state.
        SetupTriggerManager.getInstance().addDiscreteTrigger(new DiscreteTrigger("io://1605-8346-2791/404", "core:OnOffState", effects));

        // Deleting the thermostat now shows a dialog that names the trigger's device URL, and no
        // exclusion screen starts.
        shadowOf(main).clickMenuItem(R.id.menu_action_edit);
        AppTestHelper.findRow(main, "Thermostat séjour").findViewById(R.id.btn_delete_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestHelper.idle();
        String told = AppTestHelper.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(told, told.contains("io://1605-8346-2791/404"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Signs in, deletes the thermostat from the device list and waits until the exclusion screen
     * reports it removed: the box runs the exclusion mode, then node 9, which the stand-in's data
     * marks as leaving, leaves.
     */
    private Activity removeTheThermostat() {
        MainActivity main = AppTestHelper.signIn();
        shadowOf(main).clickMenuItem(R.id.menu_action_edit);
        AppTestHelper.findRow(main, "Thermostat séjour").findViewById(R.id.btn_delete_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete confirmation starts the exclusion screen, which must name the thermostat in
        // its instructions.
        Activity exclusion = AppTestHelper.startNext(main);
        assertTrue(exclusion instanceof ZWaveExclusionActivity);
        assertTrue(AppTestHelper.describe(exclusion).contains(exclusion.getString(R.string.zwave_exclusion_instructions, "Thermostat séjour")));
        // The removal is reported asynchronously, after the box's exclusion mode runs and the node
        // leaves, so it is polled.
        AppTestHelper.waitFor("the removal", () -> AppTestHelper.describe(exclusion).contains(exclusion.getString(R.string.zwave_exclusion_done)));
        return exclusion;
    }
}
