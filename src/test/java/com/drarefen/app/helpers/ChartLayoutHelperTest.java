/*
 * Builds a kelvin temperature sensor from its JSON description, charts three daily values with
 * ChartLayoutHelper and checks the scaled values, the axis bounds and that the line is drawn.
 * addChartValues fills the adapter and the timestamp list; setChartLayoutParams and setMinAndMax
 * then size the chart from them. The chart is finally laid out and drawn into a bitmap whose red
 * pixels are counted. Native graphics mode makes drawing produce real pixels, so the count tests
 * real drawing.
 */
package com.drarefen.app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.drarefen.app.Kizy;
import com.drarefen.app.devices.InstallerDeviceFactory;
import com.drarefen.chartlib.adapter.LineChartAdapter;
import com.drarefen.chartlib.chart.Chart;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.DeviceStateHistoryValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartLayoutHelperTest {

    /**
     * Wraps a reading as a history value in K, its value stored as text, e.g. 293.15 as "293.15".
     */
    private static DeviceStateHistoryValue value(Calendar when, double kelvin) throws Exception {
        return new DeviceStateHistoryValue(new JSONObject().put("when", when.getTimeInMillis()).put("value", String.valueOf(kelvin)), "K");
    }

    @Test
    public void dailyTemperatureHistoryIsChartedInCelsius() throws Exception {
        // A temperature sensor measuring in kelvin, as the setup lists it.
        JSONObject json = new JSONObject().put("deviceURL", "io://1234-5678-9012/7").put("label", "Living room")
                .put("definition", new JSONObject().put("widgetName", "TemperatureSensor").put("uiClass", "TemperatureSensor"))
                .put("states", new JSONArray().put(new JSONObject().put("name", "core:TemperatureState").put("type", "2").put("value", "294.15")))
                .put("attributes", new JSONArray().put(new JSONObject().put("name", "core:MeasuredValueType").put("value", "core:TemperatureInKelvin")));
        // core:MeasuredValueType marks the readings as kelvin; the test expects them charted in
        // Celsius.
        Device sensor = new InstallerDeviceFactory().getDevice(json);

        // Local midnight today; fromDay is two days earlier, giving a three-day range from fromDay
        // to today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar fromDay = (Calendar) today.clone();
        fromDay.add(Calendar.DATE, -2);

        Chart chart = new Chart(RuntimeEnvironment.getApplication());
        LineChartAdapter adapter = new LineChartAdapter(chart.getContext());
        adapter.getPaint().setColor(Color.RED);
        adapter.getPaint().setStrokeWidth(6);
        List<Integer> timestamps = new ArrayList<>();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        // One value at midnight on each of the three days, fromDay through today.
        ChartLayoutHelper.addChartValues(sensor, adapter, timestamps,
                Arrays.asList(value(fromDay, 293.15), value(yesterday, 294.15), value(today, 298.15)), true, false, fromDay, today);

        // One slot a day, each holding that day's value.
        assertEquals(3, timestamps.size());
        assertEquals(3, adapter.getCount());
        // Celsius scaled by 1000: 293.15 K is 20 °C, stored as 20000; 298.15 K is 25 °C, 25000.
        assertEquals(20000, adapter.getMinValue().getValue());
        assertEquals(25000, adapter.getMaxValue().getValue());

        chart.setXValues(timestamps);
        chart.addDataSet(adapter);
        ChartLayoutHelper.setChartLayoutParams(chart.getContext(), chart, timestamps.size(), true, false, null);
        ChartLayoutHelper.setMinAndMax(chart, adapter.getMinValue(), adapter.getMaxValue());
        // Each bound is padded by 500, half a degree: 20000 − 500 = 19500 and 25000 + 500 = 25500.
        assertEquals(19500, chart.getLeftAxis().getMin());
        assertEquals(25500, chart.getLeftAxis().getMax());

        // The chart needs a measured size and layout before it can draw into the 400 × 300 bitmap.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // Counts pixels exactly equal to Color.RED, the 6 px line paint; none means the line was
        // not drawn.
        int red = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    red++;
                }
            }
        }
        assertTrue("the history line is drawn", red > 0);
    }
}
