/*
 * Shows the list of weekly schedule rules, opens the detail screen to create or edit one, and lets
 * each row switch its rule on or off. onResume rebuilds mCalendarRules from CalendarRuleManager,
 * skipping deprecated rules, and hands that list to the adapter. Between onStart and onStop the
 * fragment receives CalendarRuleManager and GatewayManager events, which edit the same list in
 * place and send matching item notifications. An activation toggle marks the rule as updating in
 * the adapter, and that mark is cleared when the rule's update event arrives. While no live
 * gateway exists, a touch-absorbing overlay covers the screen and the header and add button are
 * hidden.
 */
package com.drarefen.kizyplay.fragments.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.app.helpers.StringHelper;
import com.drarefen.epos.listeners.CalendarRuleManagerListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.schedule.ScheduleDetailActivity;
import com.drarefen.kizyplay.adapters.ScheduleAdapter;
import com.drarefen.kizyplay.adapters.decoration.ListTopMarginDecoration;
import com.drarefen.kizyplay.helpers.ParrallaxScrollHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduleHomeFragment extends Fragment implements CalendarRuleManagerListener, GenericRecyclerViewAdapter.OnViewHolderClick, GatewayManagerListener {

    private final static int ACTIVATE_RULE = 100, DELAY = 1500;
    private TextView mHeaderTxt;
    private RecyclerView mRecyclerView;
    private LinearLayout mAddBtn;
    private ScheduleAdapter mAdapter;

    /**
     * Overlay shown when there is no live gateway; updateGatewayOffline switches it between
     * VISIBLE and GONE.
     */
    private ViewGroup m_vg_gateway_inactive = null;
    private List<CalendarRuleWeekly> mCalendarRules = new ArrayList<>();
    /**
     * Running total of vertical scroll in pixels, clamped at 0, which sets the header's alpha for
     * the parallax effect.
     */
    private int m_overall_scroll = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_schedule, container, false);
        mHeaderTxt = v.findViewById(R.id.fragment_home_schedule_header_textView);
        mRecyclerView = v.findViewById(R.id.fragment_home_schedule_recyclerView);
        mAddBtn = v.findViewById(R.id.fragment_home_schedule_add_button);
        m_vg_gateway_inactive = v.findViewById(R.id.vg_gateway_inactive);
        // Returning true consumes every touch that reaches the overlay, so while it is visible the
        // list and button beneath it cannot be used.
        m_vg_gateway_inactive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                m_overall_scroll += dy;
                // Accumulated deltas can drift below zero, for example after an overscroll, so the
                // total is clamped before the alpha is computed.
                if (m_overall_scroll < 0) {
                    m_overall_scroll = 0;
                }
                ParrallaxScrollHelper.changeViewAlpha(m_overall_scroll, mHeaderTxt);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ScheduleAdapter(getContext(), this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnActivationChangeListener(onActivationChangeListener);

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduleDetailActivity.class);
                startActivity(intent);
            }
        });

        // Posted so it runs after layout, when the header's measured height is known; before that
        // the height would be 0 and the list would not be pushed down below the header.
        mHeaderTxt.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.addItemDecoration(new ListTopMarginDecoration(mHeaderTxt.getMeasuredHeight(), 1));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared and reloaded on every resume, so edits made in the detail activity
        // appear when the user returns.
        mCalendarRules.clear();
        for (CalendarRuleWeekly calendarRuleWeekly : CalendarRuleManager.getInstance().getAllCalendarRuleWeekly()) {
            if (!calendarRuleWeekly.isDeprecated())
                mCalendarRules.add(calendarRuleWeekly);
        }
        updateHeaderText();
        updateGatewayOffline();
        mAdapter.setList(mCalendarRules);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so manager events update the list only
        // while the fragment is started.
        CalendarRuleManager.getInstance().registerListener(this);
        GatewayManager.getInstance().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CalendarRuleManager.getInstance().unregisterListener(this);
        GatewayManager.getInstance().unregisterListener(this);
    }

    /**
     * Picks the singular or plural string and formats it with the rule count (3 rules use
     * nb_calendar_other with 3). An empty list shows the create-first prompt instead.
     */
    private void updateHeaderText() {
        if (mCalendarRules.size() > 0) {
            String headerText = String.format(
                    Locale.getDefault(),
                    getString(mCalendarRules != null && mCalendarRules.size() == 1 ? R.string.nb_calendar_one : R.string.nb_calendar_other),
                    mCalendarRules.size());
            mHeaderTxt.setText(StringHelper.getHeaderColoredText(getActivity(), headerText, R.color.gradient_main_light));
        }
        else
            mHeaderTxt.setText(getString(R.string.create_first_calendar));
    }

    private void updateGatewayOffline() {
        // A missing current gateway counts as offline, the same as one that is not alive.
        boolean ie_gateway_alive = GatewayManager.getInstance().getCurrentGateWay() != null ? GatewayManager.getInstance().getCurrentGateWay().isAlive() : false;
        m_vg_gateway_inactive.setVisibility(ie_gateway_alive ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the header and button's layout space while offline, so
        // the list does not shift.
        mHeaderTxt.setVisibility(ie_gateway_alive ? View.VISIBLE : View.INVISIBLE);
        mAddBtn.setVisibility(ie_gateway_alive ? View.VISIBLE : View.INVISIBLE);
    }

    // ----------------------------------------
    // Listeners
    // ----------------------------------------

    private void updateTriggers(CalendarRuleWeekly rule, int position, boolean active){
        // The flag passed is the inverse of the rule's current active state;
        // onCalendarRuleUpdatedEvent later removes this entry.
        mAdapter.addRuleIsUpdating(rule.getOid(), !mAdapter.isCalendarRuleActive(rule));
        try {
            CalendarRuleWeekly localRule = (CalendarRuleWeekly) rule.clone();
            boolean b_local = false;
            CalendarDay day =
                    CalendarDayManager.getInstance().getCalendarDayByOid(localRule.getCalendarDayOid());
            if (day == null){
                day = rule.getLocalCalendarDay();
                b_local = true;
            }
            if (day != null) {
                List<CalendarDayActionTrigger> actions = day.getListActions();
                for (CalendarDayActionTrigger action : actions) {
                    Calendar calendar = Calendar.getInstance();
                    localRule.setStartYear(calendar.get(Calendar.YEAR));
                    localRule.setStartMonth(calendar.get(Calendar.MONTH) + 1);
                    localRule.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
                    localRule.setStartTimeHours(calendar.get(Calendar.HOUR_OF_DAY));
                    localRule.setStartTimeMinutes(calendar.get(Calendar.MINUTE));
                    action.setEnabled(active);
                }
            }
            // The row is refreshed before the managers are updated, so it shows the updating state
            // straight away.
            mAdapter.notifyItemChanged(position);
            if (b_local)
                CalendarRuleManager.getInstance().updateCalendarRuleWeekly(localRule);
            else {
                localRule.setLocalCalendarDay(null);
                CalendarRuleManager.getInstance().updateCalendarRuleWeekly(localRule);
                CalendarDayManager.getInstance().updateCalendarDay(day);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback for a row's activation switch; it forwards the rule, its position and the
     * new state to updateTriggers.
     */
    private ScheduleAdapter.OnActivationChangeListener onActivationChangeListener
            = new ScheduleAdapter.OnActivationChangeListener() {
        @Override
        public void onActivationChange(final CalendarRuleWeekly calendarRuleWeekly, final int pos, final boolean activate) {
            updateTriggers(calendarRuleWeekly, pos, activate);
        }
    };

    @Override
    public void onViewHolderClick(View view, int position) {
        int i = position;
        // Guards against a position past the end of the list, which can happen if a click arrives
        // while items are being removed.
        if (i < mCalendarRules.size()) {
            Intent detailScheduleIntent = new Intent(getActivity(), ScheduleDetailActivity.class);
            // The detail activity receives the rule oid under the "calendarId" extra; the add
            // button starts it without one.
            detailScheduleIntent.putExtra("calendarId", mCalendarRules.get(i).getOid());
            startActivity(detailScheduleIntent);
        }
    }

    @Override
    public void onCalendarRuleEvent() {

    }

    @Override
    public void onCalendarRuleCreatedEvent(String calendarRuleOid) {
        // Checks the oid against the listed rules first, so an event for a rule already shown, for
        // example one loaded by onResume, does not add it twice.
        boolean ie_exists = false;
        for (CalendarRuleWeekly weekly : mCalendarRules){
            if (weekly.getOid().equals(calendarRuleOid)){
                ie_exists = true;
                break;
            }
        }
        CalendarRuleWeekly rule = CalendarRuleManager.getInstance().getCalendarRuleWeeklyByOID(calendarRuleOid);
        if (rule != null && !ie_exists){
            mCalendarRules.add(rule);
            // New rules are appended, so the inserted position is the last index.
            mAdapter.notifyItemInserted(mCalendarRules.size() -1);
            updateHeaderText();
        }
    }

    @Override
    public void onCalendarRuleDeletedEvent(String calendarRuleOid) {
        // Only the first matching rule is removed. The header count is refreshed because the list
        // size changed.
        for (int i = 0; i < mCalendarRules.size(); i++){
            CalendarRuleWeekly week = mCalendarRules.get(i);
            if (week != null && week.getOid() != null && week.getOid().equals(calendarRuleOid)){
                mCalendarRules.remove(i);
                mAdapter.notifyItemRemoved(i);
                updateHeaderText();
                break;
            }
        }
    }

    @Override
    public void onCalendarRuleUpdatedEvent(String calendarRuleOid) {
        // Clears the pending mark set by updateTriggers before the row is rebound, so the row
        // stops showing as updating.
        if (mAdapter.getUpdatingMap().containsKey(calendarRuleOid)){
            mAdapter.removeUpdatingCalendarRule(calendarRuleOid);
        }
        for(int i = 0; i < mCalendarRules.size(); i++){
            CalendarRuleWeekly week = mCalendarRules.get(i);
            if (week != null && week.getOid() != null && week.getOid().equals(calendarRuleOid)){
                // The deprecated check uses the rule the manager now returns for the oid. A rule
                // that is missing or deprecated is removed, otherwise it replaces the listed one.
                CalendarRuleWeekly updated = CalendarRuleManager.getInstance().getCalendarRuleWeeklyByOID(calendarRuleOid);
                if (updated == null || updated.isDeprecated()){
                    mCalendarRules.remove(i);
                    mAdapter.notifyItemRemoved(i);
                    updateHeaderText();
                }
                else {
                    mCalendarRules.set(i, updated);
                    mAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public void onGatewaySyncFailedEvent() {

    }

    @Override
    public void onGatewayEvent() {
        // Gateway events only change whether the gateway is live, so this only refreshes the
        // offline overlay and header visibility.
        updateGatewayOffline();
    }
}
