/*
 * Shows a list of KizyAction rows. Each row is either a device command, drawn from the device's
 * own colour and icons, or a whole scenario, drawn with the scenario colour and play icon. The
 * list is held by reference and read on every bind, count and click. Clicks on a row, its time and
 * its delete button go to one OnActionClickListener, together with the row's current adapter
 * position.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.CommandHelper;
import com.drarefen.app.models.KizyAction;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a scenario or of a schedule's day, one row each: a device's command, or a whole
 * scenario, with a delete button and, for a schedule, the time it runs at.
 */
public class ActionGroupAdapter extends RecyclerView.Adapter<ActionGroupAdapter.ActionViewHolder> {

    /**
     * The position passed is the row's adapter position at the time of the click.
     */
    public interface OnActionClickListener {
        void onEditClick(KizyAction action, int position);

        void onTimeEditClick(KizyAction action, int position);

        void onDeleteClick(KizyAction action, int position);
    }

    private final Context m_context;
    private final boolean m_show_time;
    /**
     * Kept by reference rather than copied, so the caller and the adapter share it; changes made
     * through getList need a notify from the caller.
     */
    private List<KizyAction> m_list;
    private OnActionClickListener m_listener;

    /**
     * A null list starts empty; show_time adds the time of each action to its row.
     */
    public ActionGroupAdapter(Context context, List<KizyAction> list, boolean show_time) {
        m_context = context;
        m_list = list != null ? list : new ArrayList<KizyAction>();
        m_show_time = show_time;
    }

    public void setList(List<KizyAction> list) {
        // No null check here, unlike the constructor, so the list passed must not be null.
        m_list = list;
        notifyDataSetChanged();
    }

    public List<KizyAction> getList() {
        return m_list;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        m_listener = listener;
    }

    @NonNull
    @Override
    public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActionViewHolder(LayoutInflater.from(m_context).inflate(R.layout.item_action_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActionViewHolder holder, int position) {
        KizyAction kizy_action = m_list.get(position);
        // The colour chosen here also styles the formatted time below, so device rows and scenario
        // rows get their time in different colours.
        int color;
        if (kizy_action.getAction() != null) {
            Device device = DeviceManager.getInstance().getDeviceByUrl(kizy_action.getAction().getDeviceUrl());
            // An action whose device the DeviceManager doesn't know keeps the row: its text and
            // icon are blanked and the scenario colour is used.
            if (device == null) {
                color = R.color.scenario_main_color;
                holder.m_tv_action.setText("");
                holder.m_img_icon.setBackgroundCircleDrawable(null);
                holder.m_img_icon.setImageDrawable(null);
            } else {
                // Any device found is used as an InstallerDevice for its colour and its icons at
                // the action's state.
                InstallerDevice installer_device = (InstallerDevice) device;
                color = installer_device.getBackgroundColor();
                // The command alone: the time has its own field.
                holder.m_tv_action.setText(CommandHelper.getExplicitCommand(m_context, new KizyAction(kizy_action.getAction()), device));
                holder.m_img_icon.setBackgroundCircleDrawable(installer_device.getBackgroundAtState(m_context, kizy_action.getAction(), false));
                holder.m_img_icon.setImageDrawable(installer_device.getIconAtState(m_context, kizy_action.getAction()));
            }
        } else {
            // A KizyAction without a device action is taken as a whole action group, shown by the
            // group's name.
            color = R.color.scenario_main_color;
            holder.m_tv_action.setText(kizy_action.getActionGroup().getActionGroupName());
            holder.m_img_icon.setBackgroundColorResource(color);
            holder.m_img_icon.setImageResource(R.drawable.ic_scenario_play);
        }
        // Visibility is set on every bind, so the time field follows m_show_time even in a
        // recycled row.
        holder.m_tv_time.setVisibility(m_show_time ? View.VISIBLE : View.GONE);
        if (m_show_time) {
            holder.m_tv_time.setText(CommandHelper.getFormattedTime(m_context, kizy_action, color));
        }
    }

    @Override
    public int getItemCount() {
        return m_list.size();
    }

    class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final DefaultCircleView m_img_icon;
        private final TextView m_tv_action;
        private final TextView m_tv_time;

        ActionViewHolder(View itemView) {
            super(itemView);
            m_img_icon = itemView.findViewById(R.id.img_action_icon);
            m_tv_action = itemView.findViewById(R.id.tv_action);
            m_tv_time = itemView.findViewById(R.id.tv_action_time);
            ImageView btn_delete = itemView.findViewById(R.id.btn_delete_action);
            itemView.setOnClickListener(this);
            m_tv_time.setOnClickListener(this);
            btn_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This is read at click time, so a row that has moved reports where it is now;
            // NO_POSITION, for a row being removed, is ignored.
            int position = getAdapterPosition();
            if (m_listener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            // The delete button and the time field are checked by id first; a click anywhere else
            // on the row counts as an edit.
            if (view.getId() == R.id.btn_delete_action) {
                m_listener.onDeleteClick(m_list.get(position), position);
            } else if (view.getId() == R.id.tv_action_time) {
                m_listener.onTimeEditClick(m_list.get(position), position);
            } else {
                m_listener.onEditClick(m_list.get(position), position);
            }
        }
    }
}
