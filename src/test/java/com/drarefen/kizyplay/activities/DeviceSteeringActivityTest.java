/*
 * Signs in against the CloudServer of the base class, opens the entrance light from the home list,
 * and checks that opening, stopping, renaming and deleting reach the server and come back to the
 * screens. Server-side state is read through helpers keyed by device URL (cloudState, cloudDevice,
 * cloudDeviceUrls, cloudGet). Answers and events arrive asynchronously, so each check polls with
 * waitFor. MainActivityTest reuses openLight and LIGHT, which is why both are package-visible.
 */
package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steering a device of the home list, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSteeringActivityTest extends CloudScreenTestBase {

    /**
     * URL of the row labelled Lumière entrée; MainActivityTest matches history executions against
     * it.
     */
    static final String LIGHT = "io://1605-8346-2791/1948372";
    /**
     * The deletion test first asserts that this URL is listed, so a device that was never there
     * cannot make the gone-check pass on its own.
     */
    private static final String WATER_SENSOR = "io://1605-8346-2791/6187442";

    @Test
    public void steeringADeviceChangesItsStateOnTheCloudAndInTheList() {
        MainActivity main = signIn();
        DeviceSteeringActivity steering = openLight(main);
        steering.findViewById(R.id.btn_open).performClick();
        waitFor("the light on in the cloud", () -> "on".equals(cloudState(cloud, LIGHT, "core:OnOffState")));
        // the state comes back through the polled events; the SDK drops the events of a poll in
        // flight when a new screen restarts polling, so the test leaves once they are in
        waitFor("the steering screen to show the light on", () -> shows(steering.findViewById(R.id.fragment_steering_device_icon), R.drawable.ic_light_white));

        pressBack();
        waitFor("the list to show the light on", () -> shows(findRow(main, "Lumière entrée").findViewById(R.id.item_device_icon_layout), R.drawable.ic_light_white));
    }

    /**
     * Compares the resource id that the icon's drawable was created from, read through its
     * Robolectric shadow, with the expected drawable.
     */
    private static boolean shows(DefaultCircleView icon, int drawable) {
        return shadowOf(icon.getImageDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void stopAllExecutionsStopsARunningOne() {
        DeviceSteeringActivity steering = openLight(signIn());
        steering.findViewById(R.id.btn_open).performClick();
        View stop = steering.findViewById(R.id.btn_cancel_execution);
        // The stop button is visible only while an execution runs, so waiting for it catches the
        // open command while it is still running.
        waitFor("the stop button", () -> stop.getVisibility() == View.VISIBLE);

        stop.performClick();
        waitFor("no execution left", () -> stop.getVisibility() == View.GONE);
        // An empty JSON array means no execution is left on the server; the light then still reads
        // off, so the stop landed before it switched.
        assertEquals("[]", cloudGet(cloud, "exec/current"));
        assertEquals("off", cloudState(cloud, LIGHT, "core:OnOffState"));
    }

    @Test
    public void renamingADeviceReachesTheCloud() {
        DeviceSteeringActivity steering = openLight(signIn());
        shadowOf(steering).clickMenuItem(R.id.menu_device_label_edit);
        // Gives the rename view a second of looper time to appear before its text field is looked
        // up.
        runFor(java.time.Duration.ofSeconds(1));
        ((EditText) steering.findViewById(R.id.rename_device_editText)).setText("Lumière couloir");
        steering.findViewById(R.id.rename_device_confirm_button).performClick();

        waitFor("the new name in the cloud", () -> "Lumière couloir".equals(cloudDevice(cloud, LIGHT).optString("label")));
        // The action bar title is read at once, after the cloud already holds the new name.
        assertEquals("Lumière couloir", steering.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void deletingAnUnusedDeviceReachesTheCloud() {
        assertTrue(cloudDeviceUrls(cloud).contains(WATER_SENSOR));
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 1);
        waitFor("the sensors list", () -> describe(main).contains("Détecteur d'eau"));
        shadowOf(main).clickMenuItem(R.id.menu_action_edit);
        // Edit mode puts a delete button on each row; the confirmation dialog's positive button
        // sends the deletion.
        findRow(main, "Détecteur d'eau").findViewById(R.id.btn_delete_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server is checked first, then the list, which refreshes from the server's answer.
        waitFor("the device gone from the cloud", () -> !cloudDeviceUrls(cloud).contains(WATER_SENSOR));
        waitFor("the device gone from the list", () -> !describe(main).contains("Détecteur d'eau"));
    }

    @Test
    public void aDeviceTheHomeNoLongerHasClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSteeringActivity.class)
                .putExtra(DeviceSteeringActivity.INTENT_EXTRA_DEVICE_URL, "io://1605-8346-2791/1000001");
        // Started straight from an intent with an unknown device URL and no sign-in; the screen
        // must already be finishing when create returns.
        assertTrue(Robolectric.buildActivity(DeviceSteeringActivity.class, intent).create().get().isFinishing());
    }

    /**
     * Clicks the light's row and returns the activity it starts; the caller must be signed in with
     * the home list showing that row.
     */
    static DeviceSteeringActivity openLight(MainActivity main) {
        findRow(main, "Lumière entrée").performClick();
        return (DeviceSteeringActivity) startNext(main);
    }
}
