/*
 * Humidity threshold view. The seek bar runs from 0 to 100 percent, and the condition is written
 * on core:RelativeHumidityState with no offset. The device's current humidity is compared with the
 * chosen whole percent.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INRelativeHumiditySensor;

/**
 * View to change condition parameter of relative humidity sensor, in percent
 */
public class RelativeHumiditySensorView extends ThresholdSensorView<INRelativeHumiditySensor> {

    /**
     * With a minimum of 0, the seek bar progress equals the percent: progress 45 means 45 %.
     */
    private static final int MIN_HUMIDITY = 0;
    private static final int MAX_HUMIDITY = 100;

    public RelativeHumiditySensorView(Context context) {
        super(context);
    }

    public RelativeHumiditySensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeHumiditySensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getStateName() {
        return "core:RelativeHumidityState";
    }

    @Override
    protected int getMinValue() {
        return MIN_HUMIDITY;
    }

    @Override
    protected int getMaxValue() {
        return MAX_HUMIDITY;
    }

    @Override
    protected String formatValue(int value) {
        return getContext().getString(R.string.device_x_percents, value);
    }

    @Override
    protected float getCurrentValue() {
        // The float reading is compared with a whole-number threshold. For example, 45.5 against
        // 45 counts as greater than.
        return getDevice().getCurrentHumidity();
    }
}
