/*
 * Shows in a grid the programmable devices that do not yet have an action under one command of the
 * remote trigger being edited, and reports a tapped device to a single registered listener. The
 * command comes from the fragment arguments set by newInstance. The adapter is created empty in
 * onActivityCreated and filled by updateDeviceList on every resume, which reads the current
 * trigger from RemoteTriggerEditManager.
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

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.DeviceAdapter;
import com.drarefen.kizyplay.manager.RemoteTriggerEditManager;

import java.util.ArrayList;
import java.util.List;

public class RemoteAddActionEquipmentTabFragment extends Fragment
{
	protected static final String ARGS_CURRENT_COMMAND = "current_command";

	protected RecyclerView mRecyclerView;
	protected DeviceAdapter mAdapter;
	/**
	 * Device URLs already used by the command's action-group effects, cleared and refilled on each
	 * update.
	 */
	protected List<String> mAlreadyAddedDeviceUrls = new ArrayList<>();
    protected String m_current_command;
    private OnDeviceClickListener m_listener;

	/**
	 * Keeping the command in the arguments lets onCreateView read it back, including after the
	 * framework recreates the fragment.
	 */
	public static RemoteAddActionEquipmentTabFragment newInstance(String current_command)
	{
		Bundle args = new Bundle();
		args.putString(ARGS_CURRENT_COMMAND, current_command);

		RemoteAddActionEquipmentTabFragment fragment = new RemoteAddActionEquipmentTabFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_smart_add_action_equipment_tab, container, false);

		mRecyclerView = view.findViewById(R.id.recycler_view_equipments);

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
		setAdapter();
	}

	protected void setAdapter()
	{
		// Starts with no devices. onResume runs after onActivityCreated and fills it.
		mAdapter = new DeviceAdapter(getActivity(), new ArrayList<InstallerDevice>(), m_adapter_device_click_listener);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setDeviceTextColor(R.color.gray);
	}

	private DeviceAdapter.OnDeviceClickListener m_adapter_device_click_listener = new DeviceAdapter.OnDeviceClickListener()
	{
		@Override
		public void onDeviceClick(InstallerDevice device, View view, int pos)
		{
			notifyDeviceClicked(device);
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

		updateDeviceList();
	}

	public void updateDeviceList()
	{
		// Effects are keyed by command. A command with none yields null, and then no device is
		// excluded.
		List<Effects> effects = RemoteTriggerEditManager.getInstance().getCurrentTrigger().getEffects().get(m_current_command);
		mAlreadyAddedDeviceUrls.clear();

		if (effects != null)
		{
			for (Effects effect : effects)
			{
				// Only action-group effects that carry a local action group count, and every
				// action in them marks its device URL as used.
				if (effect.getType() == Effects.EffectType.ActionGroupEffect && effect.getLocalActionGroup() != null)
				{
					for (Action action : effect.getLocalActionGroup().getActions())
					{
						mAlreadyAddedDeviceUrls.add(action.getDeviceUrl());
					}
				}
			}
		}

		ArrayList<InstallerDevice> devices = DeviceHelper.getProgrammableDevices();
		final ArrayList<InstallerDevice> updatedDevices = new ArrayList<>();

		for (InstallerDevice i_device : devices)
		{
			// Each entry is cast to Device to read its URL, so an entry of another type would
			// throw ClassCastException.
			Device device = (Device) i_device;

			// Example: with actions on devices A and B and programmable devices A, B and C, only C
			// is listed.
			if (!mAlreadyAddedDeviceUrls.contains(device.getDeviceUrl()))
			{
				updatedDevices.add(i_device);
			}
		}

		mAdapter.setData(updatedDevices);
		mAdapter.notifyDataSetChanged();
	}

	public void registerListener(OnDeviceClickListener i_listener)
	{
		// Holds one listener, and a new registration replaces the previous one.
		m_listener = i_listener;
	}

	public void notifyDeviceClicked(InstallerDevice i_device)
	{
		// Clicks made before any registration are dropped.
		if (m_listener != null)
		{
			m_listener.onDeviceClick(i_device);
		}
	}

	public interface OnDeviceClickListener
	{
		public void onDeviceClick(InstallerDevice i_device);
	}
}
