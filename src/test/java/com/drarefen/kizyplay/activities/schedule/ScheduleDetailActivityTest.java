/*
 * Drives the schedule screens end to end under Robolectric against the cloud fixture of
 * CloudScreenTestBase. newSchedule opens the detail screen from the schedule tab and checks days;
 * startNext then chains to the action-choice screen, a device or scenario, and a time screen, each
 * confirmed with the edit menu item until waitForFinish hands back the detail screen. Saved rules
 * are read from the cloud's setup/calendar/rules by metadata name through cloudRule, and trigger
 * checks a rule's day mask and its single trigger.
 */
package com.drarefen.kizyplay.activities.schedule;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.CalendarRuleWeekly;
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
 * The schedules screens, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest extends CloudScreenTestBase {

    private static final String LIGHT = "io://1605-8346-2791/1948372";
    /**
     * Object ids of the "Bonjour" scenario and of the shared calendar day; saved rules refer to
     * them as actionGroupOID and calendarDayOID.
     */
    private static final String BONJOUR = "a4d2f6e8-5b31-4c7a-9e0d-2f8b1c6a7d02";
    private static final String WORKDAY = "c81b0e4a-2d37-4f91-8c6e-1a5b9d3f7e01";

    @Test
    public void schedulesAreCreatedToggledEditedAndDeleted() throws JSONException {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 3);
        // The account starts with one rule, "Semaine", on Monday to Friday, with its switch shown
        // as [x].
        assertTrue(describe(main).contains("1 schedule\nSemaine\nMon Tue Wed Thu Fri\n[x] \n"));

        // a light on at 7:30 on Monday and Wednesday
        Activity detail = newSchedule(main, 0, 2);
        // Action screen, then the light's device screen, then the time screen: each startNext
        // takes the activity the previous click opened.
        Activity add = startNext(detail);
        findRow(add, "Lumière entrée").performClick();
        Activity device = startNext(add);
        device.findViewById(R.id.btn_open).performClick();
        Activity time = startNext(device);
        setTime(time, 7, 30);
        // Confirming the time closes the chain back to the same detail screen instance.
        assertSame(detail, waitForFinish());
        // the light is no longer offered to this schedule
        detail.findViewById(R.id.fragment_schedule_detail_add_button).performClick();
        // A device already in the schedule is left out of the add screen; back then returns to the
        // detail screen.
        assertFalse(describe(startNext(detail)).contains("Lumière entrée"));
        pressBack();
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        // Monday 1 plus Wednesday 4 gives the day mask 5, with one TIME trigger at 7:30 running
        // the light's "on".
        JSONObject trigger = trigger(cloudRule("Schedule 2"), 5);
        assertEquals("TIME", trigger.getString("triggerType"));
        assertEquals(7, trigger.getInt("hours"));
        assertEquals(30, trigger.getInt("minutes"));
        assertEquals("on", trigger.getJSONObject("localActionGroup").getJSONArray("actions").getJSONObject(0).getJSONArray("commands").getJSONObject(0).getString("name"));
        waitFor("the new schedule listed", () -> describe(main).contains("Schedule 2\nMon Wed\n"));

        // the scenario "Bonjour" half an hour after dusk on Saturday and Sunday
        detail = newSchedule(main, 5, 6);
        // Tab 1 of the action screen lists scenarios, and tab 2 of the time screen is the dusk
        // page.
        add = chooseTab(startNext(detail), R.id.tabs, 1);
        findRow(add, "Bonjour").performClick();
        time = chooseTab(startNext(add), R.id.tab_layout, 2);
        ViewPager pages = time.findViewById(R.id.view_pager);
        View dusk = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView();
        ((SeekBar) dusk.findViewById(R.id.sb_set_delay)).setProgress(120 + 30);
        shadowOf(time).clickMenuItem(R.id.menu_action_edit);
        assertSame(detail, waitForFinish());
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        // Saturday 32 plus Sunday 64 gives 96; a scenario trigger carries the group's id, not its
        // actions.
        trigger = trigger(cloudRule("Schedule 3"), 96);
        assertEquals("DUSK", trigger.getString("triggerType"));
        assertEquals(30, trigger.getInt("duskOffset"));
        assertEquals(BONJOUR, trigger.getString("actionGroupOID"));

        // off and on again
        toggle(main, "Semaine", false);
        toggle(main, "Semaine", true);

        // Schedule 2 moves to 8:15, Schedule 3 goes
        findRow(main, "Schedule 2").performClick();
        detail = startNext(main);
        // Tapping the action's time opens the time screen again for that row.
        findRow(detail, "Lumière entrée").findViewById(R.id.tv_action_time).performClick();
        setTime(startNext(detail), 8, 15);
        assertSame(detail, waitForFinish());
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        // Still one trigger on Monday and Wednesday, now at hour 8.
        assertEquals(8, trigger(cloudRule("Schedule 2"), 5).getInt("hours"));

        findRow(main, "Schedule 3").performClick();
        detail = startNext(main);
        waitForPoll();
        shadowOf(detail).clickMenuItem(R.id.menu_action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForFinish();
        assertNull(cloudRule("Schedule 3"));
        // Deleting "Schedule 3" leaves "Semaine" and "Schedule 2".
        waitFor("the schedule gone from the list", () -> describe(main).contains("2 schedules"));
    }

    @Test
    public void aScenarioDeletedWhileTheScenariosAreShownLeavesThem() {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 3);
        // A Monday schedule is opened only to reach the scenarios tab of its action screen.
        Activity add = chooseTab(startNext(newSchedule(main, 0)), R.id.tabs, 1);
        findRow(add, "Bonjour");
        ActionGroupManager.getInstance().deleteActionGroup(BONJOUR);
        // The scenario is deleted through the manager while listed, and the list drops it without
        // being reopened.
        waitFor("Bonjour gone from the scenarios", () -> !describe(add).contains("Bonjour"));
    }

    @Test
    public void deletingTheRowAfterADeletedScenariosTriggerDeletesItsOwnTrigger() throws JSONException {
        MainActivity main = signIn();
        // Bonjour goes, so its trigger, first in "Semaine", shows no row
        ActionGroupManager.getInstance().deleteActionGroup(BONJOUR);
        waitFor("Bonjour gone", () -> ActionGroupManager.getInstance().getActionGroupById(BONJOUR) == null);
        MainActivityTest.chooseInMenu(main, 3);
        findRow(main, "Semaine").performClick();
        Activity detail = startNext(main);
        // "Tout fermer" is the row after the hidden Bonjour trigger, so its delete button must
        // remove its own trigger, not Bonjour's.
        findRow(detail, "Tout fermer").findViewById(R.id.btn_delete_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        // Monday to Friday, 1+2+4+8+16, is mask 31, and the one trigger left is Bonjour's.
        assertEquals(BONJOUR, trigger(cloudRule("Semaine"), 31).getString("actionGroupOID"));
    }

    @Test
    public void aScheduleOnASharedDayIsSaved() throws JSONException {
        MainActivity main = signIn();
        // a schedule that another app made on the home's shared day, which holds its actions
        String weekend = "{\"dayMask\":96,\"period\":1,\"endYear\":-1,\"endMonth\":-1,\"endDay\":-1,\"calendarDayOID\":\"" + WORKDAY
                + "\",\"metadata\":\"{\\\"name\\\":\\\"Week-end\\\"}\"}";
        // Created through the manager with no callback, then awaited until the manager holds two
        // weekly rules, "Semaine" and this one.
        CalendarRuleManager.getInstance().createCalendarRuleWeekly(new CalendarRuleWeekly(new JSONObject(weekend)), null);
        waitFor("the schedule in the app", () -> CalendarRuleManager.getInstance().getAllCalendarRuleWeekly().size() == 2);
        MainActivityTest.chooseInMenu(main, 3);
        findRow(main, "Week-end").performClick();
        Activity detail = startNext(main);
        // Its action comes from the shared day it points to, so "Bonjour" shows on the detail
        // screen.
        assertTrue(describe(detail).contains("Bonjour"));
        shadowOf(detail).clickMenuItem(R.id.menu_action_save);
        waitForFinish();
        // Saving keeps the rule's calendarDayOID on the shared day.
        assertEquals(WORKDAY, cloudRule("Week-end").getString("calendarDayOID"));
    }

    /** Opens a new schedule and checks the given days, 0 being Monday. */
    private static Activity newSchedule(MainActivity main, int... days) {
        main.findViewById(R.id.fragment_home_schedule_add_button).performClick();
        Activity detail = startNext(main);
        ViewGroup week = detail.findViewById(R.id.fragment_schedule_detail_weekView);
        // Each index clicks that child of the week view, 0 being Monday.
        for (int day : days) {
            week.getChildAt(day).performClick();
        }
        // Ends on the detail screen's add button, so the caller's next startNext is the
        // action-choice screen.
        detail.findViewById(R.id.fragment_schedule_detail_add_button).performClick();
        return detail;
    }

    private static Activity chooseTab(Activity activity, int tabs, int position) {
        activity.<TabLayout>findViewById(tabs).getTabAt(position).view.performClick();
        // Runs the main looper so the newly selected page is shown before the caller reads it.
        idle();
        return activity;
    }

    private static void setTime(Activity time, int hour, int minute) {
        TimePicker picker = time.findViewById(R.id.tp_schedule_time);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The edit menu item confirms the time; callers then wait for the time screen to finish.
        shadowOf(time).clickMenuItem(R.id.menu_action_edit);
    }

    /** Switches the schedule's actions on or off from the list and waits for the stand-in. */
    private void toggle(MainActivity main, String name, boolean on) {
        findRow(main, name).findViewById(R.id.sw_schedule_active).performClick();
        // First waits until every trigger of the rule in the cloud has the requested enabled flag.
        waitFor("the actions of " + name + " switched on the stand-in", () -> {
            JSONArray triggers = cloudRule(name).optJSONObject("localCalendarDay").optJSONArray("dayTimeTriggers");
            for (int i = 0; i < triggers.length(); i++) {
                if (triggers.optJSONObject(i).optJSONObject("startActionGroupTimeTrigger").optBoolean("enabled") != on) {
                    return false;
                }
            }
            return true;
        });
        // Then waits until the row's switch is enabled again and shows the requested state.
        waitFor("the switch back in use", () -> {
            CompoundButton active = findRow(main, name).findViewById(R.id.sw_schedule_active);
            return active.isEnabled() && active.isChecked() == on;
        });
    }

    /** The weekly rule named so on the stand-in, or null. */
    private JSONObject cloudRule(String name) {
        try {
            JSONArray rules = new JSONArray(cloudGet(cloud, "setup/calendar/rules"));
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i).getJSONObject("weeklyCalendarRule");
                // The name is read from the rule's metadata JSON; metadata with no name makes
                // getString throw, which is rethrown below.
                if (new JSONObject(rule.getString("metadata")).getString("name").equals(name)) {
                    return rule;
                }
            }
            return null;
        } catch (JSONException e) {
            // Rethrown unchecked, so callers such as the lambda in toggle need no handler.
            throw new IllegalStateException(e);
        }
    }

    /** Checks the rule's day mask and returns its single trigger. */
    private static JSONObject trigger(JSONObject rule, int day_mask) throws JSONException {
        assertEquals(day_mask, rule.getInt("dayMask"));
        JSONArray triggers = rule.getJSONObject("localCalendarDay").getJSONArray("dayTimeTriggers");
        // Exactly one trigger is expected; its startActionGroupTimeTrigger holds the time or dusk
        // offset and the action.
        assertEquals(1, triggers.length());
        return triggers.getJSONObject(0).getJSONObject("startActionGroupTimeTrigger");
    }
}
