/*
 * Runs the scenario screens end to end under Robolectric against the cloud fixture of
 * CloudScreenTestBase. The main screen's scenario tab opens the detail screen, its rows open a
 * device screen whose buttons or controls pick a command, and the result of saving, launching or
 * deleting is read back from the cloud's JSON through cloudScenario and command. Screens are
 * chained with startNext and waitForFinish, whose returned activity is the next one driven.
 */
package com.drarefen.kizyplay.activities.scenario;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarefen.app.devices.view.KizyPositionableTiltedDeviceView;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.MainActivityTest;
import com.drarefen.kizyplay.manager.ScenarioEditManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The scenarios screens, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioDetailActivityTest extends CloudScreenTestBase {

    /**
     * Device URLs found both as deviceURL in a saved scenario's actions and as the devices whose
     * states a launch changes.
     */
    private static final String LIGHT = "io://1605-8346-2791/1948372";
    private static final String HEATER = "io://1605-8346-2791/2846130";

    @Test
    public void aScenarioIsCreatedRenamedLaunchedEditedAndDeleted() throws JSONException {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 2);
        // The account starts with two scenarios, which is why the counts below go from 2 to 3 and
        // back to 2.
        assertTrue(describe(main).contains("2 scenarios\nBonjour\nTout fermer\n"));

        main.findViewById(R.id.fragment_home_scenarios_add_button).performClick();
        Activity detail = startNext(main);
        // Saving with no action yet is refused with a dialog, dismissed so the next dialog found
        // is the rename one.
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        assertEquals(detail.getString(R.string.scenario_add_one_device), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        chooseCommand(detail, "Lumière entrée", R.id.btn_open);
        chooseCommand(detail, "Radiateur chambre", R.id.btn_eco);
        shadowOf(detail).clickMenuItem(R.id.menu_action_edit);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Soirée");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the rename is applied before saving; the saved scenario is then
        // looked up by "Soirée".
        idle();
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        JSONObject saved = cloudScenario("Soirée");
        // btn_open is saved as the command "on", and btn_eco as "setHeatingLevel" rather than a
        // command named after the level.
        assertEquals("on", command(saved, LIGHT));
        assertEquals("setHeatingLevel", command(saved, HEATER));
        waitFor("the new scenario listed", () -> describe(main).contains("3 scenarios"));

        findRow(main, "Soirée").performClick();
        detail = startNext(main);
        shadowOf(detail).clickMenuItem(R.id.menu_action_launch);
        // Launching is checked by the device states the cloud reports afterward, not by the
        // scenario's JSON.
        waitFor("the light on", () -> "on".equals(cloudState(cloud, LIGHT, "core:OnOffState")));
        waitFor("the heater on eco", () -> "eco".equals(cloudState(cloud, HEATER, "io:TargetHeatingLevelState")));

        // Clicking an existing action's row opens its device screen again; the activity
        // chooseCommandIn returns is driven as the detail screen from here.
        findRow(detail, "Lumière entrée").performClick();
        detail = chooseCommandIn(detail, R.id.btn_close);
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        assertEquals("off", command(cloudScenario("Soirée"), LIGHT));

        findRow(main, "Soirée").performClick();
        detail = startNext(main);
        waitForPoll();
        shadowOf(detail).clickMenuItem(R.id.menu_action_delete);
        // The delete asks for confirmation; only its positive button removes the scenario from the
        // cloud.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForFinish();
        assertNull(cloudScenario("Soirée"));
        waitFor("the scenario gone from the list", () -> describe(main).contains("2 scenarios"));
    }

    @Test
    public void aHeaterActionIsLabelledWithTheLevelItSets() {
        Activity detail = newScenario(signIn());
        chooseCommand(detail, "Radiateur chambre", R.id.btn_frost_protection);
        assertTrue(describe(detail).contains("Radiateur chambre\n" + detail.getString(R.string.cmd_frost_protection) + "\n"));
    }

    @Test
    public void aTiltedBlindActionCarriesItsClosureAndOrientation() {
        Activity detail = newScenario(signIn());
        findRow(detail, "Store terrasse").performClick();
        Activity device = startNext(detail);
        // The device screen's container holds the blind control as its first child.
        KizyPositionableTiltedDeviceView<?> blind = (KizyPositionableTiltedDeviceView<?>) device.<ViewGroup>findViewById(R.id.device_view_container).getChildAt(0);
        // slats at 30 % of the arc's 90 degrees, then the closure bar let go at 80 %
        blind.onProgressChanged(blind.findViewById(R.id.orientationSeekBar), -27f);
        blind.onStopTracking(80);
        waitForFinish();
        // The label reads closure 80 and orientation 30: 27 of the arc's 90 degrees is 30 %, with
        // the angle's sign not carried into the label.
        assertTrue(describe(detail).contains("Store terrasse\n" + detail.getString(R.string.action_x_percent_and_x_orientation, 80, 30) + "\n"));
        assertEquals("setClosureAndOrientation", ScenarioEditManager.getInstance().getCurrentActionGroup()
                .getActionForDeviceULR("io://1605-8346-2791/8264013").getCommands().get(0).getCommandName());
    }

    @Test
    public void aClosedTiltedBlindActionOpensForEditingAsItsClosureAndOrientation() {
        Activity detail = newScenario(signIn());
        findRow(detail, "Store terrasse").performClick();
        ((KizyPositionableTiltedDeviceView<?>) startNext(detail).<ViewGroup>findViewById(R.id.device_view_container).getChildAt(0)).onStopTracking(100);
        waitForFinish();
        // fully closed, slats untouched, is saved as a plain close
        findRow(detail, "Store terrasse").performClick();
        KizyPositionableTiltedDeviceView<?> blind = (KizyPositionableTiltedDeviceView<?>) startNext(detail).<ViewGroup>findViewById(R.id.device_view_container).getChildAt(0);
        // Reopened, the action shows closure 100 and orientation 0, the values it was made from.
        assertEquals(100, blind.getProgress());
        assertEquals(0, blind.getProgressOrientation());
    }

    @Test
    public void aScenarioOpensWithTheActionOfARemovedDevice() {
        MainActivity main = signIn();
        // The heater is removed locally before the scenarios tab is opened, while "Bonjour" still
        // holds an action for it.
        DeviceManager.getInstance().deleteDevice(HEATER);
        waitFor("the removal of the heater", () -> DeviceManager.getInstance().getDeviceByUrl(HEATER) == null);
        MainActivityTest.chooseInMenu(main, 2);
        findRow(main, "Bonjour").performClick();
        Activity detail = startNext(main);
        // the heater's row is bound, blank, on the way to the last action
        findRow(detail, "Lampe salon");
    }

    /**
     * The scenario tab is menu entry 2; its add button opens an empty detail screen.
     */
    private static Activity newScenario(MainActivity main) {
        MainActivityTest.chooseInMenu(main, 2);
        main.findViewById(R.id.fragment_home_scenarios_add_button).performClick();
        return startNext(main);
    }

    private static void chooseCommand(Activity detail, String device, int button) {
        findRow(detail, device).performClick();
        chooseCommandIn(detail, button);
        // The device's name showing afterward confirms the action joined the scenario's list.
        assertTrue(describe(detail).contains(device));
    }

    private static Activity chooseCommandIn(Activity detail, int button) {
        startNext(detail).findViewById(button).performClick();
        // Returns what waitForFinish gives back once the device screen closes, which callers keep
        // driving as the detail screen.
        return waitForFinish();
    }

    private JSONObject cloudScenario(String label) throws JSONException {
        // Fetches every scenario from the cloud's actionGroups and returns the first with the
        // exact label, or null, which the deletion check relies on.
        JSONArray scenarios = new JSONArray(cloudGet(cloud, "actionGroups"));
        for (int i = 0; i < scenarios.length(); i++) {
            if (scenarios.getJSONObject(i).getString("label").equals(label)) {
                return scenarios.getJSONObject(i);
            }
        }
        return null;
    }

    /** The command the scenario gives the device. */
    private static String command(JSONObject scenario, String device_url) throws JSONException {
        // Returns the first command name of the first action on the device, or null when the
        // scenario has no action for it.
        JSONArray actions = scenario.getJSONArray("actions");
        for (int i = 0; i < actions.length(); i++) {
            if (actions.getJSONObject(i).getString("deviceURL").equals(device_url)) {
                return actions.getJSONObject(i).getJSONArray("commands").getJSONObject(0).getString("name");
            }
        }
        return null;
    }
}
