/*
 * Runs two kinds of discovery on a gateway for a given lpbId, a discover and a discover-modules,
 * one at a time under the inherited currentState. Each start sends a request whose id is matched
 * in onRequestComplete, where the response body is parsed for an execution id. Poll events
 * carrying that execution id then end the run: COMPLETED is success, and FAILED or
 * QUEUED_SERVER_SIDE is failure. Every DeviceCreatedEvent seen meanwhile goes into the shared
 * devicesDiscovered list, which is reported on success. Results reach listeners through runnables
 * posted to the main thread, which also clear the run's ids and listener.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.LPBConfiguratorDiscoverListener;
import com.drarefen.epos.listeners.LPBConfiguratorDiscoverModulesListener;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * getInstance shares one instance, but the constructor is public, and each instance registers
 * itself with PollManager and EPRequestManager.
 */
public class LPBConfigurator extends Configurator implements EventListener, EPOSManager, EPRequestManager.EPRequestManagerListener {

    private static @Nullable LPBConfigurator sInstance = null;

    /**
     * Lock held while onRequestComplete writes the execution ids and resets the request ids.
     */
    private final Object mToken = new Object();
    private @Nullable Handler mHandler = null;

    /**
     * Null until the discover response yields an execution id. String.equalsIgnoreCase(null)
     * returns false, so no event matches while it is null.
     */
    private @Nullable String mDiscoverExecutionId = null;
    private @Nullable String mDiscoverModulesExecutionId = null;

    /**
     * Id of the pending discover request, -1 when none; onRequestComplete and onRequestError
     * compare incoming request ids against it.
     */
    private int mRequestDiscoverId = -1;
    private int mRequestDiscoverModulesId = -1;

    private @Nullable LPBConfiguratorDiscoverListener mDiscoverListener = null;
    private @Nullable LPBConfiguratorDiscoverModulesListener mDiscoverModulesListener = null;
    /**
     * Replaced by a new list on each start rather than cleared, so a list handed to an earlier
     * listener keeps its contents. clear() does empty the current one in place.
     */
    private @NonNull List<String> devicesDiscovered = new ArrayList<>();

    public LPBConfigurator() {
        initialize();
    }

