/*
 * Drives RTN pairing against one gateway and reports the devices found to one listener. A start
 * call stores the gateway and listener, empties the collected list, registers with DeviceManager
 * and EPRequestManager, and keeps the returned request id. onDeviceCreated gathers RTN device
 * URLs, while onRequestComplete and onRequestError compare incoming ids against the stored ones to
 * pick a branch. After a start request completes, a delayed task on mHandler waits
 * TIME_OUT_PAIRING ms, then reports the collected URLs, or a failure if there are none. A stop
 * request cancels that task and reports stop success or failure instead.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.RTNConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RTN pairing configurator
 */
public class RTNConfigurator implements EPOSManager, EPRequestManager.EPRequestManagerListener, DeviceManagerListener
{

    /**
     * Created lazily by getInstance without calling initialize, so mHandler stays bound to the
     * creating thread's looper until initialize runs.
     */
    @Nullable
    private static RTNConfigurator sInstance;

    /**
     * Request id awaiting a reply, -1 when none; the reply callbacks match incoming ids against
     * this and the two ids below.
     */
    private int mRequestStartProgPairing = -1;

    private int mRequestStopProgPairing = -1;

    private int mRequestStartPairing = -1;

    @Nullable
    private RTNConfiguratorListener mListener;

    @NonNull
    private Handler mHandler = new Handler();

    /**
     * Set true whenever a timeout task is scheduled; the task checks it and clears it before
     * reporting.
     */
    private boolean mTimedOut = true;

    /**
     * Delay in milliseconds, as passed to postDelayed, between a start reply and the report; 60000
     * is one minute.
     */
    private int TIME_OUT_PAIRING = 60000;

    /**
     * RTN device URLs seen since the last start call, kept free of duplicates.
     */
    @NonNull
    private List<String> mDiscoveredDevices = new ArrayList<>();

    /**
     * onDeviceCreated ignores devices while this is null or empty; clear resets it.
     */
    @Nullable
    private String gatewayID;

    /**
     * Factories and initializers
     */

    public static RTNConfigurator getInstance()
    {
        if (sInstance == null) {
            sInstance = new RTNConfigurator();
        }

        return sInstance;
    }

