/*
 * Shows the state history of one contact or water-detection sensor as a list of timed rows grouped
 * under date headers. setData flattens the history into m_history, putting a null placeholder
 * wherever a new calendar day starts, and getItemViewType turns each null into a header row.
 * Binding a value row reads the device passed to setDevice for its label, colour and icon. So
 * setDevice must be called before rows are bound, and with a device that is an InstallerDevice. A
 * header row takes its date from the value directly after it.
 */
package com.drarefen.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.R;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.WaterDetectionSensor;
import com.drarefen.epos.models.DeviceStateHistoryValue;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContactSensorAdapter extends RecyclerView.Adapter<ContactSensorAdapter.ContactSensorValueViewHolder> {

    /**
     * Any two distinct ints would work as view types; these only tell value rows from header rows.
     */
    private static final int VIEW_TYPE_VALUE = 0x4321;
    private static final int VIEW_TYPE_HEADER = 0x1234;

    /**
     * Null until setData first runs; null entries inside it mark date headers.
     */
    private List<DeviceStateHistoryValue> m_history;
    private Context m_context;
    private Device m_device;

    public ContactSensorAdapter(Context context) {
        m_context = context;
    }

    public void setDevice(Device device) {
        m_device = device;
    }

    /**
     * Each value's day is compared only with the previous value's day, not with every earlier one,
     * so unsorted input can repeat a header for the same date.
     */
    public void setData(List<DeviceStateHistoryValue> data) {
        // An empty input list leaves m_history empty, giving zero rows.
        m_history = new ArrayList<>();
        // -1 means no value has been seen yet, which forces a header before the first value.
        long dayShown = -1;
        for (DeviceStateHistoryValue value : data) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(value.getWhen());
            // Zeroing every field below the day turns, for example, 14:37:05.120 into 00:00:00.000
            // of the same date in the default time zone, so all values on one day share one key.
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            // Trace: values at Mon 09:00, Mon 18:00 and Tue 08:00 give [null, v1, v2, null, v3].
            if (dayShown != -1) {
                if (calendar.getTimeInMillis() != dayShown) {
                    m_history.add(null);
                }
            } else {
                m_history.add(null);
            }
            dayShown = calendar.getTimeInMillis();
            // The value is added right after any header, so every null is followed by a value;
            // onBindViewHolder relies on this when it reads position + 1.
            m_history.add(value);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Needs m_history to be set; before setData, getItemCount reports 0, so the list has no
        // positions to ask about.
        if (m_history.get(position) == null)
            return VIEW_TYPE_HEADER;
        return VIEW_TYPE_VALUE;
    }

    @Override
    public ContactSensorValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than VIEW_TYPE_VALUE gets the header layout.
        if (viewType == VIEW_TYPE_VALUE)
            view = LayoutInflater.from(m_context).inflate(R.layout.item_sensor_history_value, parent, false);
        else
            view = LayoutInflater.from(m_context).inflate(R.layout.item_sensor_history_header, parent, false);
        // The view type is kept in the holder so onBindViewHolder can tell the row kinds apart
        // without reading the data.
        return new ContactSensorValueViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ContactSensorValueViewHolder holder, int position) {
        if (holder.getType() == VIEW_TYPE_VALUE) {
            holder.setTime(m_history.get(position).getWhen());
            String valueText;
            // A contact sensor reports "open" or closed, a water sensor "detected" or not; each
            // speaks of its own state.
            boolean water = m_device instanceof WaterDetectionSensor;
            // Any other string, such as "closed", shows the closed or not-detected text, and
            // getStringValue must not return null here.
            if (m_history.get(position).getStringValue().equals(water ? "detected" : "open"))
                valueText = m_context.getResources().getString(water ? R.string.sensor_detected_water_leak : R.string.sensor_open);
            else
                valueText = m_context.getResources().getString(water ? R.string.sensor_not_detected_water_leak : R.string.sensor_clos);
            // The state text and the device label fill the two placeholders of the sentence
            // resource.
            String actionText = m_context.getResources().getString(R.string.sensor_action_x_on_sensor_x, valueText, m_device.getLabel());
            holder.setValueAction(actionText);

            // A device that is not an InstallerDevice throws ClassCastException at this cast.
            InstallerDevice installerDevice = (InstallerDevice) m_device;
            holder.setColor(installerDevice.getBackgroundColor(), installerDevice.getIcon(false));
        } else {
            // Header rows show the date of the next entry, which setData guarantees is a value.
            holder.setHeaderTime(m_history.get(position + 1).getWhen());
        }

    }

    @Override
    public int getItemCount() {
        if (m_history != null)
            return m_history.size();
        return 0;
    }

    /**
     * Serves both row kinds; each row only touches the views that its own layout supplies.
     */
    class ContactSensorValueViewHolder extends RecyclerView.ViewHolder {

        private DefaultCircleView m_img_sensor;
        private TextView m_tv_history_time;
        private TextView m_tv_history_value_action;
        private TextView m_tv_section_date;
        private DateFormat m_date_format = null;
        private DateFormat m_time_format = null;

        private int m_type;

        private ContactSensorValueViewHolder(View itemView, int type) {
            super(itemView);
            m_img_sensor = itemView.findViewById(R.id.img_sensor);
            m_tv_history_time = itemView.findViewById(R.id.tv_history_time);
            m_tv_history_value_action = itemView.findViewById(R.id.tv_history_value_action);

            m_tv_section_date = itemView.findViewById(R.id.tv_section_date);
            // Both formats follow the locale and, for time, the 12/24-hour setting found in the
            // Context when the holder is created.
            m_date_format = android.text.format.DateFormat.getDateFormat(m_context);
            m_time_format = android.text.format.DateFormat.getTimeFormat(m_context);

            m_type = type;
        }

        private void setHeaderTime(long time) {
            m_tv_section_date.setText(m_date_format.format(new Date(time)));
        }

        private int getType() {
            return m_type;
        }

        private void setTime(long time) {
            m_tv_history_time.setText(m_time_format.format(new Date(time)));
        }

        private void setValueAction(String valueActionText) {
            m_tv_history_value_action.setText(valueActionText);
        }

        private void setColor(int backgroundColor, int imgResId) {
            m_img_sensor.setBackgroundColorResource(backgroundColor);
            m_img_sensor.setImageResource(imgResId);
        }

    }

}
