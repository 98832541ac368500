/*
 * Screen for steering one device, chosen by the device URL passed as an intent extra. onCreate
 * looks the device up in DeviceManager and closes at once if it is not found. Otherwise it
 * inflates the device's steer view into a container and shows an error banner if the device
 * reports a failure. While resumed, the activity listens to DeviceManager: it refreshes the title
 * and view when an event names its URL, and finishes if the device is removed. A rename mode,
 * opened from the options menu, fades in an edit field and writes the new label through
 * DeviceManager. EDIT special actions from three remote or rocker-switch controller types open
 * RemoteTriggerChooseActivity.
 */
package com.drarefen.kizyplay.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drarefen.app.devices.INRemoteControllerOneWay;
import com.drarefen.app.devices.INRockerSwitchx1Controller;
import com.drarefen.app.devices.INRockerSwitchx2Controller;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.devices.view.KizyDeviceView;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.PositionableExteriorVenetianBlind;
import com.drarefen.epos.device.overkiz.PositionableRollerShutter;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.remote.RemoteTriggerChooseActivity;

import java.util.List;
import java.util.Locale;

public class DeviceSteeringActivity extends KizyActivity implements DeviceManagerListener, KizyDeviceView.OnSpecialActionClickedListener {

    /**
     * Subclasses reach this through getInstallerDevice. It is also cast to Device throughout, so
     * the looked-up object must be both an InstallerDevice and a Device.
     */
    protected InstallerDevice m_selected_device;
    /**
     * Holds the same key value, "device_url", as KizyActivity.INTENT_EXTRA_DEVICE_URL.
     */
    public final static String INTENT_EXTRA_DEVICE_URL = "device_url";

    private KizyDeviceView<?> m_current_device_view;
    /**
     * Kept alongside the device so that listener callbacks can compare URLs directly.
     */
    private String m_current_device_url;

    private TextView m_tv_error_device;
    private ViewGroup m_container_error;
    private ImageView m_btn_close_error;

