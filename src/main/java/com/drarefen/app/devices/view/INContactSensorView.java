/*
 * Lists a contact sensor's hourly contact-state history for the last three days. While attached,
 * the view is registered with the shared SensorHistoryValuesManager. refresh hands the device to
 * the adapter and starts a history request for the window. The manager's hourly callback then
 * fills the list, newest first, or shows a no-history message. This view sends no commands and
 * ignores actions.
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
import com.drarefen.app.adapters.ContactSensorAdapter;
import com.drarefen.app.devices.INContactSensor;
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceStateHistoryValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class INContactSensorView extends KizyDeviceView<INContactSensor> implements SensorHistoryValuesManagerListener{

    private ContactSensorAdapter m_adapter = null;
    private RecyclerView m_rv_list_values = null;
    private View m_view_line_gray  = null;
    private TextView m_tv_no_history = null;


    public INContactSensorView(Context context) {
        super(context);
    }


    public INContactSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public INContactSensorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        m_rv_list_values = findViewById(R.id.rv_list_values);
        m_view_line_gray = findViewById(R.id.view_line_gray);
        m_tv_no_history = findViewById(R.id.tv_no_history);

        // The adapter and layout manager are attached once, at inflation, and later callbacks only
        // swap the adapter's data.
        m_adapter = new ContactSensorAdapter(getContext());

        m_rv_list_values.setLayoutManager(new LinearLayoutManager(getContext()));
        m_rv_list_values.setAdapter(m_adapter);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration lasts only while attached, so callbacks that arrive after detach do not
        // reach this view.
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
        // Unlike other device views, this ignores the view type. It requires a device, because
        // updateView reads its URL.
        m_adapter.setDevice(getDevice());
        updateView();
    }


    @Override
    protected void sendCommands(Object... params) {
    }

    @Override
    protected List<Command> getCommands(Object... params){
        return new ArrayList<>();
    }


    private void updateView() {
        // get Contact Sensor history for last 3 days
        Calendar calendar = Calendar.getInstance();
        // The window ends now and starts at the same time of day three calendar days earlier, for
        // example 14:00 today back to 14:00 three days before.
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DATE, -3);
        long startTime = calendar.getTimeInMillis();
        SensorHistoryValuesManager.getInstance().startGetHistoryValues(getDevice().getDeviceUrl(),startTime,endTime,"core:ContactState");
    }


    @Override
    public void onHistoryValueReceived(String deviceURL, String stateName) {

         // deviceURL and stateName are ignored, so any hourly callback reloads this view's own
         // device's list.
         List<DeviceStateHistoryValue> list = SensorHistoryValuesManager.getInstance().getHourlyListForDevice(getDevice().getDeviceUrl(), "core:ContactState");
         if ( list != null && list.size() > 0 ) {
             // Reverses the returned list in place, so the adapter shows it in the opposite order
             // from the manager's.
             Collections.reverse(list);
             m_adapter.setData(list);
             m_adapter.notifyDataSetChanged();
             m_rv_list_values.setVisibility(VISIBLE);
             m_view_line_gray.setVisibility(VISIBLE);
             m_tv_no_history.setVisibility(GONE);

         } else {
             m_rv_list_values.setVisibility(GONE);
             m_view_line_gray.setVisibility(GONE);
             m_tv_no_history.setVisibility(View.VISIBLE);
         }
    }


    @Override
    public void onDailyHistoryValueReceived(String deviceURL, String stateName) {
    }


    @Override
    public void onMonthlyHistoryValueReceived(String deviceURL, String stateName) {
    }


    @Override
    public void onRequestError(String message) {
    }

}
