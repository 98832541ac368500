/*
 * Lets the installer choose, with one switch, whether a contact sensor condition expects open or
 * closed. Each switch change redraws the circle icon and state texts through setDetectionState.
 * notifyParamChanged then shows whether the device's contact state already matches and sends the
 * choice as an equals condition. The device must be set before the switch or setCondition fires.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INContactSensor;
import com.drarefen.app.devices.condition.helpers.ConditionLayoutHelper;
import com.drarefen.app.views.CircleDrawable;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View to change condition parameter of contact sensor
 */
public class ContactSensorView extends ConditionSteeringView<INContactSensor> {

    private ImageView m_img_condition_state;
    private TextView m_tv_condition_state;
    protected TextView mContactSensorHeaderState;
    protected DefaultCircleView mContactSensorDefaultcircleview;
    protected Switch mContactSensorSwitch;
    protected TextView mContactSensorBottomState;

    private CompoundButton.OnCheckedChangeListener mSwitchClickListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDetectionState(mContactSensorSwitch.isChecked());
            notifyParamChanged();
        }
    };

    public ContactSensorView(Context context) {
        super(context);
    }

    public ContactSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        m_img_condition_state = findViewById(R.id.img_condition_state);
        m_tv_condition_state = findViewById(R.id.tv_condition_state);
        mContactSensorHeaderState = findViewById(R.id.contact_sensor_header_state);
        mContactSensorDefaultcircleview = findViewById(R.id.contact_sensor_defaultcircleview);
        mContactSensorSwitch = findViewById(R.id.contact_sensor_switch);
        mContactSensorBottomState = findViewById(R.id.contact_sensor_bottom_state);

        mContactSensorSwitch.setOnCheckedChangeListener(mSwitchClickListener);
        // Draws the closed state. The switch is changed, and its listener fired, only if it is not
        // already off.
        init();
    }


    private void init() {
        setDetectionState(false);
    }

    /**
     * Open shows a coloured circle with the open icon and no inner padding, while closed shows a
     * background drawable and the close icon. The header fills only the second placeholder of its
     * format and leaves the first one empty.
     */
    protected void setDetectionState(boolean isOpen) {

        if (isOpen) {
            mContactSensorDefaultcircleview.setBackgroundColorResource(R.color.sensor_contact_sensor);
            mContactSensorDefaultcircleview.setImageDrawable(new CircleDrawable(getContext(),
                    R.drawable.ic_open_sensor, true, R.color.white, false));
            mContactSensorDefaultcircleview.setInnerPadding(0);
        } else {

            mContactSensorDefaultcircleview.setBackgroundDrawableResource(R.drawable.background_rts_generic_four_t);
            mContactSensorDefaultcircleview.setImageResource(R.drawable.ic_close_sensor);
        }

        String stateString = getContext().getString(isOpen ? R.string.sensor_open : R.string.sensor_clos);

        mContactSensorHeaderState.setText(String.format(Locale.getDefault(),
                getContext().getString(R.string.smart_x_equals_to_y), "", stateString));
        mContactSensorBottomState.setText(stateString);
        // The switch is set only when it differs. When called from the switch listener it already
        // matches, so the listener does not fire again.
        if (mContactSensorSwitch.isChecked() != isOpen) {
            mContactSensorSwitch.setChecked(isOpen);
        }
    }

    @Override
    public void setCondition(StaticDeviceStateCondition condition) {
        if (condition != null) {
            // Only the exact value "open" turns the switch on, and anything else means closed. An
            // empty values list throws.
            if (condition.getValues().get(0).equals("open")) {
                mContactSensorSwitch.setChecked(true);
            } else {
                mContactSensorSwitch.setChecked(false);
            }
        }
        // This runs even for a null condition. If the switch changed above, its listener has
        // already notified, so the listener hears the same condition twice.
        notifyParamChanged();
    }

    private void notifyParamChanged() {
        List<String> list_values = new ArrayList<>();
        if (mContactSensorSwitch.isChecked()) {
            list_values.add("open");
        } else {
            list_values.add("closed");
        }
        StaticDeviceStateCondition.Operator operator = StaticDeviceStateCondition.Operator.EQUALS;
        // An UNKNOWN contact state shows the condition as not met. Otherwise the condition is met
        // when the device's open state equals the switch.
        if (getDevice().getCurrentContactState() == EPOSDevicesStates.ContactStates.UNKNOWN) {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(false, m_img_condition_state, m_tv_condition_state);
        } else {
            ConditionLayoutHelper.changeLayoutIfConditionIsTrue(getDevice().isOpen() == mContactSensorSwitch.isChecked(), m_img_condition_state, m_tv_condition_state);
        }
        // Sends "open" or "closed" as the only value for the contact state, with the flag true.
        notifyListener(getDevice().getDeviceUrl(), "core:ContactState", list_values, true, operator);
    }
}
