/*
 * Shows the home screen of sensor devices as two interchangeable lists: a normal list whose taps
 * open a steering screen, and an edit list whose taps ask to delete a device. Whether the current
 * gateway from GatewayManager is alive decides the edit menu item, the list title, item taps and
 * the inactive-gateway banner. The fragment listens to DeviceManager and GatewayManager between
 * onStart and onStop and rebuilds both adapters through updateDisplay when a device is created or
 * deleted. A deletion runs through DeviceDeleterManager, with a loader shown until its listener
 * reports the outcome, and it also removes if-then triggers whose single condition names the
 * deleted device.
 */
package com.drarefen.kizyplay.fragments.sensors;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.app.helpers.StringHelper;
import android.view.animation.AnimationUtils;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.StaticDeviceStateCondition;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.SensorSteeringActivity;
import com.drarefen.kizyplay.adapters.DeviceAdapter;
import com.drarefen.kizyplay.adapters.DeviceEditAdapter;
import com.drarefen.kizyplay.helpers.ConditionHelper;
import com.drarefen.kizyplay.helpers.SmartHelper;
import com.drarefen.app.managers.DeviceDeleterManager;
import com.drarefen.kizyplay.views.TitledRecyclerView;

import java.util.List;
import java.util.Locale;

public class SensorHomeFragment extends Fragment implements DeviceManagerListener, DeviceAdapter.OnDeviceClickListener, DeviceEditAdapter.OnDeviceEditClickListener, GatewayManagerListener {

    /*****************************************
     * CONSTANTS and ATTRIBUTES            *
     ******************************************/

    protected static boolean sHasAnimatedRecyclerViewOnce;
    /**
     * Null until onCreateOptionsMenu runs, which is why onGatewayEvent checks it before use.
     */
    private MenuItem m_btn_menu_editing;
    /**
     * Banner that is visible whenever there is no current gateway or the gateway is not alive.
     */
    private ViewGroup m_vg_gateway_inactive = null;
    protected TitledRecyclerView m_trv_list_devices;
    protected DeviceAdapter mAdapter;
    /**
     * Entries 0 and 2 load the same animation resource; at most the first three children of the
     * empty view get an animation.
     */
    private Animation[] mEmptyHomeAnimations = new Animation[3];
    private FrameLayout mEmptyView;
    private ViewGroup m_loader_delete_device;
    /**
     * True while the edit list is shown; only switchToEditMode toggles it, and onCreateView resets
     * it so a recreated view starts in the normal list.
     */
    private boolean m_is_editing;
    private DeviceEditAdapter m_edit_adapter;
    private RecyclerView m_recycler_view_edit;

