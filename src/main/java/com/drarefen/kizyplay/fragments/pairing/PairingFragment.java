/*
 * Offers the pairing protocols supported by the current gateway and opens the matching pairing
 * screen when one is tapped. onActivityCreated sets up the ProtocolAdapter and calls
 * updateContent, which builds the protocol list from GatewayManager and then updates the
 * gateway-inactive overlay. onGatewayEvent repeats this whenever the gateway changes while the
 * fragment is started. The overlay swallows touches whenever the gateway is missing or not alive.
 */
package com.drarefen.kizyplay.fragments.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarefen.app.models.Protocol;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.Gateway;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.pairing.PairingActivity;
import com.drarefen.kizyplay.activities.pairing.PairingBrandsActivity;
import com.drarefen.kizyplay.activities.pairing.PairingChooseRTSDeviceActivity;
import com.drarefen.kizyplay.activities.pairing.PairingTypeChooseActivity;
import com.drarefen.kizyplay.adapters.ProtocolAdapter;
import com.drarefen.kizyplay.views.TitledRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PairingFragment extends Fragment implements GatewayManagerListener
{
	private TitledRecyclerView m_rv_list_protocols = null;
	private ViewGroup m_vg_gateway_inactive = null;
	private ProtocolAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_pairing,container,false);

		m_rv_list_protocols = view.findViewById(R.id.rv_list_protocols);
		m_vg_gateway_inactive = view.findViewById(R.id.vg_gateway_inactive);

		m_rv_list_protocols.setTitle(getContext().getString(R.string.select_protocol));

		// Returning true consumes every touch on the overlay, so while it is visible the protocol
		// list beneath cannot be tapped.
		m_vg_gateway_inactive.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		adapter = new ProtocolAdapter(getActivity());
		// m_listener_adapter is a field initializer, so it is already set when this runs.
		adapter.setOnProtocolClickListener(m_listener_adapter);
		m_rv_list_protocols.setAdapter(adapter);

		// Runs after the adapter exists, since updateContent ends by handing it the list.
		updateContent();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Gateway events are received only between onStart and onStop.
		GatewayManager.getInstance().registerListener(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		GatewayManager.getInstance().unregisterListener(this);
	}

	/**
	 * Routes each tapped protocol. Brands opens the brand list with no extras. rts and rtw open
	 * the same device chooser, told apart by the extra_rt name. io and enocean open the type
	 * chooser with the id under the key intent_id_protocol. Every other protocol opens
	 * PairingActivity with its id under protocol.
	 */
	ProtocolAdapter.ProtocolClickListener m_listener_adapter = new ProtocolAdapter.ProtocolClickListener()
	{
		@Override
		public void protocolClicked(Protocol protocol)
		{
			if (protocol == Protocol.brands)
			{
				Intent i = new Intent(getActivity(), PairingBrandsActivity.class);
				startActivity(i);
			}
			else if (protocol == Protocol.rts)
			{
				Intent i = new Intent(getActivity(), PairingChooseRTSDeviceActivity.class);
				i.putExtra("protocol", protocol.getId());
				i.putExtra("extra_rt", PairingChooseRTSDeviceActivity.RT.RTS.name());
				startActivity(i);
			}
			else if (protocol == Protocol.rtw)
			{
				Intent i = new Intent(getActivity(), PairingChooseRTSDeviceActivity.class);
				i.putExtra("protocol", protocol.getId());
				i.putExtra("extra_rt", PairingChooseRTSDeviceActivity.RT.RTW.name());
				startActivity(i);
			}
			else if (protocol == Protocol.io || protocol == Protocol.enocean)
			{
				Intent i = new Intent(getActivity(), PairingTypeChooseActivity.class);
				i.putExtra("intent_id_protocol", protocol.getId());
				startActivity(i);
			}
			else
			{
				Intent i = new Intent(getActivity(), PairingActivity.class);
				i.putExtra("protocol", protocol.getId());
				startActivity(i);
			}
		}
	};

	private void updateContent()
	{
		// With no current gateway the list stays empty, so only the brands entry, when enabled, is
		// shown.
		Gateway gateWay = GatewayManager.getInstance().getCurrentGateWay();

		List<Protocol> list_protocols = new ArrayList<>();
		List<Protocol> list_protocols_hidden = new ArrayList<>();
		// These two entries are left out even when the gateway offers their protocol.
		list_protocols_hidden.add(Protocol.ovp);
		list_protocols_hidden.add(Protocol.ovpSensor);

		//We fill in the list
		if (gateWay != null)
		{
			// Each gateway protocol is compared with every local Protocol, so all local entries
			// mapped to it are added, in the gateway's order. Local entries without a mapped
			// protocol never match.
			for (com.drarefen.epos.models.Protocol protocol : gateWay.getAvailableProtocols())
			{
				for (Protocol localProvider : Protocol.values())
				{
					if (localProvider.getEposProtocol() != null && protocol == localProvider.getEposProtocol())
					{
						if (!list_protocols_hidden.contains(localProvider))
						{
							list_protocols.add(localProvider);
						}
					}
				}
			}
		}

		String property_authorized_protocols = "";
		if (!property_authorized_protocols.isEmpty())
		{
			String[] authorized_protocols = property_authorized_protocols.split(",");
			for (Protocol protocol : new ArrayList<>(list_protocols))
			{
				boolean authorized = false;
				for (String s : authorized_protocols)
				{
					// on verifie si la chaine contient un chiffre :
					if (TextUtils.isDigitsOnly(s))
					{
						if (Integer.valueOf(s) == protocol.getEposProtocol().getId())
						{
							authorized = true;
						}
					}
				}
				if (!authorized)
				{
					list_protocols.remove(protocol);
				}
			}

		}

		String property_removed_protocols = "";
		if (!property_removed_protocols.isEmpty())
		{
			String[] removed_protocols = property_removed_protocols.split(",");
			for (Protocol protocol : new ArrayList<>(list_protocols))
			{
				boolean authorized = false;
				for (String s : removed_protocols)
				{
					// on verifie si la chaine contient un chiffre :
					if (TextUtils.isDigitsOnly(s))
					{
						if (Integer.valueOf(s) == protocol.getEposProtocol().getId())
						{
							authorized = true;
						}
					}
				}
				if (!authorized)
				{
					list_protocols.remove(protocol);
				}
			}
		}

		// Add the brands entry when enabled in the resources
		boolean display_brands = getResources().getBoolean(R.bool.display_brands);
		if (display_brands)
		{
			// Brands is appended last and does not depend on the gateway.
			list_protocols.add(Protocol.brands);
		}

		adapter.setValue(list_protocols);

		setGatewayAlive();
	}

	private void setGatewayAlive()
	{
		Gateway gateWay = GatewayManager.getInstance().getCurrentGateWay();
		// Example: a gateway that exists but is not alive shows the overlay and hides the list
		// title with INVISIBLE, which keeps the title's space so the list does not shift.
		boolean isGatewayAlive = gateWay != null && gateWay.isAlive();
		m_vg_gateway_inactive.setVisibility(isGatewayAlive ? View.GONE : View.VISIBLE);

		if (isGatewayAlive)
		{
			m_rv_list_protocols.setTitleVisibility(View.VISIBLE);
		}
		else
		{
			m_rv_list_protocols.setTitleVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onGatewayEvent()
	{
		// The whole list is rebuilt on each gateway event, and the adapter is then told its data
		// changed.
		updateContent();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGatewaySyncFailedEvent()
	{

	}
}
