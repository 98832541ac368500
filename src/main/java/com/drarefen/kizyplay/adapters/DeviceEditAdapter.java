/*
 * Extends the device list of DeviceAdapter with a delete button on each row. It inflates the edit
 * layout and binds as the parent does, then adds a delete handler. That handler passes the device,
 * the clicked view and the row's current position to OnDeviceEditClickListener.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.kizyplay.R;

import java.util.List;

/**
 * The device list of the edit mode: the same rows as {@link DeviceAdapter}, each with a delete
 * button.
 */
public class DeviceEditAdapter extends DeviceAdapter {

    public interface OnDeviceEditClickListener {
        void onDeleteClick(InstallerDevice device, View view, int position);
    }

    private final OnDeviceEditClickListener m_edit_listener;

    public DeviceEditAdapter(Context context, List<InstallerDevice> devices, OnDeviceEditClickListener listener) {
        // A null listener goes to the parent, so only the delete button reports clicks through
        // this adapter.
        super(context, devices, null);
        m_edit_listener = listener;
    }

    @Override
    public HomeDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeDeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(final HomeDeviceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Replaced on every bind, so a recycled row's button never keeps the handler of its old
        // row.
        holder.itemView.findViewById(R.id.btn_delete_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up when clicked rather than bound in, so a row that has moved deletes the
                // right device.
                int adapter_position = holder.getAdapterPosition();
                if (m_edit_listener != null && adapter_position != RecyclerView.NO_POSITION) {
                    m_edit_listener.onDeleteClick(getDeviceAt(adapter_position), view, adapter_position);
                }
            }
        });
    }
}
