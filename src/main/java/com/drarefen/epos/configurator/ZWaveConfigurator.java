package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.DeviceDisabledListener;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.ZWaveConfiguratorAssociateListener;
import com.drarefen.epos.listeners.ZWaveConfiguratorListener;
import com.drarefen.epos.listeners.ZWaveConfiguratorStopListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.requests.EPRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ZWave Configurator Interface
 */
@SuppressWarnings("unused")
public class ZWaveConfigurator extends Configurator implements DeviceManagerListener, ExecutionManagerListener, EventListener, DeviceDisabledListener {

    /**
     * Used only as handler message codes. The two values just need to differ.
     */
    private static final int MESSAGE_TIMEOUT_ON_INCLUSION = 0xDEADBEEF;
    private static final int MESSAGE_TIMEOUT_ON_EXCLUSION = 0x42;

    private String mIdRequestInclusionMode;
    private String mStopInclusionModeRequest;
    private ZWaveConfiguratorStopListener mStopListener;
    private String mIdRequestExclusionMode;
    private String mStopExclusionModeRequest;
    /**
     * Timeout in seconds. The handler delay is mTimeOut * 1000L, for example 30 gives 30000 ms.
     * The long factor keeps large values from overflowing int. 0 posts no timeout message.
     */
    private int mTimeOut;
    private ZWaveConfiguratorListener mListener;
    /**
     * Filled from DeviceCreatedEvent and DeviceDisabledEvent polls and cleared at each start call.
     */
    private List<String> mDevicesCreated = new ArrayList<>();
    private List<String> mDevicesToRemove = new ArrayList<>();
    private ZWaveConfiguratorAssociateListener mAssociateListener;

    @Nullable
    private ZWaveConfiguratorFailedDeviceListener deleteListener = null;

    /**
     * Kept non-null so the equals calls in the execution callbacks cannot throw before an
     * association has been started.
     */
    @NonNull
    private String mAssociateNodeGroupRequest = "";

    @NonNull
    private String failedDeviceRequest = "";

