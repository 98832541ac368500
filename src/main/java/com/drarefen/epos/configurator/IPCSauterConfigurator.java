/*
 * Runs an IP camera discovery on a gateway and reports once the devices it created are known
 * locally. Poll events collect each DeviceCreatedEvent URL. DiscoverCompleteEvent subscribes to
 * DeviceManager and checks the list. If some URL is not yet known, each later onDeviceCreated
 * re-checks until all are. DiscoverFailedEvent reports failure with the event's failure type, and
 * both outcomes unsubscribe from DeviceManager.
 */
package com.drarefen.epos.configurator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.IPCSauterConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class allow to include a IP Camera Sauter.
 */
public class IPCSauterConfigurator extends Configurator implements EventListener, DeviceManagerListener {

    // --------------------------------------------------------------------------------
    // Private attributes in IPCSauterConfigurator Class
    // --------------------------------------------------------------------------------

    private IPCSauterConfiguratorListener m_listener;
    /**
     * Holds the URLs since the last startSauterIPCDiscover. It is passed as-is to
     * onDiscoverSuccess, so the next start empties the list the listener received.
     */
    private List<String> m_devices_created;

    @Nullable
    private static IPCSauterConfigurator m_instance = null;

    // --------------------------------------------------------------------------------
    // Constructor IPCSauterConfigurator Class
    // --------------------------------------------------------------------------------

    private IPCSauterConfigurator() {
        initialize();
    }

    public void initialize() {
        m_devices_created = new ArrayList<>();
        // Registered once at construction, so the instance keeps receiving poll events between
        // discoveries.
        PollManager.getInstance().registerEventListener(this);
    }

    // --------------------------------------------------------------------------------
    // Public function in IPCSauterConfigurator Class
    // --------------------------------------------------------------------------------

    public static IPCSauterConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new IPCSauterConfigurator();
        }
        return m_instance;
    }

    public void startSauterIPCDiscover(String gatewayId, IPCSauterConfiguratorListener listener) {
        // A new start does not wait for a running one; it drops the collected URLs and replaces
        // the listener.
        m_devices_created.clear();
        m_listener = listener;
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startIPCSauterDiscoverWithGatewayId(gatewayId);
    }

    // --------------------------------------------------------------------------------
    // Private function in IPCSauterConfigurator Class
    // --------------------------------------------------------------------------------

    private void notifyInclusionSuccess(@NonNull List<String> deviceUrls) {
        // Unsubscribing first stops later device creations from calling checkEnd and reporting
        // again.
        DeviceManager.getInstance().unregisterListener(this);
        m_listener.onDiscoverSuccess(deviceUrls);
    }

    private void notifyFailed(@Nullable String type) {
        DeviceManager.getInstance().unregisterListener(this);
        m_listener.onDiscoverFailed(type);
    }

    /**
     * Succeeds only when each collected URL is found in DeviceManager as a known or unknown
     * device. An empty list succeeds at once. With two URLs and one still missing, it waits for
     * the next onDeviceCreated.
     */
    private void checkEnd() {
        boolean devicesFound = true;
        for (String url : m_devices_created) {
            if (DeviceManager.getInstance().getDeviceByUrl(url) == null
                    && DeviceManager.getInstance().getUnknownDeviceByUrl(url) == null) {
                devicesFound = false;
            }
        }

        if (devicesFound) {
            notifyInclusionSuccess(m_devices_created);
        }
    }

    // --------------------------------------------------------------------------------
    // Overrided function (event & listener) in IPCSauterConfigurator Class
    // --------------------------------------------------------------------------------

    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        // Other event names match no case and are ignored.
        switch (eventPoll.getEventName()) {
            case "DeviceCreatedEvent":
                if (eventPoll.getDeviceUrl() != null) {
                    m_devices_created.add(eventPoll.getDeviceUrl());
                }
                break;
            case "DiscoverFailedEvent":
                notifyFailed(eventPoll.getFailureType());
                break;
            case "DiscoverCompleteEvent":
                // The subscription starts only at completion; the immediate checkEnd covers
                // devices DeviceManager already knows.
                DeviceManager.getInstance().registerListener(this);
                checkEnd();
                break;
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error requestError, int code, @NotNull String error) {

    }

    // * DeviceManagerListener */

    @Override
    public void onDeviceCreated(String url) {
        // The url argument is not used; the whole collected list is checked again.
        checkEnd();
    }

    @Override
    public void onDeviceRemoved(String url) {
    }

    @Override
    public void onDeviceStateChanged(String url, List<DeviceState> listDeviceStates) {
    }

    @Override
    public void onDeviceEvent(List<String> objectIds) {
    }
}
