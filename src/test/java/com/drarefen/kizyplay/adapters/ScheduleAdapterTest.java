/*
 * Shows one weekly schedule rule in a RecyclerView on a bare activity and reads its on/off switch.
 * One test clicks the switch, marks the rule as updating and rebinds, then clears the mark and
 * rebinds again, checking the switch and the listener's calls each time. The other checks that a
 * shared calendar day registered in the manager decides the switch over the rule's own day.
 */
package com.drarefen.kizyplay.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.kizyplay.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The on/off switch of the schedules' rows: the state of the rule's day, and while a change is
 * sent, the state asked for, out of use.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAdapterTest {

    /**
     * One day with a single enabled time trigger at 7:00; the second test turns its only "true"
     * into "false" to get a disabled copy.
     */
    private static final String ENABLED_DAY = "{\"dayTimeTriggers\":[{\"startActionGroupTimeTrigger\":{\"triggerType\":\"TIME\",\"enabled\":true,\"hours\":7,\"minutes\":0,\"actionGroupOID\":\"scenario-1\"}}]}";

    /**
     * The activate values the listener received, in order.
     */
    private final List<Boolean> m_asked = new ArrayList<>();
    private RecyclerView m_list;

    @After
    public void tearDown() {
        // The calendar day manager is a singleton and the second test adds a day to it, so it is
        // emptied after each test.
        CalendarDayManager.getInstance().clear();
    }

    @Test
    public void whileAChangeIsSentTheSwitchShowsTheStateAskedForOutOfUse() throws Exception {
        CalendarRuleWeekly rule = new CalendarRuleWeekly(new JSONObject("{\"oid\":\"rule-1\",\"dayMask\":1,\"localCalendarDay\":" + ENABLED_DAY + "}"));
        ScheduleAdapter adapter = show(rule);
        CompoundButton active = activeSwitch();
        assertTrue(active.isChecked() && active.isEnabled());

        active.performClick();
        // Clicking the switch while it is on asks for false, once.
        assertEquals(Arrays.asList(false), m_asked);
        adapter.addRuleIsUpdating("rule-1", false);
        adapter.notifyItemChanged(0);
        active = activeSwitch();
        assertFalse(active.isChecked() || active.isEnabled());

        // the rule's day is still on: the update sent back nothing new
        adapter.removeUpdatingCalendarRule("rule-1");
        adapter.notifyItemChanged(0);
        active = activeSwitch();
        assertTrue(active.isChecked() && active.isEnabled());
        // Rebinding sets the switch from code, which must not call the listener again; the list
        // still holds only the click's false.
        assertEquals("binding reports no change", 1, m_asked.size());
    }

    @Test
    public void aRuleOnASharedDayIsOnAsThatDay() throws Exception {
        CalendarDay shared = new CalendarDay(new JSONObject(ENABLED_DAY.replace("true", "false")).put("oid", "day-1"));
        CalendarDayManager.getInstance().addOrUpdateDay(shared);
        CalendarRuleWeekly rule = new CalendarRuleWeekly(new JSONObject("{\"oid\":\"rule-1\",\"dayMask\":1,\"calendarDayOID\":\"day-1\",\"localCalendarDay\":" + ENABLED_DAY + "}"));
        show(rule);
        // The shared day is disabled while the rule's own day is enabled, and the switch is off,
        // so the day named by calendarDayOID wins.
        assertFalse(activeSwitch().isChecked());
    }

    private ScheduleAdapter show(CalendarRuleWeekly rule) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        m_list = new RecyclerView(activity);
        // Without a layout manager the RecyclerView lays out no rows, so no view holder would be
        // found.
        m_list.setLayoutManager(new LinearLayoutManager(activity));
        ScheduleAdapter adapter = new ScheduleAdapter(activity, null);
        adapter.setList(new ArrayList<>(Arrays.asList(rule)));
        adapter.setOnActivationChangeListener((changed, position, activate) -> m_asked.add(activate));
        m_list.setAdapter(adapter);
        // Attaching the list to the activity lets it lay out; the adapter gets a mutable copy of
        // the rule list.
        activity.setContentView(m_list);
        return adapter;
    }

    private CompoundButton activeSwitch() {
        // Runs pending layout and rebinds on the main looper first, so the view holder at position
        // 0 reflects the last notifyItemChanged.
        shadowOf(Looper.getMainLooper()).idle();
        return m_list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sw_schedule_active);
    }
}
