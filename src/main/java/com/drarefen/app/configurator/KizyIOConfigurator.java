package com.drarefen.app.configurator;

import com.drarefen.app.R;
import com.drarefen.epos.configurator.IOConfigurator;
import com.drarefen.epos.listeners.IOConfiguratorDiscoverListener;

import java.util.ArrayList;
import java.util.List;

/**
 * KizyConfigurator for io-homecontrol devices: the gateway discovers the actuators, or the sensors,
 * that are in listening mode.
 */
public class KizyIOConfigurator extends KizyConfigurator {

    private static KizyIOConfigurator m_instance = null;

    /**
     * True to discover sensors instead of actuators.
     */
    private boolean m_sensors = false;

    public static KizyIOConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new KizyIOConfigurator();
        }
        return m_instance;
    }

    public void setSensors(boolean sensors) {
        m_sensors = sensors;
    }

    @Override
    public void startPairing(String gatewayUrl) {
        IOConfiguratorDiscoverListener listener = new IOConfiguratorDiscoverListener() {
            @Override
            public void onIODiscoverSuccess(List<String> devices) {
                // The discovered list is live in IOConfigurator, so a copy is handed on.
                notifyFinishedListener(new ArrayList<>(devices));
            }

            @Override
            public void onIODiscoverFail(String error) {
                notifyFailedListener(error);
            }

            @Override
            public void onIODiscoverServerError(String error) {
                notifyPairingServerError(error);
            }
        };
        if (m_sensors) {
            IOConfigurator.getInstance().startIOSensorDiscover(gatewayUrl, listener);
        } else {
            IOConfigurator.getInstance().startIODiscover(gatewayUrl, listener);
        }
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
