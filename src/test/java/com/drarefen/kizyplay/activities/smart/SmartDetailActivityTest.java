package com.drarefen.kizyplay.activities.smart;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.MainActivityTest;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The if-then rules screens, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDetailActivityTest extends CloudScreenTestBase {

    private static final String CONTACT = "io://1605-8346-2791/4419083";
    private static final String TEMPERATURE = "zwave://1605-8346-2791/9#2";
    private static final String SHUTTER = "io://1605-8346-2791/5173924";
    private static final String MOTION = "io://1605-8346-2791/7345618";
    private static final String BONJOUR = "a4d2f6e8-5b31-4c7a-9e0d-2f8b1c6a7d02";

    @Test
    public void aRuleIsCreatedListedChangedAndDeleted() throws JSONException {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 4);
        assertTrue(describe(main).contains("Bonjour quand on entre"));

        main.findViewById(R.id.fragment_home_smart_add_button).performClick();
        Activity detail = startNext(main);
        // Saving a rule with no condition and no action is refused with this message; the dialog
        // is dismissed so the flow can go on.
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        assertEquals(detail.getString(R.string.smart_add_condition_and_action), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // if the bedroom window is open and the living room is above 25 °C
        Activity condition = add(detail, R.id.rv_smart_conditions);
        findRow(condition, "Fenêtre chambre").performClick();
        condition.<CompoundButton>findViewById(R.id.contact_sensor_switch).setChecked(true);
        validate(condition);
        condition = add(detail, R.id.rv_smart_conditions);
        findRow(condition, "Température séjour").performClick();
        setTemperature(condition, 25);
        validate(condition);
        // Both condition descriptions must appear, in the order the conditions were added.
        assertTrue(describe(detail).contains("Fenêtre chambre = Open\nTempérature séjour above 25 °C\n"));

        // then close the living room shutter and launch "Bonjour"
        Activity chooser = add(detail, R.id.rv_smart_actions);
        findRow(chooser, "Volet salon").performClick();
        // Choosing the shutter row starts its device screen. A lone ACTION_UP at x 5 and y equal
        // to the bar's height, its bottom edge, sets the position, and the saved action checked
        // below must be the close command.
        View bar = startNext(chooser).findViewById(R.id.seekbar_rs_position);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, bar.getHeight(), 0));
        // the device screen, then the chooser close
        assertSame(detail, waitForFinish());
        chooser = add(detail, R.id.rv_smart_actions);
        // The tab at index 1 holds "Bonjour", which is saved as an action group effect; idle lets
        // the tab switch settle before the row is looked up.
        chooser.<TabLayout>findViewById(R.id.tabs).getTabAt(1).view.performClick();
        idle();
        findRow(chooser, "Bonjour").performClick();
        assertSame(detail, waitForFinish());

        // The rename dialog's view is its EditText, and the positive button applies the label;
        // from then on cloudRule finds the saved rule only by this new label.
        shadowOf(detail).clickMenuItem(R.id.menu_action_edit);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Fenêtre et chaleur");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        JSONObject rule = cloudRule("Fenêtre et chaleur");
        // With two conditions the root block is an andBlock, whose subConditionBlocks keep the
        // order in which the conditions were added.
        JSONArray conditions = rule.getJSONObject("rootConditionBlock").getJSONObject("andBlock").getJSONArray("subConditionBlocks");
        assertEquals(CONTACT + " EQUALS open", condition(conditions, 0));
        assertEquals(TEMPERATURE + " GREATER_THAN 25", condition(conditions, 1));
        JSONArray effects = rule.getJSONArray("effects");
        // Effects keep the order of the actions too: the shutter command sits in a local action
        // group at index 0, while "Bonjour" at index 1 is referenced only by its OID.
        JSONObject close = effects.getJSONObject(0).getJSONObject("actionGroupEffect").getJSONObject("localActionGroup").getJSONArray("actions").getJSONObject(0);
        assertEquals(SHUTTER, close.getString("deviceURL"));
        assertEquals("close", close.getJSONArray("commands").getJSONObject(0).getString("name"));
        assertEquals(BONJOUR, effects.getJSONObject(1).getJSONObject("actionGroupEffect").getString("actionGroupOID"));
        // The list refreshes after the save, so the check is polled rather than made once.
        waitFor("the new rule listed", () -> describe(main).contains("Fenêtre et chaleur"));

        // above 28 °C instead
        findRow(main, "Fenêtre et chaleur").performClick();
        detail = startNext(main);
        // The condition row is found by its description; validating the edited screen replaces
        // that condition, so the saved index 1 must now hold 28.
        findRow(detail, "Température séjour above 25 °C").performClick();
        condition = startNext(detail);
        setTemperature(condition, 28);
        validate(condition);
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        conditions = cloudRule("Fenêtre et chaleur").getJSONObject("rootConditionBlock").getJSONObject("andBlock").getJSONArray("subConditionBlocks");
        assertEquals(TEMPERATURE + " GREATER_THAN 28", condition(conditions, 1));

        findRow(main, "Fenêtre et chaleur").performClick();
        detail = startNext(main);
        waitForPoll();
        shadowOf(detail).clickMenuItem(R.id.menu_action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForFinish();
        assertNull(cloudRule("Fenêtre et chaleur"));
        waitFor("the rule gone from the list", () -> !describe(main).contains("Fenêtre et chaleur"));
    }

    @Test
    public void aRuleIsEditedAsACopyAndItsOneConditionStaysAsItIs() throws JSONException {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 4);
        findRow(main, "Bonjour quand on entre").performClick();
        Activity detail = startNext(main);
        // The rule's one condition is the motion detector, shown under the If heading.
        assertTrue(describe(detail).contains("If\nDétecteur de mouvement"));
        // Removing the only action leaves the rule with nothing to do, so saving is refused with
        // the same message as for an empty rule; pressing back then drops the change.
        findRow(detail, "Bonjour").findViewById(R.id.btn_delete_trigger).performClick();
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        assertEquals(detail.getString(R.string.smart_add_condition_and_action), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        pressBack();

        findRow(main, "Bonjour quand on entre").performClick();
        detail = startNext(main);
        // findRow fails the test when no row shows the text, so this proves the action came back:
        // the removal had been made on a copy of the rule.
        findRow(detail, "Bonjour");
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        JSONObject rule = cloudRule("Bonjour quand on entre");
        // With one condition the root block is that condition itself, with no andBlock, so the
        // JSONObject overload reads it directly.
        assertEquals(MOTION + " EQUALS personInside", condition(rule.getJSONObject("rootConditionBlock")));
        assertEquals(BONJOUR, rule.getJSONArray("effects").getJSONObject(0).getJSONObject("actionGroupEffect").getString("actionGroupOID"));
    }

    @Test
    public void aNewRuleIsSwitchedOnAndOffFromTheList() throws JSONException {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 4);
        // if the bedroom window opens, launch "Bonjour"
        main.findViewById(R.id.fragment_home_smart_add_button).performClick();
        Activity detail = startNext(main);
        // A new rule's title is its default label; the "" + turns the CharSequence into the String
        // that cloudRule and findRow match.
        String label = "" + ((SmartDetailActivity) detail).getSupportActionBar().getTitle();
        Activity condition = add(detail, R.id.rv_smart_conditions);
        findRow(condition, "Fenêtre chambre").performClick();
        validate(condition);
        Activity chooser = add(detail, R.id.rv_smart_actions);
        chooser.<TabLayout>findViewById(R.id.tabs).getTabAt(1).view.performClick();
        idle();
        findRow(chooser, "Bonjour").performClick();
        assertSame(detail, waitForFinish());
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        assertEquals(2, cloudRule(label).getInt("mode"));
        assertTrue(describe(findRow(main, label)).contains("[ ]"));

        findRow(main, label).findViewById(R.id.sw_smart_rule_active).performClick();
        // The switch sends the change and the rules are read back later, so the test polls the
        // manager's active list instead of asserting at once.
        waitFor("the rule read back active", () -> isActive(label));
        assertEquals(1, cloudRule(label).getInt("mode"));
        assertTrue(describe(findRow(main, label)).contains("[x]"));

        findRow(main, label).findViewById(R.id.sw_smart_rule_active).performClick();
        waitFor("the rule read back inactive", () -> !isActive(label));
        assertEquals(2, cloudRule(label).getInt("mode"));
    }

    /**
     * True when a rule with exactly this label is among the manager's active if-then triggers; the
     * first match ends the scan, and no match gives false.
     */
    private static boolean isActive(String label) {
        for (SetupTrigger rule : SetupTriggerManager.getInstance().getAllActiveIfThenTriggers()) {
            if (label.equals(rule.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /** Presses the add button that ends the list and returns the screen it opens. */
    private static Activity add(Activity detail, int list_id) {
        // The add row ends the list, at position itemCount - 1. A RecyclerView only has view
        // holders for laid-out positions, so the list is scrolled there and idled first; otherwise
        // findViewHolderForAdapterPosition would return null.
        RecyclerView list = detail.findViewById(list_id);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle();
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.scenario_add_equipment_button).performClick();
        return startNext(detail);
    }

    /**
     * Chooses the more-than option, which is saved as GREATER_THAN, and sets the bar to celsius +
     * 20: 25 °C is progress 45 and 28 °C is progress 48.
     */
    private static void setTemperature(Activity condition, int celsius) {
        condition.findViewById(R.id.cb_more_than).performClick();
        // the bar starts at -20 °C
        condition.<SeekBar>findViewById(R.id.vsb_luminance_min).setProgress(celsius + 20);
    }

    private static void validate(Activity condition) {
        // Waiting for the condition screen to finish makes sure the detail screen holds the new or
        // changed condition before the next step.
        condition.findViewById(R.id.validate).performClick();
        waitForFinish();
    }

    private JSONObject cloudRule(String label) throws JSONException {
        // The triggers list can hold other kinds; only entries with an ifThenSetupTrigger are
        // compared, and the first one with the label wins.
        JSONArray triggers = new JSONArray(cloudGet(cloud, "triggers"));
        for (int i = 0; i < triggers.length(); i++) {
            JSONObject rule = triggers.getJSONObject(i).optJSONObject("ifThenSetupTrigger");
            if (rule != null && rule.getString("label").equals(label)) {
                return rule;
            }
        }
        return null;
    }

    /** A condition of the block, as "device operator value". */
    private static String condition(JSONArray conditions, int index) throws JSONException {
        return condition(conditions.getJSONObject(index));
    }

    private static String condition(JSONObject block) throws JSONException {
        JSONObject condition = block.getJSONObject("staticDeviceStateCondition");
        // value1 is read with get, so both a string such as open and a number such as 25 print as
        // they are.
        return condition.getString("deviceURL") + " " + condition.getString("operator") + " " + condition.get("value1");
    }
}
