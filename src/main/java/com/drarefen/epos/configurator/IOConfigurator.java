/*
 * Runs configuration operations on IO devices through a server: discovery, opening an RCM,
 * transferring, propagating, generating, reverting and sending keys. Most operations follow the
 * same path. A start method refuses to run while currentState is busy, marks it busy, stores the
 * caller's listener and sends a request whose id is kept. onRequestComplete or onRequestError
 * matches that id, and a successful response yields an execution id. onEventReceived then matches
 * ExecutionStateChangedEvent ids against the stored execution ids and posts the outcome to the
 * main thread through mHandler. Key generation instead runs through ExecutionManager and reports
 * back through its execution callbacks. Discovery also collects created device URLs and reports
 * success only once DeviceManager knows every one of them.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.IOConfiguratorDiscoverListener;
import com.drarefen.epos.listeners.IOConfiguratorGenerateKeyListener;
import com.drarefen.epos.listeners.IOConfiguratorPairingListener;
import com.drarefen.epos.listeners.IOConfiguratorRCMListener;
import com.drarefen.epos.listeners.IOConfiguratorTransferKeyListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Receives poll events, HTTP request results, ExecutionManager results and DeviceManager
 * callbacks, and turns them into per-operation listener callbacks. DeviceManager callbacks arrive
 * only between a discovery reaching COMPLETED and its success or failure being reported.
 */
public class IOConfigurator extends Configurator implements EventListener, EPOSManager, ExecutionManagerListener, DeviceManagerListener, EPRequestManager.EPRequestManagerListener {

    // Singleton
    @Nullable
    private static IOConfigurator sInstance;

    /**
     * Lock shared by the poll-event path, the delayed discovery check and request completion. It
     * guards devicesDiscovered and mDiscoverExecutionId, which these threads read and write.
     */
    private final Object mToken = new Object();

    // Discover
    private int mRequestDiscoverId = -1; // save request id for discover action
    /**
     * Request ids use -1 to mean no request is pending. onRequestComplete and onRequestError
     * compare incoming ids against these fields, and the clear helpers reset them to -1 once an
     * outcome has been reported.
     */
    private int mRequestOpenRCMId = -1; // save request id
    private int mRequestTransferKeyId = -1;
    private int mRequestPropagateTransferKeyId = -1;
    private int mRequestDiscoverActuatorsId = -1;
    private int mRequestRevertToCurrentKeyId = -1;
    private int mRequestSendKeyToDeviceId = -1;

    // Execution datas
    @Nullable
    private String mOpenRcmExecutionId = null; // Execution indentifiant, used in onEventReceived
    /**
     * Execution ids use null to mean none. equalsIgnoreCase with a null argument returns false, so
     * an unset id never matches an event.
     */
    @Nullable
    private String mDiscoverExecutionId = null; // Execution indentifiant, used in onEventReceived
    @Nullable
    private String mTransferKeyExecutionId = null;
    @Nullable
    private String mPropagateTransferKeyExecutionId = null;
    @Nullable
    private String mDiscoverActuatorsExecutionId = null;
    @Nullable
    private String mRevertToCurrentKeyExecutionId = null;
    @Nullable
    private String mSendKeyToDeviceExecutionId = null;
    /**
     * Execution id returned by ExecutionManager.applyGenericOperation for key generation. It is
     * matched only in onExecutionCompleted and onExecutionFailed, never against poll events.
     */
    @Nullable
    private String executionManagerGenerateKeyUUID = null;

    // Listener
    @Nullable
    private IOConfiguratorRCMListener mOpenRcmListener = null;
    /**
     * Listeners are set by the start methods and nulled by the clear helpers inside the posted
     * runnable, after the callback has run.
     */
    @Nullable
    private IOConfiguratorDiscoverListener mDiscoverListener = null;
    @Nullable
    private IOConfiguratorTransferKeyListener mTransferKeyListener = null;
    /**
     * Set only by startPropagateTransferKey, yet it also receives the actuator-discovery,
     * revert-key and send-key outcomes. Those operations report to whatever pairing listener was
     * last stored.
     */
    @Nullable
    private IOConfiguratorPairingListener mI2GPairingListener = null;
    @Nullable
    private IOConfiguratorGenerateKeyListener mGenerateKeyListener = null;

    /**
     * Created on the main looper in initialize. Every notify method posts through it, so listener
     * callbacks run on the UI thread even when events arrive on another thread.
     */
    @Nullable
    private Handler mHandler = null; // Notify all listeners in main UI Thread

