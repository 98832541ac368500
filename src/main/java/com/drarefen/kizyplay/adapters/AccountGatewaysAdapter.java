/*
 * Lists the account's boxes in a RecyclerView, one row per Gateway, showing its PIN, whether it is
 * alive (text and colour) and its Wi-Fi network. The rows come from a private copy that
 * setListGateways fills. To find the network, each bind scans every device the DeviceManager knows
 * for a Wifi device that is internal to that box.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.Wifi;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Gateway;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the boxes of the account: the box PIN, whether it is connected, and the Wi-Fi network its
 * internal Wi-Fi device is set to, when it has one.
 */
public class AccountGatewaysAdapter extends RecyclerView.Adapter<AccountGatewaysAdapter.GatewayViewHolder> {
    private final Context m_ctx;
    /**
     * Owned by the adapter and refilled by setListGateways, so later changes to the caller's list
     * don't reach the rows.
     */
    private final List<Gateway> m_list_gateways = new ArrayList<>();

    public AccountGatewaysAdapter(Context ctx) {
        m_ctx = ctx;
    }

    /**
     * Replaces the rows with a copy of the given list; the caller notifies the RecyclerView.
     */
    public void setListGateways(List<Gateway> gateways) {
        // Clearing first means a null argument leaves the list empty rather than keeping the old
        // rows.
        m_list_gateways.clear();
        if (gateways != null) {
            m_list_gateways.addAll(gateways);
        }
    }

    @NonNull
    @Override
    public GatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GatewayViewHolder(LayoutInflater.from(m_ctx).inflate(R.layout.item_account_gateway, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GatewayViewHolder holder, int position) {
        holder.setContent(m_list_gateways.get(position));
    }

    @Override
    public int getItemCount() {
        return m_list_gateways.size();
    }

    class GatewayViewHolder extends RecyclerView.ViewHolder {
        private final TextView m_tv_gateway_id;
        private final TextView m_tv_gateway_state;
        private final TextView m_tv_gateway_wifi;

        GatewayViewHolder(@NonNull View itemView) {
            super(itemView);
            m_tv_gateway_id = itemView.findViewById(R.id.tv_gateway_id);
            m_tv_gateway_state = itemView.findViewById(R.id.tv_gateway_state);
            m_tv_gateway_wifi = itemView.findViewById(R.id.tv_gateway_wifi);
        }

        void setContent(Gateway gateway) {
            // The same isAlive result picks both the label and its colour, so a connected box
            // shows the connected text in base_green.
            m_tv_gateway_id.setText(m_ctx.getString(R.string.account_box_pin, gateway.getGateWayId()));
            m_tv_gateway_state.setText(gateway.isAlive() ? R.string.account_box_connected : R.string.account_box_disconnected);
            m_tv_gateway_state.setTextColor(ContextCompat.getColor(m_ctx, gateway.isAlive() ? R.color.base_green : R.color.password_strength_low));

            // Stays null when no Wifi device claims this box, and that null hides the network line
            // below.
            String network = null;
            // The loop has no break, so if two Wifi devices are internal to this box, the last one
            // in the DeviceManager's order sets the network.
            for (Device device : DeviceManager.getInstance().getDevices()) {
                if (device instanceof Wifi && ((Wifi) device).isInternalWifi(gateway.getGateWayId())) {
                    network = ((Wifi) device).getCurrentInfraConfigState();
                }
            }
            m_tv_gateway_wifi.setVisibility(network == null ? View.GONE : View.VISIBLE);
            // The text is set even when the line is hidden, so a reused row never keeps another
            // box's network.
            m_tv_gateway_wifi.setText(m_ctx.getString(R.string.account_box_wifi, network));
        }
    }
}
