/*
 * Drives an OPENDOORS discovery in steps: a login request, then poll events that move currentStep
 * from LOGIN to DISCOVER_GATEWAY to DISCOVER_DEVICES, sending the gateway discover and, unless
 * autoCreateDevice is set, the device discover, until the candidates of the last completed
 * discover are filtered and handed to the listener. confirmDevices then sends one create-device
 * request per chosen candidate and listens to DeviceManager creation callbacks, finishing once
 * every requested address appears among DoorLock devices. Request IDs kept in fields let
 * onRequestError tie a failing request to its phase and report failure. One listener field serves
 * both phases and is cleared after each final notification.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.OpenDoorsConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.manager.UiClassManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.OpenDoorsDeviceCandidate;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.uiclass.UiClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Configurator submodule to handle OPENDOORS devices
 */
public class OpenDoorsConfigurator extends Configurator implements EPOSManager, EPRequestManager.EPRequestManagerListener, EventListener, DeviceManagerListener {

    /**
     * Lazily created shared instance; nothing in this class resets it.
     */
    @Nullable
    private static OpenDoorsConfigurator sInstance = null;

    /**
     * Request IDs of the login, gateway discover and device discover requests; onRequestError
     * compares each to the failing request and sets the matching one back to -1.
     */
    private int mGenerateToken = -1;
    private int mDiscoverGateway = -1;
    private int mDiscoverDevices = -1;


    /**
     * Phase of the discovery, read when an OpenDoorsDiscoverCompletedEvent arrives to decide
     * whether it answers the gateway or the device discover.
     */
    private Step currentStep = Step.LOGIN;

    @Nullable
    private OpenDoorsConfiguratorListener mListener;

    /**
     * Both copied from startDiscoverWithLoginAndPassword: the first makes filterExistingDevices
     * drop candidates already present, the second is sent with each discover request and skips the
     * separate device discover.
     */
    private boolean mFilterExistingDevices = false;
    private boolean autoCreateDevice = false;

