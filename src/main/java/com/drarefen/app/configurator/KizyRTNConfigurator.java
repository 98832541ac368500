/*
 * Pairs RTN devices on a gateway, with this object as the RTNConfigurator callback. With a device
 * set, it starts targeted RTN pairing; otherwise it calls startStopProgPairing with true. Success
 * forwards the created URLs and errors forward the message. Both clear the device, so the next run
 * starts without it. Stop callbacks are ignored.
 */
package com.drarefen.app.configurator;

import androidx.annotation.NonNull;

import com.drarefen.app.R;
import com.drarefen.epos.configurator.RTNConfigurator;
import com.drarefen.epos.listeners.RTNConfiguratorListener;

import fr.drarefen.parser.models.RTNDevice;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * KizyConfigurator for RTN
 */
public class KizyRTNConfigurator extends KizyConfigurator implements RTNConfiguratorListener {

    private static KizyRTNConfigurator m_instance = null;

    private RTNDevice device;

    public static KizyRTNConfigurator getInstance() {
        if (m_instance == null) {
            m_instance =  new KizyRTNConfigurator();
        }
        return m_instance;
    }

    public void setDevice(RTNDevice device) {
        this.device = device;
    }

    @Override
    public void startPairing(String gatewayUrl) {
        // The timeout is set on the shared RTNConfigurator before either pairing path runs.
        RTNConfigurator.getInstance().setTimeOutForPairing(30000);

        if (device != null) {
            // The hex id is parsed and shifted left 16 bits: id "1A" gives 26 << 16, formatted as
            // "0x1a0000". The first argument joins the MAC and the id, so MAC "AB12" with id "1A"
            // gives "0xAB121A".
            long idDevice = Integer.parseInt(device.getId(), 16) << 16;
            RTNConfigurator.getInstance().startRTNPairing(gatewayUrl,
                    String.format("0x%s%s", device.getMac(), device.getId()),
                    String.format("0x%06x", idDevice),
                    "RTN", this);
        } else {
            RTNConfigurator.getInstance().startStopProgPairing(gatewayUrl, true, this);
        }
    }

    @Override
    public int getImageDevice() {
        return R.drawable.ic_rtn;
    }

    @Override
    public int getInstructionString() {
        return R.string.pairing_put_device_in_learn_in_mode;
    }

    @Override
    public void onRTNStopSuccess(){

    }

    @Override
    public void onRTNStopFail(@Nullable String errorMessage){

    }

    @Override
    public void onRTNDeviceCreated(@NonNull List<String> deviceUrls){
        notifyFinishedListener(deviceUrls);
        device = null;
    }

    @Override
    public void onRTNError(String errorMessage) {
        notifyFailedListener(errorMessage);
        device = null;
    }
}
