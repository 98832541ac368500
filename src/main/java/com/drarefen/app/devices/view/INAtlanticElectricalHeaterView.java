/*
 * Shows an Atlantic electrical heater's state icon and four heating-mode buttons. Each tap maps
 * the button id to a mode and passes it to the inherited startCommands. sendCommands applies a
 * mode straight to the device, while getCommands turns the same mode into a Command list, and both
 * read it from the first parameter. After inflation, refresh is posted to draw the icon and
 * background circle, and setAction shows the device's label for a chosen action.
 */
package com.drarefen.app.devices.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.app.devices.INAtlanticElectricalHeater;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;

import java.util.ArrayList;
import java.util.List;

public class INAtlanticElectricalHeaterView extends KizyDeviceView<INAtlanticElectricalHeater> {

    private TextView m_command_label = null;
    private View m_btn_comfort = null;
    private View m_btn_eco = null;
    private View m_btn_frost_protection = null;
    private View m_btn_off = null;
    private DefaultCircleView fragment_steering_device_icon = null;


    public INAtlanticElectricalHeaterView(Context context) {
        super(context);
    }


    public INAtlanticElectricalHeaterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public INAtlanticElectricalHeaterView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        m_command_label = findViewById(R.id.command_label);
        m_btn_comfort = findViewById(R.id.btn_comfort);
        m_btn_eco = findViewById(R.id.btn_eco);
        m_btn_frost_protection = findViewById(R.id.btn_frost_protection);
        m_btn_off = findViewById(R.id.btn_off);


        fragment_steering_device_icon = findViewById(R.id.fragment_steering_device_icon);
        

        // All four buttons share one listener, which tells them apart by view id.
        m_btn_comfort.setOnClickListener(m_btn_event_listener);
        m_btn_eco.setOnClickListener(m_btn_event_listener);
        m_btn_frost_protection.setOnClickListener(m_btn_event_listener);
        m_btn_off.setOnClickListener(m_btn_event_listener);


        // The refresh runs later on the UI thread, after the current inflation work has returned;
        // if no device is set by then, refresh returns without drawing.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }


    @Override
    public void refresh() {
        // Command-set views and views without a device keep whatever icon the layout holds.
        if (getViewType()==ViewType.commandSet || getDevice() == null) return;

        fragment_steering_device_icon.setImageDrawable(getDevice().getIconAtState(getContext(), null));
        fragment_steering_device_icon.setBackgroundCircleDrawable(getDevice().getBackgroundAtState(getContext(), null, false));
    }


    @Override
    public void setAction(Action action) {
        // A null action leaves the label as it was: it is neither cleared nor hidden.
        if (action != null) {
            // Requires a device to be set, since getDevice() is dereferenced without a check.
            Spannable span = getDevice().getLabelForAction(getContext(), action);
            m_command_label.setText(span);
            m_command_label.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void sendCommands(Object... params) {
        // Expects at least one parameter: an empty call throws. A first value of any other type,
        // or null, is ignored.
        if (params[0] instanceof EPOSDevicesStates.AtlanticElectricalHeaterModeState) {
            EPOSDevicesStates.AtlanticElectricalHeaterModeState state = (EPOSDevicesStates.AtlanticElectricalHeaterModeState) params[0];
            // The false flag matches the one used when getCommands builds the command, so both
            // paths describe the same request.
            getDevice().setHeatingMode(state, false);
        }
    }

    /**
     * Returns an empty list unless the first element is a mode state, the one the buttons send.
     */
    protected List<Command> getCommands(Object... params){
        // A new list is built on each call, so callers can change it freely.
        List<Command> result = new ArrayList<>();
        if (params[0] instanceof EPOSDevicesStates.AtlanticElectricalHeaterModeState) {
            result.add(DeviceCommandUtils.getCommandForHeatingMode((EPOSDevicesStates.AtlanticElectricalHeaterModeState) params[0], false));
        }
        return result;
    }


    /**
     * Field initializers run when the view is constructed, so the listener exists before
     * onFinishInflate attaches it.
     */
    private OnClickListener m_btn_event_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any other id fall through and send nothing.
            if (v.getId() == R.id.btn_comfort) {
                startCommands(EPOSDevicesStates.AtlanticElectricalHeaterModeState.COMFORT);
            } else if (v.getId() == R.id.btn_eco) {
                startCommands(EPOSDevicesStates.AtlanticElectricalHeaterModeState.ECO);
            } else if (v.getId() == R.id.btn_frost_protection) {
                startCommands(EPOSDevicesStates.AtlanticElectricalHeaterModeState.FROST_PROTECTION);
            } else if (v.getId() == R.id.btn_off) {
                startCommands(EPOSDevicesStates.AtlanticElectricalHeaterModeState.OFF);
            }
        }
    };
}
