package com.drarefen.kizyplay.fragments.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.smart.SmartDetailActivity;
import com.drarefen.kizyplay.helpers.SmartHelper;

/**
 * The home's if-then rules, one row each with its label; a row opens the rule on
 * SmartDetailActivity, and the add button opens a new one there.
 */
public class SmartHomeFragment extends Fragment implements GenericRecyclerViewAdapter.OnViewHolderClick
{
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
                return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false))
                {
                };
            }

            @Override
            protected void onBindItem(@NonNull RecyclerView.ViewHolder holder, SetupTrigger item)
            {
                ((TextView) holder.itemView).setText(item.getLabel());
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
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewHolderClick(View view, int position)
    {
        Intent intent = new Intent(getActivity(), SmartDetailActivity.class);
        intent.putExtra(SmartDetailActivity.INTENT_TRIGGER_OID, mAdapter.getItem(position).getOid());
        startActivity(intent);
    }
}
