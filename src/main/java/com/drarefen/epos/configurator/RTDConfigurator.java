/*
 * Drives a multi-step add of a device to a gateway through a single shared instance. addRTDDevice
 * requests a channel id. The request-complete callback parses that id and asks for the device to
 * be created. The device manager's creation event then matches the new device URL and tells the
 * listener the device is ready to associate, and associate runs a key transfer whose execution
 * result ends the run. State becomes busy when an add starts and returns to ready only in the
 * notify methods that end a run, and listener callbacks are posted to the main thread through the
 * handler made in initialize.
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
import com.drarefen.epos.enums.RTDDeviceType;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.RTDConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.parsers.JSONChannelIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

public class RTDConfigurator extends Configurator implements EPOSManager, DeviceManagerListener, ExecutionManagerListener, EPRequestManager.EPRequestManagerListener
{
    @Nullable private static RTDConfigurator sInstance = null;
    /**
     * Creates the instance lazily with no locking and does not call initialize, so callers must
     * call initialize themselves before adding a device, because every notify path posts to
     * mHandler.
     */
    public static RTDConfigurator getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new RTDConfigurator();
        }
        return sInstance;
    }

    @Nullable private String gatewayID      = null;
    @Nullable private String deviceLabel    = null;
    @Nullable private String channelId      = null;
    @Nullable private String m_device_url   = null;
    //use to notify the ui thread.
    @Nullable private Handler mHandler      = null;

    //exec uuid
    @Nullable private String executionManagerTransferKeyUUID = null;
    @Nullable private String executionManagerDeleteUUID = null;

    /**
     * Protocol sent with the create-device request; clear does not reset it, so a value set
     * through setProtocol carries over to later runs.
     */
    private int protocolType = 5;
    /**
     * Reset to unknown between runs; its numeric value goes into both the create-device request
     * and the key transfer.
     */
    private RTDDeviceType deviceType = RTDDeviceType.unknown;

    @Nullable private RTDConfiguratorListener mListener = null;

    @Override
    public void initialize()
    {
        // Binding to the main looper makes every listener callback run on the UI thread, whatever
        // thread the request or execution callbacks arrive on.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void clear()
    {
        // Besides resetting the run data, this unregisters from the device and request managers,
        // so their events stop reaching this object.
        clearRTSDiscoverData();
        clearTransferkeyData();
    }

    private void clearTransferkeyData()
    {
        executionManagerTransferKeyUUID = null;
    }

    /**
     * Resets per-run data and sets both request ids to -1, then unregisters from the device and
     * request managers; channelId, protocolType and the transfer-key id are not touched here.
     */
    private void clearRTSDiscoverData()
    {
        gatewayID = null;
        m_device_url = null;
        deviceType = RTDDeviceType.unknown;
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
     * A busy configurator reports an empty error to the given listener and changes nothing;
     * otherwise the inputs are stored, the state becomes busy and the channel request starts.
     */
    public void addRTDDevice(final String gateWayID, final RTDDeviceType deviceType, final String deviceLabel, final RTDConfiguratorListener listener)
    {
        if ( currentState == ConfiguratorState.ConfiguratorStateBusy)
        {
            // The error is posted instead of called directly, so the caller always receives it on
            // the main thread.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listener != null)
                    {
                        listener.onRTDError("");
                    }
                }
            });
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        this.gatewayID = gateWayID;
        this.deviceType = deviceType;
        this.deviceLabel = deviceLabel;
        this.mListener = listener;

        //1. Register the component for events.
        //3. Register listener to Epos for event.
        EPRequestManager.getInstance().registerListener(this);
        // The returned id is compared in onRequestComplete and onRequestError to tell this request
        // apart from others the shared request manager reports.
        mRequestChannelId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTDChannel(gateWayID);
    }

    /**
     * Called once onRTDDeviceReadyToAssociate has fired, because it needs the channelId from the
     * channel request; a channelId that is not a decimal integer makes parseInt throw
     * NumberFormatException. The stored execution id lets the execution callbacks pick out this
     * operation.
     */
    public void associate()
    {
        //first use the transfer key
        executionManagerTransferKeyUUID = ExecutionManager.getInstance().applyGenericOperation(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetRTDKey(gatewayID, Integer.parseInt(channelId), deviceType.getValue()));
        ExecutionManager.getInstance().registerListener(this, executionManagerTransferKeyUUID);
    }

    public void setProtocol(int protocolType)
    {
        this.protocolType = protocolType;
    }

    /**
     * State becomes Ready and the run data is cleared at once on the calling thread. The device
     * lookup and the listener call run later on the main thread.
     */
    private void notifySuccess(final String deviceUrl)
    {
        // The listener is kept before clearing, since clearing drops mListener.
        final RTDConfiguratorListener listener = mListener;
        // Clearing unregisters from the managers before the posted callback runs, so no further
        // device or request events reach this run.
        clearRTSDiscoverData();
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    // The device is looked up when the runnable runs, not when success is
                    // detected, so the result reflects the device manager at that later moment.
                    listener.onRTDDeviceCreated(DeviceManager.getInstance().getDeviceByUrl(deviceUrl));
                }
            }
        });
        // Returning to ready lets addRTDDevice accept a new run.
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * The state stays busy, because the run continues with associate and ends only in its
     * execution callbacks; mListener is read when the runnable runs, so a clear in between means
     * no callback.
     */
    private void notifyReadyToPair()
    {
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (RTDConfigurator.this.mListener != null)
                {
                    RTDConfigurator.this.mListener.onRTDDeviceReadyToAssociate(RTDConfigurator.this);
                }
            }
        });
    }

    /**
     * Ends the run; a null error reaches the listener as an empty string.
     */
    private void notifyFailed(@Nullable final String error)
    {
        final RTDConfiguratorListener listener = mListener;
        clearRTSDiscoverData();
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onRTDError((error != null) ? error : "");
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;

    }

    private void notifyDeleteSuccess( @Nullable final Device dev)
    {
        final RTDConfiguratorListener listener = mListener;
        clearRTSDiscoverData();
        //Notifies listener from UI Thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onRTDDeviceReadyToDelete(dev);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private int mRequestChannelId = -1;
    private int mRequestCreateDevice = -1;

    @Override
    public void onRequestStarted(int requestManagerId, String url) {}

    @Override
    public void onRequestComplete(int requestManagerId, byte[] data, String url, Map<String, String> headers)
    {
        //This is for the channel
        if (requestManagerId == mRequestChannelId)
        {
            // Reset first, so this branch fires once per channel request.
            mRequestChannelId = -1;

            //3. Parse response
            JSONChannelIdParser channelIdParser = new JSONChannelIdParser();
            // The run fails if parsing fails, if the parser flags an error, or if the parsed
            // channel id is empty.
            if (channelIdParser.parse(new ByteArrayInputStream(data)) && !channelIdParser.hasError())
            {
                this.channelId = channelIdParser.getChannelId();
                // An empty or null channel id ends the run; otherwise the device manager listener
                // is registered before the create request is sent.
                if (TextUtils.isEmpty(this.channelId))
                {
                    //Error
                    this.notifyFailed("");
                }
                else
                {
                    //Creation of the device is only possible after the channelId, "channels/{username}/devices/.
                    //4. Register listener for device manager.
                    DeviceManager.getInstance().registerListener(this);
                    //5. Create the device with the following request !
                    mRequestCreateDevice = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateRTSDevice(this.gatewayID,
                            this.channelId, this.protocolType, this.deviceType.getValue(), this.deviceLabel);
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
            //We receive the device, some events will lead to pairing
            EPRequestManager.getInstance().unregisterListener(this);
            // Only the request listener is dropped; the device manager listener stays so that
            // onDeviceCreated can still see the new device.
            mRequestCreateDevice = -1;
        }
    }

    @Override
    public void onRequestError(int requestManagerId, @NonNull EPRequest.Error error, int statusCode, String url, byte[] data, Map<String, String> headers)
    {
        //Error on channel or createdevice
        if (requestManagerId == mRequestChannelId || requestManagerId == mRequestCreateDevice)
        {
            // A failure of either the channel request or the create request ends the whole run,
            // with the error's string form as the message.
            this.notifyFailed(error.toString());
            EPRequestManager.getInstance().unregisterListener(this);
        }
    }

    //6. waiting for device eventName
    @Override
    public void onDeviceCreated(@NonNull String deviceUrl)
    {
        // Events without a URL, or arriving when no channel id is known, are ignored; a device
        // counts as this run's when its URL contains both the gateway id and the channel id as
        // substrings, so gateway G1 and channel 12 match a URL ending in /G1/12.
        if ( TextUtils.isEmpty(deviceUrl) || TextUtils.isEmpty(channelId))
        {
            return;
        }

        DeviceManager.getInstance().registerListener(this);
        //7. Check device eventName.
        if (deviceUrl.contains(this.gatewayID) && deviceUrl.contains(this.channelId))
        {
            //8. This is the device just created.
            this.m_device_url = deviceUrl;
            //9. Notify caller that he can pair the device
            this.notifyReadyToPair();
        }
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> deviceStateList) {}

    @Override
    public void onExecutionChangeState(String executionId, String actuatorUid, EPExecutionState newState) {}

    @Override
    public void onExecutionFailed(String executionId, String jsonIdentifier, String scope, List<FailedCommand> failedCommands)
    {
        // Only the transfer-key execution is handled here, and its scope becomes the error text.
        if ((!TextUtils.isEmpty(executionManagerTransferKeyUUID)) && executionManagerTransferKeyUUID.equalsIgnoreCase(executionId))
        {
            this.notifyFailed(scope);
            ExecutionManager.getInstance().unregisterListener(this);
        }
    }

    @Override
    public void onExecutionCompleted(String executionId, String jsonIdentifier)
    {
        // The transfer-key id is checked before the delete id; on success, the URL stored in
        // onDeviceCreated goes to notifySuccess.
        if ((!TextUtils.isEmpty(executionManagerTransferKeyUUID)) && executionManagerTransferKeyUUID.equalsIgnoreCase(executionId))
        {
            //The transfer key succeeded, notify end of process.
            this.notifySuccess(this.m_device_url);
            // Unregistered after notifying, since the execution this object was waiting for has
            // ended.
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

    @Nullable private Device m_device_to_delete = null;
}
