/*
 * Lists action groups as scenarios, each as a name plus the play icon on the scenario colour. It
 * reuses the home device row layout and its view ids. Rows are filled through onBindItem with the
 * group the base adapter holds. One text colour is shared by all rows and can be changed at run
 * time.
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

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.kizyplay.R;

/**
 * The scenarios (action groups), one row each with the scenario icon and the name, laid out like
 * the device rows.
 */
public class ScenarioAdapter extends GenericRecyclerViewAdapter<ActionGroup, ScenarioAdapter.ScenarioViewHolder> {

    /**
     * Holds a resolved colour value, not a resource id, so it can be given straight to
     * setTextColor on each bind.
     */
    private int m_text_color;

    public ScenarioAdapter(Context context, OnViewHolderClick listener) {
        super(context, listener);
        // The default is the title bar text colour for light backgrounds.
        m_text_color = ContextCompat.getColor(context, R.color.title_bar_text_color_light_background);
    }

    /**
     * Takes a colour resource id and rebinds the rows to apply it.
     */
    public void setDeviceTextColor(int res_id) {
        m_text_color = ContextCompat.getColor(mContext, res_id);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScenarioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view ids in the holder come from the device row layout inflated here.
        return new ScenarioViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_device, parent, false));
    }

    @Override
    protected void onBindItem(@NonNull ScenarioViewHolder holder, ActionGroup item) {
        // The colour is set on every bind, so a change made by setDeviceTextColor reaches rows
        // that have been recycled too.
        holder.m_tv_name.setTextColor(m_text_color);
        holder.m_tv_name.setText(item.getActionGroupName());
        holder.m_img_icon.setBackgroundColorResource(R.color.scenario_main_color);
        holder.m_img_icon.setImageResource(R.drawable.ic_scenario_play);
    }

    static class ScenarioViewHolder extends RecyclerView.ViewHolder {
        private final DefaultCircleView m_img_icon;
        private final TextView m_tv_name;

        ScenarioViewHolder(View itemView) {
            super(itemView);
            // The circle view is looked up through the device layout's icon id.
            m_img_icon = itemView.findViewById(R.id.item_device_icon_layout);
            m_tv_name = itemView.findViewById(R.id.item_device_name_textView);
        }
    }
}
