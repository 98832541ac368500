package com.drarefen.app.devices.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drarefen.app.R;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.ChartLayoutHelper;
import com.drarefen.app.views.GraphDateSelectorView;
import com.drarefen.chartlib.adapter.LineChartAdapter;
import com.drarefen.chartlib.chart.Chart;
import com.drarefen.chartlib.formatter.AxisFormatter;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.device.overkiz.CumulativeElectricPowerConsumptionSensor;
import com.drarefen.epos.device.overkiz.RelativeHumiditySensor;
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceStateHistoryValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Steering view of the temperature, relative humidity and electric consumption sensors: the
 * history of the sensor's state as a line chart, over the calendar day (each reading, one slot a
 * minute), month (daily values) or year (monthly values) that the date selector shows. It listens
 * to the manager singleton only while attached.
 */
public class KizySensorChartView extends KizyDeviceView<InstallerDevice> implements SensorHistoryValuesManagerListener {

    private Chart m_chart = null;
    private TextView m_tv_no_history = null;
    private GraphDateSelectorView m_date_selector = null;

    // The period shown, as the Calendar field it spans: DATE, MONTH or YEAR
    private int m_period = Calendar.DATE;
    private Calendar m_from_day = null;
    private Calendar m_to_day = null;
    // Whether the chart shows readings of the selector's period, which an empty answer then leaves
    private boolean m_has_readings = false;


    public KizySensorChartView(Context context) {
        super(context);
    }


    public KizySensorChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public KizySensorChartView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        m_chart = findViewById(R.id.chart_history);
        m_tv_no_history = findViewById(R.id.tv_no_history);
        m_date_selector = findViewById(R.id.gds_history_date);
        m_date_selector.setOnDateChangesListener(new GraphDateSelectorView.OnDateChangedListener() {
            @Override
            public void onDateChanged() {
                m_has_readings = false;
                updateView();
            }
        });

        ((RadioGroup) findViewById(R.id.rg_history_period)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                m_period = checkedId == R.id.rb_history_year ? Calendar.YEAR : checkedId == R.id.rb_history_month ? Calendar.MONTH : Calendar.DATE;
                m_date_selector.setStep(m_period == Calendar.YEAR ? GraphDateSelectorView.DateJumpStep.annually
                        : m_period == Calendar.MONTH ? GraphDateSelectorView.DateJumpStep.monthly : GraphDateSelectorView.DateJumpStep.daily);
                m_has_readings = false;
                updateView();
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        SensorHistoryValuesManager.getInstance().registerListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SensorHistoryValuesManager.getInstance().unregisterListener(this);
    }


    @Override
    public void setAction(Action action) {
    }

    @Override
    public void refresh() {
        updateView();
    }


    @Override
    protected void sendCommands(Object... params) {
    }

    @Override
    protected List<Command> getCommands(Object... params) {
        return new ArrayList<>();
    }


    private void updateView() {
        // The selector's calendar day, month or year, one slot a minute, day or month: its last
        // slot, or this one for the current period.
        int slot = m_period == Calendar.DATE ? Calendar.MINUTE : m_period == Calendar.MONTH ? Calendar.DATE : Calendar.MONTH;
        Calendar now = Calendar.getInstance();
        m_from_day = startOf(m_date_selector.getCurrentDate(), m_period);
        Calendar end = (Calendar) m_from_day.clone();
        end.add(m_period, 1);
        Calendar last = (Calendar) end.clone();
        last.add(slot, -1);
        m_to_day = startOf(last.before(now) ? last : now, slot);

        Sensor sensor = (Sensor) getDevice();
        long from = m_from_day.getTimeInMillis();
        long to = Math.min(end.getTimeInMillis() - 1, now.getTimeInMillis());
        if (m_period == Calendar.DATE) {
            SensorHistoryValuesManager.getInstance().startGetHistoryValues(sensor.getDeviceUrl(), from, to, sensor.getHistoryState());
        } else if (m_period == Calendar.MONTH) {
            SensorHistoryValuesManager.getInstance().startGetDailyHistoryValues(sensor.getDeviceUrl(), from, to, sensor.getHistoryState());
        } else {
            SensorHistoryValuesManager.getInstance().startGetMonthlyHistoryValues(sensor.getDeviceUrl(), from, to, sensor.getHistoryState());
        }
    }


