/*
 * Prepares chart display for device history at three granularities: daily, monthly, or otherwise
 * one point per minute. setChartLayoutParams sets scrolling, x-axis label count and colours for
 * the chosen granularity. addChartValues fills the caller's timestamp list and LineChartAdapter
 * with an evenly stepped time grid, then adds each history sample as a scaled long value.
 * setMinAndMax pads a min/max pair by ten percent of their spread and writes the rounded result to
 * the left axis. The same isDaily and isMonthly flags steer both setChartLayoutParams and
 * addChartValues, so callers should pass matching values to each.
 */
package com.drarefen.app.helpers;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.drarefen.app.R;
import com.drarefen.chartlib.adapter.LineChartAdapter;
import com.drarefen.chartlib.adapter.values.LineChartAdapterValue;
import com.drarefen.chartlib.adapter.values.LinearChartAdapterValue;
import com.drarefen.chartlib.chart.Chart;
import com.drarefen.chartlib.formatter.AxisFormatter;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.CumulativeElectricPowerConsumptionSensor;
import com.drarefen.epos.device.overkiz.RelativeHumiditySensor;
import com.drarefen.epos.device.overkiz.TemperatureSensor;
import com.drarefen.epos.models.DeviceStateHistoryValue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartLayoutHelper {

    /**
     * isDaily is tested before isMonthly, so if both are true the daily settings win. Daily shows
     * 12 x-axis labels, monthly one per value (length), and the remaining case 24. Every branch
     * installs the same formatter.
     */
    public static void setChartLayoutParams(Context context, Chart chart, int length, boolean isDaily, boolean isMonthly, AxisFormatter axiFormatter) {
        if(isDaily){
            chart.setScroll(true, 48);
            chart.setXAxisFormatter(axiFormatter);
            chart.setNbValuesXAxis(12);
        }else if(isMonthly){
            chart.setScroll(true, 32);
            chart.setXAxisFormatter(axiFormatter);
            chart.setNbValuesXAxis(length);
        }else{
            chart.setScroll(true, 2);
            chart.setXAxisFormatter(axiFormatter);
            chart.setNbValuesXAxis(24);
        }

        // The 32dp margin is converted to pixels for the current screen density, so at density 2.0
        // the x-axis margin is 64 pixels.
        chart.setXAxisMargin(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.f, context.getResources().getDisplayMetrics()));
        chart.setXAxisColor(ContextCompat.getColor(context, R.color.gray_text));
        chart.setDisplayXAxis(false);
        chart.setDisplayYAxis(false);
        chart.setGridColor(ContextCompat.getColor(context, R.color.light_gray));
    }

    public static float temperatureToCelcius(TemperatureSensor temperatureSensor, float value) {
        float celc = value;
        // Only Kelvin readings are converted, for example 293.15 becomes 20.0. Any other measure
        // type is returned unchanged.
        if (temperatureSensor.getTemperatureMeasureType() == EPOSDevicesStates.TemperatureMeasuredType.KELVIN) celc = value - 273.15f;

        return celc;
    }

    /**
     * Timestamps are Unix seconds cast to int. Nothing is added when deviceStateHistoryValues is
     * null, not even the time grid.
     */
    public static void addChartValues(Device device, LineChartAdapter lineChartAdapter, List<Integer> timestamps, List<DeviceStateHistoryValue> deviceStateHistoryValues, boolean isDaily, boolean isMonthly, Calendar fromDay, Calendar today) {
        if (deviceStateHistoryValues != null){

            // Works on a copy so the loop's date arithmetic leaves the caller's fromDay untouched.
            Calendar fake = Calendar.getInstance();
            fake.setTimeInMillis(fromDay.getTimeInMillis());
            // The bound is inclusive, so today itself gets a slot. Steps are one month, one day or
            // one minute, in the same priority as setChartLayoutParams. Only daily and monthly add
            // Long.MIN_VALUE placeholder points, giving each slot an entry even without a sample.
            while(fake.getTimeInMillis() <= today.getTimeInMillis()){
                timestamps.add((int)(fake.getTimeInMillis() / 1000));
                if(isDaily || isMonthly) lineChartAdapter.add(new LineChartAdapterValue((int)(fake.getTimeInMillis() / 1000), Long.MIN_VALUE));
                if(isMonthly) fake.add(Calendar.MONTH, 1);
                else if(isDaily) fake.add(Calendar.DATE, 1);
                else fake.add(Calendar.MINUTE, 1);
            }

            for (DeviceStateHistoryValue deviceStateHistoryValue : deviceStateHistoryValues) {
                // History times are in milliseconds. Dividing by 1000 puts them in the same
                // seconds unit as the grid.
                int timestamp = (int) (deviceStateHistoryValue.getWhen() / 1000);

                Date date = new Date(deviceStateHistoryValue.getWhen());
                // In minute mode the second count is truncated to a whole minute, for example
                // 1000000 becomes 999960.
                if (!isMonthly && !isDaily)
                    timestamp = timestamp / 60 * 60;

                float value = device instanceof TemperatureSensor ? temperatureToCelcius((TemperatureSensor) device, deviceStateHistoryValue.getValue()) : deviceStateHistoryValue.getValue();
                // Values are stored as longs, so fractions are scaled before truncation. A kWh
                // reading of 2.5 becomes 2500000 and other consumption units are multiplied by
                // 1000. Humidity is only truncated, so 45.7 becomes 45. Any other device, such as
                // a temperature of 21.4, becomes 21400.
                if (device instanceof CumulativeElectricPowerConsumptionSensor) {
                    if (((CumulativeElectricPowerConsumptionSensor) device).getMeasureType() == EPOSDevicesStates.ConsumptionMeasureType.KWH) {
                        lineChartAdapter.add(new LineChartAdapterValue(timestamp, (long) (value * 1e6f)));
                    } else {
                        lineChartAdapter.add(new LineChartAdapterValue(timestamp, (long) (value * 1000f)));
                    }
                } else if (device instanceof RelativeHumiditySensor) {
                    lineChartAdapter.add(new LineChartAdapterValue(timestamp, (long) value));
                } else {
                    lineChartAdapter.add(new LineChartAdapterValue(timestamp, (long) (value * 1000f)));
                }
            }
        }
    }

    public static void setMinAndMax(Chart chart, LinearChartAdapterValue min, LinearChartAdapterValue max) {
        if (min != null && max != null) {
            // Both bounds move outward by 10% of the spread. With min 20 and max 30 the spread is
            // 10, giving 19 and 31. When min equals max there is no padding.
            float minValue = min.getValue() - ((max.getValue() - min.getValue()) * 0.1f);
            float maxValue = max.getValue() + ((max.getValue() - min.getValue()) * 0.1f);

            // The lower bound is clamped to 0 and the upper to at least 1, then both are rounded
            // to whole axis values. Nothing changes if either input is null.
            if (minValue < 0) minValue = 0;
            if (maxValue < 1) maxValue = 1;
            chart.getLeftAxis().setMin(Math.round(minValue));
            chart.getLeftAxis().setMax(Math.round(maxValue));
        }
    }
}
