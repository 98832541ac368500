/*
 * Pairs Z-Wave devices by starting inclusion mode on the given gateway for TIMEOUT_SECONDS, then
 * passes the included device URLs or the failure cause to the registered listener. Exclusion
 * callbacks are left empty.
 */
package com.drarefen.app.configurator;

import com.drarefen.app.R;
import com.drarefen.epos.configurator.ZWaveConfigurator;
import com.drarefen.epos.listeners.ZWaveConfiguratorListener;

import java.util.List;

/**
 * KizyConfigurator for Zwave device
 */
public class KizyZwaveConfigurator extends KizyConfigurator {

    private static KizyZwaveConfigurator m_instance = null;

    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Created lazily as a single instance; repeated calls return the same object along with its
     * listener registration.
     */
    public static KizyZwaveConfigurator getInstance() {
        if (m_instance == null) {
            m_instance =  new KizyZwaveConfigurator();
        }
        return m_instance;
    }

    @Override
    public void startPairing(String gatewayUrl) {
        ZWaveConfigurator.getInstance().startInclusionModeWithGateway(gatewayUrl, TIMEOUT_SECONDS, new ZWaveConfiguratorListener() {
            @Override
            public void onFinishInclusionMode(List<String> mDeviceUrlArray) {
                notifyFinishedListener(mDeviceUrlArray);
            }

            @Override
            public void onFailedInclusionMode(String failureCause) {
                notifyFailedListener(failureCause);
            }

            // Exclusion results never reach the listener, so this class reports only inclusion
            // outcomes.
            @Override
            public void onFinishExclusionMode(List<String> mDeviceUrlArray) {

            }

            @Override
            public void onFailedExclusionMode(String failureCause) {

            }
        });
    }

    @Override
    public int getImageDevice() {
        return R.drawable.ic_zwave;
    }

    @Override
    public int getInstructionString() {
        return R.string.pairing_instructions_zwave;
    }
}
