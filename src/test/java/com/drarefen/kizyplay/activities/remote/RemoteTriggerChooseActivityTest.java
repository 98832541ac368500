/*
 * Exercises the remote control screens after sign-in. From the main list the remote's steering
 * screen opens; editDownButton opens the chooser for its lower button, and save confirms the
 * chooser through its menu and waits for it to close. Assertions read the saved trigger back from
 * the cloud as JSON through downEffect, or, after a press, watch DeviceManager and the cloud's
 * device state and history. Each test follows one order: sign in, open the remote, then edit or
 * press, and wait for the screens or data to settle before asserting.
 */
package com.drarefen.kizyplay.activities.remote;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Setting up and pressing the buttons of a remote control, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTriggerChooseActivityTest extends CloudScreenTestBase {

    /**
     * Device URLs and scenario id as the cloud data holds them; the tests reach them through the
     * rows "Lumière entrée" and "Bonjour", and the living room shutter through the "Tout fermer"
     * scenario.
     */
    private static final String LIGHT = "io://1605-8346-2791/1948372";
    private static final String SHUTTER = "io://1605-8346-2791/5173924";
    private static final String BONJOUR = "a4d2f6e8-5b31-4c7a-9e0d-2f8b1c6a7d02";

    @Test
    public void aButtonIsAssignedADeviceActionThenAScenario() throws JSONException {
        MainActivity main = signIn();
        findRow(main, "Télécommande").performClick();
        Activity steering = startNext(main);
        // Setup mode must be on before an edit button opens the chooser.
        steering.findViewById(R.id.btn_setup_remote_controller).performClick();

        // the lower button, which closes everything, switches the light on instead
        Activity choose = editDownButton(steering);
        // Removing the existing effect first leaves the light's action as the only effect on the
        // button.
        findRow(choose, "Tout fermer").findViewById(R.id.btn_delete_trigger).performClick();
        findRow(choose, "Lumière entrée").performClick();
        // The light's row opens a command screen; waitForFinish must hand back the chooser,
        // proving that screen closed and nothing else opened.
        startNext(choose).findViewById(R.id.btn_open).performClick();
        assertSame(choose, waitForFinish());
        assertEquals("Lumière entrée\n", describe(choose.findViewById(R.id.rv_remote_effects)));
        save(choose);
        JSONObject effect = downEffect();
        // A device action is stored inline under localActionGroup with no actionGroupOID, while a
        // scenario, below, is stored by its actionGroupOID alone.
        assertFalse(effect.has("actionGroupOID"));
        JSONObject action = effect.getJSONObject("localActionGroup").getJSONArray("actions").getJSONObject(0);
        assertEquals(LIGHT, action.getString("deviceURL"));
        // The open button of the light's command screen is saved as the on command.
        assertEquals("on", action.getJSONArray("commands").getJSONObject(0).getString("name"));

        // then it starts the scenario "Bonjour"
        choose = editDownButton(steering);
        findRow(choose, "Lumière entrée").findViewById(R.id.btn_delete_trigger).performClick();
        // Tab index 1 lists the scenarios; idling lets that list fill before the row is looked up.
        choose.<TabLayout>findViewById(R.id.tabs).getTabAt(1).view.performClick();
        idle();
        findRow(choose, "Bonjour").performClick();
        save(choose);
        assertEquals(BONJOUR, downEffect().getString("actionGroupOID"));
    }

    @Test
    public void thePressedButtonRunsWhatItHolds() throws JSONException {
        MainActivity main = signIn();
        findRow(main, "Télécommande").performClick();
        Activity steering = startNext(main);
        // Waits for a poll so device states are loaded before the press.
        waitForPoll();
        // the lower button closes everything ("Tout fermer"), the living room shutter too
        steering.findViewById(R.id.img_btn_down).performClick();
        // The shutter's closure state reaches DeviceManager through the polled events; only then
        // are the cloud's own state and history checked.
        waitFor("the shutter closed through the events",
                () -> "100".equals(DeviceManager.getInstance().getDeviceByUrl(SHUTTER).getValueForDeviceStateName("core:ClosureState")));
        assertEquals(100, cloudDevice(cloud, SHUTTER).getJSONArray("states").getJSONObject(0).getInt("value"));
        JSONObject run = new JSONArray(cloudGet(cloud, "history")).getJSONObject(0).getJSONObject("execution");
        // The first history entry must be the run of "Tout fermer", with label and state joined
        // into one string to compare.
        assertEquals("Tout fermer COMPLETED", run.getString("label") + " " + run.getString("state"));
    }

    @Test
    public void aButtonKeepsTheActionOfARemovedDevice() {
        MainActivity main = signIn();
        findRow(main, "Télécommande").performClick();
        Activity steering = startNext(main);
        steering.findViewById(R.id.btn_setup_remote_controller).performClick();
        Activity choose = editDownButton(steering);
        findRow(choose, "Lumière entrée").performClick();
        startNext(choose).findViewById(R.id.btn_open).performClick();
        assertSame(choose, waitForFinish());
        save(choose);
        // The light is removed only after the button was saved with its action, so the stored
        // effect now points at a device the app no longer has.
        DeviceManager.getInstance().deleteDevice(LIGHT);
        waitFor("the removal of the light", () -> DeviceManager.getInstance().getDeviceByUrl(LIGHT) == null);

        // "Tout fermer", then the light's row, blank, still there to be deleted
        RecyclerView effects = editDownButton(steering).findViewById(R.id.rv_remote_effects);
        // describe prints "Tout fermer" alone: the removed light's row has no text, but it still
        // sits at position 1.
        assertEquals("Tout fermer\n", describe(effects));
        effects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete_trigger).performClick();
        // Deleting that blank row leaves the one scenario effect.
        assertEquals(1, effects.getAdapter().getItemCount());
    }

    private static Activity editDownButton(Activity steering) {
        steering.findViewById(R.id.btn_edit_down).performClick();
        Activity choose = startNext(steering);
        // Waits for a poll so the chooser's lists are loaded before rows are looked up.
        waitForPoll();
        return choose;
    }

    private static void save(Activity choose) {
        // The edit menu item saves the button, after which the chooser finishes; waitForFinish
        // holds until it has.
        shadowOf(choose).clickMenuItem(R.id.menu_action_edit);
        waitForFinish();
    }

    /** The single effect of the lower button of the remote's trigger on the stand-in. */
    private JSONObject downEffect() throws JSONException {
        // Only the first trigger is read, and within it the button is found by its key "down" in
        // effectsList.
        JSONObject trigger = new JSONArray(cloudGet(cloud, "triggers")).getJSONObject(0).getJSONObject("discreteTrigger");
        JSONArray buttons = trigger.getJSONArray("effectsList");
        for (int i = 0; i < buttons.length(); i++) {
            if (buttons.getJSONObject(i).getString("key").equals("down")) {
                JSONArray effects = buttons.getJSONObject(i).getJSONArray("effects");
                // Exactly one effect is expected, so an old effect left beside the new one fails
                // here.
                assertEquals(1, effects.length());
                return effects.getJSONObject(0).getJSONObject("actionGroupEffect");
            }
        }
        // Reached only if no button with the key "down" exists in the trigger.
        throw new AssertionError("no effect for the lower button");
    }
}
