/*
 * Lets the user set when a calendar action trigger fires, at a fixed hour or at an offset from
 * dawn or dusk, through three tabs, and writes the choice into that trigger. With a position extra
 * it edits an existing trigger from ScheduleEditManager's current day, or from the current rule's
 * local calendar day when no day is current; without it, it edits the manager's created trigger
 * and appends it on save. The dawn and dusk fragments report offsets through listeners into
 * fields, a tab listener tracks the selected tab, and editActionTrigger, run from the edit menu
 * item, copies only the selected tab's values before finishing with INTENT_RESULT_TIME_SET.
 */
package com.drarefen.kizyplay.activities.schedule;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drarefen.epos.enums.CalendarDayActionTriggerType;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.adapters.SimpleTabPagerAdapter;
import com.drarefen.kizyplay.fragments.schedule.ScheduleSetDuskDawnFragment;
import com.drarefen.kizyplay.fragments.schedule.ScheduleSetHourFragment;
import com.drarefen.kizyplay.manager.ScheduleEditManager;

public class ScheduleActionSetTimeActivity extends KizyActivity
{

    /**
     * Extra holding the trigger's index in the day's action list; its presence also decides
     * whether saving appends the trigger or edits it in place.
     */
    public static final String INTENT_CALENDAR_TRIGGER_POSITION = "position";

    /**
     * Result code returned after saving; ScheduleAddActionActivity finishes itself when it
     * receives it.
     */
    public final static int INTENT_RESULT_TIME_SET = 2;

    /**
     * Selected tab index: 0 hour, 1 dawn, 2 dusk, matching the order pages are added to the
     * adapter.
     */
    private int m_current_tab_position = 0;

    private CalendarDayActionTrigger m_edited_cal_day = null;

    private ScheduleSetHourFragment m_hour_fragment = null;
    private ScheduleSetDuskDawnFragment m_dawn_fragment = null;
    private ScheduleSetDuskDawnFragment m_dusk_fragment = null;

