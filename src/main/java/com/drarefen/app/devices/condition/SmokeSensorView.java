/*
 * Condition view for a smoke sensor. It writes an EQUALS condition on core:SmokeState with
 * detected or notDetected, using its own texts, icons and colour. The reading comes from the
 * device's current smoke state.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INSmokeSensor;
import com.drarefen.epos.device.EPOSDevicesStates;

/**
 * View to change condition parameter of smoke sensor
 */
public class SmokeSensorView extends DetectionSensorView<INSmokeSensor> {

    public SmokeSensorView(Context context) {
        super(context);
    }

    public SmokeSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmokeSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getStateName() {
        // These state name and values are also the ones that WaterDetectionSensorView's values
        // match, apart from the state name.
        return "core:SmokeState";
    }

    @Override
    protected String getDetectedValue() {
        return "detected";
    }

    @Override
    protected String getNotDetectedValue() {
        return "notDetected";
    }

    @Override
    protected int getStateText(boolean isDetected) {
        return isDetected ? R.string.sensor_detected_smoke : R.string.sensor_not_detected_smoke;
    }

    @Override
    protected int getStateIcon(boolean isDetected) {
        return isDetected ? R.drawable.ic_smoke_sensor : R.drawable.ic_smoke_sensor_off;
    }

    @Override
    protected int getDetectedColor() {
        return R.color.sensor_smoke_sensor;
    }

    @Nullable
    @Override
    protected Boolean hasDetected() {
        EPOSDevicesStates.SmokeStates state = getDevice().getCurrentSmokeState();
        // UNKNOWN becomes null, which is shown as not met. Only DETECTED counts as detected, and
        // every other known state reads as not detected.
        return state == EPOSDevicesStates.SmokeStates.UNKNOWN ? null : state == EPOSDevicesStates.SmokeStates.DETECTED;
    }
}
