/*
 * Starts EnOcean pairing for one gateway. It first finds that gateway's EnOcean transceiver among
 * the devices DeviceManager holds, then asks the shared EnoceanConfigurator to keep it in learn
 * mode for TIMEOUT_SECONDS. The result comes back through an anonymous listener. A start success
 * hands the learned device URLs to KizyConfigurator's finished listeners, and a start failure or a
 * timeout reports a failure with an empty message. Stop results are ignored.
 */
package com.drarefen.app.configurator;

import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.epos.configurator.EnoceanConfigurator;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.EnOceanTransceiver;
import com.drarefen.epos.listeners.EnoceanConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;

import java.util.List;

/**
 * KizyConfigurator for EnOcean devices: the gateway's EnOcean transceiver listens for the device's
 * learn telegram.
 */
public class KizyEnoceanConfigurator extends KizyConfigurator {

    private static KizyEnoceanConfigurator m_instance = null;

    /**
     * Seconds the transceiver stays in learn mode.
     */
    private static final int TIMEOUT_SECONDS = 30;

    public static KizyEnoceanConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new KizyEnoceanConfigurator();
        }
        return m_instance;
    }

    /**
     * The EnOcean transceiver of the given gateway, null when it has none.
     */
    @Nullable
    public EnOceanTransceiver getEnOceanTransceiver(String gatewayUrl) {
        // The first transceiver whose gateway equals gatewayUrl is returned. gatewayUrl must not
        // be null, since equals is called on it.
        for (Device device : DeviceManager.getInstance().getDevices()) {
            if (device instanceof EnOceanTransceiver && gatewayUrl.equals(device.getDeviceGateway())) {
                return (EnOceanTransceiver) device;
            }
        }
        return null;
    }

    @Override
    public void startPairing(String gatewayUrl) {
        EnOceanTransceiver transceiver = getEnOceanTransceiver(gatewayUrl);
        if (transceiver == null) {
            // With no transceiver nothing can learn, so pairing fails at once and no learn request
            // is sent.
            notifyFailedListener("");
            return;
        }
        EnoceanConfigurator.getInstance().startLearnWithTimeOut(TIMEOUT_SECONDS, transceiver, "Enocean pairing", new EnoceanConfiguratorListener() {
            @Override
            public void onEnoceanStartLearnSuccess(List<String> mDeviceUrlArray) {
                notifyFinishedListener(mDeviceUrlArray);
            }

            @Override
            public void onEnoceanStartLearnFail() {
                notifyFailedListener("");
            }

            // Neither stop result ends the pairing for the listeners. Only the start results and
            // the timeout do.
            @Override
            public void onEnoceanStopLearnSuccess() {
            }

            @Override
            public void onEnoceanStopLearnFail() {
            }

            @Override
            public void onEnoceanLearnTimeOut() {
                // A learn window that ends with nothing learned is reported like the other
                // failures, with the same empty message.
                notifyFailedListener("");
            }
        });
    }

    @Override
    public int getImageDevice() {
        return R.drawable.ic_generic;
    }

    @Override
    public int getInstructionString() {
        return R.string.pairing_put_device_in_learn_in_mode;
    }
}
