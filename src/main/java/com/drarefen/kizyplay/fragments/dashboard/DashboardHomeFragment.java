/*
 * Shows the dashboard's execution history as a vertical list. onCreateView inflates the layout and
 * keeps the RecyclerView. onActivityCreated, which the framework calls after it, builds a
 * DashboardAdapter, attaches it with a LinearLayoutManager and fills it from the DashboardManager
 * singleton.
 */
package com.drarefen.kizyplay.fragments.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.DashboardAdapter;

public class DashboardHomeFragment extends Fragment
{
	/**
	 * Set in onCreateView and first used in onActivityCreated, so it is already in place when the
	 * adapter is attached.
	 */
	private RecyclerView m_rv_list_history;
	private DashboardAdapter m_adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_dashboard,container,false);

		m_rv_list_history = view.findViewById(R.id.rv_list_history);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		m_adapter = new DashboardAdapter(getActivity());
		m_rv_list_history.setAdapter(m_adapter);
		m_rv_list_history.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The history is read once here, and no other method in this class refreshes it.
		updateListExecutions();
	}

	private void updateListExecutions()
	{
		m_adapter.setData(DashboardManager.getInstance().getAllHistoryExecutions());
	}
}
