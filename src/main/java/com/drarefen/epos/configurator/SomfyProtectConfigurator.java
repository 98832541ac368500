/*
 * Runs Somfy Protect token requests, gateway (site) discovery and device discovery through one
 * shared instance that listens to both the request manager and the poll manager. Each start method
 * stores the id of the request it sends and registers this object for request callbacks and poll
 * events. Request callbacks match that id to catch early failures, while poll events carry the
 * token, site and completion results. Discovered sites and device ids build up in lists and are
 * copied to listeners when discovery ends or fails. Each listener list is cleared after it is
 * notified, so a registered listener receives one outcome.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SomfyProtectConfiguratorDevicesListener;
import com.drarefen.epos.listeners.SomfyProtectConfiguratorGatewaysListener;
import com.drarefen.epos.listeners.SomfyProtectConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EPSomfyProtectSite;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONDefaultParser;
import com.drarefen.epos.requests.DTD;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Class used to generate Somfy tokens and discover gateways and their connected devices
 */
public class SomfyProtectConfigurator extends Configurator implements EPOSManager,
        EPRequestManager.EPRequestManagerListener, DeviceManagerListener, EventListener {
    public static final String TAG = "SomfyProtectConfigurator";

    /**
     * Prefix used to format and store Somfy gateways
     */
    public static final String GATEWAY_PREFIX = "SOMFY_PROTECT-";

    /**
     * Ids of pending requests, with -1 meaning none. Each is set from the request manager's return
     * value and compared with the id passed to onRequestError and onRequestComplete.
     */
    private int mCurrentAuthReq = -1;
    private int mCurrentGenAuthReq = -1;
    private int mDiscoverGatewaysReq = -1;
    private int mDiscoverDevicesReq = -1;

    /**
     * Created lazily by getInstance; every caller shares this instance, its request ids and its
     * listener lists.
     */
    @Nullable
    private static SomfyProtectConfigurator sInstance;

    private String mAccessToken = "";
    private String mRefreshToken = "";
    /**
     * Prefixed id of the gateway whose devices are being discovered; while it is empty,
     * DiscoverCompleteEvent is ignored.
     */
    @NonNull
    private String mTrackingGateway = "";
    /**
     * Delay of 6000 ms between the tracked gateway's DiscoverCompleteEvent and the device report;
     * devices created during that window are still collected by onDeviceCreated.
     */
    private long mTimeoutCheckForEndDiscoverDevices = 6000L;
    /**
     * The no-argument Handler binds to the Looper of the thread that first builds the instance, so
     * the delayed device report runs on that thread.
     */
    @NonNull
    private Handler mHandler = new Handler();

    /**
     * Results gathered between a start call and its completion or failure; listeners always
     * receive a copy, and the list is then cleared.
     */
    @NonNull
    private List<EPSomfyProtectSite> mDiscoveredSites = new ArrayList<>();
    @NonNull
    private List<String> mDiscoveredDevices = new ArrayList<>();

    /**
     * Each notify method iterates over a copy, so a listener may unregister inside its callback
     * without a ConcurrentModificationException.
     */
    @NonNull
    private List<SomfyProtectConfiguratorListener> mListeners = new ArrayList<>();
    @NonNull
    private List<SomfyProtectConfiguratorGatewaysListener> mGatewayListeners = new ArrayList<>();
    @NonNull
    private List<SomfyProtectConfiguratorDevicesListener> mDeviceListeners = new ArrayList<>();

    public static SomfyProtectConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new SomfyProtectConfigurator();
        }
        return sInstance;
    }

    /**
     * Generate Somfy token.
     * @param listener - notified after generation is done or failed.
     * @see SomfyProtectConfiguratorListener
     */
    public void authenticateForTokenWithCompletion(@Nullable SomfyProtectConfiguratorListener listener) {
        // Only one token request may be pending, whichever method started it; a second call
        // returns silently and its listener is not added.
        if (mCurrentGenAuthReq != -1 || mCurrentAuthReq != -1) {
            return;
        }

        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        // Registration happens before the request is sent, so callbacks for the returned id reach
        // this object.
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);

        // The returned id only tracks early failure; the tokens themselves arrive later in a
        // TOKEN_COMPLETED or TOKEN_FAILED poll event.
        mCurrentAuthReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().authenticateSomfyProtect();
    }

    /**
     * Generate Somfy token using username and password from the client Somfy account.
     * @param username the username from the Somfy account.
     * @param password the user's password for the Somfy account associated with the username
     * @param listener - notified after generation is done. Can be null.
     * @see SomfyProtectConfiguratorListener
     */
    public void authenticateForTokenWithLogin(String username, String password, @Nullable SomfyProtectConfiguratorListener listener) {
        if (mCurrentGenAuthReq != -1 || mCurrentAuthReq != -1) {
            return;
        }

        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);

        // The outcome of this request arrives through the generation success or failure events and
        // onGenerateTokenEvent; this path does not set the stored tokens.
        mCurrentGenAuthReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().authenticateSomfyProtectWithLogin(username, password);
    }

    @NonNull
    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Return the refresh token received after a generation request.
     * It is empty when no token has been received or the token request failed.
     *
     * @return a String, the refresh token given after a generation.
     */
    @NonNull
    public String getRefreshToken() {
        return mRefreshToken;
    }


    /**
     * Start to discover Somfy gateways.
     *
     * @param listener - Notified after successful or failed discoveries.
     *
     * @see SomfyProtectConfiguratorGatewaysListener
     */
    public void startDiscoverGateways(@Nullable SomfyProtectConfiguratorGatewaysListener listener) {
        if (listener != null && !mGatewayListeners.contains(listener)) {
            mGatewayListeners.add(listener);
        }
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);
        // The site list starts empty for each discovery, so the completion report holds only sites
        // added after this call.
        mDiscoveredSites.clear();

        // The outcome arrives as SITE_DISCOVERED poll events, followed by DISCOVER_COMPLETED or
        // DISCOVER_FAILED.
        mDiscoverGatewaysReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGenericDiscoverGateways("somfyprotect");
    }

    /**
     * A null or unknown listener fails the contains check and is ignored.
     */
    public void unregisterDiscoverGatewaysListener(@Nullable SomfyProtectConfiguratorGatewaysListener listener) {
        if (mGatewayListeners.contains(listener)) {
            mGatewayListeners.remove(listener);
        }
    }

    /**
     * Start the discovery of devices for the given site.
     *
     * @param gatewayId - the id of the Somfy site.
     * @param listener - notified after successful or failed devices discovery.
     *
     * @see SomfyProtectConfiguratorDevicesListener
     */
    public void startDiscoverDevices(@NonNull String gatewayId,
                                     @Nullable SomfyProtectConfiguratorDevicesListener listener) {
        if (listener != null && !mDeviceListeners.contains(listener)) {
            mDeviceListeners.add(listener);
        }
        mDiscoveredDevices.clear();

        // Registering with DeviceManager makes onDeviceCreated collect ids; the registration is
        // dropped when the delayed report runs or the request errors.
        DeviceManager.getInstance().registerListener(this);
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);

        // For example, gateway id "abc" is tracked as "SOMFY_PROTECT-abc" and compared
        // case-insensitively with the gateway id in DiscoverCompleteEvent.
        mTrackingGateway = GATEWAY_PREFIX + gatewayId;
        mDiscoverDevicesReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().
                startGenericDiscoverDevices("somfyprotect", mTrackingGateway);
    }

    public void unregisterDiscoverDevicesListener(@Nullable SomfyProtectConfiguratorDevicesListener listener) {
        if (mDeviceListeners.contains(listener)) {
            mDeviceListeners.remove(listener);
        }
    }

    /**
     * Shares mListeners with notifyTokenListener, so whichever notification runs first removes the
     * listeners that both kinds of callback would use.
     */
    public void notifyGenerateTokenListener(boolean success, @Nullable String errorMessage) {
        List<SomfyProtectConfiguratorListener> listeners = new ArrayList<>(mListeners);
        for (SomfyProtectConfiguratorListener listener : listeners) {
            listener.onGenerateTokenEvent(success, errorMessage);
        }
        mListeners.clear();
    }

    public void notifyTokenListener(boolean success, @Nullable String token,
                                        @Nullable String refreshToken, @Nullable String errorMessage) {
        List<SomfyProtectConfiguratorListener> listeners = new ArrayList<>(mListeners);
        for (SomfyProtectConfiguratorListener listener : listeners) {
            listener.onTokenEvent(success, token, refreshToken, errorMessage);
        }
        mListeners.clear();
    }

    public void notifyDiscoverGateways(boolean success,
                                       @NonNull List<EPSomfyProtectSite> gateways, @Nullable String errorMessage) {
        List<SomfyProtectConfiguratorGatewaysListener> listeners = new ArrayList<>(mGatewayListeners);
        for (SomfyProtectConfiguratorGatewaysListener listener : listeners) {
            listener.onSomfyProtectSitesDiscovered(success, gateways, errorMessage);
        }
        mGatewayListeners.clear();
    }

    public void notifyDiscoverDevices(boolean success,
                                      @NonNull List<String> devices, @Nullable String errorMessage) {
        List<SomfyProtectConfiguratorDevicesListener> listeners = new ArrayList<>(mDeviceListeners);
        for (SomfyProtectConfiguratorDevicesListener listener : listeners) {
            listener.onSomfyProtectDevicesDiscoveryComplete(success, devices, errorMessage);
        }
        mDeviceListeners.clear();
    }

    @Override
    public void initialize() {}

    @Override
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
        mCurrentAuthReq = -1;
        mCurrentGenAuthReq = -1;
        mDiscoverGatewaysReq = -1;
        mDiscoverDevicesReq = -1;
        mTrackingGateway = "";

        mListeners.clear();
        mGatewayListeners.clear();
        mDeviceListeners.clear();
        mDiscoveredSites.clear();
        mDiscoveredDevices.clear();

        EPRequestManager.getInstance().unregisterListener(this);
        PollManager.getInstance().unregisterEventListener(this);
    }

    /**
     * Returns the parser's error message, or null when the body parses without error; callers use
     * TextUtils.isEmpty, so an empty message also counts as success.
     */
    private String hasErrorInRequestData(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        JSONDefaultParser parser = new JSONDefaultParser();
        parser.parse(inputStream);
        if (parser.hasError()) {
            return parser.getErrorMessage();
        }
        return null;
    }

    /////////////////////////////////////////////////////////////
    // EPOS REQUEST MANAGER
    /////////////////////////////////////////////////////////////

    @Override
    public void onRequestStarted(int id, String url) {

    }

    /**
     * Finds which operation failed from its id, resets that id, and reports the error's string.
     * The discovery branches also pass the results collected so far before clearing them.
     */
    @Override
    public void onRequestError(int id, @NonNull EPRequest.Error error, int statusCode, String url, byte[] data, Map<String, String> responseHeaders) {
        if (id == mCurrentAuthReq) {
            mCurrentAuthReq = -1;
            notifyTokenListener(false, null, null, error.toString());
        } else if (id == mCurrentGenAuthReq) {
            mCurrentGenAuthReq = -1;
            notifyGenerateTokenListener(false, error.toString());
        } else if (id == mDiscoverGatewaysReq) {
            mDiscoverGatewaysReq = -1;
            notifyDiscoverGateways(false, new ArrayList<>(mDiscoveredSites), error.toString());
            mDiscoveredSites.clear();
        } else if (id == mDiscoverDevicesReq) {
            mDiscoverDevicesReq = -1;
            notifyDiscoverDevices(false, new ArrayList<>(mDiscoveredDevices), error.toString());
            mDiscoveredDevices.clear();
            DeviceManager.getInstance().unregisterListener(this);
        }
    }

    /**
     * A completed request only means it was accepted. Unless the body holds an error, the
     * listeners and the poll registration stay in place so the result event can still arrive.
     */
    @Override
    public void onRequestComplete(int id, byte[] data, String url, Map<String, String> responseHeaders) {
        String errorMessage = hasErrorInRequestData(data);

        if (id == mCurrentAuthReq) {
            mCurrentAuthReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            // A non-empty parser error means no result event will be handled, so the poll
            // registration is dropped and the listeners are told of the failure.
            if (!TextUtils.isEmpty(errorMessage)) {
                PollManager.getInstance().unregisterEventListener(this);
                notifyTokenListener(false, null, null, errorMessage);
            }
        } else if (id == mCurrentGenAuthReq) {
            mCurrentGenAuthReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (!TextUtils.isEmpty(errorMessage)) {
                PollManager.getInstance().unregisterEventListener(this);
                notifyGenerateTokenListener(false, errorMessage);
            }
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int statusCode, @NotNull String reasonPhrase) {

    }


    /////////////////////////////////////////////////////////////
    // EPOS DEVICE MANAGER
    /////////////////////////////////////////////////////////////

    @Override
    public void onDeviceCreated(@NonNull String deviceId) {
        // Empty ids are skipped.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Ids are kept only while a device-discovery listener is waiting and Device reports the
        // product type "myfox".
        if (!mDeviceListeners.isEmpty()) {
            if (Device.isDeviceProductType(deviceId, "myfox")) {
                mDiscoveredDevices.add(deviceId);
            }
        }
    }

    @Override
    public void onDeviceStateChanged(String deviceId, List<DeviceState> newStates) {

    }

    @Override
    public void onDeviceRemoved(String deviceId) {

    }

    @Override
    public void onDeviceEvent(List<String> deviceIdList) {

    }


    /////////////////////////////////////////////////////////////
    // EPOS POLL manager
    /////////////////////////////////////////////////////////////

    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        if (DTD.EVENT_SOMFY_PROTECT_TOKEN_FAILED.equals(eventPoll.getEventName())) {
            // A failed token event wipes any token stored before it.
            mAccessToken = "";
            mRefreshToken = "";
            notifyTokenListener(false, null, null, eventPoll.getFailureType());
        } else if (DTD.EVENT_SOMFY_PROTECT_TOKEN_COMPLETED.equals(eventPoll.getEventName())) {
            mAccessToken = eventPoll.getAccessToken();
            mRefreshToken = eventPoll.getRefreshToken();
            // Null tokens from the event are replaced with empty strings to keep the @NonNull
            // getters valid.
            if (mAccessToken == null) {
                mAccessToken = "";
            }
            if (mRefreshToken == null) {
                mRefreshToken = "";
            }
            notifyTokenListener(true, mAccessToken, mRefreshToken, null);
        } else if (DTD.EVENT_SOMFY_PROTECT_TOKEN_GENERATION_FAILED.equals(eventPoll.getEventName())) {
            notifyGenerateTokenListener(false, eventPoll.getFailureType());
        } else if (DTD.EVENT_SOMFY_PROTECT_TOKEN_GENERATION_SUCCESS.equals(eventPoll.getEventName())) {
            notifyGenerateTokenListener(true, null);
        } else if (DTD.EVENT_SOMFY_PROTECT_SITE_DISCOVERED.equals(eventPoll.getEventName())) {
            // Each site event appends one site, built from its id and label, to the pending list.
            mDiscoveredSites.add(new EPSomfyProtectSite(eventPoll.getSiteId(), eventPoll.getSiteLabel()));
        } else if (DTD.EVENT_SOMFY_PROTECT_DISCOVER_COMPLETED.equals(eventPoll.getEventName())) {
            notifyDiscoverGateways(true, new ArrayList<>(mDiscoveredSites), null);
            mDiscoveredSites.clear();
        } else if (DTD.EVENT_SOMFY_PROTECT_DISCOVER_FAILED.equals(eventPoll.getEventName())) {
            // A failed discovery still passes the sites collected so far, with a null error
            // message.
            notifyDiscoverGateways(false, new ArrayList<>(mDiscoveredSites), null);
            mDiscoveredSites.clear();
        } else if ("DiscoverCompleteEvent".equals(eventPoll.getEventName())) {
            // Ignored when no device discovery is tracked or when the event is for another
            // gateway; "SOMFY_PROTECT-abc" matches a gateway id of "somfy_protect-ABC".
            if (TextUtils.isEmpty(mTrackingGateway) ||
                    !mTrackingGateway.equalsIgnoreCase(eventPoll.getGatewayId())) {
                return;
            }
            checkForEndDiscoverDevices();
        }
    }

    /**
     * Each call posts its own delayed runnable, and clear() cancels every pending one.
     */
    private void checkForEndDiscoverDevices() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reports, stops collecting device creations, empties the list, and clears the
                // tracked gateway so later DiscoverCompleteEvents are ignored.
                notifyDiscoverDevices(true, new ArrayList<>(mDiscoveredDevices), null);
                DeviceManager.getInstance().unregisterListener(SomfyProtectConfigurator.this);
                mDiscoveredDevices.clear();
                mTrackingGateway = "";
            }
        }, mTimeoutCheckForEndDiscoverDevices);
    }

}
