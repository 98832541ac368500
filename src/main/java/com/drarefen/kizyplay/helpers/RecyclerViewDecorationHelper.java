package com.drarefen.kizyplay.helpers;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.adapters.decoration.GridLeftRightDecoration;

import fr.drarefen.extensions.context.ContextExtensionsKt;

public class RecyclerViewDecorationHelper {

    /**
     * Side margins of margin_dp on the outer columns of a grid of nb_columns.
     */
    public static RecyclerView.ItemDecoration getDecorator(Context context, float margin_dp, int nb_columns) {
        return new GridLeftRightDecoration(nb_columns, (int) ContextExtensionsKt.dp2px(context, margin_dp));
    }
}
