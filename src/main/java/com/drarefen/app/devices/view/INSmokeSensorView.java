/*
 * Lists the recent smoke-state history of one device in a RecyclerView, or shows a "no history"
 * text when there is none. refresh gives the adapter the current device and asks
 * SensorHistoryValuesManager for three days of "core:SmokeState" values. The answer arrives later
 * through the listener callback, which is why the view registers with the manager on attach and
 * unregisters on detach. onHistoryValueReceived then reads the hourly list for this device,
 * reverses it and hands it to the adapter. The view sends no commands.
 */
package com.drarefen.app.devices.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.R;
import com.drarefen.app.adapters.SmokeSensorAdapter;
import com.drarefen.app.devices.INSmokeSensor;
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceStateHistoryValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class INSmokeSensorView extends KizyDeviceView<INSmokeSensor> implements SensorHistoryValuesManagerListener {

    private RecyclerView m_rv_list_values;

    private View m_view_line_gray;
    private TextView m_tv_no_history;

    /**
     * Created once in onFinishInflate, so refresh and the history callback must not run before
     * inflation finishes.
     */
    private SmokeSensorAdapter m_adapter;

    public INSmokeSensorView(Context context) {
        super(context);
    }

    public INSmokeSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public INSmokeSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        m_rv_list_values = findViewById(R.id.rv_list_values);
        m_view_line_gray = findViewById(R.id.view_line_gray);
        m_tv_no_history = findViewById(R.id.tv_no_history);

        m_adapter = new SmokeSensorAdapter(getContext());
        m_rv_list_values.setLayoutManager(new LinearLayoutManager(getContext()));
        m_rv_list_values.setAdapter(m_adapter);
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

    /**
     * The device is handed to the adapter before the request, so rows built when the reply arrives
     * refer to the current device.
     */
    @Override
    public void refresh() {
        m_adapter.setDevice(this.getDevice());

        updateView();
    }

    @Override
    protected void sendCommands(Object... args) {
        
    }

    @Override
    protected List<Command> getCommands(Object... args) {
        return new ArrayList<>();
    }

    private void updateView() {

        // Request the smoke state history of the last three days.
        Calendar end = Calendar.getInstance();
        // endTime must be read before add moves the same Calendar back. For example, with now at
        // noon, endTime is that noon and beginTime is noon three days earlier.
        long endTime = end.getTimeInMillis();
        end.add(Calendar.DAY_OF_MONTH, -3);
        long beginTime = end.getTimeInMillis();
        SensorHistoryValuesManager.getInstance().startGetHistoryValues(this.getDevice().getDeviceUrl(), beginTime, endTime, "core:SmokeState");
    }

    @Override
    public void onHistoryValueReceived(String deviceUrl, String stateName) {
        List<DeviceStateHistoryValue> deviceStateHistoryValues = SensorHistoryValuesManager.getInstance().getHourlyListForDevice(getDevice().getDeviceUrl(), "core:SmokeState");
        if(deviceStateHistoryValues == null || deviceStateHistoryValues.size() <= 0) {
            m_rv_list_values.setVisibility(View.GONE);
            m_view_line_gray.setVisibility(View.GONE);
            m_tv_no_history.setVisibility(View.VISIBLE);
        } else {
            // Reverses the order the manager returns in place before the adapter shows it, then
            // forces a full rebind.
            Collections.reverse(deviceStateHistoryValues);
            m_adapter.setData(deviceStateHistoryValues);
            m_adapter.notifyDataSetChanged();
            m_rv_list_values.setVisibility(View.VISIBLE);
            m_view_line_gray.setVisibility(View.VISIBLE);
            m_tv_no_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDailyHistoryValueReceived(String deviceUrl, String stateName) {

    }

    @Override
    public void onMonthlyHistoryValueReceived(String deviceUrl, String stateName) {

    }

    @Override
    public void onRequestError(String error) {

    }

}
