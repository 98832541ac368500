package com.drarefen.kizyplay.fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.Wifi;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.AccountGatewaysAdapter;

import java.util.List;

/**
 * That class implements a simple fragment. It displays the list of all box linked to the account.
 */
public class AccountHomeBoxFragment extends Fragment implements GatewayManagerListener, DeviceManagerListener {
    /*
     * -----------------------------------------------
     * ------------------ Attributes -----------------
     * -----------------------------------------------
     */
    /**
     * The RecyclerView contained into a layout.
     */
    private RecyclerView m_rv_list_gateways;
    /**
     * The adapter managing the behavior of the RecyclerView.
     */
    private AccountGatewaysAdapter m_adapter;

    /*
     * -------------------------------------------------------------------------------
     * ------------------ Methods of the Fragment class (lifecycle) ------------------
     * -------------------------------------------------------------------------------
     */
    public AccountHomeBoxFragment() {
        // Both stay null until onCreateView and onActivityCreated fill them.
        m_rv_list_gateways = null;
        m_adapter = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account_home_box, container, false);

        m_rv_list_gateways = v.findViewById(R.id.rv_list_gateways);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, before onResume registers the listeners, so the callbacks
        // below always find m_adapter set.
        m_rv_list_gateways.setLayoutManager(new LinearLayoutManager(getActivity()));
        m_adapter = new AccountGatewaysAdapter(getActivity());
        m_rv_list_gateways.setAdapter(m_adapter);
        updateListContents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only while resumed. Anything sent while paused is not seen, so the
        // gateway list is reloaded here on every resume.
        DeviceManager.getInstance().registerListener(this);
        GatewayManager.getInstance().registerListener(this);
        updateListContents();
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceManager.getInstance().unregisterListener(this);
        GatewayManager.getInstance().unregisterListener(this);
    }

    /**
     * Updates the contents of the RecyclerView adapter according to the gateway list.
     */
    private void updateListContents() {
        // Replaces the whole gateway list and redraws every row; there is no per-gateway diff.
        m_adapter.setListGateways(GatewayManager.getInstance().getGateways());
        m_adapter.notifyDataSetChanged();
    }

    /*
     * -----------------------------------------------------------------------------------------
     * ---------------------- Implementing methods of the GatewayManagerListener ---------------
     * -----------------------------------------------------------------------------------------
     */

    @Override
    public void onGatewayEvent() {
        updateListContents();
    }

    @Override
    public void onGatewaySyncFailedEvent() {
        //nothing.
    }

    /*
     * -----------------------------------------------------------------------------------------
     * ---------------------- Implementing methods of the DeviceManagerListener ---------------
     * -----------------------------------------------------------------------------------------
     */
    @Override
    public void onDeviceEvent(List<String> deviceURLs) {
        // A null list is ignored. Each URL is checked on its own, so several matching devices
        // cause several redraws.
        if (deviceURLs != null) {
            for (String url : deviceURLs) {
                checkWifi(url);
            }
        }
    }

    @Override
    public void onDeviceCreated(String deviceURL) {
        //nothing
    }

    @Override
    public void onDeviceRemoved(String deviceURL) {
        //nothing
    }

    @Override
    public void onDeviceStateChanged(String deviceURL, List<DeviceState> deviceStates) {
        // Null URLs are skipped because checkWifi requires a non-null URL. The state list itself
        // is never inspected.
        if (deviceURL != null) {
            checkWifi(deviceURL);
        }
    }

    /**
     * Verifies if deviceURL is the internal wifi device, and in that case refreshes the adapter.
     *
     * @param deviceURL the device URL
     */
    private void checkWifi(@NonNull String deviceURL) {
        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
        // An unknown URL gives a null device, which fails instanceof, so nothing is redrawn. Only
        // a Wifi device on the INTERNAL protocol triggers a redraw.
        if (device instanceof Wifi && device.isProtocol(Protocol.INTERNAL)) {
            // Rows are rebound without reloading the gateway list from GatewayManager.
            m_adapter.notifyDataSetChanged();
        }
    }
}
