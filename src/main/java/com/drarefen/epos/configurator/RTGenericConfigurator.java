/*
 * Shares the add-device flow for one radio family among subclasses, which supply the channel
 * request, the key request, the protocol id and the JSON element name. An add either starts with a
 * channel request, whose parsed id feeds createDevice, or starts from a known channel id that goes
 * straight to createDevice. The device manager's creation event then matches the new URL and tells
 * the listener to associate, and associate runs a key transfer whose completion ends the run.
 * prepareDeviceToDelete uses the same execution callbacks under a separate id, and all listener
 * callbacks are posted to the main thread.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.enums.RTSDeviceType;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.RTConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.parsers.JSONChannelIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

public abstract class RTGenericConfigurator extends Configurator implements EPOSManager, DeviceManagerListener, ExecutionManagerListener, EPRequestManager.EPRequestManagerListener
{


    @Nullable private String gatewayID      = null;
    @Nullable private String deviceLabel    = null;
    @Nullable private String channelId      = null;
    @Nullable private String m_device_url   = null;
    //use to notify the ui thread.
    @Nullable private Handler mHandler      = null;

    //exec uuid
    @Nullable private String executionManagerTransferKeyUUID = null;
    @Nullable private String executionManagerDeleteUUID = null;

    @Nullable private RTConfiguratorListener mListener = null;

    /**
     * Device type value for the current add; it is protected so that subclasses can reset it in
     * clearRT.
     */
    protected int deviceValue = -1;

    /**
     * Unlike the other notify methods, this one is public; a URL that the device manager does not
     * resolve to a device is reported as an error instead of a creation.
     */
    public void notifySuccess(final String deviceUrl)
    {
        final RTConfiguratorListener listener = mListener;
        clearRTSDiscoverData();
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    // The device is looked up on the main thread when the runnable runs.
                    Device device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
                    if (device != null)
                        listener.onRTDeviceCreated(device);
                    else
                        listener.onRTError("Device created but not handle by your Device Factory");
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * The state stays busy, because the run goes on with associate.
     */
    private void notifyReadyToPair()
    {
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (RTGenericConfigurator.this.mListener != null)
                {
                    RTGenericConfigurator.this.mListener.onRTDeviceReadyToAssociate(RTGenericConfigurator.this);
                }
            }
        });
    }

    /**
     * A null error reaches the listener as an empty string; the listener is kept before clearing,
     * since clearing drops mListener.
     */
    private void notifyFailed(@Nullable final String error)
    {
        final RTConfiguratorListener listener = mListener;
        clearRTSDiscoverData();
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onRTError((error != null) ? error : "");
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;

    }

    /**
     * Reports an error to the given listener only, leaving the running add untouched.
     */
    private void notifyBusy(@Nullable final RTConfiguratorListener listener)
    {
        if (listener == null)
            return;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onRTError("");
            }
        });
    }

    /**
     * Ends a delete started by prepareDeviceToDelete and clears the run data.
     */
    private void notifyDeleteSuccess( final Device dev)
    {
        final RTConfiguratorListener listener = mListener;
        clearRTSDiscoverData();
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onRTDeviceReadyToDelete(dev);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    @Override
    public void initialize()
    {
        // RTLConfigurator's getInstance calls this, so the handler exists before that subclass's
        // first add.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void clear()
    {
        clearRTSDiscoverData();
        clearTransferkeyData();
        // Subclass hook for family-specific state, run after the shared data is cleared.
        clearRT();
    }

    private void clearTransferkeyData()
    {
        executionManagerTransferKeyUUID = null;
    }

    /**
     * channelId, deviceValue and the transfer-key id are not reset here; deviceValue is reset only
     * through clearRT.
     */
    private void clearRTSDiscoverData()
    {
        gatewayID = null;
        m_device_url = null;
        deviceLabel = null;
        mListener = null;
        mRequestChannelId = -1;
        mRequestCreateDevice = -1;
        m_device_to_delete = null;
        executionManagerDeleteUUID = null;

        DeviceManager.getInstance().unregisterListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
    }

    /**
     * Variant for a caller who already knows the channel id: no channel request is made, and
     * createDevice stores the id and registers both listeners itself.
     */
    void addRTDevice(final @NonNull String gateWayID, final int deviceValue, final String deviceLabel, final @NonNull String channelId, final RTConfiguratorListener listener)
    {
        if ( currentState == ConfiguratorState.ConfiguratorStateBusy)
        {
            notifyBusy(listener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        this.gatewayID = gateWayID;
        this.deviceValue = deviceValue;
        this.deviceLabel = deviceLabel;
        this.mListener = listener;

        // mRequestChannelId stays -1 on this path, so only the create request's id is matched
        // later.
        mRequestCreateDevice = createDevice(gatewayID, channelId, getProtocolID(), deviceValue, deviceLabel);
    }

    /**
     * Variant that first asks the gateway for a channel id; the flow then continues in
     * onRequestComplete.
     */
    void addRTDevice(final String gateWayID, final int deviceValue, final String deviceLabel, final RTConfiguratorListener listener)
    {
        if ( currentState == ConfiguratorState.ConfiguratorStateBusy)
        {
            notifyBusy(listener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        this.gatewayID = gateWayID;
        this.deviceValue = deviceValue;
        this.deviceLabel = deviceLabel;
        this.mListener = listener;

        //1. Register the component for events.
        //3. Register listener to Epos for event.
        EPRequestManager.getInstance().registerListener(this);
        mRequestChannelId = startGetRTChannel(gateWayID);
    }


    /**
     * Call after onRTDeviceReadyToAssociate fires; channelId must hold a decimal integer or
     * parseInt throws NumberFormatException, and the value argument is 0 in this call.
     */
    public void associate()
    {
        //first use the transfer key
        executionManagerTransferKeyUUID = ExecutionManager.getInstance().applyGenericOperation(startGetRTKey(gatewayID, Integer.parseInt(channelId), 0));
        ExecutionManager.getInstance().registerListener(this, executionManagerTransferKeyUUID);
    }

    //region Delete
    @Nullable private Device m_device_to_delete = null;
    /**
     * Deleting uses the first master gateway, with the device node parsed as an integer as the
     * channel, and completes in onExecutionCompleted through executionManagerDeleteUUID; this
     * method neither checks nor sets the busy state, and an empty gateway list fails at once and
     * clears the stored device and listener.
     */
    public void prepareDeviceToDelete(@NonNull final Device device, RTConfiguratorListener listener)
    {
        this.m_device_to_delete = device;
        this.mListener = listener;
        List<Gateway> gateways = GatewayManager.getInstance().getMasterGateways();
        if ((gateways == null) || (gateways.size() < 1))
        {
            notifyFailed("master gateways empty");
            return;
        }
        executionManagerDeleteUUID = ExecutionManager.getInstance().applyGenericOperation(startGetRTKey(gateways.get(0).getGateWayId(), Integer.parseInt(m_device_to_delete.getDeviceNode()), 0));
        ExecutionManager.getInstance().registerListener(this, executionManagerDeleteUUID);
    }
    //endregion

    //region Update
    public void updateDevice(@NonNull final Device device, final @NonNull RTSDeviceType deviceType)
    {
        // The device type is sent as its decimal string; nothing here listens for the result.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateDevice(device.getDeviceUrl(), String.valueOf(deviceType.getValue()));
    }
    //endregion Update

    private int mRequestChannelId = -1;
    private int mRequestCreateDevice = -1;

    @Override
    public void onRequestStarted(int requestManagerId, String url) {}

    /**
     * Subclass hooks: startGetRTKey's result goes to applyGenericOperation, and
     * startGetRTChannel's id is matched in onRequestComplete.
     */
    abstract public int startGetRTKey(String gatewayID, int channelId, int value);
    abstract public int startGetRTChannel(String gatewayID);

    /**
     * Sent as the protocol in the create-device request.
     */
    abstract public int getProtocolID();

    /**
     * Registers for request results before the create request goes out, and stores the channel id
     * that onDeviceCreated needs for matching and that associate parses.
     */
    public int createDevice(@NonNull String gatewayId, @NonNull String channelId, int protocolID, int deviceValue, String deviceLabel)
    {
        //4. Register listener for device manager.
        EPRequestManager.getInstance().registerListener(this);
        DeviceManager.getInstance().registerListener(this);
        this.channelId = channelId;
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateRTSDevice(gatewayId, channelId, protocolID, deviceValue , deviceLabel);
    }

    abstract public void clearRT();

    @Override
    public void onRequestComplete(int requestManagerId, byte[] data, String url, Map<String, String> headers)
    {
        //This is for the channel
        if (requestManagerId == mRequestChannelId)
        {
            // Reset first, so this branch handles one completion per channel request.
            mRequestChannelId = -1;

            //3. Parse response
            JSONChannelIdParser channelIdParser = new JSONChannelIdParser();
            if (channelIdParser.parse(new ByteArrayInputStream(data)) && !channelIdParser.hasError())
            {
                // This local variable shadows the field; the field is set only inside
                // createDevice.
                String channelId = channelIdParser.getChannelId();
                if (TextUtils.isEmpty(channelId))
                {
                    //Error
                    this.notifyFailed("");
                }
                else
                {
                    mRequestCreateDevice = createDevice(gatewayID, channelId, getProtocolID(), deviceValue, deviceLabel);
                }
            }
            else
            {
                //Error
                this.notifyFailed("");
            }
        }

        //This is for the CreateDevice
        else if (requestManagerId == mRequestCreateDevice)
        {
            // The device manager listener stays registered for the creation event; only request
            // results are no longer wanted.
            DeviceManager.getInstance().registerListener(this);
            EPRequestManager.getInstance().unregisterListener(this);
            mRequestCreateDevice = -1;
        }
    }

    @Override
    public void onRequestError(int requestManagerId, @NonNull EPRequest.Error error, int statusCode, String url, byte[] data, Map<String, String> headers)
    {
        //Error on channel or createdevice
        if (requestManagerId == mRequestChannelId || requestManagerId == mRequestCreateDevice)
        {
            // A failure of either request ends the run, with the error's string form as the
            // message.
            this.notifyFailed(error.toString());
            EPRequestManager.getInstance().unregisterListener(this);
        }
    }

    //6. waiting for device eventName
    @Override
    public void onDeviceCreated(@NonNull String deviceUrl)
    {
        // Matching is by substring: with gateway G1 and channel 12, a URL ending in /G1/12
        // matches.
        if ( TextUtils.isEmpty(deviceUrl) || TextUtils.isEmpty(channelId))
        {
            return;
        }

        DeviceManager.getInstance().registerListener(this);
        //7. Check device eventName.
        if (deviceUrl.contains(this.gatewayID) && deviceUrl.contains(this.channelId))
        {
            // A repeated event for the URL already stored is ignored, so the listener is told once
            // per device; a different matching URL replaces the stored one and notifies again.
            if (this.m_device_url == null || !this.m_device_url.equals(deviceUrl))
            {
                //8. This is the device just created.
                this.m_device_url = deviceUrl;
                //9. Notify caller that he can pair the device
                this.notifyReadyToPair();
            }
        }
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> deviceStateList) {}

    @Override
    public void onExecutionChangeState(String executionId, String actuatorUid, EPExecutionState newState) {}

    @Override
    public void onExecutionFailed(String executionId, String jsonIdentifier, String scope, List<FailedCommand> failedCommands)
    {
        // Only a failed transfer-key execution is reported, with scope as the error text.
        if ((!TextUtils.isEmpty(executionManagerTransferKeyUUID)) && executionManagerTransferKeyUUID.equalsIgnoreCase(executionId))
        {
            this.notifyFailed(scope);
            ExecutionManager.getInstance().unregisterListener(this);
        }
    }

    @Override
    public void onExecutionCompleted(String executionId, String jsonIdentifier)
    {
        // The transfer-key id is checked before the delete id; each match ends its run and then
        // unregisters from the execution manager.
        if ((!TextUtils.isEmpty(executionManagerTransferKeyUUID)) && executionManagerTransferKeyUUID.equalsIgnoreCase(executionId))
        {
            //The transfer key succeeded, notify end of process.
            this.notifySuccess(this.m_device_url);
            ExecutionManager.getInstance().unregisterListener(this);

        }
        else if ((!TextUtils.isEmpty(executionManagerDeleteUUID)) && executionManagerDeleteUUID.equalsIgnoreCase(executionId))
        {
            this.notifyDeleteSuccess(this.m_device_to_delete);
            ExecutionManager.getInstance().unregisterListener(this);

        }
    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {}

    @Override
    public void onDeviceEvent(List<String> deviceEventNodeList) {}

    /**
     * Name of the JSON element that each subclass uses for its channel id.
     */
    @NonNull
    abstract public String getJsonElement();
}
