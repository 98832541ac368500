/*
 * Runs EnOcean learn mode on a gateway and reports the devices it finds. startLearn and stopLearn
 * send a request and pass its index to ExecutionManager, keeping the operation id that comes back.
 * The transceiver-based variants empty the discovered list, ask an EnOceanTransceiver to learn,
 * and register with DeviceManager and with ExecutionManager for that execution. DeviceCreatedEvent
 * URLs are collected, and each onDeviceCreated runs checkEnd, which reports success once every
 * collected URL is known to DeviceManager. Timeouts, learn-stopped events and execution failures
 * go straight to the single stored listener, which is never cleared and keeps receiving callbacks
 * until a later start replaces it.
 */
package com.drarefen.epos.configurator;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.overkiz.EnOceanTransceiver;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EnoceanConfiguratorListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.requests.EPRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EnoceanConfigurator extends Configurator implements EventListener, DeviceManagerListener, ExecutionManagerListener {
    /**
     * Only the transceiver-based starts empty this list, so URLs collected before a plain
     * startLearn are kept.
     */
    @NonNull
    private List<String> mDiscoveredDevices;

    private EnoceanConfiguratorListener mListener;

    private String mStartLearnRequestId;
    private String mStopLearnRequestId;

    private static EnoceanConfigurator sInstance = null;

    public static EnoceanConfigurator getInstance() {
        if (sInstance == null)
        {
            sInstance = new EnoceanConfigurator();
        }
        return sInstance;
    }

    /**
     * Each instance made here registers itself with both PollManager and DeviceManager through
     * initialize.
     */
    public EnoceanConfigurator()
    {
        mDiscoveredDevices = new ArrayList<>();
        initialize();
    }

    /**
     * The stored operation ids start as empty strings until a learn request is sent.
     */
    private void initialize()
    {
        mStartLearnRequestId = "";
        mStopLearnRequestId = "";

        PollManager.getInstance().registerEventListener(this);
        DeviceManager.getInstance().registerListener(this);
    }

    /**
     * The request index is turned into an operation id by ExecutionManager; unlike the transceiver
     * variants, this neither clears the collected URLs nor registers for that execution.
     */
    public void startLearn(String gatewayId, EnoceanConfiguratorListener listener)
    {
        mListener = listener;
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startEnoceanLearn(gatewayId);

        mStartLearnRequestId = ExecutionManager.getInstance().applyGenericOperation(requestId);
    }

    public void stopLearn(String gatewayId, EnoceanConfiguratorListener listener)
    {
        mListener = listener;
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().stopEnoceanLearn(gatewayId);

        mStopLearnRequestId = ExecutionManager.getInstance().applyGenericOperation(requestId);
    }

    /**
     * Registers with DeviceManager again because notifyStartLearnSuccess unregisters, and a new
     * learn run needs onDeviceCreated calls again.
     */
    public void startLearnWithTimeOut(int timeoutInSeconds, @NonNull EnOceanTransceiver transceiver, String gatewayId, EnoceanConfiguratorListener listener)
    {
        mListener = listener;
        mDiscoveredDevices.clear();

        String executionId = transceiver.learnWithTimeout(timeoutInSeconds, gatewayId);
        DeviceManager.getInstance().registerListener(this);
        ExecutionManager.getInstance().registerListener(this, executionId);
    }

    public void startLearnWithAddress(int address, int groupId, @NonNull EnOceanTransceiver transceiver, String gatewayId, EnoceanConfiguratorListener listener)
    {
        mListener = listener;
        mDiscoveredDevices.clear();

        String executionId = transceiver.learnWithAddress(address, groupId, gatewayId);
        DeviceManager.getInstance().registerListener(this);
        ExecutionManager.getInstance().registerListener(this, executionId);
    }

    public void startLearnWithProfile(int rorg, int func, @NonNull EnOceanTransceiver transceiver, String gatewayId, EnoceanConfiguratorListener listener)
    {
        mListener = listener;
        mDiscoveredDevices.clear();

        String executionId = transceiver.learnWithProfile(rorg, func, gatewayId);
        DeviceManager.getInstance().registerListener(this);
        ExecutionManager.getInstance().registerListener(this, executionId);
    }

    /**
     * Same flow as the two-value profile overload, with the profile type also passed to the
     * transceiver.
     */
    public void startLearnWithProfile(int rorg, int func, int type, @NonNull EnOceanTransceiver transceiver, String gatewayId, EnoceanConfiguratorListener listener)
    {
        mListener = listener;
        mDiscoveredDevices.clear();

        String executionId = transceiver.learnWithProfile(rorg, func, type, gatewayId);
        DeviceManager.getInstance().registerListener(this);
        ExecutionManager.getInstance().registerListener(this, executionId);
    }

    /**
     * Same flow, with the manufacturer id passed on as well.
     */
    public void startLearnWithProfile(int rorg, int func, int type, int manufacturerId, @NonNull EnOceanTransceiver transceiver, String gatewayId, EnoceanConfiguratorListener listener)
    {
        mListener = listener;
        mDiscoveredDevices.clear();

        String executionId = transceiver.learnWithProfile(rorg, func, type, manufacturerId, gatewayId);
        DeviceManager.getInstance().registerListener(this);
        ExecutionManager.getInstance().registerListener(this, executionId);
    }

    /**
     * Unregistering stops later device creations from running checkEnd again, so success is
     * reported once per run until the next transceiver start registers again.
     */
    private void notifyStartLearnSuccess(List<String> urls)
    {
        DeviceManager.getInstance().unregisterListener(this);

        if (mListener != null)
            mListener.onEnoceanStartLearnSuccess(urls);
    }

    private void notifyStartLearnError()
    {
        if (mListener != null)
            mListener.onEnoceanStartLearnFail();
    }

    private void notifyStopLearnSuccess()
    {
        if (mListener != null)
            mListener.onEnoceanStopLearnSuccess();
    }

    private void notifyStopLearnError()
    {
        if (mListener != null)
            mListener.onEnoceanStopLearnFail();
    }

    private void notifyTimeOut()
    {
        if (mListener != null)
            mListener.onEnoceanLearnTimeOut();
    }

    /**
     * Unlike a scan that stops early, this checks every URL, and any URL DeviceManager does not
     * yet know blocks success; with no URLs collected the check passes, so a creation that
     * DeviceManager reports before its DeviceCreatedEvent is collected gives success with an empty
     * list.
     */
    private void checkEnd()
    {
        boolean isComplete = true;

        for (String url : mDiscoveredDevices)
        {
            if (DeviceManager.getInstance().getDeviceByUrl(url) == null &&
                    DeviceManager.getInstance().getUnknownDeviceByUrl(url) == null)
            {
                isComplete = false;
            }
        }

        if (isComplete)
            notifyStartLearnSuccess(mDiscoveredDevices);
    }

    @Override
    public void onDeviceCreated(String url)
    {
        checkEnd();
    }

    /**
     * Events are not matched to a gateway, and a DeviceCreatedEvent without a URL is skipped.
     */
    @Override
    public void onEventReceived(@NonNull EventPoll poll)
    {
        if (poll.getEventName().equals("EnOceanLearnModeTimeoutEvent"))
        {
            notifyTimeOut();
        }
        else if (poll.getEventName().equals("DeviceCreatedEvent"))
        {
            if (poll.getDeviceUrl() != null)
                mDiscoveredDevices.add(poll.getDeviceUrl());
        }
        else if (poll.getEventName().equals("EnOceanLearnStoppedEvent"))
        {
            notifyStopLearnSuccess();
        }
    }

    /**
     * Every failure reported here becomes a start-learn failure, whichever registered execution
     * failed.
     */
    @Override
    public void onExecutionFailed(String executionId, String deviceURL, String reason, List<FailedCommand> failedCommands)
    {
        notifyStartLearnError();
    }

    /**
     * Poll fetch errors and the remaining DeviceManager and execution callbacks below are ignored,
     * so only failures and device creation drive this flow.
     */
    @Override
    public void onFetchError(@NotNull EPRequest.Error type, int errorCode, @NotNull String json) {}

    @Override
    public void onDeviceEvent(List<String> devicesURL) {}

    @Override
    public void onDeviceStateChanged(String deviceURL, List<DeviceState> deviceStates) {}

    @Override
    public void onDeviceRemoved(String deviceURL) {}

    @Override
    public void onExecutionCompleted(String executionId, String deviceURL) {}

    @Override
    public void onExecutionChangeState(String executionId, String deviceURL, EPExecutionState executionState) {}
}
