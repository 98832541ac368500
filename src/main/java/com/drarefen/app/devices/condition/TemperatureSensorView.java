/*
 * Temperature threshold view with a seek bar from -20 to 50 °C. The bar has 70 steps, and the
 * value is its progress plus -20, so progress 41 gives 21 °C. For a device measuring in kelvin,
 * the written value adds TemperatureSensor.KELVIN_OFFSET, while the shown value and the met check
 * stay in Celsius.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INTemperatureSensor;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.TemperatureSensor;

/**
 * View to change condition parameter of temperature sensor, in degrees Celsius
 */
public class TemperatureSensorView extends ThresholdSensorView<INTemperatureSensor> {

    /**
     * The seek bar max is 50 - (-20) = 70, and progress 0 stands for -20 °C.
     */
    private static final int MIN_TEMPERATURE = -20;
    private static final int MAX_TEMPERATURE = 50;

    public TemperatureSensorView(Context context) {
        super(context);
    }

    public TemperatureSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getStateName() {
        return "core:TemperatureState";
    }

    @Override
    protected int getMinValue() {
        return MIN_TEMPERATURE;
    }

    @Override
    protected int getMaxValue() {
        return MAX_TEMPERATURE;
    }

    @Override
    protected String formatValue(int value) {
        // The value goes in as a String, while the humidity view passes its int.
        return getContext().getString(R.string.device_x_degrees_celcius, String.valueOf(value));
    }

    @Override
    protected float getCurrentValue() {
        return getDevice().getCurrentTemperatureCelsius();
    }

    @Override
    protected float getStateOffset() {
        // Only the KELVIN measure type gets an offset. Any other type writes the Celsius value
        // unchanged, so 21 is sent as "21".
        return getDevice().getTemperatureMeasureType() == EPOSDevicesStates.TemperatureMeasuredType.KELVIN ? TemperatureSensor.KELVIN_OFFSET : 0f;
    }
}
