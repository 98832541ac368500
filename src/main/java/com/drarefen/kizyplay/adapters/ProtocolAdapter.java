/*
 * Lists protocols in a RecyclerView, each row showing a colored circle icon and a name, and
 * forwards a tapped protocol to a single listener. setValue copies the protocols into the
 * adapter's list, and onBindViewHolder passes the protocol at each position to its holder. The
 * holder's click handler looks the protocol up again at tap time, then calls
 * notifyProtocolClicked.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.models.Protocol;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that display the list of protocol available
 */
public class ProtocolAdapter extends RecyclerView.Adapter<ProtocolAdapter.ProtocolViewHolder>
{
    private Context m_ctx = null;
    private List<Protocol> m_list_protocols = null;
    /**
     * Only one listener is held. Setting another replaces it, and while it is null, taps are
     * ignored.
     */
    private ProtocolClickListener m_listener = null;

    public ProtocolAdapter(Context mCtx)
    {
        m_ctx = mCtx;
        m_list_protocols = new ArrayList<>();
    }

    /**
     * Copies into the adapter's own list and does not notify the RecyclerView. The caller's notify
     * call is what makes the change appear.
     */
    public void setValue(List<Protocol> list_protocol)
    {
        m_list_protocols.clear();
        m_list_protocols.addAll(list_protocol);
    }

    @NonNull
    @Override
    public ProtocolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(m_ctx).inflate(R.layout.item_cell_protocol, parent, false);
        return new ProtocolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProtocolViewHolder holder, int position)
    {
        holder.setContent(m_list_protocols.get(position));
    }

    @Override
    public int getItemCount()
    {
        return m_list_protocols.size();
    }

    class ProtocolViewHolder extends RecyclerView.ViewHolder
    {
        private DefaultCircleView m_img_protocol = null;
        private TextView m_tv_protocol_name = null;

        private ProtocolViewHolder(@NonNull View itemView)
        {
            super(itemView);
            m_img_protocol = itemView.findViewById(R.id.img_protocol);
            m_tv_protocol_name = itemView.findViewById(R.id.tv_protocol_name);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // NO_POSITION means the row is no longer bound to a list entry, so the tap is
                    // ignored.
                    int position = getAdapterPosition();
                    if(position == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    notifyProtocolClicked(m_list_protocols.get(position));
                }
            });
        }

        /**
         * Both views are used without null checks, so item_cell_protocol must contain img_protocol
         * and tv_protocol_name. The name is resolved through the adapter's context.
         */
        private void setContent(Protocol protocol)
        {
            m_img_protocol.setBackgroundColorResource(protocol.getColorRessource());
            m_img_protocol.setImageResource(protocol.getResourceImage());
            m_tv_protocol_name.setText(protocol.getName(m_ctx));
        }
    }

    public void setOnProtocolClickListener(ProtocolAdapter.ProtocolClickListener listener)
    {
        m_listener = listener;
    }

    /**
     * Public, so code outside the holders can also raise a protocol click. It does nothing until a
     * listener is set.
     */
    public void notifyProtocolClicked(Protocol protocol)
    {
        if(m_listener != null)
        {
            m_listener.protocolClicked(protocol);
        }
    }

    public interface ProtocolClickListener
    {
        void protocolClicked(Protocol protocol);
    }
}
