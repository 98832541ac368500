/*
 * Runs two kinds of OVP discovery, one for devices and one for sensors, each started as a request
 * whose ID ExecutionManager turns into an execution ID that the execution callbacks are matched
 * against. While the execution runs, DeviceCreatedEvent polls add device URLs to the list chosen
 * by isSensorDiscover. Once the execution completes, after a 2500 ms delay, the collected URLs are
 * checked every 2500 ms against DeviceManager until each is known as a device or unknown device,
 * and then the stored listener is told of success. The state is Busy from the start of a discover
 * until a notify method sets it back to Ready, and both start methods refuse a new discover while
 * Busy. A single shared instance is reached through getInstance and dropped by clean only while
 * Ready.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.OVPConfiguratorDiscoverListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PollManager;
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
 * Configurator submodule used by OVP protocol
 */
public class OVPConfigurator extends Configurator implements EventListener, EPOSManager, ExecutionManagerListener, DeviceManagerListener, EPRequestManager.EPRequestManagerListener {

    /**
     * Lazily created shared instance; clean sets it back to null, but only when the configurator
     * is Ready.
     */
    @Nullable
    private static OVPConfigurator sInstance = null;
    /**
     * Main-looper handler created in initialize; every listener callback and every repeated
     * completion check is posted through it.
     */
    @Nullable
    private Handler mHandler = null;
    /**
     * Lock guarding the parsed execution ID and the completion checks that walk the discovered
     * lists.
     */
    @NonNull
    private final Object mToken = new Object();
    /**
     * Compared in both request callbacks to pick out the discover request; clearDiscoverDatas puts
     * it back to -1.
     */
    private int mRequestDiscoverId = -1;

    /**
     * Execution ID of the device discover; onExecutionFailed and onExecutionCompleted act only on
     * callbacks carrying this ID.
     */
    @Nullable
    private String discoverExecution = null; //execution When Discovering Devices
    /**
     * Execution ID of the sensor discover, used to register the anonymous execution listener for
     * that execution only.
     */
    @Nullable
    private String mSensorDiscoverExecution = null;
    /**
     * Stored from a parsed response in onRequestComplete while holding mToken; cleared by
     * clearDiscoverDatas.
     */
    @Nullable
    private String mDiscoverExecutionId = null; //For Discovering Devices
    /**
     * Receives the result of a device discover; the posted notify runnable reads it and sets it to
     * null, so it is called at most once.
     */
    @Nullable
    private OVPConfiguratorDiscoverListener mDiscoverListener = null;
    /**
     * Same role as mDiscoverListener, for sensor discovers.
     */
    @Nullable
    private OVPConfiguratorDiscoverListener mSensorDiscoverListener = null;
    /**
     * Chooses which list DeviceCreatedEvent URLs go into; it is set at the start of each discover.
     */
    private boolean isSensorDiscover = false;
    /**
     * Device URLs from DeviceCreatedEvent polls, kept without duplicates; replaced by a new list
     * at each device discover start.
     */
    @NonNull
    private List<String> devicesDiscovered = new ArrayList<>();
    /**
     * Sensor URLs from DeviceCreatedEvent polls; a URL reported twice is added twice.
     */
    @NonNull
    private List<String> sensorsDiscovered = new ArrayList<>();

    /**
     * Registers for poll events and request callbacks and creates the handler, through initialize.
     */
    public OVPConfigurator() {
        super();
        this.initialize();
    }

