/*
 * Lets the installer set a luminance threshold in lux with a vertical seekbar and a pair of
 * less-than/more-than checkable labels. Seekbar moves, label clicks, and the first post after
 * attach all run notifyParamChanged. That method writes the lux label, positions it beside the
 * thumb, shows whether the current reading already meets the condition, and sends the condition to
 * the listener. setCondition preloads the controls. The device must be set before any notification
 * fires.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INLuminanceSensor;
import com.drarefen.app.devices.condition.helpers.ConditionLayoutHelper;
import com.drarefen.arcseekbar.EPVerticalSeekBar;
import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * View to change condition parameter of luminance sensor
 */
public class LuminanceSensorView extends ConditionSteeringView<INLuminanceSensor> {

    /**
     * Progress runs from 0 to 99950, and lux is progress plus MIN_LUMINANCE, which gives a range
     * of 50 to 100000 lux.
     */
    private final static int MIN_LUMINANCE = 50;
    private final static int MAX_LUMINANCE = 100000;

    private CheckedTextView m_cb_less_than;
    private CheckedTextView m_cb_more_than;

    private EPVerticalSeekBar m_vsb_luminance_min;

    private TextView m_tv_luminance_value;

    private LinearLayout m_ll_selector_container;

    private ImageView m_img_condition_state;
    private TextView m_tv_condition_state;

    private SeekBar.OnSeekBarChangeListener m_seekbar_change_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // All label and margin updates happen in notifyParamChanged, which reads the seekbar
            // itself, so the callback's progress is not used.
            notifyParamChanged();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private View.OnClickListener m_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing both labels before checking the clicked one keeps one operator selected.
            m_cb_less_than.setChecked(false);
            m_cb_more_than.setChecked(false);
            ((CheckedTextView) view).setChecked(true);

            notifyParamChanged();
        }
    };

    public LuminanceSensorView(Context context) {
        super(context);
    }

    public LuminanceSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LuminanceSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        m_cb_less_than = findViewById(R.id.cb_less_than);
        m_cb_more_than = findViewById(R.id.cb_more_than);
        m_vsb_luminance_min = findViewById(R.id.vsb_luminance_min);
        m_tv_luminance_value = findViewById(R.id.tv_luminance_value);
        m_ll_selector_container = findViewById(R.id.ll_selector_container);

        m_img_condition_state = findViewById(R.id.img_condition_state);
        m_tv_condition_state = findViewById(R.id.tv_condition_state);

        m_vsb_luminance_min.setMax(MAX_LUMINANCE - MIN_LUMINANCE);

        m_cb_less_than.setOnClickListener(m_click_listener);
        m_cb_more_than.setOnClickListener(m_click_listener);
        m_vsb_luminance_min.setOnSeekBarChangeListener(m_seekbar_change_listener);

        // Less-than is the default operator.
        m_cb_less_than.setChecked(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the first notification runs later in the main thread queue, because the margin
        // needs measured heights, which read zero before measurement.
        post(new Runnable() {
            @Override
            public void run() {
                notifyParamChanged();
            }
        });
    }


    @Override
    public void setCondition(StaticDeviceStateCondition condition) {
        if (condition != null) {
            m_cb_more_than.setChecked(false);
            m_cb_less_than.setChecked(false);

            if (condition.getOperator() == StaticDeviceStateCondition.Operator.GREATER_THAN) {
                m_cb_more_than.setChecked(true);
            } else {
                m_cb_less_than.setChecked(true);
            }

            // A stored 1200 lux becomes progress 1150. The first value must parse as an integer
            // and the list must not be empty, or this throws.
            m_vsb_luminance_min.setProgress(Integer.parseInt(condition.getValues().get(0)) - MIN_LUMINANCE);

            m_tv_luminance_value.setText(getContext().getString(R.string.device_x_lux, String.valueOf(m_vsb_luminance_min.getProgress() + MIN_LUMINANCE)));
        }
    }

    private void notifyParamChanged() {
        List<String> list_values = new ArrayList<>();

        String value_luminance = "";
        StaticDeviceStateCondition.Operator operator;

        // The lux value is sent exactly as selected, without rounding.
        value_luminance = String.valueOf(m_vsb_luminance_min.getProgress() + MIN_LUMINANCE);
        list_values.add(value_luminance);

        int progress = (m_vsb_luminance_min.getProgress() + MIN_LUMINANCE);

        m_tv_luminance_value.setText(getContext().getString(R.string.device_x_lux, String.valueOf(progress)));

        // Update margin so seekbar thumb and condition value are aligned

        float factor = (float) (m_vsb_luminance_min.getMax() - m_vsb_luminance_min.getProgress()) / (float) m_vsb_luminance_min.getMax();
        // The top margin is the container's free height times the part of the range above the
        // thumb. Progress 0 gives the full margin and progress at max gives none. The label is
        // 72dp tall and takes its width from weight 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, getResources().getDisplayMetrics()));
        params.weight = 1f;
        int margin = m_ll_selector_container.getMeasuredHeight() - m_tv_luminance_value.getMeasuredHeight();
        params.setMargins(0, (int) (margin * factor), 0, 0);
        m_tv_luminance_value.setLayoutParams(params);


        operator = m_cb_more_than.isChecked() ? StaticDeviceStateCondition.Operator.GREATER_THAN : StaticDeviceStateCondition.Operator.LOWER_THAN;
        // A reading of -1 counts as unknown and shows the condition as not met. Otherwise the
        // reading is compared strictly with the chosen lux.
        if (getDevice().currentLuminance() == -1) {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(false, m_img_condition_state, m_tv_condition_state);
        } else if (m_cb_less_than.isChecked()) {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(getDevice().currentLuminance() < progress, m_img_condition_state, m_tv_condition_state);
        } else {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(getDevice().currentLuminance() > progress, m_img_condition_state, m_tv_condition_state);
        }

        // Sends the lux as the only value for the luminance state, with the flag false.
        notifyListener(getDevice().getDeviceUrl(), "core:LuminanceState", list_values, false, operator);
    }
}
