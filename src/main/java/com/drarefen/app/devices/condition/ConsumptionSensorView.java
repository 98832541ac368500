/*
 * Lets the installer set an energy consumption threshold with a vertical seekbar and a pair of
 * less-than/more-than checkable labels. Each seekbar move, label click, and the first post after
 * attach runs notifyParamChanged. That method rounds the value down to whole thousands, writes and
 * positions the label, shows whether the device's instant consumption already meets the condition,
 * and forwards the condition to the listener. setCondition preloads the controls. The device must
 * be set before any of these fire, because notifyParamChanged reads it.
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
import com.drarefen.app.devices.INCumulativeElectricPowerConsumptionSensor;
import com.drarefen.app.devices.condition.helpers.ConditionLayoutHelper;
import com.drarefen.arcseekbar.EPVerticalSeekBar;
import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * View to change condition parameter of energy consumption sensor
 */
public class ConsumptionSensorView extends ConditionSteeringView<INCumulativeElectricPowerConsumptionSensor> {

    /**
     * The seekbar runs from 0 to MAX_CONSUMPTION - MIN_CONSUMPTION, and adding MIN_CONSUMPTION
     * (zero here) maps progress back to consumption.
     */
    private static final int MIN_CONSUMPTION = 0;
    private static final int MAX_CONSUMPTION = 100000;

    private CheckedTextView m_cb_less_than;
    private CheckedTextView m_cb_more_than;

    private EPVerticalSeekBar mVsbConsumptionSeekbar;
    private TextView m_tv_consumption_value;
    private LinearLayout m_ll_selector_container;

    private ImageView m_img_condition_state;
    private TextView m_tv_condition_state;

    private SeekBar.OnSeekBarChangeListener m_seekbar_change_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            notifyParamChanged();

            // notifyParamChanged has just written the label, and this rewrites it from the
            // callback's progress. For example, 2750 shows 2 with the kilo string and 640 shows
            // 640 with the smaller unit. At exactly 1000 neither branch runs, so the earlier text
            // stays.
            if (progress > 1000) {
                int kw = progress / 1000;
                kw += MIN_CONSUMPTION;

                m_tv_consumption_value.setText(getContext().getString(R.string.device_x_khw, String.valueOf(kw)));
            } else if (progress < 1000) {
                progress += MIN_CONSUMPTION;

                m_tv_consumption_value.setText(getContext().getString(R.string.device_x_hw, String.valueOf(progress)));
            }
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
            // Both labels are cleared before the clicked one is checked, so the pair acts like
            // radio buttons with one operator selected.
            m_cb_less_than.setChecked(false);
            m_cb_more_than.setChecked(false);
            ((CheckedTextView) view).setChecked(true);

            notifyParamChanged();
        }
    };

    public ConsumptionSensorView(Context context) {
        super(context);
    }

    public ConsumptionSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumptionSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        m_cb_less_than = findViewById(R.id.cb_less_than);
        m_cb_more_than = findViewById(R.id.cb_more_than);
        mVsbConsumptionSeekbar = findViewById(R.id.vsb_consumption);
        m_tv_consumption_value = findViewById(R.id.tv_consumption_value);
        m_ll_selector_container = findViewById(R.id.ll_selector_container);

        m_img_condition_state = findViewById(R.id.img_condition_state);
        m_tv_condition_state = findViewById(R.id.tv_condition_state);

        mVsbConsumptionSeekbar.setMax(MAX_CONSUMPTION - MIN_CONSUMPTION);

        m_cb_less_than.setOnClickListener(m_click_listener);
        m_cb_more_than.setOnClickListener(m_click_listener);
        mVsbConsumptionSeekbar.setOnSeekBarChangeListener(m_seekbar_change_listener);

        // Less-than is the default operator until a click or setCondition changes it.
        m_cb_less_than.setChecked(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first notification is posted instead of run here. The label margin uses measured
        // heights, which read zero until the view has been measured.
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

            // Any operator other than GREATER_THAN, null included, selects less-than.
            if (condition.getOperator() == StaticDeviceStateCondition.Operator.GREATER_THAN) {
                m_cb_more_than.setChecked(true);
            } else {
                m_cb_less_than.setChecked(true);
            }

            // The first value must be a decimal integer string. An empty list or a non-numeric
            // value throws.
            mVsbConsumptionSeekbar.setProgress(Integer.parseInt(condition.getValues().get(0)) - MIN_CONSUMPTION);

            // Integer division shows whole thousands, so a stored 2750 shows 2.
            m_tv_consumption_value.setText(getContext().getString(R.string.device_x_khw, String.valueOf((mVsbConsumptionSeekbar.getProgress() + MIN_CONSUMPTION) / 1000)));
        }
    }

    private void notifyParamChanged() {
        int progress = mVsbConsumptionSeekbar.getProgress();
        progress += MIN_CONSUMPTION;

        List<String> list_values = new ArrayList<>();

        String value_consumption = "";
        StaticDeviceStateCondition.Operator operator;

        // The value sent is rounded down to whole thousands: 2750 sends 2000, and anything below
        // 1000 sends 0. The true/false indicator below compares against the same rounded value.
        int progressAsKw = (progress / 1000) * 1000;

        value_consumption = String.valueOf(progressAsKw + MIN_CONSUMPTION);
        list_values.add(value_consumption);

        if (progress >= 1000) {
            m_tv_consumption_value.setText(getContext().getString(R.string.device_x_khw, String.valueOf(progress / 1000 + MIN_CONSUMPTION)));
        } else if (progress < 1000) {
            m_tv_consumption_value.setText(getContext().getString(R.string.device_x_hw, String.valueOf(progress)));
        }
        // Update margin so seekbar thumb and condition value are aligned

        float factor = (float) (mVsbConsumptionSeekbar.getMax() - mVsbConsumptionSeekbar.getProgress()) /
                (float) mVsbConsumptionSeekbar.getMax();
        // The label is 72dp tall, converted to pixels, and takes its width from weight 1. Its top
        // margin is the container's free height times the share of the range above the thumb. With
        // max 100000 and progress 25000 the factor is 0.75, so the margin is three quarters of
        // that free height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, getResources().getDisplayMetrics()));
        params.weight = 1f;
        int margin = m_ll_selector_container.getMeasuredHeight() - m_tv_consumption_value.getMeasuredHeight();
        params.setMargins(0, (int) (margin * factor), 0, 0);
        m_tv_consumption_value.setLayoutParams(params);
        operator = m_cb_more_than.isChecked() ? StaticDeviceStateCondition.Operator.GREATER_THAN : StaticDeviceStateCondition.Operator.LOWER_THAN;
        // An instant consumption of -1 counts as unknown and shows the condition as not met.
        // Otherwise the reading is compared with the same rounded threshold that is sent.
        if (getDevice().getInstantConsumptionInWatt() == -1) {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(false, m_img_condition_state, m_tv_condition_state);
        } else if (m_cb_less_than.isChecked()) {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(getDevice().getInstantConsumptionInWatt() < progressAsKw + MIN_CONSUMPTION, m_img_condition_state, m_tv_condition_state);
        } else {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(getDevice().getInstantConsumptionInWatt() > progressAsKw + MIN_CONSUMPTION, m_img_condition_state, m_tv_condition_state);
        }

        // Sends the rounded threshold as the only value for the energy consumption state, with the
        // flag false.
        notifyListener(getDevice().getDeviceUrl(), "core:ElectricEnergyConsumptionState", list_values, false, operator);
    }
}
