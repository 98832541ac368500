/*
 * Shows interactive notifications, one row each, with subject, text and date. A second list says
 * which ones are unread, and those are marked when their row is bound. Both setters refresh the
 * list, and the adapter reads the row list on every bind and count.
 */
package com.drarefen.kizyplay.adapters;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.models.InteractiveNotification;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The interactive notifications, one row each with subject, text and date; the unread ones have
 * their subject in bold and in the unread colour.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Held by reference, so the list passed to setList must not be null.
     */
    private List<InteractiveNotification> m_list = new ArrayList<>();
    /**
     * Never null: setListUnread swaps a null for an empty list.
     */
    private List<InteractiveNotification> m_list_unread = new ArrayList<>();

    public void setList(List<InteractiveNotification> list) {
        m_list = list;
        notifyDataSetChanged();
    }

    /**
     * A null list marks every row read.
     */
    public void setListUnread(List<InteractiveNotification> list_unread) {
        m_list_unread = list_unread != null ? list_unread : new ArrayList<InteractiveNotification>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        InteractiveNotification notification = m_list.get(position);
        // The check goes through List.contains, so a notification counts as unread when it equals
        // an entry of the unread list.
        boolean is_unread = m_list_unread.contains(notification);
        holder.m_tv_subject.setText(notification.getSubject());
        // Both the bold style and the colour are set for read rows too, so recycled rows don't
        // keep the unread look.
        holder.m_tv_subject.setTypeface(null, is_unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.m_tv_subject.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                is_unread ? R.color.item_message_unread : R.color.title_bar_text_color_light_background));
        holder.m_tv_text.setText(notification.getText());
        // The date is taken as milliseconds since the epoch and formatted in the device's short
        // date format for its locale.
        holder.m_tv_date.setText(DateFormat.getDateFormat(holder.itemView.getContext()).format(new Date(notification.getDate())));
    }

    @Override
    public int getItemCount() {
        return m_list.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView m_tv_subject;
        private final TextView m_tv_text;
        private final TextView m_tv_date;

        MessageViewHolder(View itemView) {
            super(itemView);
            m_tv_subject = itemView.findViewById(R.id.tv_message_subject);
            m_tv_text = itemView.findViewById(R.id.tv_message_text);
            m_tv_date = itemView.findViewById(R.id.tv_message_date);
        }
    }
}
