/*
 * Runs a Modbus device discovery through the request manager and reports the discovered device
 * URLs to one listener. startModbusDiscover marks the configurator busy and sends the request;
 * onRequestComplete reads the reply for an execution id or fails. Poll events then collect URLs
 * from DeviceCreatedEvent. On DiscoverCompleteEvent a delayed message is scheduled, which
 * registers for device-manager callbacks and runs checkEnd. checkEnd succeeds once each collected
 * URL is known as a device or an unknown device. Outcomes are posted to the main looper, where the
 * per-discovery fields are cleared afterwards.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ModbusConfiguratorDiscoverListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ModbusConfigurator extends Configurator implements EventListener, EPOSManager,
        DeviceManagerListener,
        EPRequestManager.EPRequestManagerListener {

    /**
     * 90 * 1000 ms is the 90-second wait after DiscoverCompleteEvent before the first checkEnd.
     */
    private static final long FINISH_MODBUS_DELAY = 90 * 1000;

    private static @Nullable
    ModbusConfigurator m_instance;

    /**
     * Creating the instance registers it with PollManager and EPRequestManager, so it starts
     * receiving events and request replies.
     */
    public static ModbusConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new ModbusConfigurator();
        }
        return m_instance;
    }

    /**
     * Held only while onRequestComplete handles the discover reply.
     */
    private final Object m_token = new Object();

    private ModbusConfigurator() {
        super();
        // Runs after the field initializers, so the m_handler set here is not reset by its "=
        // null" declaration.
        initialize();
    }

    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
        m_handler = new Handler(Looper.getMainLooper());
    }

    private @Nullable
    Handler m_handler = null;

    // CONFIGURATION MODBUS DISCOVERY

    private int m_request_discover_id = -1;
    /**
     * Set from a successful reply and cleared by clearDiscoverDatas.
     */
    private @Nullable
    String m_discover_execution_id = null;
    /**
     * A fresh list is made at each start; clearDiscoverDatas leaves it as it is, and only clear()
     * empties it.
     */
    private @NonNull
    List<String> devices_discovered = new ArrayList<>();
    private @Nullable
    ModbusConfiguratorDiscoverListener m_discover_listener = null;

    public void startModbusDiscover(String type, String mode, ModbusConfiguratorDiscoverListener listener) {
        // While busy, the new caller gets a failure with an empty message on the main thread, and
        // the running discovery is left alone.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            final ModbusConfiguratorDiscoverListener busyListener = listener;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (busyListener != null) {
                        busyListener.onModbusDiscoverFail("");
                    }
                }
            });
            return;
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy;

        devices_discovered = new ArrayList<>();
        m_discover_listener = listener;
        // The returned id is how onRequestComplete and onRequestError recognise replies to this
        // request.
        m_request_discover_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startModbusDiscover(type, mode);
    }

    /**
     * The state returns to ready right away, before the posted callback runs; the id and listener
     * are cleared on the main thread after the callback.
     */
    private void notifyDiscoverSuccess(final List<String> devices) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_discover_listener != null) {
                    m_discover_listener.onModbusDiscoverSuccess(devices);
                }
                clearDiscoverDatas();
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyDiscoverFailed(final String error) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_discover_listener != null) {
                    m_discover_listener.onModbusDiscoverFail(error);
                }
                clearDiscoverDatas();
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * Resetting the id to -1 makes later replies stop matching.
     */
    private void clearDiscoverDatas() {
        m_request_discover_id = -1;
        m_discover_execution_id = null;
        m_discover_listener = null;
    }

    @Override
    public void clear() {
        devices_discovered.clear();
    }

    // Succeeds once every discovered device is known to the device manager
    private void checkEnd() {
        // Example: with URLs [a, b], where a is a known device and b is unknown to both lookups,
        // the result is false and the next device callback retries. An empty list succeeds at
        // once.
        boolean success = true;

        for (String device_url : devices_discovered) {
            if (DeviceManager.getInstance().getDeviceByUrl(device_url) == null
                    && DeviceManager.getInstance().getUnknownDeviceByUrl(device_url) == null) {
                success = false;
            }
        }

        if (success) {
            // Unregistering stops the device callbacks, so checkEnd does not report success twice
            // through them.
            DeviceManager.getInstance().unregisterListener(this);
            notifyDiscoverSuccess(devices_discovered);
        }
    }

    /**
     * Handles the delayed message from onEventReceived on the main looper.
     */
    private Handler m_handler_end = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_TIMEOUT_FINISH_MODBUS) {
                delayEnd();
            }
        }
    };

    private void delayEnd() {
        DeviceManager.getInstance().registerListener(this);
        checkEnd();
    }

    /**
     * The only message code that m_handler_end acts on.
     */
    private static final int MESSAGE_TIMEOUT_FINISH_MODBUS = 0xdeadbeef;

    // EVENT / DEVICE LISTENER

    @Override
    public void onRequestStarted(int requestId, String requestUrl) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] response, String requestUrl, Map<String, String> headers) {
        // Replies to other requests are ignored.
        if (requestId == m_request_discover_id) {
            JSONExecutionIdParser id_parser = new JSONExecutionIdParser();
            // Three failure paths: an unparsable body, a parser error or a missing execution id,
            // each reported with the parser's error message.
            if (id_parser.parse(new ByteArrayInputStream(response))) {
                synchronized (m_token) {
                    if (!id_parser.hasError()) {
                        if (id_parser.getExecutionId() != null) {
                            m_discover_execution_id = id_parser.getExecutionId();
                        } else {
                            // ERROR
                            notifyDiscoverFailed(id_parser.getErrorMessage());
                        }
                    } else {
                        // ERROR
                        notifyDiscoverFailed(id_parser.getErrorMessage());
                    }
                }
            } else {
                // ERROR
                notifyDiscoverFailed(id_parser.getErrorMessage());
            }

        }
    }

    @Override
    public void onRequestError(int requestId, @NonNull EPRequest.Error epRequestError, int executionId, String errorMessage, byte[] response, Map<String, String> headers) {
        // The failure message is the EPRequest.Error's string form.
        if (requestId == m_request_discover_id) {
            // ERROR
            notifyDiscoverFailed(epRequestError.toString());
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error epRequestError, int statusCode, @NotNull String errorMessage) {
    }

    // Events
    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {

        // Event names are compared case-insensitively, and events are not filtered by execution
        // id; other events are ignored.
        if (eventPoll.getEventName().equalsIgnoreCase("DeviceCreatedEvent")) {
            devices_discovered.add(eventPoll.getDeviceUrl());
        } else if (eventPoll.getEventName().equalsIgnoreCase("DiscoverCompleteEvent")) {
            // Each DiscoverCompleteEvent queues another delayed message.
            m_handler_end.sendEmptyMessageDelayed(MESSAGE_TIMEOUT_FINISH_MODBUS, FINISH_MODBUS_DELAY);
        }
    }

    // DEVICES
    @Override
    public void onDeviceCreated(String url) {
        // This is one of the device-manager callbacks that delayEnd registers for; each one runs
        // checkEnd again until it succeeds.
        checkEnd();
    }

    @Override
    public void onDeviceRemoved(String url) {
    }

    @Override
    public void onDeviceStateChanged(String url, List<DeviceState> states) {
        checkEnd();
    }

    @Override
    public void onDeviceEvent(List<String> events) {
        checkEnd();
    }
}
