/*
 * Supplies the RTW-specific parts used by RTGenericConfigurator: the gateway requests for an RTW
 * key and channel, the RTW protocol id, the JSON key "rtwChannelId", and the reset value for
 * deviceValue. The addRTWDevice overloads convert an RTWDeviceType to its int value and forward to
 * addRTDevice, with or without an explicit channel id.
 */
package com.drarefen.epos.configurator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.RTWDeviceType;
import com.drarefen.epos.listeners.RTConfiguratorListener;
import com.drarefen.epos.models.Protocol;

/**
 * RTW Add device configurator
 */
public class RTWConfigurator extends RTGenericConfigurator {

    @Nullable
    private static RTWConfigurator sInstance;

    /**
     * initialize runs only when the shared instance is first created, before it is returned.
     */
    public static RTWConfigurator getInstance()
    {
        if (sInstance == null) {
            sInstance = new RTWConfigurator();
            sInstance.initialize();
        }

        return sInstance;
    }

    @Override
    public int startGetRTKey(String gatewayID, int productType, int productIndex) {
        // Returns the request manager's request id for this key request.
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTWKey(gatewayID, productType, productIndex);
    }

    @Override
    public int startGetRTChannel(String gatewayID) {
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTWChannel(gatewayID);
    }

    @Override
    public int getProtocolID()
    {
        return Protocol.RTW.getId();
    }

    @Override
    public void clearRT() {
        // Resets to -1 directly rather than to an RTWDeviceType value.
        this.deviceValue = -1;
    }

    public void addRTWDevice(@NonNull String gatewayID, @NonNull RTWDeviceType deviceType, String deviceName, @NonNull String channelID, RTConfiguratorListener<RTWConfigurator> listener){
        addRTDevice(gatewayID, deviceType.getValue(), deviceName, channelID, listener);
    }

    /**
     * Forwards to the addRTDevice overload that takes no channel id.
     */
    public void addRTWDevice(String gatewayID, @NonNull RTWDeviceType deviceType, String deviceName, RTConfiguratorListener<RTWConfigurator> listener){
        addRTDevice(gatewayID, deviceType.getValue(), deviceName, listener);
    }

    @Override
    @NonNull
    public String getJsonElement() {
        return "rtwChannelId";
    }

}
