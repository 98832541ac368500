/*
 * Base view for a two-valued sensor condition. A switch picks either the subclass's detected value
 * or its not-detected value, and each change is sent to the condition listener as an EQUALS
 * condition on the subclass's state name. Subclasses supply the state name, both values, the
 * texts, icons and colour, and the device's current reading. A switch change, whether from a tap
 * or from setChecked, goes through the checked-change listener to setDetectionState, which redraws
 * the circle and texts. It then goes to notifyParamChanged, which also shows whether the device
 * meets the chosen condition now. onFinishInflate must run before setCondition, because both
 * setCondition and setDetectionState use the views it looks up.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.drarefen.app.R;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.devices.condition.helpers.ConditionLayoutHelper;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View to choose the condition of a detection sensor (motion, occupancy, smoke, water), like
 * ContactSensorView does for contact sensors: a checked switch means "detected".
 */
public abstract class DetectionSensorView<D extends InstallerDevice> extends ConditionSteeringView<D> {

    private ImageView m_img_condition_state;
    private TextView m_tv_condition_state;
    protected TextView mSensorHeaderState;
    protected DefaultCircleView mSensorDefaultcircleview;
    protected Switch mSensorSwitch;
    protected TextView mSensorBottomState;

    /**
     * Runs for taps and for programmatic setChecked calls alike, but only when the checked state
     * actually changes.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchClickListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDetectionState(isChecked);
            notifyParamChanged();
        }
    };

    public DetectionSensorView(Context context) {
        super(context);
    }

    public DetectionSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectionSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Name of the state the condition is set on.
     */
    protected abstract String getStateName();

    /**
     * State values meaning detected and not detected.
     */
    protected abstract String getDetectedValue();

    protected abstract String getNotDetectedValue();

    @StringRes
    protected abstract int getStateText(boolean isDetected);

    @DrawableRes
    protected abstract int getStateIcon(boolean isDetected);

    @ColorRes
    protected abstract int getDetectedColor();

    /**
     * The sensor's current value, null when it is unknown.
     */
    @Nullable
    protected abstract Boolean hasDetected();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The views are looked up in this view's inflated layout. The sensor widgets use the
        // contact_sensor ids.
        m_img_condition_state = findViewById(R.id.img_condition_state);
        m_tv_condition_state = findViewById(R.id.tv_condition_state);
        mSensorHeaderState = findViewById(R.id.contact_sensor_header_state);
        mSensorDefaultcircleview = findViewById(R.id.contact_sensor_defaultcircleview);
        mSensorSwitch = findViewById(R.id.contact_sensor_switch);
        mSensorBottomState = findViewById(R.id.contact_sensor_bottom_state);

        // The listener is attached before the initial state is drawn. So if the layout starts the
        // switch checked, setDetectionState(false) unchecks it through the listener and also
        // notifies. If the switch starts unchecked, nothing is notified.
        mSensorSwitch.setOnCheckedChangeListener(mSwitchClickListener);
        // The view starts in the not detected state.
        setDetectionState(false);
    }

    /**
     * The switch is only set when it differs from isDetected. Because of this, a call coming from
     * the switch's own listener does not set it again.
     */
    protected void setDetectionState(boolean isDetected) {
        if (isDetected) {
            mSensorDefaultcircleview.setBackgroundColorResource(getDetectedColor());
        } else {
            // Not detected shows a fixed drawable instead of the subclass's colour.
            mSensorDefaultcircleview.setBackgroundDrawableResource(R.drawable.background_rts_generic_four_t);
        }
        mSensorDefaultcircleview.setImageResource(getStateIcon(isDetected));

        String stateString = getContext().getString(getStateText(isDetected));
        // smart_x_equals_to_y gets an empty first argument and the state text as the second.
        mSensorHeaderState.setText(String.format(Locale.getDefault(),
                getContext().getString(R.string.smart_x_equals_to_y), "", stateString));
        mSensorBottomState.setText(stateString);
        if (mSensorSwitch.isChecked() != isDetected) {
            mSensorSwitch.setChecked(isDetected);
        }
    }

    @Override
    public void setCondition(StaticDeviceStateCondition condition) {
        if (condition != null) {
            // Only the first value counts. Any value other than the detected one, including the
            // not-detected one, unchecks the switch. A null condition leaves the switch unchanged
            // but still notifies the current choice.
            mSensorSwitch.setChecked(getDetectedValue().equals(condition.getValues().get(0)));
        }
        notifyParamChanged();
    }

    private void notifyParamChanged() {
        List<String> list_values = new ArrayList<>();
        // The sent value follows the switch, not the device's reading.
        list_values.add(mSensorSwitch.isChecked() ? getDetectedValue() : getNotDetectedValue());
        // The condition is shown as met when the reading matches the switch. For example, a
        // not-detected reading with the switch unchecked counts as met.
        Boolean detected = hasDetected();
        // With an unknown state, the condition is shown as not met.
        ConditionLayoutHelper.changeLayoutIfConditionIsTrue(detected != null && detected == mSensorSwitch.isChecked(),
                m_img_condition_state, m_tv_condition_state);
        // The device is cast to Device to get its URL, so each D used with this view must also be
        // a Device.
        notifyListener(((Device) getDevice()).getDeviceUrl(), getStateName(), list_values, true,
                StaticDeviceStateCondition.Operator.EQUALS);
    }
}
