/*
 * Shows the steering view of one device, chosen by the URL passed in INTENT_EXTRA_DEVICE_URL, with
 * the device label as the toolbar title. While resumed, it listens to DeviceManager and refreshes
 * the title and view on events for that URL. It closes when that device is removed, and its menu
 * offers renaming the device through a dialog.
 */
package com.drarefen.kizyplay.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.devices.view.KizyDeviceView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.helpers.EDialogHelper;

import java.util.List;

public class SensorSteeringActivity extends KizyActivity implements DeviceManagerListener {
    public static final String INTENT_EXTRA_DEVICE_URL = "device_url";

    private KizyDeviceView<?> m_current_device_view;

    private String m_current_device_url;

    private InstallerDevice m_selected_device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sensor_steering);

        ViewGroup scenario_holder_container = findViewById(R.id.device_view_container);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry extras; the URL is kept to match later device events.
        m_current_device_url = getIntent().getExtras().getString(INTENT_EXTRA_DEVICE_URL);

        // A device found by this URL must be an InstallerDevice for the cast. An unknown URL gives
        // null, which leaves no view, no title and a rename item that does nothing.
        m_selected_device = (InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(m_current_device_url);

        if(m_selected_device != null)
            m_current_device_view = m_selected_device.getDeviceView(this, scenario_holder_container, KizyDeviceView.ViewType.steer);

        if(m_current_device_view != null) {
            scenario_holder_container.addView(m_current_device_view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listening only between onResume and onPause limits updates to the time the screen is in
        // front; the refresh picks up changes made while it was paused.
        DeviceManager.getInstance().registerListener(this);

        refreshDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();

        DeviceManager.getInstance().unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if(item.getItemId() == R.id.menu_device_label_edit) {
            showEditNameDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sensor_steering_menu, menu);
        return true;
    }

    private void refreshDevice() {
        if(m_selected_device != null)
            getSupportActionBar().setTitle(((Device) m_selected_device).getLabel());

        if(m_current_device_view != null)
            m_current_device_view.refresh();
    }

    private void showEditNameDialog() {
        if(m_selected_device == null)
            return;

        // Only asks DeviceManager to update the label; the title changes on the next refresh, such
        // as after a device event for this URL.
        EDialogHelper.showRenameDialog(
                this,
                m_current_device_view,
                ((Device) m_selected_device).getLabel(),
                new EDialogHelper.OnRenameDialogEventListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String new_name) {
                        DeviceManager.getInstance().updateDeviceLabel(((Device) m_selected_device).getDeviceUrl(), new_name);
                    }
                });
    }

    /// Listener of devices events
    @Override
    public void onDeviceCreated(String deviceUrl) {
        // Do nothing
    }

    @Override
    public void onDeviceEvent(List<String> deviceUrls) {
        // A batch event refreshes only if this screen's URL is among the listed ones.
        if(deviceUrls.contains(m_current_device_url))
            refreshDevice();
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> deviceStates) {
        if(deviceUrl.equals(m_current_device_url))
            refreshDevice();
    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {
        // Removal of the shown device closes the screen, since there is nothing left to steer.
        if(deviceUrl.equals(m_current_device_url))
            finish();
    }
}
