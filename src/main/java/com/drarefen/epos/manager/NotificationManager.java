/*
 * Tracks push-notification device subscriptions for the app's bundle ids by starting requests
 * through the request manager and matching the callbacks against stored request ids. initialize
 * must run first so this object receives request callbacks and poll events. Device lists from one
 * or two pending fetches collect in a shared list, and the one-shot listener fires only once every
 * fetch id is back to -1. A failed subscribe request, or a PushSubscriptionCreatedEvent, starts a
 * new fetch for the bundles last stored by setApplicationProvider.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.NotificationManagerListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.PushSubscribedDevice;
import com.drarefen.epos.parsers.JSONPushDeviceParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class NotificationManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    public final static String TAG = "NotificationManager";
    @Nullable
    private static NotificationManager instance;
    @Nullable
    private NotificationManagerListener mListener;
    /**
     * Collects the devices from both fetches; it is emptied at the start of each fetch and by
     * clear, and this same instance is what getSubscribedDevices hands out.
     */
    private ArrayList<PushSubscribedDevice> subscribedDevices;
    /**
     * Request ids use -1 to mean nothing pending; each is set back to -1 when its completion or
     * error is handled.
     */
    private int subscribedDevicesReq;
    private int subscribedFcmDevicesReq;
    private int subscribeReq;
    /**
     * Bundles reused by refreshSubscribedDevices; lastRegisteredBundleFcm stays null when only one
     * bundle was set.
     */
    private String lastRegisteredBundle;
    private String lastRegisteredBundleFcm;

    public NotificationManager() {
        subscribedDevicesReq = -1;
        subscribedFcmDevicesReq = -1;
        subscribeReq = -1;
        subscribedDevices = new ArrayList<>();
    }

    public static NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear() {
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        subscribedDevices.clear();
        // Only the mobile fetch id is reset here; subscribedFcmDevicesReq and subscribeReq keep
        // their values.
        subscribedDevicesReq = -1;
    }

    private String generateUniqueDeviceId() {
        // Each call returns a new random UUID, so the id differs from call to call.
        return UUID.randomUUID().toString();
    }

    @NonNull
    public String getUniqueDeviceId() {
        return generateUniqueDeviceId();
    }

    public void setApplicationProvider(@NonNull String bundleId) {
        lastRegisteredBundle = bundleId;
        lastRegisteredBundleFcm = null;
    }

    /**
     * When both ids are equal, only the single bundle is stored and lastRegisteredBundleFcm is
     * cleared.
     */
    public void setApplicationProvider(@NonNull String bundleId, @NonNull String bundleIdFcm) {
        if (bundleId.equals(bundleIdFcm)) {
            setApplicationProvider(bundleIdFcm);
        } else {
            lastRegisteredBundle = bundleId;
            lastRegisteredBundleFcm = bundleIdFcm;
        }
    }

    public void subscribeNotificationForBundleId(@NonNull String bundleId, @Nullable String uniqueDeviceID, String deviceName, String deviceType, String deviceOSVersion, String applicationVersion) {
        // A null or empty id falls back to a fresh random UUID.
        String deviceId = uniqueDeviceID == null || uniqueDeviceID.length() == 0 ? getUniqueDeviceId() : uniqueDeviceID;
        // Only an error for this id is acted on, in onRequestError; success is picked up through
        // the PushSubscriptionCreatedEvent poll event.
        subscribeReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSubscribeDeviceToPush(bundleId, deviceId, deviceName, deviceType, deviceOSVersion, applicationVersion);
    }

    public void subscribeFcmNotificationForBundleId(@NonNull String bundleId, @NonNull String token,
                                                    @NonNull String deviceName, @NonNull String deviceType,
                                                    @NonNull String deviceOSVersion, @NonNull String applicationVersion, NotificationManagerListener notificationManagerListener) {
        // An empty token is replaced by a random UUID, and the listener set here is the one a
        // later refresh of the device list will notify.
        String deviceToken = token.length() == 0 ? getUniqueDeviceId() : token;
        this.mListener = notificationManagerListener;
        subscribeReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSubscribeDeviceToFcmPush(bundleId, deviceToken, deviceName, deviceType, deviceOSVersion, applicationVersion);
    }

    public void getSubscribedDevicesForBundleId(String bundleId, NotificationManagerListener notificationManagerListener) {
        this.clearSubscribedPushDevices();
        // Reset so the all-done check in the callbacks only waits for the single mobile fetch.
        subscribedFcmDevicesReq = -1;
        subscribedDevicesReq =
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSubscribedDevicesForApp(bundleId);
        // Replaces any earlier listener, which will then never be notified.
        this.mListener = notificationManagerListener;
    }

    public void getSubscribedDevicesForBundleId(String mobileBundle, String fcmBundle,
                                                NotificationManagerListener notificationManagerListener) {
        this.clearSubscribedPushDevices();
        subscribedDevicesReq =
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSubscribedDevicesForApp(mobileBundle);
        // Both ids are now pending: if the mobile fetch completes first, subscribedDevicesReq
        // drops to -1 but subscribedFcmDevicesReq is still set, so the listener waits for the FCM
        // result.
        subscribedFcmDevicesReq =
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSubscribedDevicesForApp(fcmBundle);
        this.mListener = notificationManagerListener;
    }

    /**
     * Fetches the devices again for the last stored bundles, with the current listener: the single
     * bundle alone when no FCM bundle is stored.
     */
    private void refreshSubscribedDevices() {
        if (lastRegisteredBundleFcm == null) {
            this.getSubscribedDevicesForBundleId(lastRegisteredBundle, mListener);
        } else {
            this.getSubscribedDevicesForBundleId(lastRegisteredBundle, lastRegisteredBundleFcm, mListener);
        }
    }

    public void addSubscribedPushDevices(@NonNull ArrayList<PushSubscribedDevice> subscribedDevices) {
        this.subscribedDevices.addAll(subscribedDevices);
    }

    private void clearSubscribedPushDevices() {
        this.subscribedDevices.clear();
    }

    public void deleteSubscribedDevice(String subscribedDeviceId) {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteSubscribedDevice(subscribedDeviceId);
    }

    @NonNull
    public ArrayList<PushSubscribedDevice> getSubscribedDevices() {
        return subscribedDevices;
    }

    @Override
    public void onRequestComplete(int requestId, byte[] byteContent, String contentType, Map<String, String> headers) {
        // The id decides which pending slot is cleared, so the check below sees whether the other
        // fetch is still outstanding.
        if (requestId == subscribedDevicesReq || requestId == subscribedFcmDevicesReq) {
            if (requestId == subscribedDevicesReq) {
                subscribedDevicesReq = -1;
            } else {
                subscribedFcmDevicesReq = -1;
            }
            JSONPushDeviceParser jsonPushDeviceParser = new JSONPushDeviceParser();
            // When parsing fails nothing is added and no callback is made, even if this was the
            // last pending fetch, and mListener stays set.
            if (jsonPushDeviceParser.parse(new ByteArrayInputStream(byteContent))) {
                this.addSubscribedPushDevices(jsonPushDeviceParser.getParsedPuhDevices());
                // Notify only once both pending device requests have finished
                if (mListener != null && subscribedFcmDevicesReq == -1 &&
                        subscribedDevicesReq == -1) {
                    // The listener is cleared before the call, so each fetch notifies at most
                    // once, and a callback that starts a new fetch can install a fresh listener
                    // without it being wiped.
                    NotificationManagerListener listener = mListener;
                    mListener = null;
                    listener.onSubscribedDevicesEvent(this.getSubscribedDevices());
                }
            }
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String exceptionMessage, byte[] byteContent, Map<String, String> headers) {
        if (requestId == subscribedDevicesReq || requestId == subscribedFcmDevicesReq) {
            if (requestId == subscribedDevicesReq) {
                subscribedDevicesReq = -1;
            } else {
                subscribedFcmDevicesReq = -1;
            }
            // The error callback fires only when this error is the last pending fetch to finish;
            // if the error comes first and the other fetch later succeeds, the listener gets
            // onSubscribedDevicesEvent instead.
            if (mListener != null && subscribedFcmDevicesReq == -1 &&
                    subscribedDevicesReq == -1) {
                NotificationManagerListener listener = mListener;
                mListener = null;
                listener.onSubscribedDevicesError(exceptionMessage);
            }
        } else if (requestId == subscribeReq) {
            // A failed subscription still refetches the device list, reusing the current listener.
            subscribeReq = -1;
            refreshSubscribedDevices();
        }
    }

    @Override
    public void onRequestStarted(int requestId, String url) {
        // Nothing
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int errorCode, @NotNull String message) {

    }

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // The confirming server event resets subscribeReq, so a later error for that request is
        // ignored, then refetches the list.
        if (event.getEventName().equals("PushSubscriptionCreatedEvent")) {
            subscribeReq = -1;
            refreshSubscribedDevices();
        }
    }
}
