/*
 * Shows the manager's action groups in a grid so the user can pick one for a schedule, and reports
 * the picked group's id to a single registered listener. onActivityCreated subscribes to
 * ActionGroupManager, takes its current list and hands it to a ScenarioAdapter; onDestroyView ends
 * the subscription. Creation and deletion events patch the adapter by position, while general
 * events and updates leave it unchanged. A tap maps the row position back to mActionGroups and
 * passes that group's OID to the listener.
 */
package com.drarefen.kizyplay.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.epos.listeners.ActionGroupManagerListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.ScenarioAdapter;
import com.drarefen.kizyplay.helpers.RecyclerViewDecorationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to choose a scenario in activities where we need to choose one
 */
public class ScheduleChooseScenarioFragment extends Fragment implements GenericRecyclerViewAdapter.OnViewHolderClick, ActionGroupManagerListener
{
    private ScenarioAdapter mAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Passed to the adapter in onActivityCreated; onViewHolderClick reads it and
     * onActionGroupDeleted searches it and removes from it.
     */
    private List<ActionGroup> mActionGroups = new ArrayList<>();
    private CalendarRuleWeekly mCalendarRule;

    private int mTriggerHours;
    private int mTriggerMinutes;

    /**
     * Holds at most one listener; registering replaces it and unregisterChooseListener clears it.
     */
    private OnScheduleScenarioChooseListener m_listener = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Building the main view
        View view = inflater.inflate(R.layout.fragment_schedule_choose_scenario, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_schedule_choose_scenario_recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //get the action groups
        ActionGroupManager.getInstance().registerListener(this);
        // This reference is the one given to the adapter below, so removals made here in
        // onActionGroupDeleted change what the adapter shows.
        mActionGroups = ActionGroupManager.getInstance().getActionGroups();

        // Init the RecyclerView
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.nb_columns_list)));
        // The decoration gets the same column count as the layout manager, so its spacing matches
        // the grid.
        mRecyclerView.addItemDecoration(RecyclerViewDecorationHelper.getDecorator(getActivity(), 16.0F, getResources().getInteger(R.integer.nb_columns_list)));

        // Set the adapter with the action groups
        mAdapter = new ScenarioAdapter(getActivity(), this);
        mAdapter.setList(mActionGroups);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView()
    {
        // Unsubscribes before the view goes away, because the event handlers notify the adapter
        // attached to this view's RecyclerView.
        ActionGroupManager.getInstance().unregisterListener(this);
        super.onDestroyView();
    }

    //////////////////////////////// INTERFACE LISTENER ///////////////////////////////

    public interface OnScheduleScenarioChooseListener
    {
        /**
         * Receives the chosen group's OID.
         */
        void onScheduleScenarioChoosed(String id);
    }

    public void registerChooseListener(OnScheduleScenarioChooseListener listener)
    {
        m_listener = listener;
    }

    public void unregisterChooseListener()
    {
        m_listener = null;
    }

    public void notifyChooseListener(String id)
    {
        // A choice made while no listener is registered is dropped.
        if (m_listener != null)
            m_listener.onScheduleScenarioChoosed(id);
    }

    public void setCalendarRuleWeekly(CalendarRuleWeekly rule)
    {
        mCalendarRule = rule;
    }

    //////////////////////////////// ADAPTER LISTENER ///////////////////////////////

    // Gets called when we click an item in the list, to select a scenario
    @Override
    public void onViewHolderClick(View view, int position)
    {
        // Positions past the end of the current list are ignored.
        if (position < mActionGroups.size())
            notifyChooseListener(mActionGroups.get(position).getActionGroupOID());
    }

    /**
     * General manager events leave the grid unchanged; only creation and deletion events patch it.
     */
    @Override
    public void onActionGroupEvent()
    {
    }

    @Override
    public void onActionGroupCreated(@NonNull String actionGroupId) {
        // The event is acted on only once the manager can return the new group.
        ActionGroup ag = ActionGroupManager.getInstance().getActionGroupById(actionGroupId);
        if(ag != null)
        {
            // Treats the new group as the last row of the list the adapter shows; for example,
            // with 5 groups after the insert, row 4 is animated in.
            mAdapter.notifyItemInserted(mActionGroups.size() - 1);
        }
    }

    @Override
    public void onActionGroupUpdated(@NonNull String actionGroupId) {
        // Not used yet
    }

    @Override
    public void onActionGroupDeleted(@NonNull String actionGroupId) {
        // Acts only when the manager no longer returns the group. mActionGroups is most often the
        // manager's own list, which has then lost the group already: the whole list is redrawn.
        ActionGroup ag = ActionGroupManager.getInstance().getActionGroupById(actionGroupId);
        if(ag == null)
        {
            // Example: deleting the group at index 2 of 4 stops the scan at pos 2, removes that
            // entry and animates only that row out.
            int pos = 0;
            boolean wasFound = false;
            for( ; pos < mActionGroups.size(); pos++)
            {
                if (mActionGroups.get(pos).getActionGroupOID().equals(actionGroupId))
                {
                    wasFound = true;
                    break;
                }
            }
            if(wasFound)
            {
                mActionGroups.remove(pos);
                mAdapter.notifyItemRemoved(pos);
            }
            else
            {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