    /**
     * URLs taken from DeviceCreatedEvent while any operation runs. The discovery, transfer,
     * propagate and actuator start methods clear it. The same list object, not a copy, is handed
     * to listeners and returned by getDiscoveredActuators.
     */
    @NonNull
    private List<String> devicesDiscovered = new ArrayList<>();
    /**
     * Milliseconds to wait after a discovery execution completes before checking whether every
     * created device is known. Only the three-argument startIODiscoverInSystem sets it, and the
     * value is kept for every later discovery.
     */
    private int mDiscoverDelay = 0;

    /**
     * Selects between ExecutionManager.applyInternal (true) and apply (false) when fetching names
     * of discovered IO devices.
     */
    private boolean isInternal = true;

    /**
     * Lazily creates the shared instance on first use. After clean() drops it, the next call
     * builds a new one, and the constructor registers that one with the poll and request managers
     * again.
     */
    public static IOConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new IOConfigurator();
        }
        return sInstance;
    }

    /**
     * Registration happens at construction, so any instance built directly with this public
     * constructor also starts receiving poll events and request results.
     */
    public IOConfigurator() {
        initialize();
    }

    /**
     * Discovery counts as finished only when every collected URL resolves in DeviceManager as
     * either a known or an unknown device. An empty list passes at once. Example: collected [a, b]
     * with a known and b not yet created gives check = false, and nothing happens until
     * onDeviceCreated runs this again. Both the delayed runnable and onDeviceCreated call it, so
     * it can run several times for one discovery.
     */
    public void checkEndSuccess(){
        synchronized (mToken) {
            boolean check = true;
            if(devicesDiscovered != null && devicesDiscovered.size()>0){
                for (String deviceUrl: devicesDiscovered) {
                    if(DeviceManager.getInstance().getDeviceByUrl(deviceUrl) != null){
                        continue;
                    }
                    if(DeviceManager.getInstance().getUnknownDeviceByUrl(deviceUrl) != null){
                        continue;
                    }
                    check = false;
                    break;
                }
            }
            // Clearing the execution id first means a still-pending delayed runnable for this
            // discovery fails its id comparison and does nothing.
            if(check){
                mDiscoverExecutionId = null;
                // Name fetching is queued before listeners hear of success, using the same list
                // that is passed to them.
                getNameForIoDevices(devicesDiscovered);
                notifyDiscoverSuccess(devicesDiscovered);
            }
        }
    }

    /**
     * Order matters only in that mHandler must exist before any notify method posts. Events can
     * start arriving as soon as registration is done.
     */
    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * DeviceCreatedEvent URLs are collected whatever operation is running.
     * ExecutionStateChangedEvent is matched against the stored execution ids in a fixed order, and
     * the first id that matches case-insensitively decides the branch.
     */
    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // Device created
        if (event.getEventName().equalsIgnoreCase("DeviceCreatedEvent")) {
            synchronized (mToken) {
                if(event.getDeviceUrl() != null){
                    devicesDiscovered.add(event.getDeviceUrl());
                }
            }
        }
        // execution state changed
        else if (event.getEventName().equalsIgnoreCase("ExecutionStateChangedEvent")) {
            // Open RCM Response
            if (event.getExecId().equalsIgnoreCase(mOpenRcmExecutionId)) {
                // Only COMPLETED and FAILED produce callbacks. Other states are ignored, and the
                // id stays stored so later events for the same execution still match.
                if (event.getEventNewState() == EPExecutionState.COMPLETED) {
                    // Call success listener
                    notifyOpenRCMSuccess();
                }
                else if (event.getEventNewState() == EPExecutionState.FAILED) {
                    // Call failed listener
                    notifyOpenRCMError(event.getType());
                }
            }
            // Transfer key Response
            else if (event.getExecId().equalsIgnoreCase(mTransferKeyExecutionId)){
                // Same handling for the transfer-key execution. Failure passes the event type as
                // the error text.
                if (event.getEventNewState() == EPExecutionState.COMPLETED) {
                    // Call success listener
                    notifyTransferKeySuccess();
                }
                else if (event.getEventNewState() == EPExecutionState.FAILED) {
                    // Call failed listener
                    notifyTransferKeyError(event.getType());
                }
            }
            // Discover Response
            else if (event.getExecId().equalsIgnoreCase(mDiscoverExecutionId)) {
                // On completion the DeviceManager listener is registered so that each later device
                // creation retries the end check. A delayed check is also scheduled for devices
                // that already exist.
                if (event.getEventNewState() == EPExecutionState.COMPLETED) {
                    DeviceManager.getInstance().registerListener(this);
                    // The id is captured now so the delayed check runs only if this discovery is
                    // still the current one. If it has ended or a new discovery stored a different
                    // id, the comparison fails and the check is skipped.
                    final String discoverExecId = mDiscoverExecutionId;
                    // The no-argument Handler posts to the looper of the thread delivering the
                    // event, so that thread must have a Looper. With mDiscoverDelay at 0 the check
                    // still runs later, not inline.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mToken) {
                                if (discoverExecId != null && discoverExecId.equals(mDiscoverExecutionId)) {
                                    checkEndSuccess();
                                }
                            }
                        }
                    }, mDiscoverDelay);


                }
                else if (event.getEventNewState() == EPExecutionState.FAILED) {
                    // A failed discovery execution passes the event type to onIODiscoverFail and
                    // unregisters from DeviceManager.
                    notifyDiscoverFailed(event.getType());
                }
            }
            else if (event.getExecId().equalsIgnoreCase(mPropagateTransferKeyExecutionId)) {
                if (event.getEventNewState() == EPExecutionState.COMPLETED) {
                    notifyPropagateTransferKeySuccess();
                }
                else if (event.getEventNewState() == EPExecutionState.FAILED) {
                    // This branch alone reports the event's failure type rather than its type.
                    notifyPropagateTransferKeyError(event.getFailureType());
                }
            }
            else if (event.getExecId().equalsIgnoreCase(mDiscoverActuatorsExecutionId)) {
                if (event.getEventNewState() == EPExecutionState.COMPLETED) {
                    // Passes the shared list, filled by DeviceCreatedEvents received since
                    // startDiscoverActuators cleared it.
                    notifyDiscoverActuatorsSuccess(devicesDiscovered);
                }
                else if (event.getEventNewState() == EPExecutionState.FAILED) {
                    notifyDiscoverActuatorsError(event.getType());
                }
            }

            else if (event.getExecId().equalsIgnoreCase(mRevertToCurrentKeyExecutionId)) {
                // Revert outcome is delivered only to the pairing listener.
                if (event.getEventNewState() == EPExecutionState.COMPLETED) {
                    notifyRevertToKeySuccess();
                }
                else if (event.getEventNewState() == EPExecutionState.FAILED) {
                    notifyRevertToKeyError(event.getType());
                }
            }
            else if (event.getExecId().equalsIgnoreCase(mSendKeyToDeviceExecutionId)) {
                // Send-key outcome is delivered only to the pairing listener.
                if (event.getEventNewState() == EPExecutionState.COMPLETED) {
                    notifySendSystemKeySuccess();
                }
                else if (event.getEventNewState() == EPExecutionState.FAILED) {
                    notifySendSystemKeyError(event.getType());
                }
            }
        }
    }

    @NonNull
    public List<String> getDiscoveredActuators() {
        return devicesDiscovered;
    }

    /**
     * Takes effect on the next getNameForIoDevices call, which runs after a discovery succeeds.
     */
    public void setInternal(boolean internal) {
        this.isInternal = internal;
    }

    ///// CALL LISTENER //////////////////////////////////////////////////////////////////////

    private void notifyOpenRCMError(final String error) {
        // The callback and the clearing of RCM data run later on the main thread. currentState is
        // set to Ready immediately on the calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOpenRcmListener != null) {
                    mOpenRcmListener.onOpenRCMError(error);
                }
                clearOpenRCMDatas();
            }
        });
        // Ready is set before the posted callback runs, so a new start call can be accepted in
        // between.
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyOpenRCMSuccess() {
        // Success path of the same sequence: callback first, then the RCM execution id, listener
        // and request id are reset.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOpenRcmListener != null) {
                    mOpenRcmListener.onOpenRCMSuccess();
                }
                clearOpenRCMDatas();
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyTransferKeyError(@NonNull final String error) {
        // Unlike the RCM and discovery-failure paths, transfer-key notifications restore Ready
        // inside the runnable, so the configurator stays busy until the main thread has run it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mTransferKeyListener != null) {
                    mTransferKeyListener.onTransferKeyError(error);
                }
                clearTransferKeyDatas();
            }
        });

    }

    private void notifyTransferKeySuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mTransferKeyListener != null) {
                    mTransferKeyListener.onTransferKeySuccess();
                }
                clearTransferKeyDatas();
            }
        });
    }

    /**
     * Error path for propagation. The clearing of ids happens inside the runnable, after the
     * pairing listener has been called.
     */
    private void notifyPropagateTransferKeyError(@NonNull final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onPropagateTransferKeyFail(error);
                }
                clearPropagateTransferKeyDatas();
            }
        });

    }

    private void notifyPropagateTransferKeySuccess() {
        // Ids are cleared before posting, so later events carrying the same execution id no longer
        // match. The listener is still called because it is read inside the runnable.
        clearPropagateTransferKeyDatas();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onPropagateTransferKeySuccess();
                }
            }
        });
    }

    private void notifyDiscoverActuatorsError(@NonNull final String error) {
        // Actuator-discovery failure goes to both the pairing listener and the discovery listener,
        // whichever are non-null when the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onDiscoverActuactorsFail(error);
                }
                if (mDiscoverListener != null) {
                    mDiscoverListener.onIODiscoverFail(error);
                }
                clearDiscoverActuatordDatas();
            }
        });
    }

    private void notifyDiscoverActuatorsSuccess(@NonNull final List<String> io) {
        // The list passed here is devicesDiscovered itself, so a later clear empties what the
        // listeners received.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onDiscoverActuactorsSuccess(io);
                }
                if (mDiscoverListener != null) {
                    mDiscoverListener.onIODiscoverSuccess(io);
                }
                clearDiscoverActuatordDatas();
            }
        });
    }

    private void notifyRevertToKeyError(@NonNull final String error) {
        // Revert failure resets the revert execution and request ids after the pairing listener
        // has been called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onRevertToKeyError(error);
                }
                clearRevertKeyDatas();

            }
        });
    }

    private void notifyRevertToKeySuccess() {
        // Clearing before posting stops further events for this execution from matching, as in the
        // propagate success path.
        clearRevertKeyDatas();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onRevertToKeySuccess();
                }
            }
        });
    }

    private void notifySendSystemKeyError(@NonNull final String error) {
        // Send-key failure resets the send-key ids after the pairing listener has been called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onSendSystemKeyError(error);
                }
                clearSendSystemKeyDatas();
            }
        });
    }

    private void notifySendSystemKeySuccess() {
        // Send-key success resets the same ids inside the runnable, after the callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mI2GPairingListener != null) {
                    mI2GPairingListener.onSendSystemKeySuccess();
                }
                clearSendSystemKeyDatas();
            }
        });
    }

    /**
     * Unregistering first stops onDeviceCreated from re-running the end check once success is
     * being reported.
     */
    private void notifyDiscoverSuccess(final List<String> devices) {
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mDiscoverListener != null) {
                    mDiscoverListener.onIODiscoverSuccess(devices);
                }
                clearDiscoverDatas();
            }
        });
    }

    private void notifyDiscoverFailed(final String error) {
        // Unregistering also covers failure before completion, when no registration was made.
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDiscoverListener != null) {
                    mDiscoverListener.onIODiscoverFail(error);
                }
                clearDiscoverDatas();
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyDiscoverServerError(@NonNull final String error) {
        // Reached only from onRequestError when the request error equals serverError. It uses a
        // separate listener method from ordinary discovery failure.
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDiscoverListener != null) {
                    mDiscoverListener.onIODiscoverServerError(error);
                }
                clearDiscoverDatas();
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyGenerateKeyFailed(@Nullable final String errorMessage) {
        // errorMessage comes from ExecutionManager and may be null. The listener receives it
        // unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGenerateKeyListener != null) {
                    mGenerateKeyListener.onGenerateKeyFailed(errorMessage);
                }
                clearGenerateKeyDatas();
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyGenerateKeySuccess() {
        // Success path for key generation: the callback runs on the main thread, then the listener
        // and UUID are cleared.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGenerateKeyListener != null) {
                    mGenerateKeyListener.onGenerateKeySuccess();
                }
                clearGenerateKeyDatas();
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }
    private void notifyDiscoverBusy(@Nullable final IOConfiguratorDiscoverListener listener) {
        // Busy notifications report failure only to the rejected caller's own listener. The
        // running operation's listener, ids and state are left untouched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIODiscoverFail("");
                }
            }
        });
    }

    private void notifyOpenRCMBusy(@Nullable final IOConfiguratorRCMListener listener) {
        // The rejected RCM or send-transfer-key caller is told of failure on the main thread. Its
        // listener is not stored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpenRCMError("");
                }
            }
        });
    }

    private void notifyTransferKeyBusy(@Nullable final IOConfiguratorTransferKeyListener listener) {
        // The rejected transfer-key caller is told of failure on the main thread. Its listener is
        // not stored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTransferKeyError("");
                }
            }
        });
    }

    private void notifyPropagateTransferKeyBusy(@Nullable final IOConfiguratorPairingListener listener) {
        // The rejected propagate caller is told of failure on the main thread. Its listener is not
        // stored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPropagateTransferKeyFail("");
                }
            }
        });
    }
    ///// INTERFACE ////////////////////////////////////////////////////////////////////////////

    public void startIODiscoverUsingOneWayRemoteController(
            final String ioUrl,
            final IOConfiguratorDiscoverListener discoverListener
    ) {
        // A busy configurator rejects the call at once through the given listener. The check and
        // set are not under mToken.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyDiscoverBusy(discoverListener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        // Clearing before the request is sent keeps URLs from an earlier operation out of this
        // discovery's result.
        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }

        mDiscoverListener = discoverListener;
        // Saves the request id so onRequestComplete can pick up the execution id for this
        // discovery.
        mRequestDiscoverId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startIODiscoverOneWay(ioUrl);
    }

    public void startIODiscoverInSystem(
            final String mcUrl,
            final IOConfiguratorDiscoverListener discoverListener
    ) {
        // Same discovery flow, but the request is aimed at mcUrl instead of a single IO device
        // URL.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyDiscoverBusy(discoverListener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }

        mDiscoverListener = discoverListener;
        mRequestDiscoverId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startIODiscoverInSystem(mcUrl);
    }

    public void startIODiscoverInSystem(
            final String mcUrl,
            final IOConfiguratorDiscoverListener discoverListener,
            int delay
    ) {
        // The delay is stored before delegating. It is kept even if the call is rejected as busy,
        // and it applies to later discoveries too.
        this.mDiscoverDelay = delay;
        startIODiscoverInSystem(mcUrl, discoverListener);
    }

    public void startIODiscover(final String discoverUrl, final IOConfiguratorDiscoverListener listener) {
        // Same discovery flow using the generic discover request.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // Notify failed
            notifyDiscoverBusy(listener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }

        mDiscoverListener = listener;
        mRequestDiscoverId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startIODiscover(discoverUrl);
    }

    public void startIOSensorDiscover(final String discoverUrl, final IOConfiguratorDiscoverListener listener) {
        // Same discovery flow, but sends the sensor-discovery request.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // Notify failed
            notifyDiscoverBusy(listener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }

        mDiscoverListener = listener;
        mRequestDiscoverId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDiscoverSensors(discoverUrl);
    }

    public void startIODiscoverSomfy(final String discoverUrl, final IOConfiguratorDiscoverListener listener) {
        // Same discovery flow with its own request variant. Its outcome also arrives through the
        // discovery listener.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // Notify failed
            notifyDiscoverBusy(listener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }

        mDiscoverListener = listener;
        mRequestDiscoverId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startIODiscoverSomfy(discoverUrl);
    }

    public void startOpenRCM(final String mcUrl, final String register, final IOConfiguratorRCMListener listener) {
        // Takes the RCM request slot and listener. A busy configurator reports the rejection
        // through onOpenRCMError.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // Notify error
            notifyOpenRCMBusy(listener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        mOpenRcmListener = listener;
        mRequestOpenRCMId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startOpenRCM(mcUrl, register);
    }

    public void startIOSendTransferKey(final String ioUrl, final IOConfiguratorRCMListener listener) {
        // Shares the RCM listener and request-id slot with startOpenRCM, so its outcome is
        // reported through the RCM callbacks.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // Notify error
            notifyOpenRCMBusy(listener);
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        mOpenRcmListener = listener;
        mRequestOpenRCMId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startIOSendTransferKey(ioUrl);
    }

    /**
     * Clears the collected URLs and forwards myIo unchanged to the request.
     */
    public void startTransferKey(final String ioUrl, final IOConfiguratorTransferKeyListener listener, final boolean myIo) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // Notify error
            notifyTransferKeyBusy(listener);
            return;
        }
        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        mTransferKeyListener = listener;
        mRequestTransferKeyId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startTransferKey(ioUrl, myIo);
    }

    /**
     * Stores the pairing listener that later receives the actuator-discovery, revert and send-key
     * outcomes as well as this one.
     */
    public void startPropagateTransferKey(final String ioUrl, final boolean allKeysProtected, final boolean includeI2G, final IOConfiguratorPairingListener listener) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // Notify error
            notifyPropagateTransferKeyBusy(listener);
            return;
        }
        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }
        mI2GPairingListener = listener;
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        mRequestPropagateTransferKeyId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startPropagateTransferKey(ioUrl, allKeysProtected, includeI2G);
    }

    /**
     * Takes no listener and returns silently when busy. Results go to whichever pairing and
     * discovery listeners are currently stored.
     */
    public void startDiscoverActuators(final String ioUrl) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            return;
        }
        if (devicesDiscovered != null) {
            devicesDiscovered.clear();
        }
        else {
            devicesDiscovered = new ArrayList<>();
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        mRequestDiscoverActuatorsId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startDiscoverActuators(ioUrl);
    }

    /**
     * Returns silently when busy. The request is handed to ExecutionManager, and this object
     * registers for the returned execution id, so the outcome arrives through onExecutionCompleted
     * or onExecutionFailed.
     */
    public void startGenerateKeyAndPropagate(final String ioUrl, final IOConfiguratorGenerateKeyListener listener) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            return;
        }
        mGenerateKeyListener = listener;
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        executionManagerGenerateKeyUUID = ExecutionManager.getInstance().applyGenericOperation(
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startIOGenerateAndPropagateKey(ioUrl)
        );
        ExecutionManager.getInstance().registerListener(this, executionManagerGenerateKeyUUID);
    }

    /**
     * Returns silently when busy. The outcome goes to the pairing listener.
     */
    public void startRevertToCurrentKey(final String ioUrl) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        mRequestRevertToCurrentKeyId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startRevertToCurrentKey(ioUrl);
    }

    /**
     * Returns silently when busy. devicesUrls is forwarded as given, and the outcome goes to the
     * pairing listener.
     */
    public void startSendKeyToDevices(final String ioUrl, final List<String> devicesUrls) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        mRequestSendKeyToDeviceId = EPOSAgent
                .getEPOSRequestManagerFactory().getRequestManager().startSendIOKeyToDevices(ioUrl, devicesUrls);
    }
    ///// INTERNAL /////////////////////////////////////////////////////////////////////////////


    private void getNameForIoDevices(@Nullable List<String> list) {
        // Nothing is queued for a null or empty list.
        if (list == null || list.isEmpty()) {
            return;
        }
        // One action with a get-name command is built per URL whose product type is io. Example:
        // three URLs with two io devices give two actions sent in one call.
        List<Action> actionList = new ArrayList<>();
        for(String url: list) {
            if(Device.isDeviceProductType(url, "io")) {
                Action action = new Action(url);
                action.addCommand(DeviceCommandUtils.getCommandForGetName());
                actionList.add(action);
            }
        }
        // The action list is applied even when no URL matched, so it can be empty.
        if(isInternal) {
            ExecutionManager.getInstance().applyInternal(actionList, "", false);
        } else {
            ExecutionManager.getInstance().apply(actionList, "getName",false);
        }
    }

    /**
     * The checks are independent ifs rather than an else-if chain, so every operation whose stored
     * request id equals requestId is notified. Discovery is the only one split into server error
     * and ordinary failure.
     */
    @Override
    public void onRequestError(int requestId, @NonNull EPRequest.Error error, int responseCode, String message, byte[] data, Map<String, String> errorHeaders) {
        // Discover error
        if (requestId == mRequestDiscoverId) {
            if (error.equals(EPRequest.Error.serverError))
                {
                notifyDiscoverServerError(error.toString());
            }
            else {
                // notify listener
                notifyDiscoverFailed(error.toString());
            }
        }

        if (requestId == mRequestOpenRCMId) {
            // notify failed
            notifyOpenRCMError(error.toString());
        }

        if (requestId == mRequestTransferKeyId) {
            // notify failed
            notifyTransferKeyError(error.toString());
        }

        if (requestId == mRequestPropagateTransferKeyId) {
            // Ids are reset right away on this thread, and the posted runnable resets them again
            // after the callback.
            clearPropagateTransferKeyDatas();
            // notify failed
            notifyPropagateTransferKeyError(error.toString());
        }

        if (requestId == mRequestDiscoverActuatorsId) {
            clearDiscoverActuatordDatas();
            notifyDiscoverActuatorsError(error.toString());
        }

        if (requestId == mRequestRevertToCurrentKeyId) {
            clearRevertKeyDatas();
            notifyRevertToKeyError(error.toString());
        }

        if (requestId == mRequestSendKeyToDeviceId) {
            clearSendSystemKeyDatas();
            notifySendSystemKeyError(error.toString());
        }

    }

    @Override
    public void onRequestStarted(int requestId, String url) {

    }

    /**
     * For the matching operation, the response body is parsed for an execution id, which is stored
     * so onEventReceived can route later state events. A failed parse, a parser error or a missing
     * id reports failure through the operation's error path instead.
     */
    @Override
    public void onRequestComplete(int requestId, byte[] data, String url, Map<String, String> headers) {
        // Discover
        if (requestId == mRequestDiscoverId) {
            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            // parse returning false means the body could not be read, and the parser's error
            // message is passed on.
            if (parser.parse(new ByteArrayInputStream(data))) {
                // Held because the delayed discovery check and checkEndSuccess read
                // mDiscoverExecutionId under the same lock.
                synchronized (mToken)
                {
                    if (parser.hasError() == false) {
                        if (parser.getExecutionId() != null) {
                            mDiscoverExecutionId = parser.getExecutionId();
                        } else {
                            // Only discovery clears its execution id explicitly when none came
                            // back. The posted failure clears it again later.
                            mDiscoverExecutionId = null;
                            notifyDiscoverFailed(parser.getErrorMessage());
                        }
                    } else {
                        notifyDiscoverFailed(parser.getErrorMessage());
                    }
                }
            } else {
                notifyDiscoverFailed(parser.getErrorMessage());
            }
        }
        else if (requestId == mRequestTransferKeyId) {
            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(data))) {
                synchronized (mToken)
                {
                    if (parser.hasError() == false) {
                        if (parser.getExecutionId() != null) {
                            mTransferKeyExecutionId = parser.getExecutionId();
                        } else {
                            notifyTransferKeyError(parser.getErrorMessage());
                        }
                    } else {
                        notifyTransferKeyError(parser.getErrorMessage());
                    }
                }
            } else {
                notifyTransferKeyError(parser.getErrorMessage());
            }
        }
        else if (requestId == mRequestOpenRCMId) {
            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(data))) {
                synchronized (mToken)
                {
                    if (parser.hasError() == false) {
                        if (parser.getExecutionId() != null) {
                            mOpenRcmExecutionId = parser.getExecutionId();
                        } else {
                            notifyOpenRCMError(parser.getErrorMessage());
                        }
                    } else {
                        notifyOpenRCMError(parser.getErrorMessage());
                    }
                }
            } else {
                notifyOpenRCMError(parser.getErrorMessage());
            }
        }

        else if (requestId == mRequestPropagateTransferKeyId) {
            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(data))) {
                synchronized (mToken)
                {
                    if (parser.hasError() == false) {
                        if (parser.getExecutionId() != null) {
                            mPropagateTransferKeyExecutionId = parser.getExecutionId();
                        } else {
                            notifyPropagateTransferKeyError(parser.getErrorMessage());
                            // The request id is dropped immediately so a second response for it is
                            // ignored. Without this it would stay set until the posted runnable
                            // clears it.
                            mRequestPropagateTransferKeyId = -1;
                        }
                    } else {
                        notifyPropagateTransferKeyError(parser.getErrorMessage());
                        mRequestPropagateTransferKeyId = -1;
                    }
                }
            } else {
                notifyPropagateTransferKeyError(parser.getErrorMessage());
                mRequestPropagateTransferKeyId = -1;
            }
        }

        else if (requestId == mRequestDiscoverActuatorsId) {
            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(data))) {
                synchronized (mToken)
                {
                    if (parser.hasError() == false) {
                        if (parser.getExecutionId() != null) {
                            mDiscoverActuatorsExecutionId = parser.getExecutionId();
                        } else {
                            notifyDiscoverActuatorsError(parser.getErrorMessage());
                            // Same immediate reset of the request id for actuator discovery.
                            mRequestDiscoverActuatorsId = -1;
                        }
                    } else {
                        notifyDiscoverActuatorsError(parser.getErrorMessage());
                        mRequestDiscoverActuatorsId = -1;
                    }
                }
            } else {
                notifyDiscoverActuatorsError(parser.getErrorMessage());
                mRequestDiscoverActuatorsId = -1;
            }
        }
        else if (requestId == mRequestRevertToCurrentKeyId) {
            // Revert-to-key is reported once its execution reaches COMPLETED or FAILED.
            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(data))) {
                synchronized (mToken)
                {
                    if (parser.hasError() == false) {
                        if (parser.getExecutionId() != null) {
                            mRevertToCurrentKeyExecutionId = parser.getExecutionId();
                        } else {
                            notifyRevertToKeyError(parser.getErrorMessage());
                            // Same immediate reset of the request id for revert-key.
                            mRequestRevertToCurrentKeyId = -1;
                        }
                    } else {
                        notifyRevertToKeyError(parser.getErrorMessage());
                        mRequestRevertToCurrentKeyId = -1;
                    }
                }
            } else {
                notifyRevertToKeyError(parser.getErrorMessage());
                mRequestRevertToCurrentKeyId = -1;
            }
        }

        else if (requestId == mRequestSendKeyToDeviceId) {
            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(data))) {
                synchronized (mToken)
                {
                    if (parser.hasError() == false) {
                        if (parser.getExecutionId() != null) {
                            mSendKeyToDeviceExecutionId = parser.getExecutionId();
                        } else {
                            notifySendSystemKeyError(parser.getErrorMessage());
                            // Same immediate reset of the request id for send-key.
                            mRequestSendKeyToDeviceId = -1;
                        }
                    } else {
                        notifySendSystemKeyError(parser.getErrorMessage());
                        mRequestSendKeyToDeviceId = -1;
                    }
                }
            } else {
                notifySendSystemKeyError(parser.getErrorMessage());
                mRequestSendKeyToDeviceId = -1;
            }
        }
    }


    @Override
    public void onDeviceEvent(List<String> url) {

    }
    
    /**
     * Resets collected URLs and the ids of every operation, plus the RCM, discovery and
     * transfer-key listeners. currentState, key-generation data and the pairing listener are left
     * as they are.
     */
    @Override
    public void clear() {
        devicesDiscovered.clear();
        clearOpenRCMDatas();
        clearDiscoverDatas();
        clearTransferKeyDatas();
        clearPropagateTransferKeyDatas();
        clearDiscoverActuatordDatas();
        clearRevertKeyDatas();
        clearSendSystemKeyDatas();
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error epRequestError, int responseCode, @NotNull String message) {

    }

    private void clearOpenRCMDatas() {
        mOpenRcmExecutionId = null;
        mOpenRcmListener    = null;
        mRequestOpenRCMId   = -1;
    }

    private void clearDiscoverDatas() {
        mDiscoverExecutionId = null;
        mDiscoverListener    = null;
        mRequestDiscoverId   = -1;
    }
    
    private void clearGenerateKeyDatas() {
        mGenerateKeyListener = null;
        executionManagerGenerateKeyUUID = null;
    }

    private void clearTransferKeyDatas() {
        mTransferKeyExecutionId = null;
        mTransferKeyListener    = null;
        mRequestTransferKeyId   = -1;
    }

    private void clearPropagateTransferKeyDatas() {
        mPropagateTransferKeyExecutionId = null;
        mRequestPropagateTransferKeyId   = -1;
    }

    private void clearDiscoverActuatordDatas() {
        mDiscoverActuatorsExecutionId = null;
        mRequestDiscoverActuatorsId   = -1;
    }

    private void clearRevertKeyDatas() {
        mRevertToCurrentKeyExecutionId = null;
        mRequestRevertToCurrentKeyId   = -1;
    }

    private void clearSendSystemKeyDatas() {
        mSendKeyToDeviceExecutionId = null;
        mRequestSendKeyToDeviceId   = -1;
    }

    /**
     * Drops the shared instance only when idle, so a busy instance stays reachable until its
     * operation ends. Nothing here unregisters the dropped instance from the managers it joined in
     * initialize.
     */
    public static void clean() {
        if (sInstance != null && sInstance.currentState == ConfiguratorState.ConfiguratorStateReady) {
            sInstance = null;
        }
    }

    /**
     * The url argument carries the ExecutionManager execution id. Only the key-generation id is
     * acted on, and a null id is ignored.
     */
    @Override
    public void onExecutionFailed(@Nullable String url, String serverError, @Nullable String errorMessage, List<FailedCommand> failedCommands) {
        if (url == null)
            return;

        if (url.equals(executionManagerGenerateKeyUUID)) {
            notifyGenerateKeyFailed(errorMessage);
        }
    }

    @Override
    public void onExecutionCompleted(@Nullable String url, String result) {
        // A null id is ignored. A match reports success and returns the configurator to Ready.
        if (url == null)
            return;
        if (url.equals(this.executionManagerGenerateKeyUUID))
            notifyGenerateKeySuccess();
    }

    @Override
    public void onExecutionChangeState(String url, String result, EPExecutionState state) {

    }

    /**
     * Called only while registered with DeviceManager, between a discovery reaching COMPLETED and
     * its outcome being reported. Each new device re-runs the end check.
     */
    @Override
    public void onDeviceCreated(String url) {
        checkEndSuccess();
    }


    @Override
    public void onDeviceRemoved(String url) {
    }

    @Override
    public void onDeviceStateChanged(String url, List<DeviceState> stateList) {

    }

}
