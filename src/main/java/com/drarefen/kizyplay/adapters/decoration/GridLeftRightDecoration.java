/*
 * Adds a horizontal margin only on the outer edges of a grid: items in the first column get it on
 * the left, items in the last column on the right, and middle columns get none.
 */
package com.drarefen.kizyplay.adapters.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridLeftRightDecoration extends RecyclerView.ItemDecoration
{

    private int m_nb_columns;
    private int m_margin_value;

    public GridLeftRightDecoration(final int nb_columns, final int margin_value)
    {
        m_nb_columns = nb_columns;
        m_margin_value = margin_value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        final int position = parent.getChildAdapterPosition(view);
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 0;
        // A negative adapter position means the view has no position, so it keeps zero offsets;
        // with 3 columns, position 5 is column 2 and gets the right margin.
        if (position >= 0) {
            int column = position % m_nb_columns;
            if (column == 0) {
                outRect.left = m_margin_value;
            } else if (column == (m_nb_columns - 1)) {
                outRect.right = m_margin_value;
            }
        }
    }
}
