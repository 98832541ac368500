package com.drarefen.epos.configurator;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.requests.EPRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * getInstance hands out one shared instance, but the constructor is public, and every instance
 * shares the static FLAG_DONE, so one instance finishing marks all of them done.
 */
public class HueConfigurator extends Configurator implements EventListener, EPOSManager, ExecutionManagerListener {

    // ------------------------------------------------------------------------
    // Constants in HueConfigurator Class
    // ------------------------------------------------------------------------

    @NonNull public static String TAG = "HueConfigurator";
    /**
     * Set by both notify methods; while true, the timeout and UPNPDiscoverCompleteEvent do not
     * report a failure.
     */
    private static boolean FLAG_DONE = false;

    // ------------------------------------------------------------------------
    // Private attributes in HueConfigurator Class
    // ------------------------------------------------------------------------

    private final String HUE_PREFIX_STRING = "hue://";
    /**
     * Delay in milliseconds (25 s) before the runnable posted by startLanDiscover reports failure,
     * unless FLAG_DONE was set first.
     */
    private long LAN_DISCOVER_TIMER = 25000;  // When this timer is called, it means bridge not found.
    private @Nullable HueConfiguratorListener listener;

    // Using to manage LAN Discover for Hue
    private int lanDiscoverReqId = -1;
    private boolean waitingForBridge = false;  // FLAG_DONE of discover LAN.
    private @Nullable String gatewayId = null;  // External gateway Id.
    private @Nullable String tempBridgeAddress = null;
    /**
     * Set by createBridge from the bridge URL and passed as hueId to the user creation and
     * configuration discovery requests.
     */
    private String currentBridgeAddress;  // Internal hueId.

    // Using to manage Hue Discover (devices)
    private @Nullable String discoverConfigurationId = null;  // clientId format
    private @Nullable String createBridgeUser = null;  // clientId format
    private boolean isInitBridgeDiscover = false;  // bridge is just found in discover LAN.
    private static @Nullable HueConfigurator sInstance = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the configurator,
     * so the timeout runs on that thread.
     */
    private @NonNull Handler mHandler = new Handler();
    private @NonNull List<String> devices = new ArrayList<>();

    // ------------------------------------------------------------------------
    // Interfaces in HueConfigurator Class
    // ------------------------------------------------------------------------

    public interface HueConfiguratorListener {
        void onHueConfiguratorSuccess(HueConfigurator hueConfigurator, List<String> devices);
        void onHueConfiguratorFailed(HueConfigurator hueConfigurator);
    }

    // ------------------------------------------------------------------------
    // Constructor HueConfigurator Class
    // ------------------------------------------------------------------------

    public HueConfigurator() {
        initialize();
    }


    // ------------------------------------------------------------------------
    // Public function in HueConfigurator Class
    // ------------------------------------------------------------------------

    public static HueConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new HueConfigurator();
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Use to discover Hue Bridges in LAN
        lanDiscoverReqId = -1;
        waitingForBridge = false;
        FLAG_DONE = false;
        tempBridgeAddress = null;
        isInitBridgeDiscover = false;
        // Registered from construction onward; clear() leaves this PollManager registration in
        // place.
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        // Only the ExecutionManager listener is dropped; the listener, gatewayId and stored client
        // ids survive clear().
        ExecutionManager.getInstance().unregisterListener(this);
        devices.clear();

