package com.drarefen.epos.configurator;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SonosConfiguratorListener;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.InitParserManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONSonosTopologyParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Sonos Management.
 */
@SuppressWarnings("unused")
public class SonosConfigurator extends Configurator implements EventListener,
        EPOSManager, EPRequestManager.EPRequestManagerListener {

    // Instance
    @Nullable
    private static SonosConfigurator sInstance;

    // Current Gateway ID
    private String mCurrentGateway;

    // Request ID to get topology
    private int mCheckActionGroupReq = -1;
    /**
     * Id of the setup reload started on a topology change. -1 means none is pending, so
     * onRequestComplete routes no response to InitParserManager.
     */
    private int mGetSetupRequest = -1;

    // Topology to get this is used to check when all event are receive
    //  list of the Player DEVICE URL
    @NonNull
    private List<String> mWaitingDevicesEvent = new ArrayList<>();

    // Listener
    @Nullable
    private SonosConfiguratorListener mListener;

    // Singleton instance
    public static SonosConfigurator getInstance() {
        // Created on first call and kept in the static field, which is never reset in this class.
        // clear() only resets state, not the instance.
        if (sInstance == null) {
            sInstance = new SonosConfigurator();
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Topology results come back as polled events, not as request responses, so this
        // registration is what lets a batch finish.
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        PollManager.getInstance().unregisterEventListener(this);

        // Back to -1 so a late response to a request made before clear matches neither branch in
        // onRequestComplete or onRequestError.
        mCheckActionGroupReq = -1;
        mGetSetupRequest = -1;
    }

    /**
     * Retrieve the Topology from the Given Device URL.
     *
     * @param deviceUrl DEVICE URL
     * @param gatewayId Gateway ID
     * @return request ID
     */
    public int getTopologyForDevice(@NonNull String deviceUrl, @NonNull String gatewayId) {
        // Only the request id comes back. The topology outcome arrives later as an event keyed by
        // this device URL.
        return EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                upnpControlGetTopology(gatewayId, deviceUrl);

    }

    /**
     * Check Action Groups with the given Gateway ID.
     *
     * @param gatewayID gatewat ID
     * @return request ID
     */
    public int checkActionGroupsWithGatewayId(@NonNull String gatewayID) {
        return EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                upnpControlCheckActionGroupWithGatewayId(gatewayID);

    }

    /**
     * Retrieve and update the topology for a list of given Players.
     *
     * @param gatewayID  Gateway ID
     * @param devices    List of Player to pull the topology
     * @param listener   Listener to be notify when the action group should be update
     */
    public void getAndUpdateTopologyForDevices(@NonNull String gatewayID,
                                               @NonNull @Size(min = 0) List<Device> devices,
                                               @NonNull SonosConfiguratorListener listener) {

        // Overwritten on every call. A second call before the first batch ends sends the final
        // notification to the newer listener and gateway.
        mCurrentGateway = gatewayID;
        mListener = listener;

        // URLs are appended to whatever is still pending. With an empty device list and nothing
        // pending, no request is sent and the listener is never called.
        for (Device device : devices) {
            mWaitingDevicesEvent.add(device.getDeviceUrl());
        }

        // Sends one request per pending URL, including any left over from an earlier call. A URL
        // listed twice needs two result events, because each one removes a single occurrence.
        for (String deviceUrl : mWaitingDevicesEvent) {
            getTopologyForDevice(deviceUrl, mCurrentGateway);
        }
    }

    /**
     * When an Event is received.
     *
     * @param eventPoll event poll details
     */
    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        // Listener should not be null
        if (mListener == null) {
            // Once the listener has been notified and cleared, further events are ignored here.
            return;
        }

        // DEVICE URL should not be null
        if (TextUtils.isEmpty(eventPoll.getDeviceUrl())) {
            return;
        }

        // It's the good device ?
        if (!mWaitingDevicesEvent.contains(eventPoll.getDeviceUrl())) {
            // Events for players that are not awaited are dropped, including their topology
            // changes.
            return;
        } else if (eventPoll.getEventName().equalsIgnoreCase("SonosGetTopologySuccessEvent") ||
                eventPoll.getEventName().equalsIgnoreCase("SonosGetTopologyFailedEvent")) {

            // Success and failure both count as done for that player. A failure does not abort the
            // rest of the batch.
            checkEndWithEvent(eventPoll.getDeviceUrl());
        } else if (eventPoll.getEventName().equalsIgnoreCase("SonosTopologyChangedEvent")) {
            // A null device URL asks for the whole setup. The player stays in the waiting list,
            // and the response is routed through mGetSetupRequest.
            EPRequestManager.getInstance().registerListener(this);
            mGetSetupRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupRequestWithDeviceURLOrNull(null);
        }
    }

    /**
     * Check if it's the end of the update.
     *
     * @param deviceUrl DEVICE URL of the Player that end updating
     */
    private void checkEndWithEvent(@NonNull String deviceUrl) {
        mWaitingDevicesEvent.remove(deviceUrl);
        if (mWaitingDevicesEvent.size() == 0) {
            // Check Action Group
            EPRequestManager.getInstance().registerListener(this);
            mCheckActionGroupReq = checkActionGroupsWithGatewayId(mCurrentGateway);
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error epRequestError, int code, @NotNull String details) {

    }

    @Override
    public void onRequestStarted(int requestId, String url) {

    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int httpResponseCode, String rawData, byte[] debugData, Map<String, String> headers) {
        if (requestId == mCheckActionGroupReq) {
            mCheckActionGroupReq = -1;

            if (mListener != null) {
                // No result
                mListener.shouldUpdateElements(Collections.emptyList());
                mListener = null;
            }
        }
    }

    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] response, String contentType, Map<String, String> headers) {
        if (requestId == mCheckActionGroupReq) {
            mCheckActionGroupReq = -1;

            if (mListener != null) {
                // Parse result
                JSONSonosTopologyParser parser = new JSONSonosTopologyParser();
                // If parsing fails, the listener is told there is nothing to update.
                if (parser.parse(new ByteArrayInputStream(response))) {
                    mListener.shouldUpdateElements(parser.getActionGroupsToUpdate());
                } else {
                    mListener.shouldUpdateElements(Collections.emptyList());
                }

                mListener = null;
            }
        } else if (requestId == mGetSetupRequest) {
            mGetSetupRequest = -1;

            // Process response life a real Setup Request
            InitParserManager.getInstance().processSetup(response, headers);
        }
    }

}
