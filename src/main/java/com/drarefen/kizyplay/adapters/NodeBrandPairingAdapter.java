/*
 * Shows node brand pairing entries in a RecyclerView and reports taps to registered listeners.
 * setNodes fills the adapter's own list, getItemViewType picks one of two layouts for each entry
 * from its view type, and onBindViewHolder hands the entry to its holder. The holder fills
 * whichever of the logo, device circle and title views the inflated layout contains. A tap looks
 * the entry up again by the holder's current adapter position and passes it to every listener in
 * the order they were added.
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

import com.drarefen.app.models.NodeBrandPairing;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for node brand pairing items.
 *
 * Items with the circle view type use the device circle layout,
 * the others use the brand layout. Every item is clickable.
 */
public class NodeBrandPairingAdapter extends RecyclerView.Adapter<NodeBrandPairingAdapter.NodeBrandPairingHolder>
{
    /**
     * Used only to get the LayoutInflater for both row layouts.
     */
    private Context m_ctx = null;
    private List<NodeBrandPairing> m_list_nodes = null;
    /**
     * Every registered listener is kept and called. Adding the same listener twice makes it hear
     * each tap twice.
     */
    private List<BrandNodeListener> m_listener = null;

    /**
     * Internal view type ids returned by getItemViewType and tested in onCreateViewHolder. Only
     * the fact that the two values differ matters.
     */
    private final static int VIEW_TYPE_NORMAL = 0;
    private final static int VIEW_TYPE_CIRCLE = 1;

    public NodeBrandPairingAdapter(Context ctx)
    {
        m_ctx = ctx;
        m_list_nodes = new ArrayList<>();
        m_listener = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen here. No notify call is made, so the RecyclerView shows the new entries only after
     * the caller notifies it.
     */
    public void setNodes(List<NodeBrandPairing> list)
    {
        m_list_nodes.clear();
        m_list_nodes.addAll(list);
    }

    public void addNodeSelectedListener(BrandNodeListener listener)
    {
        m_listener.add(listener);
    }

    private void notifyListeners(NodeBrandPairing item)
    {
        for (BrandNodeListener listener : m_listener)
        {
            listener.onNodeSelected(item);
        }
    }

    @NonNull
    @Override
    public NodeBrandPairingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Circle entries get the device layout. Every other view type falls through to the brand
        // layout.
        if(viewType == VIEW_TYPE_CIRCLE)
        {
            View view = LayoutInflater.from(m_ctx).inflate(R.layout.item_brands_devices, parent, false);
            return new NodeBrandPairingHolder(view);
        }
        View view = LayoutInflater.from(m_ctx).inflate(R.layout.item_pairing_brands, parent, false);
        return new NodeBrandPairingHolder(view);
    }

    @Override
    public int getItemViewType(int position)
    {
        if(m_list_nodes.get(position).getViewType() == NodeBrandPairing.ViewType.circle)
        {
            return VIEW_TYPE_CIRCLE;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull NodeBrandPairingHolder holder, int position)
    {
        holder.setItem(m_list_nodes.get(position));
    }

    @Override
    public int getItemCount()
    {
        return m_list_nodes.size();
    }

    class NodeBrandPairingHolder extends RecyclerView.ViewHolder
    {
        private DefaultCircleView m_cv_device = null;
        private ImageView m_img_brand = null;
        private TextView m_tv_title = null;

        private NodeBrandPairingHolder(@NonNull View itemView)
        {
            super(itemView);

            m_img_brand = itemView.findViewById(R.id.img_brand);
            m_cv_device = itemView.findViewById(R.id.cv_device);
            m_tv_title = itemView.findViewById(R.id.tv_title);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The position is NO_POSITION when the holder is no longer tied to an entry.
                    // In that case the tap is dropped rather than indexing the list with -1.
                    int position = getAdapterPosition();
                    if(position == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    // The entry is read from the list at tap time rather than kept in the holder.
                    NodeBrandPairing node = m_list_nodes.get(position);
                    notifyListeners(node);
                }
            });
        }

        /**
         * Views are found by id in whichever layout was inflated, so any of the three can be null
         * and is then skipped. The same icon id feeds the logo image and the circle, whichever is
         * present.
         */
        private void setItem(NodeBrandPairing item)
        {
            // Setup brand logo
            if(m_img_brand != null)
                m_img_brand.setImageResource(item.getIconId());

            // Setup device image
            if(m_cv_device != null)
            {
                m_cv_device.setBackgroundColorResource(item.getColorId());
                m_cv_device.setImageResource(item.getIconId());
            }

            // Setup title text
            if(m_tv_title != null)
            {
                // A name id of 0 names no resource, so the title is hidden instead of set. VISIBLE
                // is set again in the other branch because a recycled holder may have hidden the
                // title for an earlier entry.
                if(item.getNameId() != 0)
                {
                    m_tv_title.setText(item.getNameId());
                    m_tv_title.setVisibility(View.VISIBLE);
                }
                else
                {
                    m_tv_title.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface BrandNodeListener
    {
        void onNodeSelected(NodeBrandPairing node);
    }
}
