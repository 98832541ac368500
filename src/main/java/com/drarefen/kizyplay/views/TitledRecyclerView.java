package com.drarefen.kizyplay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.R;

import fr.drarefen.extensions.context.ContextExtensionsKt;

/**
 * A vertical list under a title. The list lays its items out one a row; its adapter, scroll
 * listeners and layout animation are the inner RecyclerView's.
 */
public class TitledRecyclerView extends LinearLayout {

    private final TextView m_tv_title;
    private final RecyclerView m_recycler_view;

    public TitledRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) ContextExtensionsKt.dp2px(context, 16f);
        m_tv_title = new TextView(context);
        m_tv_title.setPadding(padding, padding, padding, padding);
        m_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        m_tv_title.setTextColor(ContextCompat.getColor(context, R.color.black));
        addView(m_tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        m_recycler_view = new RecyclerView(context);
        m_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        addView(m_recycler_view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setTitle(CharSequence title) {
        m_tv_title.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        m_tv_title.setVisibility(visibility);
    }

    /**
     * The title's height in pixels: the scroll over which the screens fade their toolbar title in.
     */
    public int getTextHeight() {
        return m_tv_title.getHeight();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        m_recycler_view.setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        m_recycler_view.addOnScrollListener(listener);
    }

    @Override
    public void setLayoutAnimation(LayoutAnimationController controller) {
        // The super constructor calls this when the layout sets android:layoutAnimation, before
        // the list exists.
        if (m_recycler_view != null) {
            m_recycler_view.setLayoutAnimation(controller);
        }
    }

    @Override
    public void scheduleLayoutAnimation() {
        m_recycler_view.scheduleLayoutAnimation();
    }
}
