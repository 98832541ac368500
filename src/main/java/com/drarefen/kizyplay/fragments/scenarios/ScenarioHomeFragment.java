/*
 * Shows the user's action groups as a list with a count header, and makes that list usable only
 * while the current gateway is alive. After the view is inflated, onActivityCreated subscribes to
 * both the action-group and gateway managers, copies the manager's groups into mActionGroups and
 * hands them to a ScenarioAdapter; onDestroy drops both subscriptions. Action-group events re-read
 * the manager's list on the UI thread and refresh the adapter and header. Gateway events toggle
 * the inactive banner, the add button and the header visibility. Tapping a row or the add button
 * opens ScenarioDetailActivity, with either the chosen group's id or the creation flag.
 */
package com.drarefen.kizyplay.fragments.scenarios;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.app.helpers.StringHelper;
import com.drarefen.epos.listeners.ActionGroupManagerListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.Gateway;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.scenario.ScenarioDetailActivity;
import com.drarefen.kizyplay.adapters.ScenarioAdapter;
import com.drarefen.kizyplay.manager.ScenarioEditManager;
import com.drarefen.kizyplay.views.TitledRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to display the list of the action groups (aka scenarios)
 */
public class ScenarioHomeFragment extends Fragment implements GenericRecyclerViewAdapter.OnViewHolderClick, ActionGroupManagerListener, GatewayManagerListener
{
    /**
     * Created once in onActivityCreated; later refreshes hand it a new list and redraw it rather
     * than building another adapter.
     */
    private ScenarioAdapter mAdapter;

    private TitledRecyclerView m_trv_list_scenarios = null;
    private LinearLayout mAddScenarioBtn;
    /**
     * Replaced on each refresh rather than edited in place, and never left null, since a null
     * result from the manager becomes an empty list.
     */
    private List<ActionGroup> mActionGroups = new ArrayList<>();

    /**
     * Banner shown while there is no live gateway.
     */
    private ViewGroup m_vg_gateway_inactive = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Building the main view
        View view = inflater.inflate(R.layout.fragment_home_scenarios, container, false);
        // Views are only captured here; their content and click handling are set up in
        // onActivityCreated, once the host activity exists.
        m_trv_list_scenarios = view.findViewById(R.id.trv_list_scenarios);
        mAddScenarioBtn = view.findViewById(R.id.fragment_home_scenarios_add_button);
        m_vg_gateway_inactive = view.findViewById(R.id.vg_gateway_inactive);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Both registrations are undone in onDestroy, so events keep reaching this fragment until
        // then.
        ActionGroupManager.getInstance().registerListener(this);
        GatewayManager.getInstance().registerListener(this);
        mActionGroups = ActionGroupManager.getInstance().getActionGroups();
        // The manager may return null, and an empty list keeps the size() calls in
        // updateHeaderText and onViewHolderClick from hitting null.
        if (mActionGroups == null)
        {
            mActionGroups = new ArrayList<>();
        }

        // Header and gateway state only read mActionGroups and the current gateway, so they can
        // run before the adapter is attached.
        updateHeaderText();
        updateGateWayActivation();
        // Set the adapter with the action groups
        mAdapter = new ScenarioAdapter(getActivity(), this);
        mAdapter.setList(mActionGroups);
        m_trv_list_scenarios.setAdapter(mAdapter);

        mAddScenarioBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Init the current action group to an empty one
                ScenarioEditManager.getInstance().setCurrentActionGroup(new ActionGroup());
                // Start the ScenarioDetailActivity
                Intent intent = new Intent(getActivity(), ScenarioDetailActivity.class);
                // This flag puts the detail activity in creation mode; an existing group is opened
                // by passing actionGroupId instead, as in onViewHolderClick.
                intent.putExtra("creating_action_group", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ActionGroupManager.getInstance().unregisterListener(this);
        GatewayManager.getInstance().unregisterListener(this);
    }

