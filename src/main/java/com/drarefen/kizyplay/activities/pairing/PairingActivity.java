/*
 * Picks a shared configurator singleton from the intent extras in onCreate, then waits for a tap
 * before registering itself as that configurator's listener and starting pairing on the current
 * gateway. The configurator answers through pairingFinished, pairingFailed or
 * pairingFailedServerError, and each of these unregisters the listener before updating the screen.
 * A finished pairing either shows a device count at once or hands the URLs that still need setup
 * to ConfigurationActivity, whose result becomes the final message. A failure brings the start
 * button back as a retry, which registers and starts again with the same configurator.
 */
package com.drarefen.kizyplay.activities.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drarefen.app.configurator.KizyConfigurator;
import com.drarefen.app.configurator.KizyEnoceanConfigurator;
import com.drarefen.app.configurator.KizyEnoceanProfileConfigurator;
import com.drarefen.app.configurator.KizyIOConfigurator;
import com.drarefen.app.configurator.KizyOVPConfigurator;
import com.drarefen.app.configurator.KizyQubinoConfigurator;
import com.drarefen.app.configurator.KizyRTNConfigurator;
import com.drarefen.app.configurator.KizyRTSConfigurator;
import com.drarefen.app.configurator.KizyRTWConfigurator;
import com.drarefen.app.configurator.KizyZigbeeConfigurator;
import com.drarefen.app.configurator.KizyZwaveConfigurator;
import com.drarefen.app.devices.Configuration;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.models.Protocol;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.activities.configuration.ConfigurationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs devices on the current gateway with the KizyConfigurator of the chosen protocol (or
 * brand): shows its instruction, starts the pairing, runs the post-pairing commands of the new
 * devices, opens the configuration of those that need one, then shows the outcome.
 */
public class PairingActivity extends KizyActivity implements KizyConfigurator.KizyConfiguratorListener {

    /**
     * Which kind of device of the protocol: io sensors, or EnOcean rocker switches.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Value of EXTRA_TYPE when no special kind is asked for; also row 0 of
     * PairingTypeChooseActivity and the value used when the extra is absent.
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Row 1 of PairingTypeChooseActivity. This and TYPE_ENOCEAN_ROCKER_SWITCH are both 1, which
     * works because getConfigurator compares each only under its own protocol.
     */
    public static final int TYPE_IO_SENSORS = 1;
    public static final int TYPE_ENOCEAN_ROCKER_SWITCH = 1;
    /**
     * Brand extra value that selects the Qubino configurator ahead of any protocol.
     */
    public static final String BRAND_QUBINO = "qubino";

    /**
     * Request code that onActivityResult matches to recognise ConfigurationActivity's answer.
     */
    private static final int REQUEST_CONFIGURATION = 1;
    /**
     * EnOcean profile of the rocker switches (EEP F6-02).
     */
    private static final int ENOCEAN_PROFILE_ROCKER = 0xF6;
    /**
     * Type half of the F6-02 profile, set together with the profile on the EnOcean profile
     * configurator.
     */
    private static final int ENOCEAN_TYPE_ROCKER = 0x02;