    /**
     * Reached only through getInstance. Ids are reset and poll registration happens before the
     * handler exists.
     */
    private ZWaveConfigurator() {
        initialize();

        // Bound to the main looper, so the timeout handling and the listener calls it triggers run
        // on the main thread.
        m_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                switch (message.what) {

                    case MESSAGE_TIMEOUT_ON_INCLUSION:
                        // When the inclusion wait ends, it checks whether every collected device
                        // is known yet.
                        endOfOperation();
                        break;

                    case MESSAGE_TIMEOUT_ON_EXCLUSION:
                        // An exclusion wait that no success ended reports failure with an empty
                        // message.
                        notifyExclusionFailed("");
                        break;

                    default:
                        //Nothing to do
                }
            }
        };
    }

    @Nullable
    private static ZWaveConfigurator m_instance;
    @Nullable
    private Handler m_handler = null;

    public void initialize() {
        // Empty strings rather than null keep the equals comparisons in the execution callbacks
        // from throwing.
        mIdRequestInclusionMode = "";
        mIdRequestExclusionMode = "";

        mStopInclusionModeRequest = "";
        mStopExclusionModeRequest = "";

        mTimeOut = 0;


        //In order to receive commands (poll) in it
        //TODO unregisterEventListener when the configurator won't be used anymore
        PollManager.getInstance().registerEventListener(this);
    }

    /**
     * The first call builds the instance, and the constructor registers it for polled events.
     */
    public static ZWaveConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new ZWaveConfigurator();
        }
        return m_instance;
    }

    // Notify Listener
    private void notifyInclusionSuccess(List<String> devicesCreated) {
        // Stops device callbacks first, so onDeviceCreated no longer re-runs checkEnd after
        // success is reported.
        DeviceManager.getInstance().unregisterListener(this);

        if (mListener != null) {
            // Passes a copy, so later changes to the collected list do not reach the listener.
            mListener.onFinishInclusionMode(new ArrayList<>(devicesCreated));
        }
    }

    private void noyifyInclusionFailed(@Nullable String errorMessage) {
        DeviceManager.getInstance().unregisterListener(this);

        if (mListener != null) {
            // A null message becomes an empty string, so listeners always receive a non-null
            // value.
            mListener.onFailedInclusionMode(errorMessage != null ? errorMessage : "");
        }
    }

    /**
     * Reached from both DeviceRemovedEvent polls and onDeviceDisabled, so one exclusion can notify
     * more than once.
     */
    private void notifyExclusionSuccess(@NonNull List<String> devicesToRemove) {
        m_handler.removeMessages(MESSAGE_TIMEOUT_ON_EXCLUSION);
        // Stops the device callbacks that the exclusion's completion registered, as the inclusion
        // does, so later device events no longer report an inclusion or exclusion.
        DeviceManager.getInstance().unregisterListener(this);
        DeviceManager.getInstance().unregisterDeviceDisabledListener(this);
        if (mListener != null) {
            mListener.onFinishExclusionMode(devicesToRemove);
        }
    }

    private void notifyExclusionFailed(@Nullable String errorMessage) {
        DeviceManager.getInstance().unregisterListener(this);
        DeviceManager.getInstance().unregisterDeviceDisabledListener(this);

        if (mListener != null) {
            mListener.onFailedExclusionMode(errorMessage != null ? errorMessage : "");
        }
    }

    private void notifyStopInclusionSuccess() {
        if (mStopListener != null) {
            mStopListener.onInclusionStopSuccess();
        }

    }

    private void notifyStopExclusionSuccess() {
        if (mStopListener != null) {
            mStopListener.onExclusionStopSuccess();
        }

    }

    private void notifyStopExclusionFailed(String errorMessage) {

        if (mStopListener != null) {
            mStopListener.onExclusionStopFailed(errorMessage != null ? errorMessage : "");
        }

    }

    private void notifyStopInclusionFailed(String errorMessage) {

        if (mStopListener != null) {
            mStopListener.onInclusionStopFailed(errorMessage != null ? errorMessage : "");
        }

    }

    private void notifyNodeAssociatedFailed() {
        if (mAssociateListener != null) {
            mAssociateListener.onNodeAssociatedFailed();
        }
    }

    private void notifyNodeAssociatedSuccess() {
        if (mAssociateListener != null) {
            mAssociateListener.onNodeAssociated();
        }
    }

    /**
     * @param gatewayID Gateway ID to put in inclusion mode
     * @param listener  Listener to be notify
     * @deprecated this method is deprecated in favor of {@link #startInclusionMode(String, int, ZWaveConfiguratorListener)}<br>
     */
    @Deprecated
    public void startInclusionModeWithGateway(String gatewayID,
                                              int timeout,
                                              ZWaveConfiguratorListener listener) {
        // Collected URLs from a previous run are dropped before the new mode starts.
        mDevicesCreated.clear();
        mDevicesToRemove.clear();
        mTimeOut = timeout;
        mListener = listener;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZWaveInclusionModeWithGatewayId(gatewayID, timeout);
        // The request id becomes an execution id. All completion and failure callbacks are matched
        // on that id.
        mIdRequestInclusionMode = ExecutionManager.getInstance().applyGenericOperation(requestID);

        // Registered after the id is stored, so the callback can match it.
        ExecutionManager.getInstance().registerListener(this, mIdRequestInclusionMode);
    }

    /**
     * @param gatewayID Gateway ID to put in exclusion mode
     * @param listener  Listener to be notify
     * @deprecated this method is deprecated in favor of {@link #startExclusionMode(String, int, ZWaveConfiguratorListener)}<br>
     */
    @Deprecated
    public void startExclusionModeWithGateway(String gatewayID,
                                              int timeout,
                                              ZWaveConfiguratorListener listener) {
        mDevicesCreated.clear();
        mDevicesToRemove.clear();
        mTimeOut = timeout;
        mListener = listener;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZWaveExclusionModeWithGatewayId(gatewayID, timeout);

        mIdRequestExclusionMode = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mIdRequestExclusionMode);

    }

    /**
     * @param gatewayID Gateway ID to put in inclusion mode
     * @param listener  Listener to be notify
     * @deprecated this method is deprecated in favor of {@link #startInclusionMode(String, int, ZWaveConfiguratorListener)}<br>
     */
    @Deprecated
    public void startInclusionModeWithGateway(String gatewayID,
                                              ZWaveConfiguratorListener listener) {
        mDevicesCreated.clear();
        mDevicesToRemove.clear();
        mListener = listener;
        // With no timeout, mTimeOut is 0 and no timeout message is posted after completion.
        mTimeOut = 0;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZWaveInclusionModeWithGatewayId(gatewayID);
        mIdRequestInclusionMode = ExecutionManager.getInstance().applyGenericOperation(requestID);

        ExecutionManager.getInstance().registerListener(this, mIdRequestInclusionMode);
    }

    /**
     * @param gatewayID Gateway ID to put in exclusion mode
     * @param listener  Listener to be notify
     * @deprecated this method is deprecated in favor of {@link #startExclusionMode(String, int, ZWaveConfiguratorListener)}<br>
     */
    @Deprecated
    public void startExclusionModeWithGateway(String gatewayID,
                                              ZWaveConfiguratorListener listener) {
        mDevicesCreated.clear();
        mDevicesToRemove.clear();
        mListener = listener;
        mTimeOut = 0;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZWaveExclusionModeWithGatewayId(gatewayID);

        mIdRequestExclusionMode = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mIdRequestExclusionMode);
    }

    /**
     * @param gatewayID    Gateway ID to put in inclusion mode
     * @param listener     Listener to be notify
     * @deprecated this method is deprecated in favor of {@link #stopInclusionMode(String, ZWaveConfiguratorStopListener)}<br>
     */
    @Deprecated
    public void stopInclusionModeWithGateway(String gatewayID,
                                             ZWaveConfiguratorStopListener listener) {
        mStopListener = listener;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                stopZWaveInclusionModeWithGatewayId(gatewayID);
        mStopInclusionModeRequest = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mStopInclusionModeRequest);
    }

    /**
     * @param gatewayID Gateway ID to put in exclusion mode
     * @param listener  Listener to be notify
     * @deprecated this method is deprecated in favor of {@link #stopExclusionMode(String, ZWaveConfiguratorStopListener)}<br>
     */
    @Deprecated
    public void stopExclusionModeWithGateway(String gatewayID,
                                             ZWaveConfiguratorStopListener listener) {
        mStopListener = listener;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                stopZWaveExclusionModeWithGatewayId(gatewayID);
        mStopExclusionModeRequest = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mStopExclusionModeRequest);
    }

    /**
     * @param gatewayID Gateway ID to put in inclusion mode
     * @param listener  Listener to be notify
     */
    public void startInclusionMode(String gatewayID,
                                   ZWaveConfiguratorListener listener) {
        // Same as a timeout of 0: after completion the inclusion check runs when a device is created.
        startInclusionMode(gatewayID, 0, listener);
    }

    /**
     * @param gatewayID Gateway ID to put in inclusion mode
     * @param timeout   Time out of the request
     * @param listener  Listener to be notify
     */
    public void startInclusionMode(String gatewayID,
                                   int timeout,
                                   ZWaveConfiguratorListener listener) {
        mDevicesCreated.clear();
        mDevicesToRemove.clear();
        mListener = listener;
        mTimeOut = timeout;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZWaveInclusionMode(gatewayID, timeout);
        mIdRequestInclusionMode = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mIdRequestInclusionMode);

        // Registers for polled events again. initialize already did so from the constructor.
        PollManager.getInstance().registerEventListener(this);
    }

    /**
     * @param gatewayID Gateway ID to put in exclusion mode
     * @param listener  Listener to be notify
     */
    public void startExclusionMode(String gatewayID,
                                   ZWaveConfiguratorListener listener) {
        // Same as a timeout of 0: after completion no exclusion failure timeout is posted.
        startExclusionMode(gatewayID, 0, listener);
    }

    /**
     * @param gatewayID Gateway ID to put in exclusion mode
     * @param timeout   Time out of the request
     * @param listener  Listener to be notify
     */
    public void startExclusionMode(String gatewayID,
                                   int timeout,
                                   ZWaveConfiguratorListener listener) {
        mDevicesCreated.clear();
        mDevicesToRemove.clear();
        mListener = listener;
        mTimeOut = timeout;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZWaveExclusionMode(gatewayID, timeout);

        mIdRequestExclusionMode = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mIdRequestExclusionMode);
    }

    /**
     * @param gatewayID Gateway ID
     * @param listener  Listener to be notify
     */
    public void stopInclusionMode(String gatewayID,
                                  ZWaveConfiguratorStopListener listener) {
        mStopListener = listener;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                stopZWaveInclusionMode(gatewayID);
        mStopInclusionModeRequest = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mStopInclusionModeRequest);
    }

    /**
     * @param gatewayID Gateway ID
     * @param listener  Listener to be notify
     */
    public void stopExclusionMode(String gatewayID,
                                  ZWaveConfiguratorStopListener listener) {
        mStopListener = listener;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                stopZWaveExclusionMode(gatewayID);
        mStopExclusionModeRequest = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mStopExclusionModeRequest);
    }

    /**
     * @param gatewayID Gateway to Associate
     * @param nodeID    Node to Associate
     * @param groupID   Group to Associate
     * @param listener  Listener to notify
     */
    public void startAssociateNodeWithGroup(@NonNull String gatewayID,
                                            @NonNull String nodeID,
                                            @NonNull String groupID,
                                            ZWaveConfiguratorAssociateListener listener) {
        // Replaced on each call. Only the latest association request id is matched in the
        // callbacks.
        mAssociateListener = listener;
        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZwaveAssociateNodeWithGroup(gatewayID, nodeID, groupID);
        mAssociateNodeGroupRequest = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, mAssociateNodeGroupRequest);
    }

    /**
     * @param gatewayID Gateway to start zwaveIsFailing request
     * @param nodeID    NodeId to get request
     */
    public void startIsFailedDevice(@NonNull String gatewayID,
                                    @NonNull String nodeID,
                                    @NonNull ZWaveConfiguratorFailedDeviceListener listener) {
        // Replaced on each call. Only the latest failing-check execution reaches this listener.
        deleteListener = listener;

        int requestID = EPOSAgent.getEPOSRequestManagerFactory().
                getRequestManager().
                startZwaveIsFailing(gatewayID, nodeID);

        failedDeviceRequest = ExecutionManager.getInstance().applyGenericOperation(requestID);
        ExecutionManager.getInstance().registerListener(this, failedDeviceRequest);
    }

    //Check if all devices created in DeviceManager
    private void checkEnd() {
        // CHECK IF ALL NODES ARE OK
        boolean ok = true;
        // Inclusion counts as finished only when every created URL is known to DeviceManager,
        // either as a device or as an unknown device. An empty list passes at once and reports
        // success with no devices.
        for (String devUrl : mDevicesCreated) {
            if ((DeviceManager.getInstance().getDeviceByUrl(devUrl) == null) &&
                    (DeviceManager.getInstance().getUnknownDeviceByUrl(devUrl) == null)) {
                ok = false;
            }
        }
        if (ok) {
            notifyInclusionSuccess(mDevicesCreated);
        }
    }

    //Called when the inclusion timeout expires.
    private void endOfOperation() {
        // Registers for device creation so that devices arriving after the wait still re-run
        // checkEnd. notifyInclusionSuccess removes the registration.
        DeviceManager.getInstance().registerListener(this);
        checkEnd();
    }

    @Override
    public void onDeviceCreated(String deviceURL) {
        checkEnd();
    }

    @Override
    public void onDeviceRemoved(String deviceURL) {

    }

    @Override
    public void onDeviceStateChanged(String deviceURL, List<DeviceState> deviceState) {

    }

    @Override
    public void onDeviceEvent(List<String> deviceEvent) {

    }

    @Override
    public void onExecutionChangeState(String idExecution, String urlExecution, EPExecutionState executionState) {

    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int code, @NotNull String message) {

    }

    @Override
    public void onExecutionFailed(String idExecution, String urlExecution, String errorMessage, List<FailedCommand> listFailedCommands) {

        // Each branch stops execution callbacks before notifying. Only the first id that matches
        // is handled.
        if (mIdRequestInclusionMode.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            noyifyInclusionFailed(errorMessage);
        } else if (mIdRequestExclusionMode.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            notifyExclusionFailed(errorMessage);
        } else if (mStopInclusionModeRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            notifyStopInclusionFailed(errorMessage);
        } else if (mStopExclusionModeRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            notifyStopExclusionFailed(errorMessage);
        } else if (mAssociateNodeGroupRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            notifyNodeAssociatedFailed();
        } else if (failedDeviceRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            if (deleteListener != null) {
                deleteListener.onRequestFailed();
            }
        }
    }

    @Override
    public void onExecutionCompleted(String idExecution, String urlExecution) {
        // Completion means the gateway entered inclusion mode. Devices are then collected for
        // mTimeOut seconds before checking, for example 60 gives 60000 ms.
        if (mIdRequestInclusionMode.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            if (mTimeOut > 0) {
                m_handler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT_ON_INCLUSION, mTimeOut * 1000L);
            } else {
                DeviceManager.getInstance().registerListener(this);
            }
        } else if (mIdRequestExclusionMode.equals(idExecution)) {
            // During exclusion the execution listener stays registered. Disabled devices report
            // success, and the delayed message reports failure unless a success came first.
            DeviceManager.getInstance().registerListener(this);
            DeviceManager.getInstance().registerDeviceDisabledListener(this);
            if (mTimeOut > 0) {
                m_handler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT_ON_EXCLUSION, mTimeOut * 1000L);
            }
        } else if (mStopInclusionModeRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            notifyStopInclusionSuccess();
        } else if (mStopExclusionModeRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            m_handler.removeMessages(MESSAGE_TIMEOUT_ON_EXCLUSION);
            DeviceManager.getInstance().unregisterListener(this);
            DeviceManager.getInstance().unregisterDeviceDisabledListener(this);
            notifyStopExclusionSuccess();
        } else if (mAssociateNodeGroupRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            notifyNodeAssociatedSuccess();
        } else if (failedDeviceRequest.equals(idExecution)) {
            ExecutionManager.getInstance().unregisterListener(this);
            if (deleteListener != null) {
                deleteListener.onRequestComplete();
            }
        }
    }

    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        // Exact, case-sensitive event names. Events are collected whenever they arrive, since the
        // poll registration stays in place between operations.
        if (eventPoll.getEventName().equals("DeviceCreatedEvent")) {
            if (eventPoll.getDeviceUrl() != null) {
                mDevicesCreated.add(eventPoll.getDeviceUrl());
            }
        } else if (eventPoll.getEventName().equals("DeviceDisabledEvent")) {
            if (eventPoll.getDeviceUrl() != null) {
                mDevicesToRemove.add(eventPoll.getDeviceUrl());
            }
        } else if (eventPoll.getEventName().equals("DeviceRemovedEvent")) {
            // A removal reports success with the URLs collected from DeviceDisabledEvent.
            notifyExclusionSuccess(new ArrayList<>(mDevicesToRemove));
        }
    }

    @Override
    public void onDeviceDisabled(String url) {
        // A null URL is reported as an empty list, never as a list holding null.
        notifyExclusionSuccess(url != null ? Collections.singletonList(url) : Collections.<String>emptyList());
    }

    /**
     * Callbacks for startIsFailedDevice. They report only whether the execution completed or
     * failed, not the node's state.
     */
    public interface ZWaveConfiguratorFailedDeviceListener {
        /**
         * Call when verification was done
         */
        void onRequestComplete();

        /**
         * Call when verification failed.
         */
        void onRequestFailed();
    }

}
