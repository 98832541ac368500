/*
 * Stores weekly rules straight into CalendarRuleManager and builds ScheduleDetailActivity with an
 * optional rule id, so no request is made. The week view's buttons are checked against
 * ScheduleEditManager's parsed day mask, the action bar title against the rule's metadata, and the
 * save item against the dialog it shows.
 */
package com.drarefen.kizyplay.activities.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.manager.ScheduleEditManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/**
 * The rules the schedule screen applies before anything is sent: the days checked on the week
 * view make the rule's day mask, the name comes from the rule's metadata, and a rule is saved only
 * with a day and an action. The application starts the SDK with no server: these rules send
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    @After
    public void tearDown() {
        // The manager is a singleton; rules stored by one test would otherwise be there for the
        // next.
        CalendarRuleManager.getInstance().clear();
    }

    /**
     * A null id leaves the extra off, which opens the screen on a new rule.
     */
    private static ScheduleDetailActivity open(String rule_oid) {
        Intent intent = new Intent();
        if (rule_oid != null) {
            intent.putExtra(ScheduleDetailActivity.CALENDAR_RULE_ID, rule_oid);
        }
        return Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
    }

    /**
     * The week view's children are its day buttons in order, index 0 being Monday.
     */
    private static CompoundButton day(ScheduleDetailActivity activity, int index_from_monday) {
        ViewGroup week = activity.findViewById(R.id.fragment_schedule_detail_weekView);
        return (CompoundButton) week.getChildAt(index_from_monday);
    }

    private static void storeRule(String json) throws Exception {
        // Replaces the manager's weekly rules with just this one.
        CalendarRuleManager.getInstance().setWeeklyRules(Collections.singletonList(new CalendarRuleWeekly(new JSONObject(json))));
    }

    @Test
    public void daysCheckedOnTheWeekViewMakeTheDayMask() throws Exception {
        ScheduleDetailActivity activity = open(null);
        day(activity, 0).performClick();
        day(activity, 4).performClick();
        day(activity, 6).performClick();
        // Sunday is clicked twice, so it ends unchecked and adds nothing to the mask.
        day(activity, 6).performClick();
        // Monday 1 + Friday 16
        assertEquals(17, ScheduleEditManager.getInstance().getCurrentRule().getParsedDayMask());

        // An existing rule with mask 21, that is 1 + 4 + 16, opened by its oid.
        storeRule("{\"oid\":\"rule-1\",\"dayMask\":21}");
        activity = open("rule-1");
        for (int i = 0; i < 7; i++) {
            // 21: Monday, Wednesday, Friday
            assertEquals("day " + i, i == 0 || i == 2 || i == 4, day(activity, i).isChecked());
        }
    }

    @Test
    public void theNameComesFromTheMetadataElseItIsNumbered() throws Exception {
        storeRule("{\"oid\":\"rule-1\",\"dayMask\":1,\"metadata\":\"{\\\"name\\\":\\\"Mornings\\\"}\"}");
        assertEquals("Mornings", open("rule-1").getSupportActionBar().getTitle());

        // Empty metadata gives the numbered title "Schedule 2"; so does metadata with no name, or
        // that is not JSON, below.
        storeRule("{\"oid\":\"rule-2\",\"dayMask\":1,\"metadata\":\"\"}");
        assertEquals("Schedule 2", open("rule-2").getSupportActionBar().getTitle());
        // metadata another app wrote: no name in it, or no JSON at all
        storeRule("{\"oid\":\"rule-3\",\"dayMask\":1,\"metadata\":\"{\\\"color\\\":1}\"}");
        assertEquals("Schedule 2", open("rule-3").getSupportActionBar().getTitle());
        storeRule("{\"oid\":\"rule-4\",\"dayMask\":1,\"metadata\":\"Mornings\"}");
        assertEquals("Schedule 2", open("rule-4").getSupportActionBar().getTitle());
    }

    @Test
    public void aScheduleIsSavedOnlyWithADayAndAnAction() {
        ScheduleDetailActivity activity = open(null);
        // Calls onOptionsItemSelected directly with a RoboMenuItem, so no inflated menu is needed.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_save));
        // With no day checked and no action, the empty-days message is the one shown, so the day
        // check comes first.
        assertDialog(activity.getString(R.string.calendar_rule_empty_days));

        day(activity, 0).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_save));
        // A day alone is not enough: with no action the add-device message shows, and the screen
        // stays open.
        assertDialog(activity.getString(R.string.schedule_add_one_device));
        assertTrue(!activity.isFinishing());
    }

    private static void assertDialog(String message) {
        // Reads the latest dialog's message from its android.R.id.message view and dismisses the
        // dialog before the test goes on.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
    }
}
