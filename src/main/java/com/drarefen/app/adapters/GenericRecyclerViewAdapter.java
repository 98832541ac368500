package com.drarefen.app.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list of items whose rows report their clicks, with the row's position, to one
 * OnViewHolderClick listener. Subclasses create their holders and bind each item.
 */
public abstract class GenericRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected List<T> mList = new ArrayList<>();
    @Nullable
    private final OnViewHolderClick mListener;

    public GenericRecyclerViewAdapter(Context context, @Nullable OnViewHolderClick listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The adapter keeps the given list; the caller notifies the changes.
     */
    public void setList(List<T> list) {
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onViewHolderClick(view, holder.getAdapterPosition());
                }
            }
        });
        onBindItem(holder, getItem(position));
    }

    protected abstract void onBindItem(@NonNull VH holder, T item);

    public interface OnViewHolderClick {
        void onViewHolderClick(View view, int position);
    }
}
