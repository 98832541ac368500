/*
 * Lists the home's if-then triggers in a RecyclerView through an anonymous
 * GenericRecyclerViewAdapter whose rows show a label and an active switch. The list is reloaded
 * from SmartHelper in onResume and whenever SetupTriggerManager reports a setup-trigger event,
 * which the fragment listens for only between onStart and onStop. Switch changes go straight to
 * SetupTriggerManager. Row clicks and the add button start SmartDetailActivity, with or without
 * the trigger's oid.
 */
package com.drarefen.kizyplay.fragments.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.epos.listeners.SetupTriggerListener;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.smart.SmartDetailActivity;
import com.drarefen.kizyplay.helpers.SmartHelper;

/**
 * The home's if-then rules, one row each with its label and a switch that turns the rule on or
 * off; a row opens the rule on SmartDetailActivity, and the add button opens a new one there.
 */
public class SmartHomeFragment extends Fragment implements GenericRecyclerViewAdapter.OnViewHolderClick, SetupTriggerListener
{
    /**
     * Created in onCreateView. onResume and onSetupTriggerEvent replace its list, so they rely on
     * the view having been created first.
     */
    private GenericRecyclerViewAdapter<SetupTrigger, RecyclerView.ViewHolder> mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_smart, container, false);
        mAdapter = new GenericRecyclerViewAdapter<SetupTrigger, RecyclerView.ViewHolder>(getActivity(), this)
        {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
            {
                // ViewHolder is abstract, hence the empty anonymous subclass. Rows look up their
                // views by id in onBindItem instead of caching them.
                return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_smart_rule, parent, false))
                {
                };
            }

            @Override
            protected void onBindItem(@NonNull RecyclerView.ViewHolder holder, final SetupTrigger item)
            {
                holder.itemView.<TextView>findViewById(R.id.tv_smart_rule_label).setText(item.getLabel());
                SwitchCompat sw_active = holder.itemView.findViewById(R.id.sw_smart_rule_active);
                // The listener is set after the state, so binding doesn't report a change.
                sw_active.setOnCheckedChangeListener(null);
                // Clearing the listener first also matters when a row is recycled: its old
                // listener still holds the previous row's trigger and would set that trigger's
                // mode.
                sw_active.setChecked(item.getMode() == SetupTrigger.TriggerMode.active);
                sw_active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked)
                    {
                        // Sends the new mode right away; the list is refreshed once the manager
                        // fires onSetupTriggerEvent.
                        SetupTriggerManager.getInstance().setIfThenTriggerActivationMode(item,
                                checked ? SetupTrigger.TriggerMode.active : SetupTrigger.TriggerMode.inactive);
                    }
                });
            }
        };
        RecyclerView rv_rules = view.findViewById(R.id.rv_smart_rules);
        rv_rules.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_rules.setAdapter(mAdapter);
        view.findViewById(R.id.fragment_home_smart_add_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), SmartDetailActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The rule screen saves or deletes a rule before it closes.
        mAdapter.setList(SmartHelper.getIfThenTrigger());
        // Redraws every row, which rebinds each switch under the listener guard in onBindItem.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with onStop, so a stopped fragment gets no events; onResume reloads the list to
        // catch up on changes made in the meantime.
        SetupTriggerManager.getInstance().registerListener(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        SetupTriggerManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onViewHolderClick(View view, int position)
    {
        Intent intent = new Intent(getActivity(), SmartDetailActivity.class);
        // Only the oid is passed, unlike the add button, which sends no extra.
        intent.putExtra(SmartDetailActivity.INTENT_TRIGGER_OID, mAdapter.getItem(position).getOid());
        startActivity(intent);
    }

    /**
     * The SDK has read the rules back, e.g. after a rule was switched on or off.
     */
    @Override
    public void onSetupTriggerEvent()
    {
        mAdapter.setList(SmartHelper.getIfThenTrigger());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The other trigger events are left empty; coming back from the detail screen reloads the list
     * through onResume instead.
     */
    @Override
    public void onSetupTriggerCreatedEvent()
    {
    }

    @Override
    public void onSetupTriggerUpdatedEvent()
    {
    }

    @Override
    public void onSetupTriggerDeletedEvent()
    {
    }
}
