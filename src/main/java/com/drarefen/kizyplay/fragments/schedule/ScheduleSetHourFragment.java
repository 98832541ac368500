/*
 * Edits the time of a schedule entry with a TimePicker and a presence-simulation switch. Setters
 * seed the values before the view is built, and the picker's listener keeps m_hour and m_minute
 * current for the getters.
 */
package com.drarefen.kizyplay.fragments.schedule;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.drarefen.kizyplay.R;

public class ScheduleSetHourFragment extends Fragment{

    private TimePicker m_tp_schedule_time = null;
    private SwitchCompat m_sw_enable_presence = null;

    /**
     * Set before onCreateView to seed the picker. After that, the setters change only these fields
     * and not the visible picker.
     */
    private int m_hour = 0;
    private int m_minute = 0;
    private boolean m_presence_simulated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedule_set_hour, container, false);
        m_tp_schedule_time = v.findViewById(R.id.tp_schedule_time);
        m_sw_enable_presence = v.findViewById(R.id.sw_enable_presence);
        // Follows the device's 12/24-hour setting. The picker still reports hourOfDay in the 0 to
        // 23 range either way.
        m_tp_schedule_time.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        // setHour and setMinute exist only from API 23; older devices use the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            m_tp_schedule_time.setHour(m_hour);
            m_tp_schedule_time.setMinute(m_minute);
        } else {
            m_tp_schedule_time.setCurrentHour(m_hour);
            m_tp_schedule_time.setCurrentMinute(m_minute);
        }
        m_tp_schedule_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                m_hour = hourOfDay;
                m_minute = minute;
            }
        });
        // The switch is only changed when presence is set to true; otherwise it keeps its layout
        // default.
        if (m_presence_simulated)
            m_sw_enable_presence.setChecked(m_presence_simulated);
        return v;
    }

    public void setHour(int hour){
        m_hour = hour;
    }

    public void setMinutes(int minutes){
        m_minute = minutes;
    }

    public void setPresenceSimulated(boolean presence_simulated){
        m_presence_simulated = presence_simulated;
    }

    public int getHour(){
        return m_hour;
    }

    public int getMinutes(){
        return m_minute;
    }

    /**
     * Reads the switch rather than m_presence_simulated, so it reflects the user's choice but
     * needs onCreateView to have run first.
     */
    public boolean isPresenceSimulated(){
        return m_sw_enable_presence.isChecked();
    }
}