        lanDiscoverReqId = -1;
        waitingForBridge = false;
        FLAG_DONE = false;
        tempBridgeAddress = null;
        isInitBridgeDiscover = false;
    }

    public void startHueDiscoverWithListener(@NonNull String gatewayId, @Nullable HueConfiguratorListener listener) {
        this.gatewayId = gatewayId;
        this.listener = listener;
        FLAG_DONE = false;
        startLanDiscover();
    }

    public void discoverHueDevices(@NonNull String gatewayId, @NonNull String hueId, @Nullable HueConfiguratorListener listener) {
        ExecutionManager.getInstance().registerListener(this);
        this.listener = listener;
        // lanDiscoverReqId stays set during the bridge flow, so devices collected after the bridge
        // was created are kept when discoverConfiguration calls here. A direct call with no LAN
        // discovery running starts from an empty list.
        if (lanDiscoverReqId == -1) {
            devices.clear();
        }
        int reqId =  EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDiscoverHueBridgeConfiguration(gatewayId, hueId);
        // The returned client id lets the execution callbacks recognise the end of device
        // discovery.
        discoverConfigurationId = ExecutionManager.getInstance().applyGenericOperation(reqId);
    }

    // ------------------------------------------------------------------------
    // Private function in HueConfigurator Class
    // ------------------------------------------------------------------------

    private void startLanDiscover() {
        // A running LAN discovery is not restarted; the gatewayId and listener just set by
        // startHueDiscoverWithListener still take over the pending result.
        if (lanDiscoverReqId != -1) {
            return;
        }
        devices.clear();

        // TextUtils.isEmpty treats null and "" alike; either one fails at once, before any request
        // is sent.
        if (TextUtils.isEmpty(gatewayId)) {
            FLAG_DONE = true;
            notifyFailed();
            return;
        }

        PollManager.getInstance().registerEventListener(this);
        ExecutionManager.getInstance().registerListener(this);
        // The runnable only fails while FLAG_DONE is false, and both notify methods remove it from
        // the handler, so it acts only if the flow stalls for the whole delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FLAG_DONE) {
                    notifyFailed();
                }
            }
        }, LAN_DISCOVER_TIMER);

        waitingForBridge = true;
        this.lanDiscoverReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLANDiscovery(gatewayId, "upnp");
    }

    private void createBridge(@NonNull String bridgeAddress) {
        isInitBridgeDiscover = true;
        tempBridgeAddress = bridgeAddress;
        currentBridgeAddress = bridgeAddress.replace(HUE_PREFIX_STRING, " ").split("/")[1];
        int reqId =  EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateHueBridgeUser(gatewayId, currentBridgeAddress);
        // Completion of this operation starts device discovery; its failure aborts the flow and
        // deletes the bridge.
        createBridgeUser = ExecutionManager.getInstance().applyGenericOperation(reqId);
    }

    private void discoverConfiguration() {
        discoverHueDevices(gatewayId, currentBridgeAddress, listener);
    }

    // ------------------------------------------------------------------------
    // Overrided function (event & listener) in HueConfigurator Class
    // ------------------------------------------------------------------------

    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        if ("DeviceCreatedEvent".equals(eventPoll.getEventName())) {
            // if bridge is created and discovered devices
            if (eventPoll.getDeviceUrl() == null || !eventPoll.getDeviceUrl().startsWith(HUE_PREFIX_STRING))
                return;

            // Just found bridge in LAN-discover
            if (waitingForBridge) {
                FLAG_DONE = false;
                waitingForBridge = false;
                tempBridgeAddress = eventPoll.getDeviceUrl();
                createBridge(tempBridgeAddress);
            } else {
                devices.add(eventPoll.getDeviceUrl());
            }

        } else if ("UPNPDiscoverCompleteEvent".equals(eventPoll.getEventName())) {
            // After either notify method has run, a late completion event must not report a second
            // failure.
            if (FLAG_DONE)
                return;

            // Fails when UPnP discovery ends without a bridge, unless devices were already
            // collected. Once a bridge address exists, the flow keeps waiting for the user
            // creation result.
            if ((waitingForBridge && TextUtils.isEmpty(tempBridgeAddress))
                    || (TextUtils.isEmpty(tempBridgeAddress) && devices.size() == 0)) {
                notifyFailed();

            } else if (!TextUtils.isEmpty(tempBridgeAddress)) {
                // Just found bridge in LAN-discover. Waiting for create bridge user
                Log.d(TAG, "create bridge in progress " + tempBridgeAddress);
            }

        }
    }

    @Override
    public void onExecutionFailed(@NonNull String clientId, String errorCode, String errorMessage, List<FailedCommand> failedCommandList) {
        if (clientId.equals(discoverConfigurationId)) {
            notifyFailed();

        } else if (!TextUtils.isEmpty(createBridgeUser) && clientId.equals(createBridgeUser)) {
            notifyFailed();
        }
    }

    @Override
    public void onExecutionCompleted(@NonNull String clientId, String result) {
        if (clientId.equals(discoverConfigurationId)) {
            // Found devices in bridge
            if (!TextUtils.isEmpty(tempBridgeAddress) && devices.size() == 0) {
                // A bridge created by this flow that yielded no devices is deleted, and success is
                // then reported with an empty list.
                DeviceManager.getInstance().deleteDevice(tempBridgeAddress);  // Remove bridge is just found
            }
            notifySuccess();

        } else if (!TextUtils.isEmpty(createBridgeUser) && clientId.equals(createBridgeUser)) {
            // Processing discover devices form bridge
            discoverConfiguration();
        }
    }

    @Override
    public void onExecutionChangeState(String executionId, String subType, EPExecutionState executionState) {

    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error requestError, int code, @NotNull String error) {

    }

    // ------------------------------------------------------------------------
    // Notifications in HueConfigurator Class
    // ------------------------------------------------------------------------

    private void notifySuccess() {
        // Removing all callbacks cancels the pending LAN discovery timeout.
        mHandler.removeCallbacksAndMessages(null);
        FLAG_DONE = true;
        lanDiscoverReqId = -1;
        if (isInitBridgeDiscover) {
            isInitBridgeDiscover = false;
            tempBridgeAddress = null;
        }
        ExecutionManager.getInstance().unregisterListener(this);
        if (listener != null) {
            // A copy is handed over because clear() below empties devices.
            List<String> deviceUrls = new ArrayList<>(devices);
            listener.onHueConfiguratorSuccess(this, deviceUrls);
            this.listener = null;
        }
        clear();
    }

    private void notifyFailed() {
        mHandler.removeCallbacksAndMessages(null);
        FLAG_DONE = true;
        lanDiscoverReqId = -1;
        ExecutionManager.getInstance().unregisterListener(this);

        // Only a bridge created in this flow is deleted on failure; a bridge passed straight to
        // discoverHueDevices is left in place.
        if (isInitBridgeDiscover) {
            isInitBridgeDiscover = false;
            if (!TextUtils.isEmpty(tempBridgeAddress)) {
                DeviceManager.getInstance().deleteDevice(tempBridgeAddress);
            }
        }

        if (listener != null) {
            listener.onHueConfiguratorFailed(this);
            this.listener = null;
        }
        clear();
    }
}
