/*
 * Pairs Zigbee devices, first creating the gateway's Zigbee network when none exists. startPairing
 * either goes straight to startPairDevice or creates the network and calls startPairDevice from
 * its completion callback, so discovery only runs once the network is created. Discovery success
 * forwards the device URLs. Every failure path, for the network or for discovery, reports the
 * EPError's string, or an empty message when no error object is given.
 */
package com.drarefen.app.configurator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.app.R;
import com.drarefen.epos.configurator.ZigbeeConfigurator;
import com.drarefen.epos.listeners.ZigbeeConfiguratorDiscoverListener;
import com.drarefen.epos.listeners.ZigbeeConfiguratorNetworkListener;
import com.drarefen.epos.models.EPError;

import java.util.List;

/**
 * Pairing Zigbee devices
 */
public class KizyZigbeeConfigurator extends KizyConfigurator {

    private static KizyZigbeeConfigurator m_instance = null;

    public static KizyZigbeeConfigurator getInstance() {
        if (m_instance == null) {
            m_instance =  new KizyZigbeeConfigurator();
        }
        return m_instance;
    }

    @Override
    public void startPairing(final String gatewayId) {
        // The check and the creation take the parameter named gatewayId, the same value the base
        // class calls the gateway URL.
        if (ZigbeeConfigurator.getInstance().isZigbeeNetworkCreated(gatewayId)) {
            startPairDevice(gatewayId);
        } else {
            ZigbeeConfigurator.getInstance().createZigbeeNetworkOnGateway(gatewayId, new ZigbeeConfiguratorNetworkListener() {
                // Any completed network event leads to pairing, whatever its event type or
                // message; device URLs from network creation are not forwarded.
                @Override
                public void onZigbeeNetworkCompletedEvent(ZigbeeConfigurator.ZigbeeNetworkEvent event, @Nullable String message, @NonNull List<String> mDeviceUrlArray) {
                    // Network is ready, pair the devices
                    startPairDevice(gatewayId);
                }

                @Override
                public void onZigbeeNetworkFailedEvent(ZigbeeConfigurator.ZigbeeNetworkEvent event, @Nullable String message, @Nullable EPError applicationError) {
                    // A failed network creation ends the attempt, and discovery never starts.
                    notifyFailedListener(applicationError != null ? applicationError.getErrorString() : "");
                }

                @Override
                public void onZigbeeNetworkConfiguratorError(@Nullable EPError applicationError) {
                    notifyFailedListener(applicationError != null ? applicationError.getErrorString() : "");
                }
            }, false);
        }
    }

    private void startPairDevice(final String gatewayId) {
        // Discovery starts here with null as its second argument; the result list goes to the
        // listener unchanged.
        ZigbeeConfigurator.getInstance().pairDeviceWithGateway(gatewayId, null, new ZigbeeConfiguratorDiscoverListener() {
            @Override
            public void onZigbeeDiscoverCompletedEvent(@Nullable String message, @NonNull List<String> mDeviceUrlArray) {
                notifyFinishedListener(mDeviceUrlArray);
            }

            @Override
            public void onZigbeeDiscoverFailedEvent(@Nullable String message, @Nullable EPError applicationError) {
                notifyFailedListener(applicationError != null ? applicationError.getErrorString() : "");
            }

            @Override
            public void onZigbeeDiscoverConfiguratorError(@Nullable EPError applicationError) {
                notifyFailedListener(applicationError != null ? applicationError.getErrorString() : "");
            }
        });
    }


    @Override
    public int getImageDevice() {
        return R.drawable.ic_zigbee;
    }

    @Override
    public int getInstructionString() {
        // Uses the same instruction string resource as the Z-Wave configurators.
        return R.string.pairing_instructions_zwave;
    }
}