    private EditText mRenameDeviceEditText;
    private ImageView mRenameDeviceConfirmButton;
    private LinearLayout mRenameLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_steering);

        ViewGroup view_container_steer_device = findViewById(R.id.device_view_container);
        m_tv_error_device = findViewById(R.id.tv_error_device);
        m_btn_close_error  =findViewById(R.id.btn_close_error);
        m_container_error = findViewById(R.id.container_error);
        mRenameDeviceEditText = findViewById(R.id.rename_device_editText);
        mRenameDeviceConfirmButton = findViewById(R.id.rename_device_confirm_button);
        mRenameLayout = findViewById(R.id.device_steering_root_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras the device stays null, and the check below closes the screen.
        if (getIntent().getExtras() != null) {
            m_current_device_url = getIntent().getExtras().getString(INTENT_EXTRA_DEVICE_URL);
            m_selected_device = (InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(m_current_device_url);
        }
        if (m_selected_device == null) {
            // Calling finish() from onCreate makes the platform skip onStart and onResume. As a
            // result, showButtonStop and refreshDevice never run with a null device.
            finish();
            return;
        }
        mRenameLayout.setOnClickListener(mRenameLayoutClickListener);
        mRenameDeviceConfirmButton.setOnClickListener(mRenameDeviceConfirmButtonClickListener);

        // When no steer view is returned, the container stays empty and refreshDevice skips the
        // view refresh.
        m_current_device_view = m_selected_device.getDeviceView(this, view_container_steer_device, KizyDeviceView.ViewType.steer);

        if (m_current_device_view != null) {
            view_container_steer_device.addView(m_current_device_view);
            m_current_device_view.setOnSpecialActionClickListener(this);
        }
        // Read here but used only inside the hasError branch below.
        String error = ((Device) m_selected_device).getFailureType();

        m_btn_close_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_container_error.setVisibility(View.GONE);
            }
        });

        if (DeviceHelper.hasError(((Device) m_selected_device))) {
            // The failure type is lowercased with Locale.ROOT, so the result does not depend on
            // the phone's language, and then looked up as a string resource name. For example,
            // "SOME_FAILURE" would resolve to R.string.some_failure. getIdentifier returns 0 when
            // no such resource exists, which selects the generic error text.
            int err_id = getResources().getIdentifier(error.toLowerCase(Locale.ROOT), "string", getPackageName());
            if (err_id == 0) {
                m_tv_error_device.setText(R.string.error);
            } else {
                m_tv_error_device.setText(err_id);
            }
            m_container_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration pairs with the unregister call in onPause, so events refresh the screen
        // only while it is in the foreground. The refresh here catches any changes missed while
        // paused.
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
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else if (item.getItemId() == R.id.menu_device_label_edit)
            showEditNameDialog();

        // The superclass handler runs after either item is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showButtonStop() {
        // No stop button for Z-Wave roller shutters and exterior venetian blinds
        if ((!(m_selected_device instanceof PositionableRollerShutter) || !((Device)m_selected_device).isProtocol(Protocol.ZWAVE))
                && (!(m_selected_device instanceof PositionableExteriorVenetianBlind) || !((Device)m_selected_device).isProtocol(Protocol.ZWAVE)))
            super.showButtonStop();
    }

    /**
     * Refreshes the KizyDeviceView
     */
    protected void refreshDevice() {
        getSupportActionBar().setTitle(((Device) m_selected_device).getLabel());
        // While the device reports it is executing, only the title is updated and the view keeps
        // its current state.
        if (m_current_device_view != null && !((Device) m_selected_device).isExecuting())
            m_current_device_view.refresh();
    }

    protected InstallerDevice getInstallerDevice(){
        return m_selected_device;
    }

    protected KizyDeviceView<?> getCurrentDeviceView(){
        return m_current_device_view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_steering_menu, menu);
        return true;
    }

    /**
     * Tapping the rename overlay leaves rename mode without saving. It restores the device label
     * as the title, which onAnimationEnd had cleared.
     */
    private View.OnClickListener mRenameLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitRenameMode(mRenameLayout);
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(((Device)m_selected_device).getLabel());
        }
    };

    private View.OnClickListener mRenameDeviceConfirmButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is sent as typed, empty or not. The title shows the new label at once,
            // without waiting for DeviceManager.
            String label = mRenameDeviceEditText.getText().toString();
            DeviceManager.getInstance().updateDeviceLabel(((Device)m_selected_device).getDeviceUrl(), label);
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(label);
            exitRenameMode(mRenameLayout);
        }
    };

    /**
     * The fade-in takes 500 ms. When it starts, the field is filled with the current label and the
     * cursor is moved to the end. Only when it ends is focus requested, the keyboard shown and the
     * title cleared.
     */
    private void showEditNameDialog() {
        Animation renameEnterAnim = new AlphaAnimation(0.f, 1.0f);
        renameEnterAnim.setDuration(500);
        mRenameLayout.setVisibility(View.VISIBLE);
        renameEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRenameDeviceEditText.setText(((Device)m_selected_device).getLabel());
                mRenameDeviceEditText.setSelection(mRenameDeviceEditText.getText().toString().length());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRenameDeviceEditText.requestFocus();
                showKeyboard();
                getSupportActionBar().setTitle("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRenameLayout.startAnimation(renameEnterAnim);
    }

    /**
     * The view is set to GONE right after the fade-out starts. The keyboard is hidden using the
     * window token of the rename layout.
     */
    private void exitRenameMode(View renameLayout) {
        Animation renameExitAnim = new AlphaAnimation(1.0f, 0.f);
        renameExitAnim.setDuration(500);
        renameLayout.startAnimation(renameExitAnim);
        renameLayout.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInputFromWindow(mRenameLayout.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(mRenameLayout.getWindowToken(), 0);
    }

    @Override
    public void onSpecialActionClicked(InstallerDevice device, String buttonAction, Object... param) {
        if (device instanceof INRemoteControllerOneWay) {
            if (buttonAction.equals("EDIT")) {
                Intent setup_trigger_intent = new Intent(DeviceSteeringActivity.this, RemoteTriggerChooseActivity.class);
                setup_trigger_intent.putExtra(DeviceSteeringActivity.INTENT_EXTRA_DEVICE_URL, ((INRemoteControllerOneWay) device).getDeviceUrl());
                setup_trigger_intent.putExtra("setup_trigger_action_id", (String) param[0]);
                startActivity(setup_trigger_intent);
            }
        }
        else if (device instanceof INRockerSwitchx1Controller) {
            if (buttonAction.equals("EDIT")) {
                Intent setup_trigger_intent = new Intent(DeviceSteeringActivity.this, RemoteTriggerChooseActivity.class);
                setup_trigger_intent.putExtra(DeviceSteeringActivity.INTENT_EXTRA_DEVICE_URL, ((INRockerSwitchx1Controller) device).getDeviceUrl());
                setup_trigger_intent.putExtra("setup_trigger_action_id", (String) param[0]);
                startActivity(setup_trigger_intent);
            }
        }
        else if (device instanceof INRockerSwitchx2Controller) {
            if (buttonAction.equals("EDIT")) {
                Intent setup_trigger_intent = new Intent(DeviceSteeringActivity.this, RemoteTriggerChooseActivity.class);
                setup_trigger_intent.putExtra(DeviceSteeringActivity.INTENT_EXTRA_DEVICE_URL, ((INRockerSwitchx2Controller) device).getDeviceUrl());
                setup_trigger_intent.putExtra("setup_trigger_action_id", (String) param[0]);
                startActivity(setup_trigger_intent);
            }
        }
    }

    @Override
    public void onDeviceEvent(List<String> list) {
        // The list holds device URLs, and the screen refreshes only when its own device is among
        // them.
        if (list.contains(m_current_device_url))
            refreshDevice();
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> deviceStates) {
        // The states in the list are not read; refreshDevice reads the device itself.
        if (deviceUrl.equals(m_current_device_url))
            refreshDevice();
    }

    @Override
    public void onDeviceCreated(String deviceUrl) {}

    @Override
    public void onDeviceRemoved(String deviceUrl) {
        if (deviceUrl.equals(m_current_device_url))
            finish();
    }
}