    /**
     * Tasks queued on the previous handler are out of reach of the later
     * removeCallbacksAndMessages calls, so this should run before pairing starts.
     */
    @Override
    public void initialize()
    {
        //explicitly run on the main thread
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void clear()
    {
        // Leaves handler tasks queued and manager registrations in place; a pending timeout still
        // fires, finds the list empty and mListener null, and delivers nothing.
        mDiscoveredDevices.clear();
        mRequestStartPairing = mRequestStartProgPairing = mRequestStopProgPairing = -1;
        mListener = null;
        gatewayID = null;
    }

    /**
     * Public APIs
     */
    public boolean startStopProgPairing(@NonNull String gatewayId, boolean isStart, @Nullable RTNConfiguratorListener listener)
    {
        if (TextUtils.isEmpty(gatewayId)) {
            return false;
        }
        this.gatewayID = gatewayId;
        this.mListener = listener;
        // Both programming ids are reset so a late reply to an earlier start or stop no longer
        // matches; mRequestStartPairing is untouched.
        mRequestStartProgPairing = mRequestStopProgPairing = -1;

        mDiscoveredDevices.clear();
        // Registering before sending the request lets onDeviceCreated catch devices created while
        // the request is in flight.
        DeviceManager.getInstance().registerListener(this);
        EPRequestManager.getInstance().registerListener(this);
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startStopRTNProgPairing(gatewayID, isStart);
        // One request method serves start and stop; the flag picks the id slot, and so the
        // onRequestComplete branch that handles the reply.
        if(isStart){
            mRequestStartProgPairing = requestID;
        }
        else{
            mRequestStopProgPairing = requestID;
        }

        return true;
    }

    public boolean startRTNPairing(@NonNull String gatewayId, @NonNull String rtkey, @NonNull String rtChannel, @NonNull String channelId, @Nullable RTNConfiguratorListener listener)
    {
        // Only the gateway id and key are checked; both channel arguments pass through unchecked.
        if (TextUtils.isEmpty(gatewayId) || TextUtils.isEmpty(rtkey)) {
            return false;
        }
        this.gatewayID = gatewayId;
        this.mListener = listener;

        mDiscoveredDevices.clear();
        DeviceManager.getInstance().registerListener(this);
        EPRequestManager.getInstance().registerListener(this);
        mRequestStartPairing = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRTNPairing(gatewayId, rtkey, Protocol.RTN.getId(), rtChannel, channelId);

        return true;
    }

    public void clearPendingPairing() {
        if(mHandler != null) {
            // Drops every queued task, including a pending timeout and undelivered callbacks, then
            // empties the collected list.
            mHandler.removeCallbacksAndMessages(null);
        }
        mDiscoveredDevices.clear();
    }

    public void setTimeOutForPairing(int timeOut) {
        // Affects only timeout tasks scheduled after this call.
        TIME_OUT_PAIRING = timeOut;
    }

    @Override
    public void onDeviceCreated(@NonNull String deviceUrl)
    {
        if (!TextUtils.isEmpty(deviceUrl) && !TextUtils.isEmpty(gatewayID)) {
            if (Device.isDeviceProductType(deviceUrl, "rtn")) {
                //remember this new device

                if (!mDiscoveredDevices.contains(deviceUrl)) {
                    mDiscoveredDevices.add(deviceUrl);
                }
            }
        }
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> deviceStates) {

    }


    @Override
    public void onDeviceRemoved(String deviceUrl) {

    }


    @Override
    public void onDeviceEvent(List<String> deviceUrls) {

    }


    @Override
    public void onRequestStarted(int requestId, String url) {

    }

    @Override
    public void onRequestComplete(final int requestId, byte[] data, String url, Map<String, String> headers)
    {
        // The request listener is dropped, but the device listener stays so devices keep
        // accumulating during the wait. With the default 60000 ms, two URLs created in that minute
        // arrive together in onRTNDeviceCreated; with none, onRTNError(null) is sent.
        if (requestId == mRequestStartPairing) {
            //unregister listener as there is nothing here to listen
            EPRequestManager.getInstance().unregisterListener(this);
            mRequestStartPairing = -1;
            mTimedOut = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mTimedOut){
                        mTimedOut = false;
                        if(mDiscoveredDevices.isEmpty()){
                            notifyFailed(null);
                        }
                        else {
                            notifySuccess(mDiscoveredDevices);
                        }
                        // Released only after reporting, so devices created during the wait are
                        // still counted.
                        DeviceManager.getInstance().unregisterListener(RTNConfigurator.this);
                    }
                }
            }, TIME_OUT_PAIRING);
        }
        else if (requestId == mRequestStartProgPairing) {
            //unregister listener as there is nothing here to listen
            EPRequestManager.getInstance().unregisterListener(this);
            // Same wait-and-report flow as the start-pairing branch.
            mRequestStartProgPairing = -1;
            mTimedOut = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mTimedOut){
                        mTimedOut = false;
                        if(mDiscoveredDevices.isEmpty()){
                            notifyFailed(null);
                        }
                        else {
                            notifySuccess(mDiscoveredDevices);
                        }
                        DeviceManager.getInstance().unregisterListener(RTNConfigurator.this);
                    }
                }
            }, TIME_OUT_PAIRING);
        }
        else if (requestId == mRequestStopProgPairing) {
            //unregister listener as there is nothing here to listen
            EPRequestManager.getInstance().unregisterListener(this);
            mRequestStopProgPairing = -1;
            DeviceManager.getInstance().unregisterListener(this);
            // Cancels a pending timeout so no pairing result follows the stop.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mListener != null) {
                        mListener.onRTNStopSuccess();
                    }
                }
            });
        }

    }

    private void notifySuccess(@NonNull final List<String> deviceUrls)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null) {
                    // The copy is taken when run executes, so the listener's list is unaffected by
                    // later clears.
                    mListener.onRTNDeviceCreated(new ArrayList<>(deviceUrls));
                }
            }
        });
    }

    private void notifyFailed(@Nullable String errorReason)
    {
        // errorReason is null after a timeout with no devices, otherwise the error code's text.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null) {
                    mListener.onRTNError(errorReason);
                }
            }
        });

    }

    @Override
    public void onRequestError(final int requestId, @NonNull final EPRequest.Error error_code, int responseCode, String message, byte[] data, Map<String, String> headers)
    {
        // A failed start ends the session at once: both registrations are dropped and the error
        // goes out without any wait.
        if (requestId == mRequestStartPairing) {
            mRequestStartPairing = -1;
            //unregister listeners and callback
            DeviceManager.getInstance().unregisterListener(this);
            EPRequestManager.getInstance().unregisterListener(this);
            notifyFailed(error_code.toString());
        }
        else if (requestId == mRequestStartProgPairing) {
            mRequestStartProgPairing = -1;
            //unregister listeners and callback
            DeviceManager.getInstance().unregisterListener(this);
            EPRequestManager.getInstance().unregisterListener(this);
            notifyFailed(error_code.toString());
        }
        else if (requestId == mRequestStopProgPairing) {
            mRequestStopProgPairing = -1;
            //unregister listener as there is nothing here to listen
            EPRequestManager.getInstance().unregisterListener(this);
            // Cancels a pending timeout so only the stop failure is reported.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mListener != null) {
                        mListener.onRTNStopFail(error_code.toString());
                    }
                }
            });

        }
    }
}