    public static LPBConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new LPBConfigurator();
        }

        return sInstance;
    }


    // ------------------------------------------------------------------------------------------
    // LISTENER
    // ------------------------------------------------------------------------------------------

    /*
     * EPRequestManagerListener
     */

    @Override
    public void onRequestStarted(int requestId, String url) {
    }

    @Override
    public void onRequestError(
            int requestId,
            @NonNull EPRequest.Error requestError,
            int statusCode,
            String statusText,
            byte[] responseData,
            Map<String, String> responseHeaderFields
    ) {
        // Errors for request ids other than the two stored ones are ignored.
        if (requestId == mRequestDiscoverId) {
            notifyDiscoverFailed(requestError.toString());
        }

        if (requestId == mRequestDiscoverModulesId) {
            notifyDiscoverModulesFailed(requestError.toString());
        }
    }

    @Override
    public void onRequestComplete(
            int requestId,
            byte[] responseData,
            String url,
            Map<String, String> responseHeaderFields
    ) {
        // The discover and discover modules requests' responses are parsed here.
        if (requestId == mRequestDiscoverId) {
            JSONExecutionIdParser jsonParser = new JSONExecutionIdParser();
            // The run continues only if parsing succeeds, the parser reports no error and an
            // execution id is present; every other outcome posts a failure.
            if (jsonParser.parse(new ByteArrayInputStream(responseData))) {
                synchronized (mToken) {
                    if (!jsonParser.hasError()) {
                        if (jsonParser.getExecutionId() != null) {
                            mDiscoverExecutionId = jsonParser.getExecutionId();
                        } else {
                            mDiscoverExecutionId = null;
                            notifyDiscoverFailed(jsonParser.getErrorMessage());
                        }
                    } else {
                        notifyDiscoverFailed(jsonParser.getErrorMessage());
                    }

                    // Reset only after a parsed response; on a parse failure it stays set until
                    // the posted runnable runs clearDiscoverDatas.
                    mRequestDiscoverId = -1;
                }
            } else {
                notifyDiscoverFailed(jsonParser.getErrorMessage());
            }
        } else if (requestId == mRequestDiscoverModulesId) {
            JSONExecutionIdParser jsonParser = new JSONExecutionIdParser();
            // The same three checks as the discover branch, joined into one condition; any miss
            // posts a modules failure.
            if (jsonParser.parse(new ByteArrayInputStream(responseData)) && !jsonParser.hasError()
                    && jsonParser.getExecutionId() != null) {
                synchronized (mToken) {
                    mDiscoverModulesExecutionId = jsonParser.getExecutionId();
                    mRequestDiscoverModulesId = -1;
                }
            } else {
                notifyDiscoverModulesFailed(jsonParser.getErrorMessage());
            }
        }
    }

    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);

        // A main-looper handler makes listener callbacks run on the UI thread, whichever thread
        // delivers requests and events.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /*
     * EventListener
     */

    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        // Checked first, so every created device is recorded, whatever its execution and even with
        // a null URL.
        if (eventPoll.getEventName().equalsIgnoreCase("DeviceCreatedEvent")) {
            devicesDiscovered.add(eventPoll.getDeviceUrl());
        } else if (eventPoll.getExecId().equalsIgnoreCase(mDiscoverExecutionId)) {
            // Check if device created or updated to return success with new device url
            if (eventPoll.getEventNewState() == EPExecutionState.COMPLETED) {
                notifyDiscoverSuccess(devicesDiscovered);
            } else if (eventPoll.getEventNewState() == EPExecutionState.FAILED) {
                notifyDiscoverFailed(eventPoll.getType());
            } else if (eventPoll.getEventNewState() == EPExecutionState.QUEUED_SERVER_SIDE) {
                // QUEUED_SERVER_SIDE also ends the run as a failure; other states are ignored and
                // the run keeps waiting.
                notifyDiscoverFailed(eventPoll.getType());
            }
        } else if (eventPoll.getExecId().equalsIgnoreCase(mDiscoverModulesExecutionId)) {
            // Check if device created or updated to return success with new device url
            if (eventPoll.getEventNewState() == EPExecutionState.COMPLETED) {
                notifyDiscoverModulesSuccess(devicesDiscovered);
            } else if (eventPoll.getEventNewState() == EPExecutionState.FAILED) {
                notifyDiscoverModulesFailed(eventPoll.getType());
            } else if (eventPoll.getEventNewState() == EPExecutionState.QUEUED_SERVER_SIDE) {
                notifyDiscoverModulesFailed(eventPoll.getType());
            }
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error requestError, int code, @NotNull String error) {
    }

    private void notifyDiscoverSuccess(@NonNull final List<String> devicesUrl) {
        // The runnable reads and clears the listener when it runs on the main thread, whereas
        // currentState becomes Ready at once on the calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is copied before clearDiscoverDatas nulls the field, so the
                // callback still reaches it.
                LPBConfiguratorDiscoverListener listener = mDiscoverListener;
                LPBConfigurator.this.clearDiscoverDatas();
                if (listener != null) {
                    listener.onLPBDiscoverSuccess(devicesUrl);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyDiscoverFailed(@NonNull final String failureError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LPBConfiguratorDiscoverListener listener = mDiscoverListener;
                LPBConfigurator.this.clearDiscoverDatas();
                if (listener != null) {
                    listener.onLPBDiscoverFail(failureError);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyDiscoverModulesSuccess(@NonNull final List<String> devicesUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LPBConfiguratorDiscoverModulesListener listener = mDiscoverModulesListener;
                LPBConfigurator.this.clearDiscoverModulesDatas();
                if (listener != null) {
                    listener.onLPBDiscoverModulesSuccess(devicesUrl);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyDiscoverModulesFailed(@Nullable final String failureError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LPBConfiguratorDiscoverModulesListener listener = mDiscoverModulesListener;
                LPBConfigurator.this.clearDiscoverModulesDatas();
                if (listener == null) {
                    return;
                }
                // A null error is passed on as an empty string.
                if (failureError == null) {
                    listener.onLPBDiscoverModulesFail("");
                } else {
                    listener.onLPBDiscoverModulesFail(failureError);
                }
            }
        });
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    // ------------------------------------------------------------------------------------------
    // LPB DISCOVER
    // ------------------------------------------------------------------------------------------

    public void startLPBDiscover(String gatewayId, String lpbId, LPBConfiguratorDiscoverListener discoverListener) {


        // When busy, the new listener is not stored. The failure is posted to the new listener.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            // The parameter is captured directly because mDiscoverListener still belongs to the
            // running discovery.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    discoverListener.onLPBDiscoverFail("");
                }
            });
            return;
        }

        // A single Busy state covers both kinds, so a running discover-modules also rejects this
        // start, and the reverse.
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        devicesDiscovered = new ArrayList<>();
        mDiscoverListener = discoverListener;
        mRequestDiscoverId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLPBDiscover(gatewayId, lpbId);
    }

    public void startLPBDiscoverModules(String gatewayId, String lpbId, LPBConfiguratorDiscoverModulesListener discoverModulesListener) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    discoverModulesListener.onLPBDiscoverModulesFail("");
                }
            });
            return;
        }

        currentState = ConfiguratorState.ConfiguratorStateBusy;
        devicesDiscovered = new ArrayList<>();
        mDiscoverModulesListener = discoverModulesListener;
        // The request id is stored only after the state is marked Busy; the response is matched
        // against it in onRequestComplete.
        mRequestDiscoverModulesId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLPBDiscoverModule(gatewayId, lpbId);
    }

    // ------------------------------------------------------------------------------------------
    // CLEAN
    // ------------------------------------------------------------------------------------------

    @Override
    public void clear() {
        // currentState is left unchanged, so a busy configurator stays busy after clear().
        devicesDiscovered.clear();
        clearDiscoverDatas();
        clearDiscoverModulesDatas();
    }

    private void clearDiscoverDatas() {
        mRequestDiscoverId = -1;
        mDiscoverListener = null;
        mDiscoverExecutionId = null;
    }

    private void clearDiscoverModulesDatas() {
        mRequestDiscoverModulesId = -1;
        mDiscoverModulesListener = null;
        mDiscoverModulesExecutionId = null;
    }

    public static void clean() {
        // A busy instance is kept, so clean() during a run does not drop the singleton. After a
        // clean, the next getInstance builds a new instance, which registers itself again.
        if(sInstance != null && sInstance.currentState == ConfiguratorState.ConfiguratorStateReady){
            sInstance = null;
        }
    }

}
