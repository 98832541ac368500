/*
 * Runs BFT sign-in, gateway discovery, gateway adding and device discovery as requests whose
 * results come back later as polled events. Each start method stores a one-shot listener and fires
 * a request through the agent's request manager. onEventReceived routes each result event to a
 * notify method, which calls the matching listener and then clears it. For device discovery,
 * DeviceCreatedEvent adds URLs to a shared list, and DiscoverCompleteEvent or later DeviceManager
 * callbacks run checkEnd until every collected URL is known to DeviceManager. One instance is
 * shared through getInstance and subscribes to PollManager when it is built.
 */
package com.drarefen.epos.configurator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.BFTConfiguratorAddGatewayListener;
import com.drarefen.epos.listeners.BFTConfiguratorAuthenticationListener;
import com.drarefen.epos.listeners.BFTConfiguratorDevicesDiscoverListener;
import com.drarefen.epos.listeners.BFTConfiguratorGatewaysDiscoverListener;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EPBFTGateway;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BftConfigurator extends Configurator implements EPOSManager, EventListener, DeviceManagerListener {

    /**
     * Built lazily by getInstance, which is the only way to get an instance because the
     * constructor is private.
     */
    @Nullable
    private static BftConfigurator m_instance;

    @Nullable
    private BFTConfiguratorAuthenticationListener m_auth_listener;
    @Nullable
    private BFTConfiguratorGatewaysDiscoverListener m_discover_gateways_listener;
    @Nullable
    private BFTConfiguratorAddGatewayListener m_add_gateway_listener;
    @Nullable
    private BFTConfiguratorDevicesDiscoverListener m_discover_devices_listener;
    /**
     * URLs from DeviceCreatedEvent since the last startDiscoverDevicesWithGateway; checkEnd tests
     * each of them against DeviceManager.
     */
    @NonNull
    private List<String> m_devices_urls;

    private BftConfigurator() {

        m_auth_listener = null;
        m_discover_gateways_listener = null;
        m_add_gateway_listener = null;
        m_discover_devices_listener = null;

        m_devices_urls = new ArrayList<>();

        // Without the PollManager registration made in initialize, no result events would ever
        // reach this object.
        initialize();
    }

    public static BftConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new BftConfigurator();
        }
        return m_instance;
    }

    /**
     * Resets every listener, replaces the URL list with a new empty one and subscribes to polled
     * events.
     */
    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);

        m_auth_listener = null;
        m_discover_gateways_listener = null;
        m_add_gateway_listener = null;
        m_discover_devices_listener = null;

        m_devices_urls = new ArrayList<>();
    }

    /**
     * Pending results are dropped silently afterwards, because the PollManager subscription stays
     * in place while every listener is now null.
     */
    @Override
    public void clear() {
        m_devices_urls.clear();
        m_auth_listener = null;
        m_discover_gateways_listener = null;
        m_add_gateway_listener = null;
        m_discover_devices_listener = null;
    }

    /**
     * Only one sign-in listener is held, so a second call before the first result replaces it and
     * that result goes to the newer listener.
     */
    public void startAuthenticateWithLogin(String login, String password,
                                           BFTConfiguratorAuthenticationListener listener)
    {
        m_auth_listener = listener;

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startBFTAuthentTokenWithLogin(login, password);
    }

    public void startDiscoverGateways(BFTConfiguratorGatewaysDiscoverListener listener)
    {
        m_discover_gateways_listener = listener;

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startBFTDiscoverGateways();
    }

    /**
     * Adding goes through startBFTDiscoverGateway, and its outcome arrives as
     * BftDiscoverGatewayCompletedEvent or BftDiscoverGatewayFailedEvent.
     */
    public void startAddGatewayWithId(String id, BFTConfiguratorAddGatewayListener listener)
    {
        m_add_gateway_listener = listener;

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startBFTDiscoverGateway(id);
    }

    /**
     * The list is emptied first so that checkEnd sees only this run's devices, and the gateway id
     * gets a "BFT-" prefix, e.g. "1234" becomes "BFT-1234".
     */
    public void startDiscoverDevicesWithGateway(String id, BFTConfiguratorDevicesDiscoverListener listener)
    {
        m_discover_devices_listener = listener;
        m_devices_urls.clear();

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startBFTDiscoverDevices("BFT-" + id);
    }

    /**
     * Stops at the first URL that DeviceManager knows neither as a device nor as an unknown
     * device, and registers for DeviceManager callbacks so onDeviceCreated and onDeviceEvent run
     * the check again; e.g. with [a, b] where only a exists, nothing is reported until b is
     * created, then [a, b] is reported; an empty list passes at once.
     */
    private void checkEnd()
    {
        boolean isComplete = true;

        for (String url : m_devices_urls)
        {
            if (DeviceManager.getInstance().getDeviceByUrl(url) == null &&
                DeviceManager.getInstance().getUnknownDeviceByUrl(url) == null)
            {
                DeviceManager.getInstance().registerListener(this);
                isComplete = false;
                break;
            }
        }

        if (isComplete)
            notifyDevicesDiscovered(m_devices_urls);
    }

    /**
     * Each notify method clears its listener after the call, so a listener hears at most one
     * result for each start.
     */
    private void notifyAuthFail(String error)
    {
        if (m_auth_listener != null)
            m_auth_listener.onAuthentificationFail(error);

        m_auth_listener = null;
    }

    private void notifyAuthSuccess()
    {
        if (m_auth_listener != null)
            m_auth_listener.onAuthentificationSuccess();

        m_auth_listener = null;
    }

    private void notifyGatewaysDiscoverFail(String error)
    {
        if (m_discover_gateways_listener != null)
            m_discover_gateways_listener.onGatewaysDiscoverFail(error);

        m_discover_gateways_listener = null;
    }

    private void notifyGatewaysDiscoverSuccess(@Nullable List<EPBFTGateway> gwList)
    {
        if (m_discover_gateways_listener != null)
            m_discover_gateways_listener.onGatewaysDiscoverSuccess(gwList);

        m_discover_gateways_listener = null;
    }

    private void notifyGatewayAdded()
    {
        if (m_add_gateway_listener != null)
            m_add_gateway_listener.onGatewaysAdded();

        m_add_gateway_listener = null;
    }

    private void notifyGatewayAddFail(String error)
    {
        if (m_add_gateway_listener != null)
            m_add_gateway_listener.onGatewaysAddFail(error);

        m_add_gateway_listener = null;
    }

    /**
     * The listener receives the configurator's own list, which the next
     * startDiscoverDevicesWithGateway empties.
     */
    private void notifyDevicesDiscovered(@NonNull List<String> devices)
    {
        if (m_discover_devices_listener != null)
            m_discover_devices_listener.onDiscoverDevicesSuccess(devices);

        m_discover_devices_listener = null;
    }

    /**
     * Names are compared exactly and unmatched events are ignored; sign-in and gateway-discovery
     * failures pass an empty error, while add failures pass the event's failure type, and
     * DeviceCreatedEvent URLs are collected even when no discovery is running.
     */
    @Override
    public void onEventReceived(@NonNull EventPoll event)
    {
        if (event.getEventName().equals("BftGenerateOAuthTokensCompletedEvent"))
            notifyAuthSuccess();

        else if (event.getEventName().equals("BftGenerateOAuthTokensFailedEvent"))
            notifyAuthFail("");

        else if (event.getEventName().equals("BftDiscoverGatewaysCompletedEvent"))
            notifyGatewaysDiscoverSuccess(event.getBFTGateways());

        else if (event.getEventName().equals("BftDiscoverGatewaysFailedEvent"))
            notifyGatewaysDiscoverFail("");

        else if (event.getEventName().equals("BftDiscoverGatewayCompletedEvent"))
            notifyGatewayAdded();

        else if (event.getEventName().equals("BftDiscoverGatewayFailedEvent"))
            notifyGatewayAddFail(event.getFailureType());

        else if (event.getEventName().equals("DeviceCreatedEvent"))
            m_devices_urls.add(event.getDeviceUrl());

        else if (event.getEventName().equals("DiscoverCompleteEvent"))
            checkEnd();
    }

    /**
     * Poll fetch errors are ignored, so no listener is told when polling fails.
     */
    @Override
    public void onFetchError(@NotNull EPRequest.Error type, int errorCode, @NotNull String json) {}

    /**
     * Both DeviceManager callbacks that can make a URL known just run checkEnd again.
     */
    @Override
    public void onDeviceEvent(List<String> devices)
    {
        checkEnd();
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> states) {}

    @Override
    public void onDeviceCreated(String url)
    {
        checkEnd();
    }

    @Override
    public void onDeviceRemoved(String url) {}
}
