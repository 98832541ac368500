/*
 * Configures RTL devices on top of the shared add-device flow, plugging in the RTL channel and key
 * requests, protocol id 0 and the JSON element name rtlChannelId.
 */
package com.drarefen.epos.configurator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.RTLDeviceType;
import com.drarefen.epos.listeners.RTConfiguratorListener;

public class RTLConfigurator extends RTGenericConfigurator
{
    private static @Nullable
    RTLConfigurator sInstance = null;

    /**
     * The lazy singleton calls initialize, so the main-thread handler exists before first use;
     * there is no locking.
     */
    public static RTLConfigurator getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new RTLConfigurator();
            sInstance.initialize();
        }
        return sInstance;
    }

    @Override
    public int startGetRTKey(String gatewayID, int channelId, int protocol)
    {
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTLKey(gatewayID, channelId, protocol);
    }

    @Override
    public int startGetRTChannel(String gateWayID)
    {
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTLChannel(gateWayID);
    }

    @Override
    public void clearRT() {
        // Setting -1 marks that no device type is chosen, matching the field's starting value.
        deviceValue = -1;
    }

    /**
     * Converts the enum to its int value; this overload takes a known channelId and so skips the
     * channel request.
     */
    public void addRTLDevice(final @NonNull String gateWayID, final @NonNull RTLDeviceType deviceType, final String deviceLabel, final @NonNull String channelId, final RTConfiguratorListener<RTLConfigurator> listener)
    {
        super.addRTDevice(gateWayID, deviceType.getValue(), deviceLabel, channelId, listener);
    }

    public void addRTLDevice(final String gateWayID, final @NonNull RTLDeviceType deviceType, final String deviceLabel, final RTConfiguratorListener<RTLConfigurator> listener)
    {
        super.addRTDevice(gateWayID, deviceType.getValue(), deviceLabel, listener);
    }

    @Override
    public @NonNull
    String getJsonElement()
    {
        return "rtlChannelId";
    }

    @Override
    public int getProtocolID()
    {
        return 0;
    }
}