    /**
     * Created by new Handler(), so it is bound to the looper of the thread that builds the
     * instance; used to run checkEnd after each creation callback.
     */
    @NonNull
    private Handler mHandler = new Handler();
    /**
     * URLs of DoorLock devices matched to a requested address, without duplicates; reported by
     * notifyEnd.
     */
    @NonNull
    private List<String> mCreatedDevices = new ArrayList<>();
    /**
     * Maps each confirmed candidate's device address to its create request ID; entries are removed
     * as matching devices appear, so an empty map means the batch is done.
     */
    @NonNull
    private HashMap<String, Integer> mDeviceCreatedAddressByReqId = new HashMap<>();

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static OpenDoorsConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new OpenDoorsConfigurator();
        }

        return sInstance;
    }

    @Override
    public void clear() {
        // Resets the login request ID and the creation tracking, but not the discover request IDs,
        // currentStep or the listener.
        mGenerateToken = -1;
        mCreatedDevices.clear();
        mDeviceCreatedAddressByReqId.clear();
    }

    @Override
    public void initialize() {
    }

    /**
     * To start Search device
     *
     * @param login               login
     * @param password            password
     * @param serverUrl           serverUrl
     * @param autoCreateDevice    create device automatically or not
     * @param filterExistingAlias filter Existing device or not
     * @param listener            Callback to be called with result
     */
    public void startDiscoverWithLoginAndPassword(@NonNull String login, @NonNull String password, @NonNull String serverUrl, final boolean autoCreateDevice, final boolean filterExistingAlias, OpenDoorsConfiguratorListener listener) {
        PollManager.getInstance().registerEventListener(OpenDoorsConfigurator.this);
        EPRequestManager.getInstance().registerListener(OpenDoorsConfigurator.this);
        currentStep = Step.LOGIN;
        this.mListener = listener;
        this.autoCreateDevice = autoCreateDevice;
        this.mFilterExistingDevices = filterExistingAlias;
        this.mGenerateToken = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startOpenDoorsDiscoverWithLogin(login, password, serverUrl);
    }

    /**
     * to create device that user confirms
     *
     * @param devices  list device confirmed by user
     * @param listener Callback to be called with result
     */
    public void confirmDevices(@Nullable List<OpenDoorsDeviceCandidate> devices, OpenDoorsConfiguratorListener listener) {
        this.mListener = listener;
        // A null or empty choice ends at once with an empty list, before any listener is
        // registered.
        if (devices == null || devices.size() == 0) {
            notifyEnd(null);
            return;
        }
        // Tracking from an earlier confirm is dropped first, so checkEnd only waits for this
        // batch.
        mDeviceCreatedAddressByReqId.clear();
        mCreatedDevices.clear();
        EPRequestManager.getInstance().registerListener(this);
        DeviceManager.getInstance().registerListener(OpenDoorsConfigurator.this);

        for (OpenDoorsDeviceCandidate candidate : devices) {
            int reqId;

            // One create request per candidate; a repeated address overwrites the earlier map
            // entry, so that address is waited on once.
            reqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateDevice(candidate.getGatewayId(), candidate.getDeviceAddress(), "35", candidate.getDeviceType(), candidate.getDeviceLabel());
            mDeviceCreatedAddressByReqId.put(candidate.getDeviceAddress(), reqId);
        }
    }

    public void unregisterListener() {
        // Only the callback target is dropped; registrations with other managers stay in place.
        mListener = null;
    }

    /**
     * check device created successfully
     */
    private void checkEnd() {
        // Runs after each device creation: every DoorLock device whose node matches a pending
        // address removes that entry and records its URL, and an empty map triggers notifyEnd.
        // Without a DoorLock UI class nothing is checked and the flow waits for the next creation.
        // Example: pending addresses A and B, a callback finds only A's device, so B stays pending
        // and notifyEnd waits for a later call.
        final UiClass uiClass = UiClassManager.getInstance().getUiClassByName("DoorLock");
        if (uiClass == null) {
            return;
        }
        List<Device> devices = new ArrayList<>();
        if (uiClass.getDevices() != null) {
            devices.addAll(uiClass.getDevices());
        }
        for (Device device : devices) {
            if (mDeviceCreatedAddressByReqId.containsKey(device.getDeviceNode())) {
                mDeviceCreatedAddressByReqId.remove(device.getDeviceNode());
                if (!mCreatedDevices.contains(device.getDeviceUrl())) {
                    mCreatedDevices.add(device.getDeviceUrl());
                }
            }
        }

        if (mDeviceCreatedAddressByReqId.size() == 0) {
            notifyEnd(mCreatedDevices);
        }
    }


    /**
     * Notify that feature failed
     *
     * @param failureName Name failure
     * @param failureType Type failure
     */
    private void notifyFail(@Nullable String failureName, @Nullable String failureType) {
        // Unregisters poll and request listeners but, unlike notifyEnd, leaves the DeviceManager
        // registration and does not reset currentStep.
        PollManager.getInstance().unregisterEventListener(OpenDoorsConfigurator.this);
        EPRequestManager.getInstance().unregisterListener(OpenDoorsConfigurator.this);
        if (mListener != null) {
            mListener.deviceDiscoverFailed(failureName, failureType);
        }
        mListener = null;
    }

    /**
     * Notify that feature success
     *
     * @param devices Device success
     */
    private void notifySuccess(@NonNull List<OpenDoorsDeviceCandidate> devices) {
        // Back at LOGIN, a further OpenDoorsDiscoverCompletedEvent falls to the default branch and
        // does nothing.
        currentStep = Step.LOGIN;
        PollManager.getInstance().unregisterEventListener(OpenDoorsConfigurator.this);
        EPRequestManager.getInstance().unregisterListener(OpenDoorsConfigurator.this);
        if (mListener != null) {
            mListener.deviceDiscoverSuccess(devices);
        }
        mListener = null;
    }

    /**
     * Notify that feature end
     *
     * @param createdList List created devices
     */
    private void notifyEnd(@Nullable List<String> createdList) {
        // Ends the confirm phase by removing the DeviceManager and request listeners; a null list
        // is reported as an empty one.
        DeviceManager.getInstance().unregisterListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        if (mListener != null) {
            mListener.deviceDiscoverFinish(createdList == null ? Collections.<String>emptyList() : createdList);
        }
        mListener = null;
    }

    /*
     *  filter Existing device
     */
    @CheckResult
    @NonNull
    private List<OpenDoorsDeviceCandidate> filterExistingDevices(@NonNull List<OpenDoorsDeviceCandidate> devices) {
        // With filtering off, the list is returned as given. Otherwise a candidate is kept only if
        // no existing DoorLock device has a node equal to its address; e.g. existing node X and
        // candidates X and Y leave only Y.
        if (!mFilterExistingDevices) {
            return devices;
        }
        List<OpenDoorsDeviceCandidate> filteredList = new ArrayList<>();
        if (devices == null) {
            return filteredList;
        }
        List<Device> existingDevices = getAllOpenDoorDevices();
        for (OpenDoorsDeviceCandidate candidate : devices) {
            boolean add = true;
            for (Device device : existingDevices) {
                if (device.getDeviceNode().equals(candidate.getDeviceAddress())) {
                    add = false;
                    break;

                }
            }
            if (add) {
                filteredList.add(candidate);
            }
        }

        return filteredList;
    }

    /*
     *  Retrieves all existing doors locks
     */

    @CheckResult
    @NonNull
    private List<Device> getAllOpenDoorDevices() {
        // Returns a new list each call, empty when the DoorLock UI class is missing or has no
        // devices.
        final UiClass uiClass = UiClassManager.getInstance().getUiClassByName("DoorLock");
        List<Device> devices = new ArrayList<>();
        if (uiClass == null) {
            return devices;
        }
        if (uiClass.getDevices() != null) {
            devices.addAll(uiClass.getDevices());
        }

        return devices;
    }

    /*
     * EPRequestManagerListener
     * An error occurs in one of requests
     */
    @Override
    public void onRequestError(int id, @NonNull EPRequest.Error error, int code, String message, byte[] data, Map<String, String> headers) {
        // Each tracked ID is checked on its own and reset to -1 before reporting, so it cannot
        // match again.
        if (mGenerateToken == id) {
            mGenerateToken = -1;
            notifyFail(error.name(), message);
        }
        if (mDiscoverGateway == id) {
            mDiscoverGateway = -1;
            notifyFail(error.name(), message);
        }
        if (mDiscoverDevices == id) {
            mDiscoverDevices = -1;
            notifyFail(error.name(), message);
        }
        // Any failed create request clears all creation tracking and fails the whole confirm with
        // the error's enum name and the message.
        if (mDeviceCreatedAddressByReqId.containsValue(id)) {
            mDeviceCreatedAddressByReqId.clear();
            mCreatedDevices.clear();
            notifyFail(error.name(), message);
        }
    }

    @Override
    public void onRequestStarted(int id, String message) {
        // Not implemented
    }

    @Override
    public void onRequestComplete(int id, byte[] data, String message, Map<String, String> headers) {
        // Not implemented
    }

    /*
     * EventListener
     * When events are moving through the system
     */
    @Override
    public void onEventReceived(@NonNull EventPoll poll) {
        // The login completion starts the gateway discover. A discover completion in
        // DISCOVER_GATEWAY moves to DISCOVER_DEVICES and, without autoCreateDevice, sends the
        // device discover for the reported gateway; failure events of either step end with
        // notifyFail, and other events are ignored.
        switch (poll.getEventName()) {
            case "OpenDoorsGenerateOAuthTokensCompletedEvent":
                currentStep = Step.DISCOVER_GATEWAY;
                discoverGateway();
                break;
            case "OpenDoorsDiscoverCompletedEvent":
                switch (currentStep) {
                    case DISCOVER_GATEWAY:
                        currentStep = Step.DISCOVER_DEVICES;
                        if (!autoCreateDevice) {
                            discoverDevices(poll.getGatewayId());
                            break;
                        }
                    // Also reached from DISCOVER_GATEWAY by fall-through when autoCreateDevice is
                    // set, so the gateway discover's candidates are reported at once.
                    case DISCOVER_DEVICES:
                        notifySuccess(filterExistingDevices(poll.getOpenDoorsDeviceCandidates()));
                        break;
                    default:
                        break;
                }
                break;
            case "OpenDoorsGenerateOAuthTokensFailedEvent":
            case "OpenDoorsDiscoverFailedEvent":
                notifyFail(poll.getFailureName(), poll.getFailureType());
                break;
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error type, int httpCode, @NotNull String message) {
        // Not implemented
    }


    /*
     * DeviceManagerListener
     */
    @Override
    public void onDeviceCreated(final String deviceUrl) {
        // The URL is not used, since checkEnd rescans all DoorLock devices; posting runs it on
        // mHandler's thread after this callback returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkEnd();
            }
        });
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> states) {

    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {

    }

    @Override
    public void onDeviceEvent(List<String> deviceUrlList) {

    }

    private void discoverGateway() {
        // Registers again before sending the request whose ID onRequestError will match.
        EPRequestManager.getInstance().registerListener(OpenDoorsConfigurator.this);
        mDiscoverGateway = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startOpenDoorsDiscoverGateway(autoCreateDevice);
    }

    private void discoverDevices(String gatewayId) {
        EPRequestManager.getInstance().registerListener(OpenDoorsConfigurator.this);
        // Its completion arrives as another OpenDoorsDiscoverCompletedEvent, handled in the
        // DISCOVER_DEVICES branch.
        mDiscoverDevices = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startOpenDoorsDiscoverDevices(gatewayId, autoCreateDevice);
    }


    /**
     * Phases of the discovery flow; confirmDevices does not use them.
     */
    enum Step {
        LOGIN,
        DISCOVER_GATEWAY,
        DISCOVER_DEVICES
    }
}
