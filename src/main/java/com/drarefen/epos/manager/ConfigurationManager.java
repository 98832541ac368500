/*
 * Keeps one shared manager that hands out the configurator singletons and tracks device deletions.
 * deleteDevice starts a delete request through the agent's request manager and records the
 * returned request id. When the request manager reports completion for a recorded id, the response
 * bytes go to parseDeleteDevice and the id is dropped. Listener registration happens in the
 * constructor through initialize, and clear undoes it. A request that ends in error keeps its
 * entry, since onRequestError does nothing.
 */
package com.drarefen.epos.manager;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.configurator.IOConfigurator;
import com.drarefen.epos.configurator.LPBConfigurator;
import com.drarefen.epos.configurator.OVPConfigurator;
import com.drarefen.epos.configurator.SomfyProtectConfigurator;
import com.drarefen.epos.configurator.SomfyThermostatConfigurator;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class ConfigurationManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    private final static Class<ConfigurationManager> TAG = ConfigurationManager.class;

    @Nullable
    private static ConfigurationManager sInstance;

    /**
     * Default IO configurator, set in initialize()
     */
    @Nullable
    private IOConfigurator ioConfigurator;

    /**
     * Id of the most recently started delete, -1 before any; each deleteDevice call overwrites it,
     * while mDeleteRequests keeps every pending one.
     */
    private int mDeleteDeviceId = -1;


    @NonNull
    private SparseArray<String> mDeleteRequests = new SparseArray<>();


    /**
     * Each new instance registers itself as a request listener, separately from the shared one
     * returned by getInstance.
     */
    public ConfigurationManager() {
        initialize();
    }

    public static ConfigurationManager getInstance() {
        // Lazy creation: the first call builds and stores the instance, and later calls return
        // that same object.
        if (sInstance == null) {
            sInstance = new ConfigurationManager();
        }
        return sInstance;
    }


    /**
     * Set the default IO configurator and register for request callbacks
     */
    @Override
    public void initialize() {
        ioConfigurator = IOConfigurator.getInstance();
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear() {
        // Only the listener is removed; ioConfigurator and pending delete entries stay as they
        // were.
        EPRequestManager.getInstance().unregisterListener(this);
    }

    /**
     * Get IOConfigurator
     */
    @Nullable
    public IOConfigurator getIOConfigurator() {
        return ioConfigurator;
    }

    /**
     * Get OVPConfigurator
     */
    @Nullable
    public OVPConfigurator getOVPConfigurator() {
        // Fetched from the configurator's own singleton on each call rather than stored, unlike
        // ioConfigurator.
        return OVPConfigurator.getInstance();
    }

    @Nullable
    public LPBConfigurator getLPBConfigurator() {
        return LPBConfigurator.getInstance();
    }

    @Nullable
    public SomfyProtectConfigurator getDefaultSomfyProtectConfigurator() {
        return SomfyProtectConfigurator.getInstance();
    }

    @Nullable
    public SomfyThermostatConfigurator getDefaultSomfyThermostatConfigurator() {
        return SomfyThermostatConfigurator.getInstance();
    }

    private boolean processDeleteDevice(@NonNull byte[] content, Map<String, String> headers) {
        return parseDeleteDevice(new ByteArrayInputStream(content), headers);
    }

    public void deleteDevice(String deviceId) {
        // For example, if startDeleteDevice returns 7 for device "abc", the map gains 7 → "abc"
        // and mDeleteDeviceId becomes 7.
        mDeleteDeviceId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteDevice(deviceId);
        mDeleteRequests.put(mDeleteDeviceId, deviceId);

    }

    @Override
    public void onRequestComplete(int requestID, @NonNull byte[] content, String contentType, Map<String, String> headers) {

        // Any pending delete request id is matched, so completions for every started delete
        // are processed here.
        if (mDeleteRequests.indexOfKey(requestID) >= 0) {
            // The boolean result is discarded, so the entry is removed whatever parsing returns.
            processDeleteDevice(content, headers);
            mDeleteRequests.remove(requestID);
        }
    }

    @Override
    public void onRequestStarted(int requestId, String requestPath) {

    }

    @Override
    public void onRequestError(int errorRequestID, EPRequest.Error errorCode, int responseStatusCode, String responseMessage, byte[] content, Map<String, String> headers) {

    }

    public boolean parseDeleteDevice(InputStream stream, Map<String, String> headers) {
        // The stream and headers are not read; every completed delete counts as parsed.
        return true;
    }
}