    /*****************************************
     * CONSTRUCTOR and LIFECYCLE             *
     ******************************************/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_sensors, container, false);
        mEmptyView = view.findViewById(R.id.activity_main_empty_view);
        m_trv_list_devices = view.findViewById(R.id.trv_list_devices);
        m_recycler_view_edit = view.findViewById(R.id.recycler_view_edit);
        m_vg_gateway_inactive = view.findViewById(R.id.vg_gateway_inactive);
        m_loader_delete_device = view.findViewById(R.id.loader_delete_device);
        // onGatewayEvent below reads every view found above, so those lookups must come first.
        m_is_editing = false;

        // Force first gateway connection check
        onGatewayEvent();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before updateDisplay, because updateHeaderText can start the empty-view
        // animations and the edit list needs its layout manager before an adapter is attached.
        createEmptyAnimation();
        updateDisplay();
    }

    protected void createEmptyAnimation() {
        mEmptyHomeAnimations[0] = AnimationUtils.loadAnimation(getActivity(), R.anim.home_device_animation_1);
        mEmptyHomeAnimations[1] = AnimationUtils.loadAnimation(getActivity(), R.anim.home_device_animation_2);
        mEmptyHomeAnimations[2] = AnimationUtils.loadAnimation(getActivity(), R.anim.home_device_animation_1);
        // The edit RecyclerView gets its layout manager here rather than in onCreateView.
        m_recycler_view_edit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the edit item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregistration in onStop, so device and gateway callbacks reach this
        // fragment only while it is started.
        DeviceManager.getInstance().registerListener(this);
        GatewayManager.getInstance().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DeviceManager.getInstance().unregisterListener(this);
        GatewayManager.getInstance().unregisterListener(this);
    }

    /*****************************************
     * MENU BUTTON                           *
     ******************************************/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sensor_home_menu, menu);
        this.m_btn_menu_editing = menu.findItem(R.id.menu_action_edit);
        if(this.m_btn_menu_editing != null) {
            Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
            // Same rule as in onGatewayEvent: the edit item is shown only for a live current
            // gateway, and later gateway events keep it in step.
            this.m_btn_menu_editing.setVisible(gateway != null && gateway.isAlive());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_edit) {
            // Each selection toggles the mode, so the same item both enters and leaves edit mode.
            switchToEditMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*****************************************
     * DISPLAY                               *
     ******************************************/

    protected void updateHeaderText() {
        // The sensor count drives the empty view, its animations and the title. With 0 sensors the
        // empty view is visible, the animations start and the list is set to GONE; with 3 the
        // empty view is GONE.
        int sensorsSize = DeviceHelper.getHomeSensors().size();
        mEmptyView.setVisibility(sensorsSize > 0 ? View.GONE : View.VISIBLE);
        initAnimations(sensorsSize == 0);
        checkSensorsNumber(sensorsSize);

        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        if (gateway != null && gateway.isAlive()) {
            m_trv_list_devices.setTitleVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout while hiding it.
            m_trv_list_devices.setTitleVisibility(View.INVISIBLE);
        }
    }

    protected void checkSensorsNumber(int sensors) {
        // Guards the getString calls below once the fragment is detached.
        if (!isDetached()) {
            if (sensors > 0) {
                // The singular resource is chosen only for exactly 1; for 3 the plural resource is
                // formatted with 3 in the default locale.
                String string = String.format(Locale.getDefault(), getString(sensors == 1 ? R.string.nb_product_installed_one : R.string.nb_product_installed_other), sensors);
                m_trv_list_devices.setTitle(StringHelper.getHeaderColoredText(getActivity(), string, R.color.gradient_main_light));
                // Even with sensors present, the normal list stays hidden in edit mode.
                m_trv_list_devices.setVisibility(m_is_editing ? View.GONE : View.VISIBLE);
            } else {
                m_trv_list_devices.setTitle(getString(R.string.install_first_product));
                m_trv_list_devices.setVisibility(View.GONE);
            }
        }
    }

    private void initAnimations(boolean value) {
        if (value) {
            // Starts are staggered by i * 500 ms, so children 0, 1 and 2 start at 0, 500 and 1000
            // ms; any later children get no animation.
            for (int i = 0; i < mEmptyView.getChildCount(); i++) {
                final View child = mEmptyView.getChildAt(i);
                if (i < mEmptyHomeAnimations.length) {
                    final int index = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the array when the delay ends, so the animations must already
                            // be loaded by createEmptyAnimation.
                            child.startAnimation(mEmptyHomeAnimations[index]);
                        }
                    }, i * 500);
                }
            }
        }
    }

    protected void updateDisplay() {
        updateHeaderText();
        // The first call builds the adapter; later calls only swap its data.
        if (this.mAdapter == null) {
            this.mAdapter = new DeviceAdapter(getActivity(), DeviceHelper.getHomeSensors(), this);
            this.mAdapter.setDeviceTypeSensors(true);

            // Only the first instance in the process waits 150 ms, then attaches the adapter and
            // plays the layout animation; it sets the static flag so later instances attach at
            // once with the animation cleared.
            if (sHasAnimatedRecyclerViewOnce) {
                m_trv_list_devices.setLayoutAnimation(null);
                m_trv_list_devices.setAdapter(this.mAdapter);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_trv_list_devices.setAdapter(mAdapter);
                        m_trv_list_devices.scheduleLayoutAnimation();
                        sHasAnimatedRecyclerViewOnce = true;
                    }
                }, 150);
            }
        } else {
            // Re-reads the home sensors and re-attaches the same adapter after notifying it.
            this.mAdapter.setData(DeviceHelper.getHomeSensors());
            this.mAdapter.notifyDataSetChanged();
            this.m_trv_list_devices.setAdapter(this.mAdapter);
        }

        if (this.m_edit_adapter == null) {
            // The edit adapter gets the same sensor list and this fragment as its delete-click
            // listener.
            this.m_edit_adapter = new DeviceEditAdapter(getActivity(), DeviceHelper.getHomeSensors(), this);
            this.m_edit_adapter.setDeviceTypeSensors(true);
            this.m_recycler_view_edit.setAdapter(this.m_edit_adapter);
        } else {
            this.m_edit_adapter.setData(DeviceHelper.getHomeSensors());
            this.m_edit_adapter.notifyDataSetChanged();
            this.m_recycler_view_edit.setAdapter(this.m_edit_adapter);
        }

        // This must run last. It shows the list of the current mode whatever checkSensorsNumber
        // set, the normal list included when there is no sensor.
        updateEditingViewContent();
    }

    private void switchToEditMode() {
        // The menu title names the action the next tap performs: finish editing while editing,
        // edit otherwise.
        m_is_editing = !m_is_editing;
        if (m_is_editing) {
            // Dereferenced without a null check; this is reached from the menu item and from the
            // deleter listener.
            m_btn_menu_editing.setTitle(R.string.smart_menu_edit_finished_smart);
        } else {
            m_btn_menu_editing.setTitle(R.string.smart_menu_edit_smart);
        }
        updateEditingViewContent();
    }

    protected void updateEditingViewContent() {
        // Exactly one of the two lists is visible after this call, whatever visibility was set
        // before.
        if (m_is_editing) {
            m_trv_list_devices.setVisibility(View.GONE);
            m_recycler_view_edit.setVisibility(View.VISIBLE);
        } else {
            m_trv_list_devices.setVisibility(View.VISIBLE);
            m_recycler_view_edit.setVisibility(View.GONE);
        }
    }

    /*****************************************
     * ON DEVICE CLICK                       *
     ******************************************/

    @Override
    public void onDeviceClick(InstallerDevice installerDevice, View view, int position) {
        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        // Taps are ignored while the gateway is missing or not alive. The item is cast to Device,
        // and its URL is passed to the steering screen under "device_url".
        if (gateway != null && gateway.isAlive()) {
            Intent intent = new Intent(getActivity(), SensorSteeringActivity.class);
            intent.putExtra("device_url", ((Device) installerDevice).getDeviceUrl());
            startActivity(intent);
        }
    }

    /*****************************************
     * ON DELETE CLICK                       *
     ******************************************/

    @Override
    public void onDeleteClick(final InstallerDevice device_widget, View view, int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.confirm_delete_device, ((Device) device_widget).getLabel()));
        // The cancel button only closes the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is registered before deletion starts so the result callback is
                // received; it unregisters itself on either outcome.
                DeviceDeleterManager.getInstance().registerListener(m_deleter_listener);
                DeviceDeleterManager.getInstance().startDeleteDevice((Device) device_widget);
                String device_url = ((Device) device_widget).getDeviceUrl();
                // Trigger cleanup runs at once, without waiting for the deletion result. A trigger
                // is deleted only when its condition list holds exactly one entry and that entry
                // has this device's URL: conditions [A] are removed when A is deleted, while [A,
                // B] are kept unchanged.
                for(SetupTrigger trigger : SmartHelper.getIfThenTrigger()) {
                    java.util.List<StaticDeviceStateCondition> list_condition = ConditionHelper.getListCondition(trigger.getConditionBlock());
                    for(StaticDeviceStateCondition device_state_conditon : list_condition) {
                        if(device_state_conditon.getDeviceUrl().equals(device_url)) {
                            if(list_condition.size() == 1) {
                                SetupTriggerManager.getInstance().deleteSetupTrigger(trigger);
                                // Leaves the inner loop once the trigger is gone so its other
                                // conditions are not checked.
                                break;
                            }
                        }
                    }
                }
                // Stays visible until m_deleter_listener hides it after success or failure.
                m_loader_delete_device.setVisibility(View.VISIBLE);
            }
        });
        builder.create().show();
    }

    /*****************************************
     * DEVICE UPDATE IMPLEMENTATION             *
     ******************************************/

    @Override
    public void onDeviceEvent(List<String> deviceUrlList) {
        // A null list is ignored and URLs unknown to DeviceManager are skipped; each found device
        // is updated on the UI thread through runOnUiThread.
        if (deviceUrlList != null) {
            for (String deviceUrl : deviceUrlList) {
                final Device device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
                if (device != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.updateDevice(device);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> deviceStates) {}

    @Override
    public void onDeviceCreated(String deviceUrl) {
        // A new device triggers a full rebuild of both lists and the header.
        updateDisplay();
    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {
    }

    /*****************************************
     * GATEWAY EVENTS                        *
     ******************************************/

    @Override
    public void onGatewayEvent() {
        // Plugged means a current gateway exists and reports itself alive.
        boolean is_gateway_plugged = false;
        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        if(gateway != null) {
            is_gateway_plugged = gateway.isAlive();
        }
        m_vg_gateway_inactive.setVisibility(is_gateway_plugged ? View.GONE : View.VISIBLE);
        m_trv_list_devices.setClickable(is_gateway_plugged); // Make items clickable only when gateway is connected
        if(this.m_btn_menu_editing != null) {
            this.m_btn_menu_editing.setVisible(is_gateway_plugged);
        }
        // Reapplies the list visibility for the current mode after the gateway state changes.
        updateEditingViewContent();

        updateHeaderText();
        // Overrides the empty-view visibility that updateHeaderText just set, counting home
        // devices rather than home sensors. With no live gateway the empty view is always GONE,
        // and the inactive banner shows instead.
        if(is_gateway_plugged && DeviceHelper.getHomeDevices().size() == 0)
            mEmptyView.setVisibility(View.VISIBLE);
        else
            mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onGatewaySyncFailedEvent() {}

    /**
     * Registered afresh for each confirmed deletion in onDeleteClick; both callbacks unregister
     * it, so one registration serves a single deletion.
     */
    private DeviceDeleterManager.DeviceDeleterListener m_deleter_listener = new DeviceDeleterManager.DeviceDeleterListener() {
        @Override
        public void onDeviceDeleted() {
            // The Handler is bound to the looper of the thread calling onDeviceDeleted, and the
            // refresh is posted to it.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    // Skips all view work once the fragment is no longer added.
                    if(isAdded()) {
                        updateDisplay();
                        m_loader_delete_device.setVisibility(View.GONE);
                        // Leaves edit mode when the last home device is gone, so the user is not
                        // left in an empty edit list.
                        if (DeviceHelper.getHomeDevices().size() == 0 && m_is_editing) {
                            switchToEditMode();
                        }
                    }
                }
            });
            // Unregisters right after posting the refresh, before that refresh runs.
            DeviceDeleterManager.getInstance().unregisterListener(m_deleter_listener);
        }

        @Override
        public void onDeleteFail() {
            // Unlike onDeviceDeleted, this touches the views directly without posting or checking
            // isAdded, then hides the loader shown in onDeleteClick.
            Snackbar.make(m_trv_list_devices, R.string.error_sensor_not_deleted, Snackbar.LENGTH_SHORT).show();
            DeviceDeleterManager.getInstance().unregisterListener(m_deleter_listener);
            m_loader_delete_device.setVisibility(View.GONE);
        }
    };
}
