/*
 * Builds one toggle per KizyDay in enum order, each with an equal share of the row's width, and
 * stores them in an array by ordinal. A flag raised only while setDayViewSelected runs lets the
 * shared change callbacks skip changes made from code.
 */
package com.drarefen.kizyplay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.drarefen.kizyplay.models.KizyDay;

import java.util.List;

/**
 * A row of seven day buttons, Monday first. Checking or unchecking one tells the listener; days
 * selected from the code don't.
 */
public class WeekView extends LinearLayout {

    public interface OnWeekChangeListener {
        void onWeekChange(KizyDay day, boolean checked);
    }

    /**
     * Sized from the enum, so each day's ordinal is a valid index.
     */
    private final ToggleButton[] m_day_views = new ToggleButton[KizyDay.values().length];
    private OnWeekChangeListener m_listener;
    /**
     * The callbacks read this flag, and setChecked calls them synchronously, so they see it
     * raised.
     */
    private boolean m_is_selecting = false;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final KizyDay day : KizyDay.values()) {
            ToggleButton day_view = new ToggleButton(context);
            day_view.setTextOn(day.getShortName());
            day_view.setTextOff(day.getShortName());
            // Set before the listener is attached, so building the row reports nothing.
            day_view.setChecked(false);
            day_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (m_listener != null && !m_is_selecting) {
                        m_listener.onWeekChange(day, checked);
                    }
                }
            });
            m_day_views[day.ordinal()] = day_view;
            addView(day_view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * Checks the given days (Calendar.MONDAY ... Calendar.SUNDAY) and unchecks the others.
     */
    public void setDayViewSelected(List<Integer> calendar_days) {
        m_is_selecting = true;
        for (KizyDay day : KizyDay.values()) {
            // contains matches Integers by equals: a list holding only Calendar.MONDAY checks
            // Monday's button and unchecks the rest, and an empty list unchecks all.
            m_day_views[day.ordinal()].setChecked(calendar_days.contains(day.getCalendarDay()));
        }
        m_is_selecting = false;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        m_listener = listener;
    }
}
