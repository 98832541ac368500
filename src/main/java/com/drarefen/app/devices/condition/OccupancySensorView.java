/*
 * Condition view for an occupancy sensor. It writes an EQUALS condition on core:OccupancyState
 * with personInside or noPersonInside, and shows the same texts, icons and colour as
 * MotionSensorView. Its reading comes from the device's current occupancy person state.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INOccupancySensor;
import com.drarefen.epos.device.EPOSDevicesStates;

/**
 * View to change condition parameter of occupancy sensor
 */
public class OccupancySensorView extends DetectionSensorView<INOccupancySensor> {

    public OccupancySensorView(Context context) {
        super(context);
    }

    public OccupancySensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupancySensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getStateName() {
        return "core:OccupancyState";
    }

    @Override
    protected String getDetectedValue() {
        return "personInside";
    }

    @Override
    protected String getNotDetectedValue() {
        return "noPersonInside";
    }

    @Override
    protected int getStateText(boolean isDetected) {
        // The motion sensor strings and icons are used here for occupancy too.
        return isDetected ? R.string.sensor_detect_motion : R.string.sensor_no_detect_motion;
    }

    @Override
    protected int getStateIcon(boolean isDetected) {
        return isDetected ? R.drawable.ic_motion_sensor : R.drawable.ic_motion_sensor_off;
    }

    @Override
    protected int getDetectedColor() {
        return R.color.sensor_occupancy_sensor;
    }

    @Nullable
    @Override
    protected Boolean hasDetected() {
        EPOSDevicesStates.OccupancyState state = getDevice().getCurrentOccupancyPersonState();
        // UNKNOWN becomes null, which DetectionSensorView shows as not met. PERSON_IN reads as
        // detected, and every other state reads as not detected.
        return state == EPOSDevicesStates.OccupancyState.UNKNOWN ? null : state == EPOSDevicesStates.OccupancyState.PERSON_IN;
    }
}