    /**
     * Update the header view text
     */
    private void updateHeaderText()
    {
        // An empty list shows the create-first prompt. Otherwise the wording follows the count: 1
        // group gives nb_scenarios_one formatted with 1, and 3 groups give nb_scenarios_other
        // formatted with 3.
        if (mActionGroups.size() > 0)
        {
            // Basic test to know if we need to display "scenario" or "scenarios"
            int stringId = R.string.nb_scenarios_other;
            if (mActionGroups != null && mActionGroups.size() == 1)
            {
                stringId = R.string.nb_scenarios_one;
            }
            // The count is formatted with the default locale, so it follows the device's digit
            // conventions.
            String headerString = String.format(Locale.getDefault(), getString(stringId), mActionGroups.size());
            m_trv_list_scenarios.setTitle(StringHelper.getHeaderColoredText(getActivity(), headerString, R.color.gradient_main_light));
        } else
        {
            m_trv_list_scenarios.setTitle(getString(R.string.create_first_scenario));
        }

        // The title is hidden whenever the gateway is missing or not alive; INVISIBLE keeps its
        // space in the layout, unlike GONE.
        Gateway gw = GatewayManager.getInstance().getCurrentGateWay();
        if (gw != null && gw.isAlive())
        {
            m_trv_list_scenarios.setTitleVisibility(View.VISIBLE);
        } else
        {
            m_trv_list_scenarios.setTitleVisibility(View.INVISIBLE);
        }
    }

    /**
     * Update the gateway state on UI
     */
    private void updateGateWayActivation()
    {
        Gateway gw = GatewayManager.getInstance().getCurrentGateWay();
        boolean isGatewayLive = gw != null && gw.isAlive();
        if (isGatewayLive)
        {
            m_vg_gateway_inactive.setVisibility(View.GONE);
        } else
        {
            m_vg_gateway_inactive.setVisibility(View.VISIBLE);
        }

        // New scenarios can only be started while the gateway is live; otherwise the button takes
        // no space.
        mAddScenarioBtn.setVisibility(isGatewayLive ? View.VISIBLE : View.GONE);
    }

    /**
     * Notify the adapter when the data is changed
     */
    private void notifyChange()
    {
        // Skips the refresh when the fragment is not attached to an activity.
        if (getActivity() != null)
        {
            // The adapter and header are changed on the UI thread, whatever thread delivered the
            // manager event.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                        // Re-reads the manager's whole list instead of patching the old one, then
                        // redraws every row and recounts the header.
                        mActionGroups = ActionGroupManager.getInstance().getActionGroups();
                        if (mActionGroups == null)
                        {
                            mActionGroups = new ArrayList<>();
                        }
                        mAdapter.setList(mActionGroups);
                        mAdapter.notifyDataSetChanged();
                        updateHeaderText();
                }
            });
        }
    }

    // Gets called when we click an item in the list; opens a Detail Activity
    // with the selected scenario
    @Override
    public void onViewHolderClick(View view, int position)
    {
        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        // Taps are ignored while the gateway is missing or not alive, or when the position lies
        // past the end of the current list.
        if (mActionGroups != null && position < mActionGroups.size() && gateway != null && gateway.isAlive())
        {
            Intent intent = new Intent(getActivity(), ScenarioDetailActivity.class);
            intent.putExtra("actionGroupId", mActionGroups.get(position).getActionGroupOID());
            startActivity(intent);
        }
    }

    @Override
    public void onGatewayEvent()
    {
        // Banner and button are updated first, then the header, whose title visibility also
        // depends on the gateway.
        updateGateWayActivation();
        updateHeaderText();
    }

    @Override
    public void onActionGroupEvent()
    {
        notifyChange();
    }

    /**
     * A scenario saved or deleted from this app is reported through these alone.
     */
    @Override
    public void onActionGroupCreated(@NonNull String actionGroupId) {
        notifyChange();
    }

    @Override
    public void onActionGroupUpdated(@NonNull String actionGroupId) {
        notifyChange();
    }

    @Override
    public void onActionGroupDeleted(@NonNull String actionGroupId) {
        notifyChange();
    }

    /**
     * A failed sync leaves the screen as it is.
     */
    @Override
    public void onGatewaySyncFailedEvent() {
    }
}
