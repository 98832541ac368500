/*
 * Pairs OVP devices by running a discovery on the gateway and handing the discovered device URLs
 * to the registered listener, or the failure cause on error. Sensor discovery results are ignored.
 */
package com.drarefen.app.configurator;

import com.drarefen.app.R;
import com.drarefen.epos.configurator.OVPConfigurator;
import com.drarefen.epos.listeners.OVPConfiguratorDiscoverListener;

import java.util.ArrayList;
import java.util.List;

/**
 * KizyConfigurator for OVP devices
 */
public class KizyOVPConfigurator extends KizyConfigurator {

    private static KizyOVPConfigurator m_instance = null;

    /**
     * The listener receives this same list object, not a copy, so its contents are cleared when
     * the next pairing starts.
     */
    private List<String> mDevices = new ArrayList<>();

    public static KizyOVPConfigurator getInstance() {
        if (m_instance == null) {
            m_instance =  new KizyOVPConfigurator();
        }
        return m_instance;
    }

    @Override
    public void startPairing(String gatewayUrl) {
        // Cleared first so a later pairing does not report devices from the previous run; for
        // example, discoveries of [a] and then [b] report [a] and then [b], not [a, b].
        mDevices.clear();

        OVPConfigurator.getInstance().startOVPDiscover(gatewayUrl, new OVPConfiguratorDiscoverListener() {
            @Override
            public void onOVPDiscoverSuccess(List<String> mWaitedDeviceUrlArray) {
                mDevices.addAll(mWaitedDeviceUrlArray);
                notifyFinishedListener(mDevices);
            }

            @Override
            public void onOVPDiscoverFail(String failureCause) {
                notifyFailedListener(failureCause);
            }

            @Override
            public void onOVPDiscoverSensorSuccess(List<String> mDeviceUrlArray) {

            }

            @Override
            public void onOVPDiscoverSensorFail(String failureCause) {

            }
        });
    }

    @Override
    public int getImageDevice() {
        return R.drawable.ic_io;
    }

    @Override
    public int getInstructionString() {
        return R.string.pairing_listen_mode;
    }
}
