/*
 * First step of adding an action to a weekly calendar rule: two tabs let the user choose equipment
 * or a scenario, and both fragments receive ScheduleEditManager's current rule and this activity
 * as listener. Choosing a device opens ScheduleDeviceActivity; choosing a scenario appends a new
 * trigger for its action group to the current day, or to the rule's local calendar day, and opens
 * ScheduleActionSetTimeActivity on that trigger's index. When a child reports success through
 * onActivityResult this activity finishes too, and onDestroy detaches both listeners from the
 * fragments.
 */
package com.drarefen.kizyplay.activities.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.fragments.schedule.ScheduleChooseEquipmentFragment;
import com.drarefen.kizyplay.fragments.schedule.ScheduleChooseScenarioFragment;
import com.drarefen.kizyplay.manager.ScheduleEditManager;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAddActionActivity extends KizyActivity
    implements ScheduleChooseScenarioFragment.OnScheduleScenarioChooseListener,
    ScheduleChooseEquipmentFragment.OnDeviceChooseClickListener
{
    /**
     * Request codes let onActivityResult tell which child activity returned.
     */
    protected final static int INTENT_REQUEST_CODE_DEVICE = 0x4242;
    protected final static int INTENT_REQUEST_CODE_SCENARIO = 0x6464;
    protected final static int INTENT_TIME_SET_REQUEST_CODE = 0x5787;

    protected CalendarRuleWeekly mCalendarRule;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ScheduleChooseEquipmentFragment mEquipmentFragment;
    private ScheduleChooseScenarioFragment mScenarioFragment;
    protected CalendarDay m_calendar_day;

    private TextView mCloseBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_add_action);
        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tabs);
        mCloseBtn = findViewById(R.id.fragment_schedule_add_action_close_button);
        // The rule and day are read once at creation; a null day routes scenario triggers to the
        // rule's local calendar day.
        mCalendarRule = ScheduleEditManager.getInstance().getCurrentRule();
        m_calendar_day = ScheduleEditManager.getInstance().getCurrentDay();
        // The adapter must be set on the pager before setupWithViewPager so the tabs are built
        // from its page titles.
        setupViewPager(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        mCloseBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScheduleAddActionActivity.this.finish();
            }
        });
    }

    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Equipment is added before scenarios, making them tabs 0 and 1.
        addChooseEquipementFragment(adapter);
        addChooseScenarioFragment(adapter);
        viewPager.setAdapter(adapter);
    }

    /**
     * Protected, like onDeviceClickIntent and launchActivityForResult, so subclasses can change
     * how the equipment tab is built and how a device choice is launched.
     */
    protected void addChooseEquipementFragment(ViewPagerAdapter adapter)
    {
        mEquipmentFragment = new ScheduleChooseEquipmentFragment();
        mEquipmentFragment.setCalendarRuleWeekly(mCalendarRule);
        mEquipmentFragment.registerChooseListener(this);
        adapter.addFragment(mEquipmentFragment, getString(R.string.equipments));
    }

    private void addChooseScenarioFragment(ViewPagerAdapter adapter)
    {
        mScenarioFragment = new ScheduleChooseScenarioFragment();
        mScenarioFragment.setCalendarRuleWeekly(mCalendarRule);
        mScenarioFragment.registerChooseListener(this);
        adapter.addFragment(mScenarioFragment, getString(R.string.scenarios));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A device added in ScheduleDeviceActivity, or a time saved for a scenario trigger, closes
        // this screen; any other result leaves the user here to choose again, and a trigger
        // appended by onScheduleScenarioChoosed remains in the list.
        if (requestCode == INTENT_REQUEST_CODE_DEVICE && resultCode == ScheduleDeviceActivity.RESULT_ACTION_ADDED) {
            finish();
        } else if ((requestCode == INTENT_TIME_SET_REQUEST_CODE || requestCode == INTENT_REQUEST_CODE_SCENARIO)
            && resultCode == ScheduleActionSetTimeActivity.INTENT_RESULT_TIME_SET) {
            finish();
        }
    }

    protected void onDeviceClickIntent(InstallerDevice installerDevice)
    {
        Intent intent = new Intent(this, ScheduleDeviceActivity.class);
        // Passes the device URL and an editing flag of true to the device screen under literal
        // keys.
        intent.putExtra("device_url", ((Device) installerDevice).getDeviceUrl());
        intent.putExtra("is_editing", true);
        launchActivityForResult(intent, INTENT_REQUEST_CODE_DEVICE);
    }

    /**
     * Single point through which the device intent is started, so the request code comes back to
     * onActivityResult.
     */
    protected void launchActivityForResult(Intent intent, int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDeviceClick(InstallerDevice installerDevice, int position)
    {
        onDeviceClickIntent(installerDevice);
    }

    /**
     * Keeps fragments and their titles in two parallel lists indexed by page position; addFragment
     * appends to both so they stay aligned.
     */
    protected class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onScheduleScenarioChoosed(String action_group_oid)
    {
        // The trigger carries only the action group oid here; its time is set on the next screen.
        CalendarDayActionTrigger trigger = new CalendarDayActionTrigger();
        trigger.setActionGroupOid(action_group_oid);

        int position;
        if (m_calendar_day != null) {
            m_calendar_day.addActionTrigger(trigger);
            // The index of the appended trigger is the last one in the list; for example, a day
            // that held two triggers now has three, giving position 2, so the time screen edits
            // this trigger in place instead of appending another.
            position = m_calendar_day.getListActions().size() - 1;
        } else {
            if (mCalendarRule.getLocalCalendarDay() == null) {
                mCalendarRule.setLocalCalendarDay(new CalendarDay());
            }
            mCalendarRule.getLocalCalendarDay().addActionTrigger(trigger);
            position = mCalendarRule.getLocalCalendarDay().getListActions().size() - 1;
        }

        if (position >= 0) {
            Intent intent = new Intent(this, ScheduleActionSetTimeActivity.class);
            intent.putExtra(ScheduleActionSetTimeActivity.INTENT_CALENDAR_TRIGGER_POSITION, position);
            startActivityForResult(intent, INTENT_REQUEST_CODE_SCENARIO);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null checks cover a destroy before the fragments were created.
        if (mEquipmentFragment != null) {
            mEquipmentFragment.unregisterChooseListener();
        }
        if (mScenarioFragment != null) {
            mScenarioFragment.unregisterChooseListener();
        }
    }
}
