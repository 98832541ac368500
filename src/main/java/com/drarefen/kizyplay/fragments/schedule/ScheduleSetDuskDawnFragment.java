/*
 * Lets the user set an offset, in minutes, from the configured dusk or dawn time with a seek bar.
 * The type and an optional trigger position come in through the arguments. The position selects
 * the trigger being edited from ScheduleEditManager, and that trigger's saved offset sets the
 * bar's starting point. Every progress change is turned into a signed minute offset, passed to the
 * registered listener, and shown in a label that is moved to sit above the thumb.
 */
package com.drarefen.kizyplay.fragments.schedule;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.manager.ScheduleEditManager;

import java.util.Locale;

public class ScheduleSetDuskDawnFragment extends Fragment {

    /**
     * Offsets run from -120 to +120 minutes. Progress p stands for offset p - MAX_OFFSET, so
     * progress 0 is two hours before and progress 120 is no offset.
     */
    private final static int MIN_OFFSET = -120;
    private final static int MAX_OFFSET = 120;

    public enum Type{
        dusk,
        dawn
    }

    /**
     * The type is stored as an int: 1 for dawn and 0 for dusk, which is also the default when the
     * key is missing.
     */
    private static final String ARG_TYPE = "duskdawn";
    private static final String ARG_POSITION = "pos";

    private TextView m_tv_time = null;
    private SeekBar m_sb_set_delay = null;
    private ImageView m_img_dusk_dawn = null;
    private TextView m_tv_dusk_dawn = null;
    private TextView m_tv_detail_value = null;

    private Type m_type;
    private CalendarDayActionTrigger m_edited_trigger = null;

    public interface OnDuskDawnChanged{
        void onTimeSet(int min);
    }

    private OnDuskDawnChanged m_listener = null;

    /**
     * Used to edit an existing trigger; position is its index in the current day's action list.
     */
    public static ScheduleSetDuskDawnFragment newInstance(Type type, int position){
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        if (type == Type.dawn) {
            args.putInt(ARG_TYPE, 1);
        }
        else
            args.putInt(ARG_TYPE, 0);
        ScheduleSetDuskDawnFragment fragment = new ScheduleSetDuskDawnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for a new trigger. No position is stored, so m_edited_trigger stays null and the bar
     * starts at zero offset.
     */
    public static ScheduleSetDuskDawnFragment newInstance(Type type) {
        Bundle args = new Bundle();
        if (type == Type.dawn)
            args.putInt(ARG_TYPE, 1);
        else
            args.putInt(ARG_TYPE, 0);
        ScheduleSetDuskDawnFragment fragment = new ScheduleSetDuskDawnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Decodes the arguments as soon as they are set, so ScheduleEditManager must already hold the
     * day or rule being edited when newInstance is called. When the manager has no current day,
     * the trigger is taken from the current rule's local day.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args.getInt(ARG_TYPE) == 1)
            m_type = Type.dawn;
        else
            m_type = Type.dusk;
        if (args.containsKey(ARG_POSITION)) {
            int position = args.getInt(ARG_POSITION);
            if (ScheduleEditManager.getInstance().getCurrentDay() != null)
                m_edited_trigger = ScheduleEditManager.getInstance().getCurrentDay().getListActions().get(position);
            else
                m_edited_trigger = ScheduleEditManager.getInstance().getCurrentRule().getLocalCalendarDay().getListActions().get(position);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedule_set_dusk_dawn, container, false);
        m_tv_time = v.findViewById(R.id.tv_time);
        m_sb_set_delay = v.findViewById(R.id.sb_set_delay);
        m_img_dusk_dawn = v.findViewById(R.id.img_dusk_dawn);
        m_tv_dusk_dawn = v.findViewById(R.id.tv_dusk_dawn);
        m_tv_detail_value = v.findViewById(R.id.tv_detail_value);
        String s_text;
        // Starts the bar at zero offset. This happens before the change listener is attached, so
        // no notification is sent.
        m_sb_set_delay.setProgress(MAX_OFFSET);
        if (m_type == Type.dawn){
            s_text = String.format(Locale.getDefault(), "%02d:%02d",
                    EPSetupManager.getInstance().getDawnTime().getHours(), EPSetupManager.getInstance().getDawnTime().getMinutes());
            if (m_edited_trigger != null)
                m_sb_set_delay.setProgress(MAX_OFFSET + m_edited_trigger.getDawnOffset());
            m_img_dusk_dawn.setImageResource(R.drawable.ic_dawn);
            m_tv_dusk_dawn.setText(R.string.schedule_dawn);
        }
        else{
            s_text = String.format(Locale.getDefault(), "%02d:%02d",
                    EPSetupManager.getInstance().getDuskTime().getHours(), EPSetupManager.getInstance().getDuskTime().getMinutes());
            if (m_edited_trigger != null)
                m_sb_set_delay.setProgress(MAX_OFFSET + m_edited_trigger.getDuskOffset());
            m_img_dusk_dawn.setImageResource(R.drawable.ic_dusk);
            m_tv_dusk_dawn.setText(R.string.schedule_dusk);
        }
        m_tv_time.setText(s_text);
        // Posted because setProgressText positions the label from measured widths, which are 0
        // until layout has run.
        m_sb_set_delay.post(new Runnable() {
            @Override
            public void run() {
                setProgressText(m_sb_set_delay.getProgress() - MAX_OFFSET);
            }
        });
        m_sb_set_delay.setOnSeekBarChangeListener(m_sb_change_listener);
        return v;
    }

    /**
     * Runs for both user and programmatic changes, since fromUser is ignored. Progress 45 gives
     * -75 minutes, which is sent to the listener and shown as "-01:15".
     */
    private SeekBar.OnSeekBarChangeListener m_sb_change_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int i_min = progress - MAX_OFFSET;
            ScheduleSetDuskDawnFragment.this.notify(i_min);
            setProgressText(i_min);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Only one listener is kept; a later call replaces it, and with none set changes are only
     * shown.
     */
    public void setListener(OnDuskDawnChanged listener){
        m_listener = listener;
    }

    private void notify(int min){
        if (m_listener != null)
            m_listener.onTimeSet(min);
    }

    /**
     * Formats the signed offset as hours and minutes (0 shows "+00:00"). It then places the label:
     * the track spans the bar width minus 16dp on each side, and the thumb's x is that span times
     * progress/max. The label is centred on that point and moved right by another 16dp. At 3x
     * density, with a 1000px bar, max 240 and progress 120, mstart is 48 + 904 * 0.5 = 500. A
     * 100px label then gets a start margin of 500 - 50 + 48 = 498.
     */
    private void setProgressText(int progress){
        String s_prefix = progress < 0 ? "-" : "+";
        progress = Math.abs(progress);
        int i_hour = progress / 60;
        int i_min = progress % 60;
        String s_progress = s_prefix + String.format(Locale.getDefault(), "%02d:%02d", i_hour, i_min);
        m_tv_detail_value.setText(s_progress);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                m_tv_detail_value.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int mstart = (int) (padding + (m_sb_set_delay.getMeasuredWidth() - 2*padding) * ((float)m_sb_set_delay.getProgress() / (float)m_sb_set_delay.getMax()));
        params.setMarginStart(mstart - m_tv_detail_value.getMeasuredWidth()/2 + (int)padding);
        params.gravity = Gravity.LEFT;
        m_tv_detail_value.setLayoutParams(params);
    }
}