    /**
     * Chosen once in onCreate; every later call, including unregistering in onDestroy and
     * showFailure, goes to this same instance.
     */
    private KizyConfigurator m_configurator;
    private TextView m_tv_instruction;
    private Button m_btn_start;
    private ProgressBar m_pb_pairing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);
        setTitle(R.string.menu_pairing);

        // Must come before the image and instruction are set, since both come from the chosen
        // configurator.
        m_configurator = getConfigurator(getIntent());
        m_tv_instruction = findViewById(R.id.tv_pairing_instruction);
        m_btn_start = findViewById(R.id.btn_start_pairing);
        m_pb_pairing = findViewById(R.id.pb_pairing);
        DefaultCircleView image = findViewById(R.id.img_device);
        image.setImageResource(m_configurator.getImageDevice());
        m_tv_instruction.setText(m_configurator.getInstructionString());

        m_btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden while pairing runs so a second pairing can't be started; showFailure
                // brings it back as a retry.
                m_btn_start.setVisibility(View.GONE);
                m_pb_pairing.setVisibility(View.VISIBLE);
                // Restores the instruction, which an earlier failed attempt replaced with its
                // error text.
                m_tv_instruction.setText(m_configurator.getInstructionString());
                // The listener goes in before startPairing so that a result reported straight away
                // still reaches this screen.
                m_configurator.registerListener(PairingActivity.this);
                m_configurator.startPairing(GatewayManager.getInstance().getCurrentGateWay().getGateWayId());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears this screen as the configurator's listener so it is not called back after being
        // destroyed.
        m_configurator.unregisterListener();
        super.onDestroy();
    }

    /**
     * The configurator for the intent's brand, else for its protocol and type.
     */
    private static KizyConfigurator getConfigurator(Intent intent) {
        // The brand is checked before the protocol: PairingBrandsActivity sends both, with
        // Z-Wave's id as the protocol.
        if (BRAND_QUBINO.equals(intent.getStringExtra(INTENT_EXTRA_BRAND))) {
            return KizyQubinoConfigurator.getInstance();
        }
        // Row position from PairingTypeChooseActivity; TYPE_DEFAULT when absent, as for protocols
        // reached without a type choice.
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        // The protocol id is used as an index into Protocol.values(), so ids must follow
        // declaration order; a missing extra falls back to Z-Wave's id, and an id outside the
        // array throws.
        switch (Protocol.values()[intent.getIntExtra(INTENT_EXTRA_PROTOCOL_ID, Protocol.zwave.getId())]) {
            case io:
                // The sensors flag lives on the singleton, so it is set on every pick, false for
                // TYPE_DEFAULT, instead of keeping the value from an earlier pairing.
                KizyIOConfigurator.getInstance().setSensors(type == TYPE_IO_SENSORS);
                return KizyIOConfigurator.getInstance();
            case rts:
                // Device type and name were stored on this singleton by
                // PairingChooseRTSDeviceActivity before this screen started.
                return KizyRTSConfigurator.getInstance();
            case rtw:
                return KizyRTWConfigurator.getInstance();
            case rtn:
                return KizyRTNConfigurator.getInstance();
            case enocean:
                // Type 1 pairs through the rocker switch profile; any other type uses the general
                // EnOcean configurator.
                if (type == TYPE_ENOCEAN_ROCKER_SWITCH) {
                    KizyEnoceanProfileConfigurator.getInstance().setProfile(ENOCEAN_PROFILE_ROCKER);
                    KizyEnoceanProfileConfigurator.getInstance().setType(ENOCEAN_TYPE_ROCKER);
                    return KizyEnoceanProfileConfigurator.getInstance();
                }
                return KizyEnoceanConfigurator.getInstance();
            case zigbee:
                return KizyZigbeeConfigurator.getInstance();
            // Both OVP kinds share one configurator.
            case ovp:
            case ovpSensor:
                return KizyOVPConfigurator.getInstance();
            // Z-Wave and every protocol not listed above.
            default:
                return KizyZwaveConfigurator.getInstance();
        }
    }

    @Override
    public void pairingFinished(List<String> mDeviceUrlArray) {
        // Unregisters before the device work below, so this screen takes no further callbacks for
        // this pairing.
        m_configurator.unregisterListener();
        ArrayList<String> to_configure = new ArrayList<>();
        for (String url : mDeviceUrlArray) {
            // If the lookup yields null, both instanceof checks fail and the URL is skipped.
            Device device = DeviceManager.getInstance().getDeviceByUrl(url);
            if (device instanceof InstallerDevice) {
                ((InstallerDevice) device).postPairingExecution();
            }
            // A device may be both kinds: it runs its post-pairing step first, then is queued if
            // it still needs configuration.
            if (device instanceof Configuration && ((Configuration) device).needConfiguration()) {
                to_configure.add(url);
            }
        }
        // Example: three URLs, none needing setup, show the plural text for 3 at once; if one
        // needs setup, only that URL goes to ConfigurationActivity and the message comes from
        // onActivityResult instead. An empty list shows the zero form.
        if (to_configure.isEmpty()) {
            showResult(getResources().getQuantityString(R.plurals.pairing_devices_added, mDeviceUrlArray.size(), mDeviceUrlArray.size()));
        } else {
            Intent intent = new Intent(this, ConfigurationActivity.class);
            intent.putStringArrayListExtra(ConfigurationActivity.EXTRA_URLS, to_configure);
            // Started for a result so the outcome of the configuration can be shown on this
            // screen.
            startActivityForResult(intent, REQUEST_CONFIGURATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, counts as not configured.
        if (requestCode == REQUEST_CONFIGURATION) {
            showResult(getString(resultCode == RESULT_OK ? R.string.pairing_configured : R.string.pairing_not_configured));
        }
    }

    @Override
    public void pairingFailed(String errorMessage) {
        // Both failure kinds get the same handling through showFailure.
        showFailure(errorMessage);
    }

    @Override
    public void pairingFailedServerError(String errorMessage) {
        showFailure(errorMessage);
    }

    private void showFailure(String errorMessage) {
        m_configurator.unregisterListener();
        // A null message is shown as empty text inside the failure string.
        showResult(getString(R.string.pairing_failed, errorMessage == null ? "" : errorMessage));
        // The button comes back labelled retry but keeps its click listener, so a tap registers
        // again and restarts pairing with the same configurator.
        m_btn_start.setText(R.string.retry);
        m_btn_start.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the outcome in place of the instruction; the button then closes the screen.
     */
    private void showResult(String text) {
        m_pb_pairing.setVisibility(View.GONE);
        m_tv_instruction.setText(text);
        // Made visible on every outcome; after a failure it sits beside the retry button, and a
        // later outcome simply replaces its listener.
        Button close = findViewById(R.id.btn_close_pairing);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
