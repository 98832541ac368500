/*
 * Exercises sensor views against the recorded cloud. History views must ask for the sensor state's
 * history and list the answered values under day headers. Chart views must show a no-history
 * message and ask for daily or monthly ranges as the period changes. Condition views must report
 * the condition they were given and show whether the current state meets it. Each helper starts a
 * one-sensor SDK session, attaches the view to a themed parent and drives it, while mListener
 * gathers each reported condition into mConditions.
 */
package com.drarefen.app.devices.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.CloudRecorder;
import com.drarefen.app.Kizy;
import com.drarefen.app.R;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.devices.condition.ConditionSteeringView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.StaticDeviceStateCondition;
import com.drarefen.kizyplay.AppTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Sensors: their history views list what the cloud recorded, their condition views build the
 * condition and show whether the sensor meets it now.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class SensorViewsTest {

    /**
     * Created per test and closed in tearDown; answer sets the body returned for a path and next
     * reads the recorded requests.
     */
    private CloudRecorder mCloud;
    private FrameLayout mParent;

    @Before
    public void setUp() throws Exception {
        mCloud = new CloudRecorder();
        mParent = DeviceViewsTest.themedParent();
    }

    @After
    public void tearDown() {
        mCloud.close();
    }

    private Device startSensor(String widget, String uiClass, String... states) throws Exception {
        // Sensors declare no commands; states again go as name, type, value triples.
        return mCloud.startSdk(CloudRecorder.device("io://1234-5678-9012/" + widget, widget, uiClass, new String[0], states)).get(0);
    }

    /**
     * Shows the sensor's view, lets it ask for its history and answers with two values of one day
     * and one of the next: the list gets a header per day and a row per value.
     */
    private RecyclerView history(String widget, String uiClass, Class<?> viewClass, String state, String value) throws Exception {
        // Milliseconds in a day: 86,400,000.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        // Rounds now down to a multiple of a day since the epoch and adds twelve hours, giving
        // noon UTC; e.g. now = 1.5 days in ms gives 1 day + 12 h.
        long today = now - now % day + 12 * 3600 * 1000L;
        // Two values yesterday at noon and 13:00 UTC and one today at noon: two day headers plus
        // three rows give the five items the callers expect.
        mCloud.answer("/history/", "{\"deviceUnit\":\"\",\"historyValues\":["
                + "{\"when\":" + (today - day) + ",\"value\":\"" + value + "\"},"
                + "{\"when\":" + (today - day + 3600000) + ",\"value\":\"" + value + "\"},"
                + "{\"when\":" + today + ",\"value\":\"" + value + "\"}]}");
        Device device = startSensor(widget, uiClass, state, "3", value);
        KizyDeviceView<?> view = ((InstallerDevice) device).getDeviceView(mParent.getContext(), mParent, KizyDeviceView.ViewType.steer);
        mParent.removeAllViews();
        mParent.addView(view);
        assertSame(viewClass, view.getClass());
        // refresh makes the view ask for its history; the request's path must name the state under
        // /states/.../history/.
        view.refresh();

        CloudRecorder.Request request = mCloud.next("/history/");
        assertEquals(true, request.path.contains("/states/" + state + "/history/"));
        RecyclerView list = view.findViewById(R.id.rv_list_values);
        // Waits until the view shows its list, after the answered history has come in.
        AppTestHelper.waitFor("the history list", () -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void historyViewsListTheValuesByDay() throws Exception {
        String[][] kinds = {
                {"ContactSensor", "ContactSensor", "core:ContactState", "open"},
                {"SmokeSensor", "SmokeSensor", "core:SmokeState", "detected"},
                {"WaterDetectionSensor", "ContactSensor", "core:WaterDetectionState", "detected"},
        };
        Class<?>[] views = {INContactSensorView.class, INSmokeSensorView.class, INWaterDetectionSensorView.class};
        for (int i = 0; i < kinds.length; i++) {
            RecyclerView list = history(kinds[i][0], kinds[i][1], views[i], kinds[i][2], kinds[i][3]);
            // Five items: one header per day and one row per value.
            assertEquals(kinds[i][0], 5, list.getAdapter().getItemCount());
        }
        // The smoke list tells each value: the last list shown is the water one, so look again.
        RecyclerView smoke = history("SmokeSensor", "SmokeSensor", INSmokeSensorView.class, "core:SmokeState", "detected");
        assertEquals("Smoke detected on SmokeSensor", firstRowText(smoke));
    }

    @Test
    public void contactAndWaterHistoriesTellTheirOwnStates() throws Exception {
        assertEquals("Open on ContactSensor", firstRowText(history("ContactSensor", "ContactSensor", INContactSensorView.class, "core:ContactState", "open")));
        assertEquals("Water leak detected on WaterDetectionSensor", firstRowText(history("WaterDetectionSensor", "ContactSensor",
                INWaterDetectionSensorView.class, "core:WaterDetectionState", "detected")));
    }

    private static String firstRowText(RecyclerView list) {
        // The list has to be measured and laid out at a fixed size before it creates child views;
        // 2000 px tall leaves room for the first header and rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Child 0 is the first day header, child 1 the value row under it.
        return ((TextView) list.getChildAt(1).findViewById(R.id.tv_history_value_action)).getText().toString();
    }

    @Test
    public void chartViewsTellWhenThePeriodHasNoHistory() throws Exception {
        // Each history request below gets an empty historyValues list.
        mCloud.answer("/history/", "{\"deviceUnit\":\"\",\"historyValues\":[]}");
        String[][] kinds = {
                {"TemperatureSensor", "TemperatureSensor", "core:TemperatureState"},
                {"RelativeHumiditySensor", "AirSensor", "core:RelativeHumidityState"},
                {"CumulativeElectricPowerConsumptionSensor", "ElectricitySensor", "core:ElectricEnergyConsumptionState"},
        };
        for (String[] kind : kinds) {
            // Every chart kind gets a current reading of 20 of type 2, but no history.
            Device device = startSensor(kind[0], kind[1], kind[2], "2", "20");
            KizyDeviceView<?> view = ((InstallerDevice) device).getDeviceView(mParent.getContext(), mParent, KizyDeviceView.ViewType.steer);
            mParent.removeAllViews();
            mParent.addView(view);
            assertSame(KizySensorChartView.class, view.getClass());
            view.refresh();

            assertEquals(kind[0], true, mCloud.next("/history/").path.contains("/states/" + kind[2] + "/history/"));
            // Lets the answered empty history reach the view before its visibility is read.
            mCloud.settle();
            assertEquals(kind[0], View.VISIBLE, view.findViewById(R.id.tv_no_history).getVisibility());
            // With no history the chart is GONE, not merely hidden, while the message is visible.
            assertEquals(kind[0], View.GONE, view.findViewById(R.id.chart_history).getVisibility());
        }
        // The month and the year ask for daily and monthly values.
        mParent.findViewById(R.id.rb_history_month).performClick();
        mCloud.next("/history/daily/");
        mParent.findViewById(R.id.rb_history_year).performClick();
        mCloud.next("/history/monthly/");
        // Previous asks for the whole year before.
        Calendar year = Calendar.getInstance();
        // From 1 January last year at 00:00:00.000 in the default time zone; adding a year and
        // subtracting 1 ms makes the end 31 December last year, 23:59:59.999.
        year.set(year.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1, 0, 0, 0);
        year.set(Calendar.MILLISECOND, 0);
        long from = year.getTimeInMillis();
        year.add(Calendar.YEAR, 1);
        // With the year period chosen, the decrease button steps back one whole year.
        mParent.findViewById(R.id.iv_btn_decrease_date).performClick();
        // The path must end with the range's start and end as epoch milliseconds.
        assertEquals(true, mCloud.next("/history/monthly/").path.endsWith("/monthly/" + from + "/" + (year.getTimeInMillis() - 1)));
    }

    /**
     * Each entry is {stateUrl, values, boolValue, operator} as a view reported them; condition
     * clears the list before setCondition and reads the last entry.
     */
    private final List<Object[]> mConditions = new ArrayList<>();
    private final ConditionSteeringView.ConditionViewListener mListener = new ConditionSteeringView.ConditionViewListener() {
        @Override
        public void onConditionSet(String deviceUrl, String stateUrl, List<String> values, boolean boolValue, StaticDeviceStateCondition.Operator operator) {
            mConditions.add(new Object[]{stateUrl, values, boolValue, operator});
        }
    };

    /**
     * Shows the sensor's condition view with the given condition and returns the condition it
     * reports and whether it says the sensor meets it now.
     */
    private Object[] condition(String widget, String uiClass, String state, String current, StaticDeviceStateCondition.Operator operator, String value) throws Exception {
        Device device = startSensor(widget, uiClass, state, "3", current);
        ConditionSteeringView<?> view = ((InstallerDevice) device).getConditionView(mParent.getContext(), mParent);
        mParent.removeAllViews();
        mParent.addView(view);
        // Registered before setCondition, so the report it triggers is captured.
        view.registerListener(mListener);
        mConditions.clear();
        view.setCondition(new StaticDeviceStateCondition(device.getDeviceUrl(), Arrays.asList(value), operator, state));
        // setCondition must have reported at least once; get on an empty list throws
        // IndexOutOfBoundsException and fails the test.
        Object[] reported = mConditions.get(mConditions.size() - 1);
        String shown = ((TextView) view.findViewById(R.id.tv_condition_state)).getText().toString();
        // The fifth element is true only when the state label shows exactly the condition_met
        // string.
        return new Object[]{reported[0], reported[1], reported[2], reported[3], shown.equals(view.getContext().getString(R.string.condition_met))};
    }

    @Test
    public void detectionConditionViewsSetTheStateAndTellIfItHoldsNow() throws Exception {
        StaticDeviceStateCondition.Operator equals = StaticDeviceStateCondition.Operator.EQUALS;
        // Expected order: state, values, boolValue, operator, met now; detection states report
        // boolValue true.
        assertEquals(Arrays.asList("core:ContactState", Arrays.asList("open"), true, equals, true),
                Arrays.asList(condition("ContactSensor", "ContactSensor", "core:ContactState", "open", equals, "open")));
        // The motion sensor uses core:OccupancyState; personInside is not met while the state is
        // noPersonInside.
        assertEquals(Arrays.asList("core:OccupancyState", Arrays.asList("personInside"), true, equals, false),
                Arrays.asList(condition("MotionSensor", "OccupancySensor", "core:OccupancyState", "noPersonInside", equals, "personInside")));
        assertEquals(Arrays.asList("core:OccupancyState", Arrays.asList("noPersonInside"), true, equals, true),
                Arrays.asList(condition("OccupancySensor", "OccupancySensor", "core:OccupancyState", "noPersonInside", equals, "noPersonInside")));
        assertEquals(Arrays.asList("core:SmokeState", Arrays.asList("detected"), true, equals, true),
                Arrays.asList(condition("SmokeSensor", "SmokeSensor", "core:SmokeState", "detected", equals, "detected")));
        // The water sensor is detected, so a condition on notDetected is not met.
        assertEquals(Arrays.asList("core:WaterDetectionState", Arrays.asList("notDetected"), true, equals, false),
                Arrays.asList(condition("WaterDetectionSensor", "ContactSensor", "core:WaterDetectionState", "detected", equals, "notDetected")));
    }

    @Test
    public void luminanceConditionIsNotMetWithoutAReading() throws Exception {
        StaticDeviceStateCondition.Operator lower = StaticDeviceStateCondition.Operator.LOWER_THAN;
        // With an empty current value the condition is still reported with 1050 but not shown as
        // met.
        assertEquals(Arrays.asList("core:LuminanceState", Arrays.asList("1050"), false, lower, false),
                Arrays.asList(condition("LuminanceSensor", "LightSensor", "core:LuminanceState", "", lower, "1050")));
    }

    @Test
    public void thresholdConditionViewsSetTheValueAndTellIfItHoldsNow() throws Exception {
        StaticDeviceStateCondition.Operator greater = StaticDeviceStateCondition.Operator.GREATER_THAN;
        StaticDeviceStateCondition.Operator lower = StaticDeviceStateCondition.Operator.LOWER_THAN;
        // Threshold conditions report boolValue false; 21.5 > 19 is met, 45 > 60 is not, 300 <
        // 1050 is.
        assertEquals(Arrays.asList("core:TemperatureState", Arrays.asList("19"), false, greater, true),
                Arrays.asList(condition("TemperatureSensor", "TemperatureSensor", "core:TemperatureState", "21.5", greater, "19")));
        assertEquals(Arrays.asList("core:RelativeHumidityState", Arrays.asList("60"), false, greater, false),
                Arrays.asList(condition("RelativeHumiditySensor", "AirSensor", "core:RelativeHumidityState", "45", greater, "60")));
        assertEquals(Arrays.asList("core:LuminanceState", Arrays.asList("1050"), false, lower, true),
                Arrays.asList(condition("LuminanceSensor", "LightSensor", "core:LuminanceState", "300", lower, "1050")));
        // a consumption is set in Wh and shown in kWh
        assertEquals(Arrays.asList("core:ElectricEnergyConsumptionState", Arrays.asList("1000"), false, greater, true),
                Arrays.asList(condition("CumulativeElectricPowerConsumptionSensor", "ElectricitySensor", "core:ElectricEnergyConsumptionState", "1500", greater, "1000")));
        // Read from the consumption view, the last in the parent: 1000 Wh must show as 1 kWh.
        assertEquals("1 kWh", ((TextView) mParent.findViewById(R.id.tv_consumption_value)).getText().toString());
    }
}
