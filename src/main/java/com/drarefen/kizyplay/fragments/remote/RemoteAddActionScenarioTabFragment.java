/*
 * Shows in a grid the action groups not yet used by one command of the remote trigger being
 * edited, and reports a tapped group to a single registered listener. The command comes from the
 * arguments set by newInstance. onActivityCreated creates a ScenarioAdapter with this fragment as
 * click handler and fills it through updateListContents, which filters ActionGroupManager's groups
 * with isScenarioInTrigger.
 */
package com.drarefen.kizyplay.fragments.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.ScenarioAdapter;
import com.drarefen.kizyplay.manager.RemoteTriggerEditManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class RemoteAddActionScenarioTabFragment extends Fragment implements GenericRecyclerViewAdapter.OnViewHolderClick
{
	private static final String ARGS_CURRENT_COMMAND = "current_command";

	private RecyclerView mRecyclerView;
	private ScenarioAdapter mAdapter;
	private String m_current_command;
	private ScenarioSelectedListener m_listener = null;

	/**
	 * Holds the filtered groups exactly as passed to the adapter, so a clicked position indexes
	 * into it.
	 */
	private List<ActionGroup> mActionGroups = new ArrayList<>();

	public static RemoteAddActionScenarioTabFragment newInstance(String current_command)
	{
		Bundle args = new Bundle();
		args.putString(ARGS_CURRENT_COMMAND, current_command);

		RemoteAddActionScenarioTabFragment fragment = new RemoteAddActionScenarioTabFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_smart_add_action_scenario_tab, container, false);

		mRecyclerView = view.findViewById(R.id.recycler_view_scenario);

		if (getArguments() != null)
		{
			m_current_command = getArguments().getString(ARGS_CURRENT_COMMAND);
		}


		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.nb_columns_list)));

		mAdapter = new ScenarioAdapter(getActivity(), this);
		mRecyclerView.setAdapter(mAdapter);

		updateListContents();
	}

	public void updateListContents()
	{
		List<ActionGroup> actionGroups = ActionGroupManager.getInstance().getActionGroups();

		// A fresh list is built each time rather than clearing the old one.
		mActionGroups = new ArrayList<>();

		for (ActionGroup actionGroup : actionGroups)
		{
			// Example: with groups G1, G2 and G3, where the command already has an action-group
			// effect for G2, the grid shows G1 and G3.
			if (!isScenarioInTrigger(actionGroup.getActionGroupOID()))
			{
				mActionGroups.add(actionGroup);
			}
		}

		mAdapter.setList(mActionGroups);
		mAdapter.setDeviceTextColor(R.color.gray);
	}

	private boolean isScenarioInTrigger(String mActionGroupOID)
	{
		// The trigger's effects are looked up again for every group, and a command with no effects
		// leaves every group shown.
		List<Effects> effects = RemoteTriggerEditManager.getInstance().getCurrentTrigger().getEffects().get(m_current_command);

		if (effects != null)
		{
			for (Effects effect : effects)
			{
				if (effect.getType() == Effects.EffectType.ActionGroupEffect && effect.getActionGroupOid() != null)
				{
					// Matching is by OID string equality, and effects of other types or without an
					// OID are never matched.
					if (effect.getActionGroupOid().equals(mActionGroupOID))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	public void registerListener(ScenarioSelectedListener i_listener)
	{
		// Holds one listener. Registering replaces it, and unregisterListener clears it, after
		// which clicks are dropped.
		m_listener = i_listener;
	}

	public void unregisterListener()
	{
		m_listener = null;
	}

	private void notifySelectedListener(ActionGroup i_actionGroup)
	{
		if (m_listener != null)
		{
			m_listener.onScenarioSelected(i_actionGroup);
		}
	}

	////////////////////////////////////////////
	// listeners
	///////////////////////////////////////////

	@Override
	public void onViewHolderClick(View view, int position)
	{
		// Relies on the adapter still showing mActionGroups as set in updateListContents.
		ActionGroup actionGroup = mActionGroups.get(position);
		notifySelectedListener(actionGroup);
	}

	public interface ScenarioSelectedListener
	{
		public void onScenarioSelected(ActionGroup i_actionGroup);
	}

}
