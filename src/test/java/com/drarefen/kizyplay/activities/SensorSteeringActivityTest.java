/*
 * Checks the sensors list and a sensor's screen against the CloudServer of the base class: the
 * history list, edit mode, deletion, renaming and the temperature sensor's day chart. sensorsList
 * and openSensor sign in and reach a sensor through menu position 1. yesterdaysChart steps the
 * date selector back one day and waits for a chart whose first x value is that day's midnight in
 * epoch seconds. The chart tests then feed SensorHistoryValuesManager answers for other days, and
 * assertYesterdaysReadings checks by count and by x values that the chart still shows yesterday.
 */
package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.views.GraphDateSelectorView;
import com.drarefen.chartlib.adapter.LineChartAdapter;
import com.drarefen.chartlib.chart.Chart;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/**
 * The sensors list and a sensor's screen, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorSteeringActivityTest extends CloudScreenTestBase {

    private static final String CONTACT_SENSOR = "io://1605-8346-2791/4419083";
    /**
     * The sensor listed as Température séjour; the history requests below are sent for this URL.
     */
    private static final String TEMPERATURE_SENSOR = "zwave://1605-8346-2791/9#2";
    /**
     * Checked gone through DeviceManager after the deletion.
     */
    private static final String SMOKE_SENSOR = "io://1605-8346-2791/5530971";

    /** Signs in and opens the menu's sensors list, once it shows the sensor. */
    private static MainActivity sensorsList(String label) {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 1);
        // Waits for the label, since the list fills in after the menu closes.
        waitFor("the sensors list", () -> describe(main).contains(label));
        return main;
    }

    /** Signs in and opens the sensor from the menu's sensors list. */
    private static SensorSteeringActivity openSensor(String label) {
        MainActivity main = sensorsList(label);
        findRow(main, label).performClick();
        return (SensorSteeringActivity) startNext(main);
    }

    @Test
    public void theSensorsListOpensASensorWithItsStateAndHistory() {
        SensorSteeringActivity sensor = openSensor("Fenêtre chambre");

        RecyclerView history = sensor.findViewById(R.id.rv_list_values);
        // Needs both a visible list and at least one row.
        waitFor("the history", () -> history.getVisibility() == View.VISIBLE && history.getAdapter().getItemCount() > 0);
        assertEquals("Fenêtre chambre", sensor.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aGatewayEventInEditModeLeavesOnlyTheEditList() {
        MainActivity main = sensorsList("Fenêtre chambre");
        shadowOf(main).clickMenuItem(R.id.menu_action_edit);

        // A gateway change while edit mode is on must leave only the edit list showing, not switch
        // back to the device list.
        GatewayManager.getInstance().notifyListeners();

        assertEquals(View.GONE, main.findViewById(R.id.trv_list_devices).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recycler_view_edit).getVisibility());
    }

    @Test
    public void aSensorDeletedAfterLeavingTheSensorsListIsGone() {
        MainActivity main = sensorsList("Détecteur de fumée");
        shadowOf(main).clickMenuItem(R.id.menu_action_edit);
        findRow(main, "Détecteur de fumée").findViewById(R.id.btn_delete_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the home list replaces the sensors list before the cloud confirms the deletion
        MainActivityTest.chooseInMenu(main, 0);
        waitFor("the sensor gone", () -> DeviceManager.getInstance().getDeviceByUrl(SMOKE_SENSOR) == null);
        // Runs what is left on the looper after the removal, so the handling of that event happens
        // before the test ends.
        idle();
    }

    /** Opens the temperature sensor and clicks previous; {@code day} ends on yesterday's midnight. */
    private static Chart yesterdaysChart(Calendar day) {
        SensorSteeringActivity sensor = openSensor("Température séjour");

        Chart chart = sensor.findViewById(R.id.chart_history);
        // Either the chart or the no-history text shows that today's request was answered before
        // the click.
        waitFor("today's chart", () -> chart.getVisibility() == View.VISIBLE || sensor.findViewById(R.id.tv_no_history).getVisibility() == View.VISIBLE);
        // The selector's today, not the test's: midnight may pass while the screen opens.
        day.setTimeInMillis(((GraphDateSelectorView) sensor.findViewById(R.id.gds_history_date)).getCurrentDate().getTimeInMillis());
        sensor.findViewById(R.id.iv_btn_decrease_date).performClick();
        // Steps back one day and truncates to midnight: a selector at 10:37 gives 00:00:00.000 of
        // the day before.
        day.add(Calendar.DATE, -1);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Milliseconds to seconds, the unit of the chart's x values.
        int midnight = (int) (day.getTimeInMillis() / 1000);
        // Yesterday's chart is showing once its first x value equals that midnight.
        waitFor("yesterday's chart", () -> chart.getXValues().get(0) == midnight && chart.getVisibility() == View.VISIBLE);
        return chart;
    }

    /** The chart holds yesterday's readings (stubs/cloud/home.json), one every 15 to 30 minutes, each in a minute of the day. */
    private static void assertYesterdaysReadings(Chart chart) {
        LineChartAdapter line = (LineChartAdapter) chart.getAdapters().get(0);
        // One reading at most every 30 minutes gives about 1440 / 30 = 48 over the day; the bound
        // of 47 allows one fewer.
        assertTrue(line.getCount() >= 47);
        for (int i = 0; i < line.getCount(); i++) {
            // Each reading's x must be one of the chart's minute slots, so no reading from another
            // day is plotted.
            assertTrue(chart.getXValues().contains(line.getValueAtIndex(i).getXVal()));
        }
    }

    @Test
    public void theTemperatureSensorChartsTodayThenYesterdaysReadings() {
        Calendar yesterday = Calendar.getInstance();
        Chart chart = yesterdaysChart(yesterday);

        // The next midnight minus this one, in milliseconds, over 60000 gives the day's minutes:
        // 86,400,000 / 60,000 = 1,440.
        long midnight = yesterday.getTimeInMillis();
        yesterday.add(Calendar.DATE, 1);
        // Its minutes: 1,440 but on a clock change.
        assertEquals((yesterday.getTimeInMillis() - midnight) / 60000, chart.getXValues().size());
        assertYesterdaysReadings(chart);
    }

    @Test
    public void lateAnswersForOtherDaysLeaveTheShownDaysReadings() {
        Calendar day = Calendar.getInstance();
        Chart chart = yesterdaysChart(day);

        // An answer for the three days before (they always hold a reading), as to a request sent before the last click, arrives after yesterday's.
        long midnight = day.getTimeInMillis();
        day.add(Calendar.DATE, -3);
        SensorHistoryValuesManager manager = SensorHistoryValuesManager.getInstance();
        // From three days before yesterday's midnight up to one millisecond before it, so no
        // reading in this answer falls on the shown day.
        manager.startGetHistoryValues(TEMPERATURE_SENSOR, day.getTimeInMillis(), midnight - 1, "core:TemperatureState");
        // The answer has arrived once the manager's first entry is earlier than that midnight.
        waitFor("the earlier days' answer", () -> manager.getHourlyListForDevice(TEMPERATURE_SENSOR, "core:TemperatureState").get(0).getWhen() < midnight);
        assertYesterdaysReadings(chart);

        // Then an empty answer, as to a request for tomorrow clicked through.
        day.add(Calendar.DATE, 5);
        // 86,399,999 ms is one day less one millisecond, so the request covers tomorrow only.
        manager.startGetHistoryValues(TEMPERATURE_SENSOR, day.getTimeInMillis(), day.getTimeInMillis() + 86399999L, "core:TemperatureState");
        waitFor("tomorrow's empty answer", () -> manager.getHourlyListForDevice(TEMPERATURE_SENSOR, "core:TemperatureState").isEmpty());
        // The empty answer must not hide the chart.
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertYesterdaysReadings(chart);
    }

    @Test
    public void aSensorGoneBeforeItsScreenOpensHasNothingToRename() {
        MainActivity main = signIn();
        // A device URL the home does not hold; choosing rename must then open no dialog.
        SensorSteeringActivity sensor = (SensorSteeringActivity) start(new Intent(main, SensorSteeringActivity.class)
                .putExtra(SensorSteeringActivity.INTENT_EXTRA_DEVICE_URL, "io://1605-8346-2791/0000000"));
        shadowOf(sensor).clickMenuItem(R.id.menu_device_label_edit);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void renamingASensorReachesTheCloud() {
        SensorSteeringActivity sensor = openSensor("Fenêtre chambre");

        shadowOf(sensor).clickMenuItem(R.id.menu_device_label_edit);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Fenêtre bureau");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new name in the cloud", () -> "Fenêtre bureau".equals(cloudDevice(cloud, CONTACT_SENSOR).optString("label")));
        // The title updates after the server's answer, so it is polled too.
        waitFor("the new name on the screen", () -> "Fenêtre bureau".equals(sensor.getSupportActionBar().getTitle().toString()));
    }
}
