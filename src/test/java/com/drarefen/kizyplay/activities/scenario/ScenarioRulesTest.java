/*
 * Fills the singleton managers by hand and builds ScenarioDetailActivity directly with an action
 * group id, so the screen's local rules can be checked without any request. tearDown empties both
 * managers after each test. The first test deletes the only action, recreates the screen and tries
 * to save; the second hosts ScenarioHomeFragment alone in a bare AppCompatActivity.
 */
package com.drarefen.kizyplay.activities.scenario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.Command;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.devices.EndUserDeviceFactory;
import com.drarefen.kizyplay.fragments.scenarios.ScenarioHomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The rules of the scenario screen before anything is sent: it edits a copy of the scenario, and
 * a scenario with no action is not saved. The application starts the SDK with no server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioRulesTest {

    private static final String LIGHT = "io://1605-8346-2791/1948372";

    @After
    public void tearDown() {
        // Both managers are singletons shared across tests, so what a test adds would otherwise
        // remain for the next one.
        ActionGroupManager.getInstance().clear();
        DeviceManager.getInstance().clear();
    }

    @Test
    public void aScenarioLeftWithNoActionIsRefusedAndTheStoredOneKeepsItsAction() throws Exception {
        // Reads the device list from stubs/cloud/home.json, relative to the working directory, and
        // registers only the light, the one device the stored scenario uses.
        JSONArray devices = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/cloud/home.json")), StandardCharsets.UTF_8))
                .getJSONObject("setup").getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("deviceURL").equals(LIGHT)) {
                DeviceManager.getInstance().addDeviceToManagers(new EndUserDeviceFactory().getDevice(devices.getJSONObject(i)));
            }
        }
        // The stored group holds one "on" action for the light; its actions are counted afterward
        // to show the screen edited something else.
        ActionGroup stored = new ActionGroup("scenario-1", "Soir", false);
        Action light_on = new Action(LIGHT);
        light_on.addCommand(new Command("on"));
        stored.addAction(light_on);
        ActionGroupManager.getInstance().addActionGroupToManager(stored);

        ActivityController<ScenarioDetailActivity> screen = Robolectric.buildActivity(ScenarioDetailActivity.class,
                new Intent().putExtra(ScenarioDetailActivity.INTENT_ACTION_GROUP_ID, "scenario-1")).setup();
        ScenarioDetailActivity detail = screen.get();
        RecyclerView actions = detail.findViewById(R.id.rv_scenario_actions);
        // The main looper must run before the list has a view holder at position 0 to click.
        shadowOf(Looper.getMainLooper()).idle();
        actions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, actions.getAdapter().getItemCount());
        // The adapter is empty while the stored group still has its one action, so deleting
        // changed only the screen's copy.
        assertEquals(1, stored.getActions().size());
        // the edit outlives the screen recreated on rotation
        detail = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Still empty after recreate, so the edit is kept outside the destroyed activity rather
        // than reread from the stored group.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rv_scenario_actions)).getAdapter().getItemCount());

        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.scenario_add_one_device), shadowOf(refusal).getMessage().toString());
        // The refusal dialog leaves the screen open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void withNoBoxTheScenariosOpenWithoutTheAddButton() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScenarioHomeFragment()).commitNow();
        // With nothing loaded into the managers, the fragment shows vg_gateway_inactive and hides
        // the add button.
        assertEquals(View.VISIBLE, host.findViewById(R.id.vg_gateway_inactive).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.fragment_home_scenarios_add_button).getVisibility());
    }
}
