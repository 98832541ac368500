package com.drarefen.kizyplay.adapters.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a top margin above the items of the first row, so a header laid over the list's top
 * doesn't hide them.
 */
public class ListTopMarginDecoration extends RecyclerView.ItemDecoration {

    private final int m_top_margin;
    private final int m_nb_columns;

    public ListTopMarginDecoration(int top_margin, int nb_columns) {
        m_top_margin = top_margin;
        m_nb_columns = nb_columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position >= 0 && position < m_nb_columns ? m_top_margin : 0;
    }
}
