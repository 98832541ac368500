/*
 * Shows a date and two arrow buttons that move it back or forward by one day, month or year,
 * depending on the chosen step. The Calendar and the step are shared state. A button click changes
 * the date through decreaseCurrentDate or increaseCurrentDate, then updateDates rewrites both
 * labels and the listener is told. setCurrentDate and setStep refresh the labels without notifying
 * the listener.
 */
package com.drarefen.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drarefen.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GraphDateSelectorView extends LinearLayout {

    public enum DateJumpStep {
        daily,
        monthly,
        annually
    }

    /**
     * Held by reference: setCurrentDate stores the caller's Calendar and the buttons call add on
     * it, so the caller's object changes too, and getCurrentDate returns that same instance.
     */
    private DateJumpStep m_step;
    private Calendar m_current_date;

    private ImageView m_iv_btn_decrease_date;
    private ImageView m_iv_btn_increase_date;

    private TextView m_tv_current_unit_value;
    private TextView m_tv_current_date;

    private OnDateChangedListener m_listener = null;

    public GraphDateSelectorView(Context context) {
        super(context);
        init();
    }

    public GraphDateSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphDateSelectorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Starts at the current time in the default time zone and locale, with daily steps.
        m_current_date = Calendar.getInstance();
        m_step = DateJumpStep.daily;

        View.inflate(getContext(), R.layout.view_graph_date_selector, this);

        m_iv_btn_decrease_date = findViewById(R.id.iv_btn_decrease_date);
        m_iv_btn_increase_date = findViewById(R.id.iv_btn_increase_date);
        m_tv_current_unit_value = findViewById(R.id.tv_current_unit_value);
        m_tv_current_date = findViewById(R.id.tv_current_date);

        // m_btn_click_listener is set by a field initializer, which Java runs right after the
        // super constructor and before this body, so it is already assigned here.
        m_iv_btn_decrease_date.setOnClickListener(m_btn_click_listener);
        m_iv_btn_increase_date.setOnClickListener(m_btn_click_listener);

        updateDates();
    }

    public void setCurrentDate(Calendar date) {
        m_current_date = date;

        updateDates();
    }

    public Calendar getCurrentDate() {
        return m_current_date;
    }

    public void setStep(DateJumpStep step) {
        m_step = step;

        updateDates();
    }

    private void decreaseCurrentDate() {
        switch (m_step) {
            case daily:
                // Calendar.add keeps the other fields valid; for example, stepping back a month
                // from March 31 gives the last day of February.
                m_current_date.add(Calendar.DATE, -1);
                break;
            case monthly:
                m_current_date.add(Calendar.MONTH, -1);
                break;
            case annually:
                m_current_date.add(Calendar.YEAR, -1);
                break;
            default:
                break;
        }
    }

    private void increaseCurrentDate() {
        switch (m_step) {
            case daily:
                m_current_date.add(Calendar.DATE, 1);
                break;
            case monthly:
                m_current_date.add(Calendar.MONTH, 1);
                break;
            case annually:
                m_current_date.add(Calendar.YEAR, 1);
                break;
            default:
                break;
        }
    }

    public void setOnDateChangesListener(OnDateChangedListener listener) {
        m_listener = listener;
    }

    private void notifyDateChangedListener() {
        if (m_listener != null)
            m_listener.onDateChanged();
    }

    private void updateDates() {
        // Daily shows the weekday name over a medium date, monthly shows the month name over the
        // year, and annually shows the year alone with the second label cleared.
        switch (m_step) {
            case daily:
                // Names follow the default locale, so a weekday is written in the device's
                // language.
                SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                m_tv_current_unit_value.setText(dayDateFormat.format(m_current_date.getTime()));

                DateFormat monthDayDateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                m_tv_current_date.setText(monthDayDateFormat.format(m_current_date.getTime()));
                break;
            case monthly:
                SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
                m_tv_current_unit_value.setText(monthDateFormat.format(m_current_date.getTime()));

                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                m_tv_current_date.setText(yearFormat.format(m_current_date.getTime()));
                break;
            case annually:
                SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                m_tv_current_unit_value.setText(yearDateFormat.format(m_current_date.getTime()));

                m_tv_current_date.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves both arrows and tells them apart by view id; after either click it
     * refreshes the labels and notifies the listener.
     */
    private OnClickListener m_btn_click_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_btn_decrease_date)
                decreaseCurrentDate();
            else if (view.getId() == R.id.iv_btn_increase_date)
                increaseCurrentDate();

            updateDates();
            notifyDateChangedListener();
        }
    };

    public interface OnDateChangedListener {
        void onDateChanged();
    }
}