    /**
     * Offsets as reported by the fragments' onTimeSet; both keep their last value while the user
     * switches tabs, but only the selected tab's offset is saved.
     */
    private int m_dawn_offset = 0;
    private int m_dusk_offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_action_set_time);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Model
        if (getIntent().hasExtra(INTENT_CALENDAR_TRIGGER_POSITION)) {
            // get(position) throws if the index is out of range, and the element is cast to
            // CalendarDayActionTrigger.
            int position = getIntent().getExtras().getInt(INTENT_CALENDAR_TRIGGER_POSITION);
            if (ScheduleEditManager.getInstance().getCurrentDay() != null) {
                m_edited_cal_day = (CalendarDayActionTrigger) ScheduleEditManager.getInstance().getCurrentDay().getListActions().get(position);
            } else {
                m_edited_cal_day = (CalendarDayActionTrigger) ScheduleEditManager.getInstance().getCurrentRule().getLocalCalendarDay().getListActions().get(
                    position);
            }
            m_dawn_fragment = ScheduleSetDuskDawnFragment.newInstance(ScheduleSetDuskDawnFragment.Type.dawn, position);
            m_dusk_fragment = ScheduleSetDuskDawnFragment.newInstance(ScheduleSetDuskDawnFragment.Type.dusk, position);
        } else {
            m_dawn_fragment = ScheduleSetDuskDawnFragment.newInstance(ScheduleSetDuskDawnFragment.Type.dawn);
            m_dusk_fragment = ScheduleSetDuskDawnFragment.newInstance(ScheduleSetDuskDawnFragment.Type.dusk);
            m_edited_cal_day = ScheduleEditManager.getInstance().getCreatedTrigger();
        }

        m_hour_fragment = new ScheduleSetHourFragment();

        SimpleTabPagerAdapter mSectionsPagerAdapter = new SimpleTabPagerAdapter(getSupportFragmentManager());
        // Adding hour, dawn, dusk in this order fixes the tab indexes 0, 1 and 2 used by the
        // switch below and by editActionTrigger.
        mSectionsPagerAdapter.addFragment(getString(R.string.schedule_hour), m_hour_fragment);
        mSectionsPagerAdapter.addFragment(getString(R.string.schedule_dawn), m_dawn_fragment);
        mSectionsPagerAdapter.addFragment(getString(R.string.schedule_dusk), m_dusk_fragment);

        m_hour_fragment.setHour(m_edited_cal_day.getHours());
        m_hour_fragment.setMinutes(m_edited_cal_day.getMinutes());
        // Any positive random offset counts as presence simulation; saving writes 1800 when it is
        // on and -1 when off, so a stored -1 or 0 leaves it off.
        if (m_edited_cal_day.getRandomTimeOffset() > 0) {
            m_hour_fragment.setPresenceSimulated(true);
        }

        // Offsets start from the trigger's stored values, so saving the dawn or dusk tab without
        // touching its fragment keeps the earlier offset.
        m_dawn_offset = m_edited_cal_day.getDawnOffset();
        m_dusk_offset = m_edited_cal_day.getDuskOffset();

        m_dawn_fragment.setListener(new ScheduleSetDuskDawnFragment.OnDuskDawnChanged()
        {
            @Override
            public void onTimeSet(int seconds)
            {
                m_dawn_offset = seconds;
            }
        });

        m_dusk_fragment.setListener(new ScheduleSetDuskDawnFragment.OnDuskDawnChanged()
        {
            @Override
            public void onTimeSet(int seconds)
            {
                m_dusk_offset = seconds;
            }
        });

        ViewPager mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                m_current_tab_position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // A null trigger type is mapped to an empty string before fromString; a result other than
        // TIME, DAWN or DUSK hits the default branch and leaves tab 0 and position 0.
        CalendarDayActionTriggerType c = CalendarDayActionTriggerType
            .fromString(m_edited_cal_day.getTriggerType() != null ? m_edited_cal_day.getTriggerType() : "");
        switch (c) {
            case TIME:
                // The position is also set explicitly because selecting the already-selected first
                // tab triggers onTabReselected, not onTabSelected, so the listener would not
                // update it.
                tabLayout.getTabAt(0).select();
                m_current_tab_position = 0;
                break;
            case DAWN:
                tabLayout.getTabAt(1).select();
                m_current_tab_position = 1;
                break;
            case DUSK:
                tabLayout.getTabAt(2).select();
                m_current_tab_position = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both handled items still fall through to the superclass, whose return value is passed
        // back.
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                break;
            case R.id.menu_action_edit:
                editActionTrigger();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.schedule_time_menu, menu);
        return true;
    }

    private void editActionTrigger()
    {
        if (m_current_tab_position == 0) {// TIME tab is selected
            // Hour mode clears both sun offsets; the random offset is 1800 seconds when presence
            // simulation is on and -1 otherwise.
            m_edited_cal_day.setCalendarDayActionTriggerType(CalendarDayActionTriggerType.TIME);
            m_edited_cal_day.setHours(m_hour_fragment.getHour());
            m_edited_cal_day.setMinutes(m_hour_fragment.getMinutes());
            m_edited_cal_day.setDawnOffset(0);
            m_edited_cal_day.setDuskOffset(0);
            if (m_hour_fragment.isPresenceSimulated()) {
                m_edited_cal_day.setRandomTimeOffset(1800);// 30min
            } else {
                m_edited_cal_day.setRandomTimeOffset(-1);
            }
        } else if (m_current_tab_position == 1) {// DAWN tab is selected
            // Dawn and dusk modes zero the other offset but leave the stored hours, minutes and
            // random offset unchanged.
            m_edited_cal_day.setCalendarDayActionTriggerType(CalendarDayActionTriggerType.DAWN);
            m_edited_cal_day.setDawnOffset(m_dawn_offset);
            m_edited_cal_day.setDuskOffset(0);
        } else if (m_current_tab_position == 2) {// DUSK tab is selected
            m_edited_cal_day.setCalendarDayActionTriggerType(CalendarDayActionTriggerType.DUSK);
            m_edited_cal_day.setDuskOffset(m_dusk_offset);
            m_edited_cal_day.setDawnOffset(0);
        }

        // Only a new trigger is appended; a trigger opened by position is already in the list and
        // was changed in place above.
        if (!getIntent().hasExtra(INTENT_CALENDAR_TRIGGER_POSITION)) {
            if (ScheduleEditManager.getInstance().getCurrentDay() != null) {
                ScheduleEditManager.getInstance().getCurrentDay().addActionTrigger(m_edited_cal_day);
            } else {
                //this must happen if the calendar rule has no calendar day
                if (ScheduleEditManager.getInstance().getCurrentRule().getLocalCalendarDay() == null) {
                    // Creates the rule's local calendar day on demand, as
                    // ScheduleAddActionActivity does when a scenario is chosen.
                    ScheduleEditManager.getInstance().getCurrentRule().setLocalCalendarDay(new CalendarDay());
                }
                ScheduleEditManager.getInstance().getCurrentRule().getLocalCalendarDay().addActionTrigger(m_edited_cal_day);
            }
        }

        setResult(INTENT_RESULT_TIME_SET);
        finish();
    }
}
