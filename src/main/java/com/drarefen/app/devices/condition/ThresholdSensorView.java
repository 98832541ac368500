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
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.devices.condition.helpers.ConditionLayoutHelper;
import com.drarefen.arcseekbar.EPVerticalSeekBar;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * View to choose the condition of a measuring sensor (temperature, humidity), like
 * LuminanceSensorView: lower or greater than a value chosen on a vertical seek bar. The seek bar
 * runs from 0 to max - min, and the value is its progress plus min.
 */
public abstract class ThresholdSensorView<D extends InstallerDevice> extends ConditionSteeringView<D> {

    private CheckedTextView m_cb_less_than;
    private CheckedTextView m_cb_more_than;
    private EPVerticalSeekBar m_vsb_sensor_value;
    private TextView m_tv_sensor_value;
    private LinearLayout m_ll_selector_container;
    private ImageView m_img_condition_state;
    private TextView m_tv_condition_state;

    private SeekBar.OnSeekBarChangeListener m_seekbar_change_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            notifyParamChanged();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The two options act as a radio pair: both are cleared and then the clicked one is checked.
     */
    private View.OnClickListener m_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            m_cb_less_than.setChecked(false);
            m_cb_more_than.setChecked(false);
            ((CheckedTextView) view).setChecked(true);

            notifyParamChanged();
        }
    };

    public ThresholdSensorView(Context context) {
        super(context);
    }

    public ThresholdSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThresholdSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract String getStateName();

    protected abstract int getMinValue();

    protected abstract int getMaxValue();

    /**
     * The value as shown, with its unit.
     */
    protected abstract String formatValue(int value);

    /**
     * The sensor's current value, Float.MAX_VALUE when it is unknown.
     */
    protected abstract float getCurrentValue();

    /**
     * What the sensor's state adds to the shown value (a sensor measuring in kelvin adds 273.15);
     * conditions are set in the state's unit.
     */
    protected float getStateOffset() {
        return 0f;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        m_cb_less_than = findViewById(R.id.cb_less_than);
        m_cb_more_than = findViewById(R.id.cb_more_than);
        m_vsb_sensor_value = findViewById(R.id.vsb_luminance_min);
        m_tv_sensor_value = findViewById(R.id.tv_luminance_value);
        m_ll_selector_container = findViewById(R.id.ll_selector_container);
        m_img_condition_state = findViewById(R.id.img_condition_state);
        m_tv_condition_state = findViewById(R.id.tv_condition_state);

        m_vsb_sensor_value.setMax(getMaxValue() - getMinValue());

        m_cb_less_than.setOnClickListener(m_click_listener);
        m_cb_more_than.setOnClickListener(m_click_listener);
        m_vsb_sensor_value.setOnSeekBarChangeListener(m_seekbar_change_listener);

        m_cb_less_than.setChecked(true);
    }

    /**
     * Deferred so the views have been measured before the value label is placed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
            m_cb_more_than.setChecked(condition.getOperator() == StaticDeviceStateCondition.Operator.GREATER_THAN);
            m_cb_less_than.setChecked(condition.getOperator() != StaticDeviceStateCondition.Operator.GREATER_THAN);
            // The value may be a decimal ("19.5"); it is rounded to the seek bar's step.
            int value = Math.round(Float.parseFloat(condition.getValues().get(0)) - getStateOffset());
            m_vsb_sensor_value.setProgress(value - getMinValue());
            m_tv_sensor_value.setText(formatValue(m_vsb_sensor_value.getProgress() + getMinValue()));
        }
    }

    private void notifyParamChanged() {
        int value = m_vsb_sensor_value.getProgress() + getMinValue();
        List<String> list_values = new ArrayList<>();
        float offset = getStateOffset();
        list_values.add(offset == 0f ? String.valueOf(value) : String.valueOf(value + offset));

        m_tv_sensor_value.setText(formatValue(value));

        // Update margin so seekbar thumb and condition value are aligned
        float factor = (float) (m_vsb_sensor_value.getMax() - m_vsb_sensor_value.getProgress()) / (float) m_vsb_sensor_value.getMax();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, getResources().getDisplayMetrics()));
        params.weight = 1f;
        int margin = m_ll_selector_container.getMeasuredHeight() - m_tv_sensor_value.getMeasuredHeight();
        params.setMargins(0, (int) (margin * factor), 0, 0);
        m_tv_sensor_value.setLayoutParams(params);

        StaticDeviceStateCondition.Operator operator = m_cb_more_than.isChecked() ? StaticDeviceStateCondition.Operator.GREATER_THAN : StaticDeviceStateCondition.Operator.LOWER_THAN;
        float current = getCurrentValue();
        // With no reading, the condition is shown as not met.
        if (current == Float.MAX_VALUE) {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(false, m_img_condition_state, m_tv_condition_state);
        } else if (m_cb_less_than.isChecked()) {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(current < value, m_img_condition_state, m_tv_condition_state);
        } else {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(current > value, m_img_condition_state, m_tv_condition_state);
        }

        notifyListener(((Device) getDevice()).getDeviceUrl(), getStateName(), list_values, false, operator);
    }
}
