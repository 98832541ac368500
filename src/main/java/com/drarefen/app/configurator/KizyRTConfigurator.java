/*
 * Base for RT-family pairing: callers set a device type, a name or a device model, and
 * startPairing resolves the type and name and hands them to the subclass's three-argument
 * startPairing. The subclass's configurator reports back through the RTConfiguratorListener
 * callbacks. These associate the device once it is ready and then report its URL or an error to
 * the registered listener. Both outcomes clear the device model and the name, so each pairing
 * needs them set again.
 */
package com.drarefen.app.configurator;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.drarefen.app.R;
import com.drarefen.app.models.KizyRTDevice;
import com.drarefen.epos.configurator.RTGenericConfigurator;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.RTDeviceType;
import com.drarefen.epos.listeners.RTConfiguratorListener;

import java.util.ArrayList;
import java.util.List;

public abstract class KizyRTConfigurator<T extends RTDeviceType,
        D extends KizyRTDevice<T>,
        L extends RTGenericConfigurator > extends KizyConfigurator implements RTConfiguratorListener<L> {

    private T m_current_device_type;
    private String m_current_device_name = "";
    private D mRTDevice;

    public void setCurrentDeviceType(T i_type) {
        m_current_device_type = i_type;
    }
    public void setCurrentDeviceName(String i_name) {
        m_current_device_name = i_name;
    }
    public void setRTSDevice(D rtsDevice) { mRTDevice = rtsDevice;}

    @Override
    public void startPairing(String gatewayUrl) {
        // A device model set through setRTSDevice takes precedence over the type set by
        // setCurrentDeviceType.
        T type = m_current_device_type;
        if (mRTDevice != null) {
            type = mRTDevice.getRtsDeviceType();
        }
        // A null or empty name falls back to the type's toString; this also happens after a
        // finished pairing has set the name to null.
        if (m_current_device_name == null || TextUtils.isEmpty(m_current_device_name)) {
            m_current_device_name = type.toString();
        }
        startPairing(gatewayUrl, type, m_current_device_name);
    }

    /**
     * Launch the pairing
     * @param gatewayUrl, the gateway where to pair the device
     * @param deviceType, the RTD type of the device where to pair the device
     * @param deviceName, the desired device name for the device RTD
     */
    public abstract void startPairing(String gatewayUrl, T deviceType, String deviceName);

    @Override
    public int getImageDevice() {
        // With no model set, the subclass picks the image from the stored type.
        if (mRTDevice != null) {
            return mRTDevice.getIcon();
        }
        return getImageRTDevice(mRTDevice, m_current_device_type);
    }

    @DrawableRes
    public abstract int getImageRTDevice(D rtsDevice, T device_type);

    @Override
    public int getInstructionString() {
        return R.string.pairing_programmation_mode;
    }

    @Override
    public void onRTDeviceReadyToDelete(Device device) {
    }

    /**
     * A null device counts as a failure with an empty message; otherwise the single device URL is
     * wrapped in a one-element list.
     */
    @Override
    public void onRTDeviceCreated(Device device) {
        mRTDevice = null;
        m_current_device_name = null;
        if (device != null){
            List<String> mDeviceToNotify = new ArrayList<>();
            mDeviceToNotify.add(device.getDeviceUrl());
            notifyFinishedListener(mDeviceToNotify);
        } else {
            notifyFailedListener("");
        }
    }

    @Override
    public void onRTError(String errorMessage) {
        mRTDevice = null;
        m_current_device_name = null;
        notifyFailedListener(errorMessage);
    }

    /**
     * Association starts as soon as the configurator reports readiness, with no user step in
     * between.
     */
    @Override
    public void onRTDeviceReadyToAssociate(L configurator) {
        configurator.associate();
    }
}
