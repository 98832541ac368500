package com.drarefen.app.configurator;

import com.drarefen.app.R;
import com.drarefen.app.models.KizyRTDevice;
import com.drarefen.epos.configurator.RTWConfigurator;
import com.drarefen.epos.enums.RTWDeviceType;

/**
 * KizyConfigurator for RTW devices: the gateway creates a device of the chosen type, which the
 * user then pairs with the PROG button of its remote.
 */
public class KizyRTWConfigurator extends KizyRTConfigurator<RTWDeviceType, KizyRTDevice<RTWDeviceType>, RTWConfigurator> {

    private static KizyRTWConfigurator m_instance = null;

    public static KizyRTWConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new KizyRTWConfigurator();
        }
        return m_instance;
    }

    @Override
    public void startPairing(String gatewayUrl, RTWDeviceType deviceType, String deviceName) {
        RTWConfigurator.getInstance().addRTWDevice(gatewayUrl, deviceType, deviceName, this);
    }

    @Override
    public int getImageRTDevice(KizyRTDevice<RTWDeviceType> rtsDevice, RTWDeviceType device_type) {
        return R.drawable.ic_rts_generic;
    }
}
