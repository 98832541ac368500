package com.drarefen.app.configurator;

import com.drarefen.app.R;
import com.drarefen.app.models.KizyRTDevice;
import com.drarefen.epos.configurator.RTSConfigurator;
import com.drarefen.epos.enums.RTSDeviceType;

/**
 * KizyConfigurator for RTS devices: the gateway creates a device of the chosen type, which the
 * user then pairs with the PROG button of its remote.
 */
public class KizyRTSConfigurator extends KizyRTConfigurator<RTSDeviceType, KizyRTDevice<RTSDeviceType>, RTSConfigurator> {

    private static KizyRTSConfigurator m_instance = null;

    public static KizyRTSConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new KizyRTSConfigurator();
        }
        return m_instance;
    }

    @Override
    public void startPairing(String gatewayUrl, RTSDeviceType deviceType, String deviceName) {
        RTSConfigurator.getInstance().addRTSDevice(gatewayUrl, deviceType, deviceName, this);
    }

    @Override
    public int getImageRTDevice(KizyRTDevice<RTSDeviceType> rtsDevice, RTSDeviceType device_type) {
        return R.drawable.ic_rts_generic;
    }
}
