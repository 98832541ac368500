/*
 * Holds the current connection status between the device and the EPOS and tells registered
 * listeners when it changes. Status is pushed in through updateConnectivityStatus from the same
 * package or a subclass. A value that differs from the stored one is saved and sent to each
 * listener's didUpdateConnectivityStatus, while a repeated value does nothing. clear resets the
 * status to OK and drops all listeners.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;

import com.drarefen.epos.listeners.EPConnectivityManagerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The EPConnectivityManager is responsible to show the status of the connection between the device and the EPOS
 */
public class EPConnectivityManager implements EPOSManager {

    // ENUMS
    public enum ConnectivityManagerStatus {
        OK,
        LOW_CONNECTION,
        NO_CONNECTION
    }

    // STATIC VARIABLES
    private static EPConnectivityManager sInstance;

    // VARIABLES
    private ConnectivityManagerStatus mStatus;

    @NonNull
    private ConcurrentHashMap<EPConnectivityManagerListener, EPConnectivityManagerListener> mListeners = new ConcurrentHashMap<>();

    public EPConnectivityManager() {

    }

    public static EPConnectivityManager getInstance() {

        if (sInstance == null) {
            sInstance= new EPConnectivityManager();
        }

        return sInstance;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void clear() {

        mListeners.clear();

        mStatus = ConnectivityManagerStatus.OK;
    }

    /**
     * Returns null until clear or updateConnectivityStatus sets a value, since the field has no
     * initial status.
     */
    public ConnectivityManagerStatus currentConnectivityStatus() {
        return mStatus;
    }

    public void registerListener(@NonNull EPConnectivityManagerListener listener) {
        if (!mListeners.containsKey(listener)) {
            mListeners.put(listener, listener);
        }
    }

    public void unregisterListener(@NonNull EPConnectivityManagerListener listener) {
        mListeners.remove(listener);
    }

    protected void updateConnectivityStatus(ConnectivityManagerStatus status) {

        // Comparing enum values suppresses repeats: OK followed by OK notifies nobody, while OK
        // followed by LOW_CONNECTION notifies once.
        if (mStatus != status) {

            mStatus = status;

            notifyListener();
        }
    }

    private void notifyListener() {
        // Listeners are copied first, so a listener that unregisters during its callback does not
        // change the loop.
        List<EPConnectivityManagerListener> listeners = new ArrayList<>(mListeners.values());

        for (EPConnectivityManagerListener listener : listeners) {
            listener.didUpdateConnectivityStatus(mStatus);
        }
    }
}