    /**
     * Creates the instance on first call and returns the same one until clean drops it.
     */
    public static OVPConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new OVPConfigurator();
        }

        return sInstance;
    }

    /*
     * EPRequestManagerListener
     * An error occurs in one of requests
     */
    @Override
    public void onRequestError(int requestId, @NonNull EPRequest.Error error, int httpCode, String message, byte[] body, Map<String, String> headers) {
        // Only errors for the tracked discover request fail the discover, with the error's string
        // form as the message.
        if (requestId == mRequestDiscoverId) {
            notifyDiscoverFailed(error.toString());
        }
    }

    /*
     * EPRequestManagerListener
     * A request completed its course
     */
    @Override
    public void onRequestComplete(int requestId, byte[] body, String message, Map<String, String> headers) {
        // The body is parsed for an execution ID: a clean parse with an ID stores it under mToken,
        // a clean parse without one fails the discover, and a failed parse fails it with the
        // parser's message.
        if (requestId == mRequestDiscoverId) {
            final JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(body))) {
                synchronized (mToken) {
                    if (!parser.hasError()) {
                        if (parser.getExecutionId() != null) {
                            mDiscoverExecutionId = parser.getExecutionId();
                        } else {
                            notifyDiscoverFailed(parser.getErrorMessage());
                        }
                    }
                }
            } else {
                notifyDiscoverFailed(parser.getErrorMessage());
            }
        }
    }

    @Override
    public void initialize() {
        // These registrations are made once per instance, and the handler is bound to the main
        // looper so posted callbacks run on the main thread.
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * One-shot end of a device discover: the listener is dropped and then called once on the main
     * thread. The state returns to Ready right after posting, without waiting for the callback.
     */
    private void notifyDiscoverSuccess(final List<String> devices) {
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reading and clearing the listener inside the runnable means a second posted
                // notify finds null and calls nothing.
                final OVPConfiguratorDiscoverListener listener = mDiscoverListener;
                mDiscoverListener = null;
                clearDiscoverDatas();
                if (listener != null) {
                    listener.onOVPDiscoverSuccess(devices);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * Failure counterpart of notifyDiscoverSuccess: same unregister, one-shot posted call and
     * immediate return to Ready, with the message passed to onOVPDiscoverFail.
     */
    private void notifyDiscoverFailed(@NonNull final String message) {
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final OVPConfiguratorDiscoverListener listener = mDiscoverListener;
                mDiscoverListener = null;
                clearDiscoverDatas();
                if (listener != null) {
                    listener.onOVPDiscoverFail(message);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * Sensor counterpart of notifyDiscoverSuccess, consuming mSensorDiscoverListener instead of
     * the device listener.
     */
    private void notifyDiscoverSensorSuccess(@NonNull final List<String> devices) {
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final OVPConfiguratorDiscoverListener listener = mSensorDiscoverListener;
                mSensorDiscoverListener = null;
                clearDiscoverDatas();
                if (listener != null) {
                    listener.onOVPDiscoverSensorSuccess(devices);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * A null message, which the anonymous execution listener may pass on, reaches the listener as
     * an empty string.
     */
    private void notifyDiscoverSensorFailed(@Nullable final String message) {
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final OVPConfiguratorDiscoverListener listener = mSensorDiscoverListener;
                mSensorDiscoverListener = null;
                clearDiscoverDatas();
                if (listener != null) {
                    listener.onOVPDiscoverSensorFail(message != null ? message : "");
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    @SuppressWarnings("unused")
    public void startOVPDiscover(String password, OVPConfiguratorDiscoverListener listener) {
        // Only one discover at a time: while Busy, the new request is refused and a failure is
        // reported to the new listener.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOVPDiscoverFail("");
                    }
                }
            });
            return;
        }

        // Set before any event can arrive so onEventReceived files URLs into devicesDiscovered.
        isSensorDiscover = false;
        // Unregistered again by whichever notify method ends this discover.
        DeviceManager.getInstance().registerListener(this);

        currentState = ConfiguratorState.ConfiguratorStateBusy;
        // A new list, so a list handed to an earlier success callback is not changed by this
        // discover.
        devicesDiscovered = new ArrayList<>();

        mDiscoverListener = listener;
        // applyGenericOperation maps the request ID to the execution ID that onExecutionFailed and
        // onExecutionCompleted compare against.
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startOVPDiscover(password);
        ExecutionManager.getInstance().registerListener(this);
        discoverExecution = ExecutionManager.getInstance().applyGenericOperation(requestId);
    }

    /**
     * Sensor version of startOVPDiscover: same Busy refusal, but the end of its execution is
     * followed by an anonymous listener registered for mSensorDiscoverExecution rather than by
     * this object's execution callbacks.
     */
    public void startOVPDiscoverSensor(String password, OVPConfiguratorDiscoverListener listener) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOVPDiscoverSensorFail("");
                    }
                }
            });
            return;
        }

        isSensorDiscover = true;
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        sensorsDiscovered = new ArrayList<>();

        mSensorDiscoverListener = listener;
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startOVPDiscoverSensor(password);
        DeviceManager.getInstance().registerListener(this);
        mSensorDiscoverExecution = ExecutionManager.getInstance().applyGenericOperation(requestId);

        // The anonymous listener removes itself on failure or on completion; completion starts the
        // sensor check after 2500 ms.
        ExecutionManager.getInstance().registerListener(new ExecutionManagerListener() {
            @Override
            public void onExecutionFailed(final String executionId, String executionName, final String errorMessage, List<FailedCommand> failedCommands) {
                notifyDiscoverSensorFailed(errorMessage);
                ExecutionManager.getInstance().unregisterListener(this);
            }

            @Override
            public void onExecutionCompleted(String executionId, final String executionName) {
                ExecutionManager.getInstance().unregisterListener(this);
                // new Handler() binds to the looper of the thread delivering this callback, not
                // necessarily the main one used by mHandler.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkEndSuccessSensors();
                    }
                }, 2500);
            }

            @Override
            public void onExecutionChangeState(String executionId, String executionName, EPExecutionState state) {

            }
        }, mSensorDiscoverExecution);
    }

    @Override
    public void clear() {
        // Empties both lists in place, which also empties a list already handed to a success
        // callback if it is still the current one.
        devicesDiscovered.clear();
        sensorsDiscovered.clear();
    }

    /**
     * Resets the request ID to -1 and the two stored execution IDs; discoverExecution and the URL
     * lists stay as they are.
     */
    private void clearDiscoverDatas() {
        mRequestDiscoverId = -1;
        mDiscoverExecutionId = null;
        mSensorDiscoverExecution = null;
    }

    public static void clean() {
        // An instance in the middle of a discover is kept, so its Busy state and listeners
        // survive.
        if (sInstance != null && sInstance.currentState == ConfiguratorState.ConfiguratorStateReady) {
            sInstance = null;
        }
    }

    /*
     * EventListener
     * When events are moving through the system
     */
    @Override
    public void onEventReceived(@NonNull EventPoll poll) {
        // Event names are matched ignoring case; every other event is ignored here.
        if (poll.getEventName().equalsIgnoreCase("DeviceCreatedEvent")) {
            if (isSensorDiscover) {
                sensorsDiscovered.add(poll.getDeviceUrl());
            } else if (!devicesDiscovered.contains(poll.getDeviceUrl())) {
                devicesDiscovered.add(poll.getDeviceUrl());
            }
        }
    }

    /**
     * Completion poll for a device discover: when every collected URL is known to DeviceManager as
     * a device or an unknown device, success is reported with the list; otherwise the check reruns
     * on mHandler after 2500 ms. An empty list counts as finished, so a discover that created
     * nothing succeeds with an empty list. Example: with URLs a and b where only a is known, the
     * loop stops at b and the check is rescheduled.
     */
    private void checkEndSuccess() {
        synchronized (mToken) {
            boolean isConfigurationFinished = true;
            if (devicesDiscovered.size() > 0) {
                for (String url : devicesDiscovered) {
                    if (DeviceManager.getInstance().getDeviceByUrl(url) == null &&
                            DeviceManager.getInstance().getUnknownDeviceByUrl(url) == null) {
                        isConfigurationFinished = false;
                        break;
                    }
                }
            }

            if (isConfigurationFinished) {
                notifyDiscoverSuccess(devicesDiscovered);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkEndSuccess();
                    }
                }, 2500);
            }
        }
    }

    /**
     * Same polling as checkEndSuccess, over sensorsDiscovered and ending in
     * notifyDiscoverSensorSuccess.
     */
    private void checkEndSuccessSensors() {
        synchronized (mToken) {
            boolean isConfigurationFinished = true;
            if (sensorsDiscovered.size() > 0) {
                for (String url : sensorsDiscovered) {
                    if (DeviceManager.getInstance().getDeviceByUrl(url) == null &&
                            DeviceManager.getInstance().getUnknownDeviceByUrl(url) == null) {
                        isConfigurationFinished = false;
                        break;
                    }
                }
            }

            if (isConfigurationFinished) {
                notifyDiscoverSensorSuccess(sensorsDiscovered);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkEndSuccessSensors();
                    }
                }, 2500);
            }
        }
    }

    /*
     * ExecutionManagerListener
     * When executions failed
     */
    @Override
    public void onExecutionFailed(@NonNull String executionId, String executionName, String errorName, List<FailedCommand> failedCommands) {
        // Only the device discover's execution is handled; a null error name becomes an empty
        // message.
        if (executionId.equals(discoverExecution)) {
            notifyDiscoverFailed(errorName == null ? "" : errorName);
            ExecutionManager.getInstance().unregisterListener(this);
        }
    }

    @Override
    public void onExecutionCompleted(@NonNull String executionId, String executionName) {
        // The first completion check waits 2500 ms; this listener is removed right away, and the
        // delayed unregister repeats that removal.
        if (executionId.equals(discoverExecution)) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkEndSuccess();
                    ExecutionManager.getInstance().unregisterListener(OVPConfigurator.this);
                }
            }, 2500);
            ExecutionManager.getInstance().unregisterListener(this);
        }
    }

    /*
     * EPRequestManagerListener
     * Unused Methods
     */
    @Override
    public void onRequestStarted(int requestId, String message) {
        // Not implemented
    }

    /*
     * EventListener
     * Unused Methods
     */
    @Override
    public void onFetchError(@NotNull EPRequest.Error type, int httpCode, @NotNull String message) {
        // Not implemented
    }

    /*
     * DeviceManagerListener
     * Unused Methods
     */
    @Override
    public void onDeviceCreated(String deviceUrl) {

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

    /*
     * ExecutionManagerListener
     * unused Methods
     */
    @Override
    public void onExecutionChangeState(String executionId, String executionName, EPExecutionState state) {

    }
}
