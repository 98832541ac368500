/*
 * Condition view for a water leak sensor. It writes an EQUALS condition on
 * core:WaterDetectionState with detected or notDetected. The reading is unknown when the device
 * has no state named WaterDetectionSensor.HISTORY_STATE; otherwise it comes from hasDetectedWater.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INWaterDetectionSensor;
import com.drarefen.epos.device.overkiz.WaterDetectionSensor;

/**
 * View to change condition parameter of water detection sensor
 */
public class WaterDetectionSensorView extends DetectionSensorView<INWaterDetectionSensor> {

    public WaterDetectionSensorView(Context context) {
        super(context);
    }

    public WaterDetectionSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterDetectionSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getStateName() {
        return "core:WaterDetectionState";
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
        return isDetected ? R.string.sensor_detected_water_leak : R.string.sensor_not_detected_water_leak;
    }

    @Override
    protected int getStateIcon(boolean isDetected) {
        // The _detected icon is used for a leak, and the plain icon for no leak.
        return isDetected ? R.drawable.ic_flood_sensor_detected : R.drawable.ic_flood_sensor;
    }

    @Override
    protected int getDetectedColor() {
        // A detected leak uses the humidity sensor colour.
        return R.color.sensor_humidity_sensor;
    }

    @Nullable
    @Override
    protected Boolean hasDetected() {
        // A missing history state is the unknown case, which DetectionSensorView shows as not met.
        // Having the state does not by itself mean water was detected.
        if (getDevice().findStateWithName(WaterDetectionSensor.HISTORY_STATE) == null) {
            return null;
        }
        // Once the history state exists, the device's own leak flag decides the reading.
        return getDevice().hasDetectedWater();
    }
}
