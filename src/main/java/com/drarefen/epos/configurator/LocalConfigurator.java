/*
 * Finds gateways on the local network with Android's network service discovery (NsdManager,
 * DNS-SD). It keeps only services whose type equals the selected type and whose name matches the
 * box pattern. startLocalDiscover resets state, starts discovery with one shared DiscoveryListener
 * and arms a 10-second timeout. Each matching service is added to mServices and resolved, and the
 * resolved host and port reach the listener as a LocalGateway. When a name was requested, only
 * that gateway is reported, then the listener is dropped and discovery stopped.
 * isDiscoverInProgress and mDiscoveryListener are the shared state that the start and stop paths
 * change under mDiscoveryLock.
 */
package com.drarefen.epos.configurator;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.LocalGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(16)
public class LocalConfigurator {

    private static final String TAG = "LocalConfigurator";
    /**
     * Delay in milliseconds: 10000 ms is 10 seconds before the timeout runnable checks what was
     * found.
     */
    private static final int DISCOVER_TIME_OUT_DELAY = 10000;

    /**
     * Sent only by the timeout; discovery failures pass NsdManager's own error codes through
     * unchanged.
     */
    public static final int ERROR_GATEWAY_NOT_DISCOVERED = 1001;

    private static LocalConfigurator sInstance;

    public interface LocalConfiguratorListener {
        void onLocalGatewayDiscovered(LocalGateway gateway);

        void onLocalGatewayDiscoverError(int errorCode);
    }

    public enum ServiceType {
        HTTP("_http._tcp."),
        HTTPS("_https._tcp.");

        private String value;

        ServiceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static LocalConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new LocalConfigurator();
        }
        return sInstance;
    }

    /**
     * Used both to start discovery and to filter services in onServiceFound; it defaults to HTTPS,
     * "_https._tcp.".
     */
    private String SERVICE_TYPE = ServiceType.HTTPS.getValue();

    /**
     * Names must match in full through String.matches: "1234-5678-9012" is kept, "box-1234" is
     * not.
     */
    private final String BOX_SERVICE_NAME_REGXP = "\\d{4}-\\d{4}-\\d{4}";

    @Nullable
    private NsdManager.DiscoveryListener mDiscoveryListener;
    @Nullable
    private LocalConfiguratorListener mListener;
    @Nullable
    private NsdManager mNsdManager;
    @NonNull
    private List<NsdServiceInfo> mServices = new CopyOnWriteArrayList<>();

    /**
     * Set after discoverServices succeeds and cleared by onDiscoveryStopped, by the failure
     * callbacks or by the timeout; stopDiscovery does nothing while it is false.
     */
    private boolean isDiscoverInProgress = false;
    private final Object mDiscoveryLock = new Object();
    @Nullable
    private String mServiceNameRequested;
    @Nullable
    private Handler mTimeoutHandler;

    /**
     * The onServiceFound filter reads the type at each callback, but a new discovery uses it only
     * at the next startLocalDiscover.
     */
    public void setServiceType(@NonNull ServiceType serviceType) {
        SERVICE_TYPE = serviceType.getValue();
    }

    /**
     * With no name requested, every gateway that resolves is reported, and discovery runs until it
     * is stopped or the timeout finds nothing.
     */
    public void startLocalDiscover(@NonNull Context context,
                                   LocalConfiguratorListener listener) {
        startLocalDiscover(context, null, listener);
    }

    /**
     * Drops callbacks only; discovery keeps running.
     */
    public void unregisterListener() {
        mListener = null;
    }

    public void startLocalDiscover(@NonNull Context context,
                                   String serviceName,
                                   LocalConfiguratorListener listener) {
        mListener = listener;
        mServiceNameRequested = serviceName;

        // When a discovery is marked running, stopDiscovery nulls mDiscoveryListener, so the check
        // below builds a new listener and starts over.
        stopDiscovery();
        mServices.clear();

        synchronized (mDiscoveryLock) {
            if (mNsdManager == null || !this.isDiscoverInProgress || mDiscoveryListener == null) {
                initializeDiscoveryListener();

                mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
                try {
                    // discoverServices throws IllegalArgumentException, for example when the
                    // listener is already in use; the flag then stays false, but the timeout below
                    // is still armed.
                    mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
                    this.isDiscoverInProgress = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // Report an error if nothing (or not the requested gateway) was found before the timeout
            if (mTimeoutHandler != null) {
                // Cancels the timeout of an earlier call, so only the latest one fires.
                mTimeoutHandler.removeCallbacksAndMessages(null);
            }
            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one, such as the main thread.
            final Handler handler = new Handler();
            mTimeoutHandler = handler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: requested "1234-5678-9012" but only "1111-2222-3333" found gives
                    // the error; with no request, the error fires only when the list is empty. If
                    // a match exists, nothing happens and discovery keeps running.
                    if ((mServiceNameRequested != null && !containsService(mServiceNameRequested))
                            || mServices.isEmpty()) {
                        if (mListener != null) {
                            mListener.onLocalGatewayDiscoverError(ERROR_GATEWAY_NOT_DISCOVERED);
                        }
                        isDiscoverInProgress = false;
                        LocalConfigurator.this.clean();
                    }
                }
            }, DISCOVER_TIME_OUT_DELAY);
        }
    }

    /**
     * Compares case-insensitively against found services, whether or not they have resolved.
     */
    private boolean containsService(String serviceName) {
        if (serviceName == null) {
            return false;
        }

        for (NsdServiceInfo service : mServices) {
            if (service.getServiceName().equalsIgnoreCase(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDiscoverInProgress() {
        return this.isDiscoverInProgress;
    }

    /**
     * The flag is not cleared here; onDiscoveryStopped clears it later.
     */
    public void stopDiscovery() {
        if (!this.isDiscoverInProgress) {
            return;
        }

        synchronized(mDiscoveryLock) {
            if (mDiscoveryListener != null) {
                try {
                    mNsdManager.stopServiceDiscovery(mDiscoveryListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nulled so the next startLocalDiscover creates a fresh listener.
                mDiscoveryListener = null;
            } else {
                Log.w(TAG, "StopDiscovery called while no discovery is in progress.");
            }
        }
    }

    @NonNull
    public List<NsdServiceInfo> getDiscoveredServices() {
        // Returns the internal list itself, which changes as services are found or lost and is
        // emptied by clean or a new start.
        return mServices;
    }

    /**
     * Builds a listener only when none exists, so one that was never nulled is reused.
     */
    private void initializeDiscoveryListener() {
        if (mDiscoveryListener == null) {
            mDiscoveryListener = new NsdManager.DiscoveryListener() {

                @Override
                public void onDiscoveryStarted(String regType) {
                    Log.d(TAG, "Service discovery started");
                }

                @Override
                public void onServiceFound(@NonNull NsdServiceInfo service) {

                    Log.d("NsdService", "" + service);
                    // Exact comparison, trailing dot included.
                    if (!service.getServiceType().equals(SERVICE_TYPE)) {
                        Log.d(TAG, "Unknown Service Type: " + service.getServiceType());
                    } else if (service.getServiceName().matches(BOX_SERVICE_NAME_REGXP)) {
                        Log.d(TAG, "Found box : " + service.getServiceName());
                        // Added before resolving, so the timeout counts this service even if
                        // resolution fails.
                        mServices.add(service);
                        resolveService(service);
                    }
                }

                @Override
                public void onServiceLost(NsdServiceInfo service) {
                    // Iterates a snapshot, and every entry with the same name, compared
                    // case-sensitively, is removed.
                    if (mServices != null) {
                        for (NsdServiceInfo found : mServices) {
                            if (found.getServiceName().equals(service.getServiceName())) {
                                mServices.remove(found);
                            }
                        }
                    }
                }

                @Override
                public void onDiscoveryStopped(String serviceType) {
                    Log.i(TAG, "Discovery stopped: " + serviceType);
                    LocalConfigurator.this.isDiscoverInProgress = false;
                }

                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    // In both failure callbacks the flag is cleared and the NsdManager error code
                    // is forwarded to the listener.
                    stopDiscovery();
                    LocalConfigurator.this.isDiscoverInProgress = false;
                    if (mListener != null) {
                        mListener.onLocalGatewayDiscoverError(errorCode);
                    }
                }

                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    stopDiscovery();
                    LocalConfigurator.this.isDiscoverInProgress = false;
                    if (mListener != null) {
                        mListener.onLocalGatewayDiscoverError(errorCode);
                    }
                }
            };
        }
    }

    private void resolveService(@NonNull final NsdServiceInfo service) {
        mNsdManager.resolveService(service, new android.net.nsd.NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(@NonNull NsdServiceInfo serviceInfo, int errorCode) {
                // Code 0 is treated as an internal error and only logged. FAILURE_ALREADY_ACTIVE
                // retries at once by resolving again. FAILURE_MAX_LIMIT is only logged, so that
                // service stays listed but is never reported. Other codes are ignored.
                if (errorCode != 0) {
                    switch (errorCode) {
                        case NsdManager.FAILURE_ALREADY_ACTIVE:
                            Log.e(TAG, "FAILURE_ALREADY_ACTIVE");
                            resolveService(serviceInfo);
                            break;
                        case NsdManager.FAILURE_MAX_LIMIT:
                            Log.e(TAG, "FAILURE_MAX_LIMIT");
                            break;
                    }
                } else {
                    Log.e(TAG, "FAILURE_INTERNAL_ERROR");
                }
            }

            @Override
            public void onServiceResolved(@NonNull NsdServiceInfo serviceInfo) {
                Log.e(TAG, "Resolve Succeeded. " + serviceInfo);
                // Without a host there is no address, so nothing is reported.
                if (serviceInfo.getHost() != null) {
                    LocalGateway gateway = new LocalGateway(serviceInfo.getServiceName(), serviceInfo.getHost().getHostAddress(),
                            serviceInfo.getPort());
                    if (mListener != null) {
                        // Without a request, each resolved gateway is reported. With one, the name
                        // of the found service is matched case-insensitively. After the single
                        // report the listener is nulled, so later resolutions are silent, and
                        // discovery is stopped.
                        if (mServiceNameRequested == null) {
                            mListener.onLocalGatewayDiscovered(gateway);
                        } else if (mServiceNameRequested.equalsIgnoreCase(service.getServiceName())) {
                            mListener.onLocalGatewayDiscovered(gateway);
                            mListener = null;
                            stopDiscovery();
                        }
                    }
                }
            }
        });
    }

    /**
     * Run by the timeout; unlike stopDiscovery it neither checks the flag nor nulls
     * mDiscoveryListener, and any exception from stopServiceDiscovery is printed and ignored.
     */
    public void clean() {
        mServiceNameRequested = null;
        mServices.clear();

        try {
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
