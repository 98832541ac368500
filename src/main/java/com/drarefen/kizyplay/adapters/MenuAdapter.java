/*
 * Shows the main menu as one label per MenuElement. setItems fills a private copy and refreshes
 * the list. Row clicks send the current item to an optional OnItemSelectedListener.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.models.MenuElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the main menu, one label each.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(MenuElement element);
    }

    private final Context m_context;
    /**
     * Owned by the adapter, so replacing the items never changes the caller's list.
     */
    private final List<MenuElement> m_items = new ArrayList<>();
    private OnItemSelectedListener m_listener;

    public MenuAdapter(Context context) {
        m_context = context;
    }

    public void setItems(List<MenuElement> items) {
        // The list passed must not be null: addAll would throw after clear had already emptied the
        // menu.
        m_items.clear();
        m_items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        m_listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(m_context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.m_tv_label.setText(m_items.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        return m_items.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private final TextView m_tv_label;

        MenuViewHolder(View itemView) {
            super(itemView);
            m_tv_label = itemView.findViewById(R.id.tv_menu_label);
            // The click listener is set once per view holder and finds its item when clicked, so
            // it stays right as rows are recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener ignores the click, and so does a row with no adapter
                    // position, such as one being removed.
                    if (m_listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        m_listener.onItemSelected(m_items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