    /** The start of the minute, day, month or year (a Calendar field) that holds date. */
    private static Calendar startOf(Calendar date, int field) {
        Calendar start = (Calendar) date.clone();
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (field != Calendar.MINUTE) {
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
        }
        if (field == Calendar.MONTH || field == Calendar.YEAR) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (field == Calendar.YEAR) {
            start.set(Calendar.MONTH, Calendar.JANUARY);
        }
        return start;
    }


    @Override
    public void onHistoryValueReceived(String deviceURL, String stateName) {
        showHistory(deviceURL, Calendar.DATE);
    }


    @Override
    public void onDailyHistoryValueReceived(String deviceURL, String stateName) {
        showHistory(deviceURL, Calendar.MONTH);
    }


    @Override
    public void onMonthlyHistoryValueReceived(String deviceURL, String stateName) {
        showHistory(deviceURL, Calendar.YEAR);
    }


    @Override
    public void onRequestError(String message) {
    }


    private void showHistory(String deviceURL, int period) {
        final Sensor sensor = (Sensor) getDevice();
        // Every view hears every answer: those of other devices, or of a period no longer shown, are not drawn.
        if (period != m_period || !sensor.getDeviceUrl().equals(deviceURL)) {
            return;
        }
        SensorHistoryValuesManager manager = SensorHistoryValuesManager.getInstance();
        List<DeviceStateHistoryValue> list = period == Calendar.DATE ? manager.getHourlyListForDevice(deviceURL, sensor.getHistoryState())
                : period == Calendar.MONTH ? manager.getDailyListForDevice(deviceURL, sensor.getHistoryState())
                : manager.getMonthlyListForDevice(deviceURL, sensor.getHistoryState());
        // The manager keeps the latest answer to arrive, in any order: one with readings but none
        // within the selector's period was asked for another date and leaves the chart as it is.
        boolean empty = list == null || list.isEmpty();
        boolean other = !empty;
        for (int i = 0; other && i < list.size(); i++) {
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(list.get(i).getWhen());
            other = startOf(when, period).getTimeInMillis() != m_from_day.getTimeInMillis();
        }
        // An empty answer, as to a request for a period clicked through, leaves the shown period's readings.
        if (other || empty && m_has_readings) {
            return;
        }
        m_has_readings = !empty;
        boolean isDaily = period == Calendar.MONTH;
        boolean isMonthly = period == Calendar.YEAR;

        LineChartAdapter adapter = new LineChartAdapter(getContext());
        adapter.getPaint().setColor(ContextCompat.getColor(getContext(), getDevice().getBackgroundColor()));
        List<Integer> timestamps = new ArrayList<>();
        ChartLayoutHelper.addChartValues(sensor, adapter, timestamps, list, isDaily, isMonthly, m_from_day, m_to_day);

        // The x values are times in seconds, the y values scaled as addChartValues scales them.
        final SimpleDateFormat date_format = new SimpleDateFormat(isMonthly ? "MMM" : isDaily ? "dd/MM" : "HH:mm", Locale.getDefault());
        final float scale = sensor instanceof RelativeHumiditySensor ? 1f
                : sensor instanceof CumulativeElectricPowerConsumptionSensor
                && ((CumulativeElectricPowerConsumptionSensor) sensor).getMeasureType() == EPOSDevicesStates.ConsumptionMeasureType.KWH ? 1e6f : 1000f;
        m_chart.clearDataSet();
        m_chart.setXValues(timestamps);
        m_chart.addDataSet(adapter);
        ChartLayoutHelper.setChartLayoutParams(getContext(), m_chart, timestamps.size(), isDaily, isMonthly, new AxisFormatter() {
            @Override
            public CharSequence format(long value, int index) {
                return date_format.format(new Date(value * 1000L));
            }
        });
        ChartLayoutHelper.setMinAndMax(m_chart, adapter.getMinValue(), adapter.getMaxValue());
        m_chart.getLeftAxis().setAxisFormatter(new AxisFormatter() {
            @Override
            public CharSequence format(long value, int index) {
                return String.format(Locale.getDefault(), "%.1f", value / scale);
            }
        });

        m_chart.setVisibility(empty ? GONE : VISIBLE);
        m_tv_no_history.setVisibility(empty ? VISIBLE : GONE);
        // Once laid out, the chart shows its latest value.
        int latest = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getValueAtIndex(i).getValue() != Long.MIN_VALUE) {
                latest = adapter.getValueAtIndex(i).getXVal();
            }
        }
        m_chart.setScrollToPosition(latest);
    }
}
