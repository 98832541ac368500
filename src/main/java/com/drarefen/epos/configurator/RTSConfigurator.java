/*
 * Supplies the RTS-specific parts used by RTGenericConfigurator: the gateway requests for an RTS
 * key and channel, the RTS protocol id, the JSON key "rtsChannelId", and the reset value for
 * deviceValue. The addRTSDevice overloads convert an RTSDeviceType to its int value and forward to
 * addRTDevice, with or without an explicit channel id.
 */
package com.drarefen.epos.configurator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.RTSDeviceType;
import com.drarefen.epos.listeners.RTConfiguratorListener;
import com.drarefen.epos.models.Protocol;

/**
 * RTS Add device configurator
 */
public class RTSConfigurator extends RTGenericConfigurator {

    @Nullable
    private static RTSConfigurator sInstance;

    /**
     * initialize runs only when the shared instance is first created, before it is returned.
     */
    public static RTSConfigurator getInstance()
    {
        if (sInstance == null) {
            sInstance = new RTSConfigurator();
            sInstance.initialize();
        }

        return sInstance;
    }

    @Override
    public int startGetRTKey(String gatewayID, int productType, int productIndex) {
        // Returns the request manager's request id for this key request.
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTSKey(gatewayID, productType, productIndex);
    }

    @Override
    public int startGetRTChannel(String gatewayID) {
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTSChannel(gatewayID);
    }

    @Override
    public int getProtocolID()
    {
        return Protocol.RTS.getId();
    }

    @Override
    public void clearRT() {
        // Resets to the enum's unknown value, where RTWConfigurator uses -1.
        this.deviceValue = RTSDeviceType.unknown.getValue();
    }

    public void addRTSDevice(@NonNull String gatewayID, @NonNull RTSDeviceType deviceType, String deviceName, @NonNull String channelID, RTConfiguratorListener<RTSConfigurator> listener){
        addRTDevice(gatewayID, deviceType.getValue(), deviceName, channelID, listener);
    }

    /**
     * Forwards to the addRTDevice overload that takes no channel id.
     */
    public void addRTSDevice(String gatewayID, @NonNull RTSDeviceType deviceType, String deviceName, RTConfiguratorListener<RTSConfigurator> listener){
        addRTDevice(gatewayID, deviceType.getValue(), deviceName, listener);
    }


    @Override
    @NonNull
    public String getJsonElement() {
        return "rtsChannelId";
    }

}
