/*
 * Pairs a Qubino Z-Wave device by putting the gateway into inclusion mode with a timeout of 30,
 * then passes the included device URLs or the failure cause to the registered listener. Unlike the
 * generic Z-Wave pairing, it calls startInclusionMode rather than startInclusionModeWithGateway.
 */
package com.drarefen.app.configurator;

import com.drarefen.app.R;
import com.drarefen.epos.configurator.ZWaveConfigurator;
import com.drarefen.epos.listeners.ZWaveConfiguratorListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * KizyConfigurator for ZWave device Qubino
 */
public class KizyQubinoConfigurator extends KizyConfigurator {

    private static KizyQubinoConfigurator m_instance = null;

    /**
     * Created on the first call and reused afterwards, so every caller registers its listener on
     * the same object.
     */
    public static KizyQubinoConfigurator getInstance() {
        if (m_instance == null) {
            m_instance =  new KizyQubinoConfigurator();
        }
        return m_instance;
    }

    @Override
    public void startPairing(String gatewayUrl) {
        ZWaveConfigurator.getInstance().startInclusionMode(gatewayUrl, 30, new ZWaveConfiguratorListener() {
            @Override
            public void onFinishInclusionMode(@NotNull List<String> mDeviceUrlArray) {
                notifyFinishedListener(mDeviceUrlArray);
            }

            @Override
            public void onFailedInclusionMode(@NotNull String failureCause) {
                notifyFailedListener(failureCause);
            }

            // Exclusion results are not reported; only inclusion drives the listener.
            @Override
            public void onFinishExclusionMode(@NotNull List<String> mDeviceUrlArray) {

            }

            @Override
            public void onFailedExclusionMode(@NotNull String failureCause) {

            }
        });
    }

    @Override
    public int getImageDevice() {
        return R.drawable.logo_qubino;
    }

    @Override
    public int getInstructionString() {
        return R.string.pairing_instructions_zwave;
    }
}
