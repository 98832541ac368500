package com.drarefen.app.configurator;

import java.util.List;

/**
 * Base class to pair device from the mobile application
 */
public abstract class KizyConfigurator {
    /**
     * Event listener to notify when a device is created and associated to the gateway
     */
    public interface KizyConfiguratorListener {
        void pairingFinished(List<String> mDeviceUrlArray);
        void pairingFailed(String errorMessage);
        void pairingFailedServerError(String errorMessage);
    }


    /**
     * Only one listener is held. Registering a second one replaces the first, and unregistering
     * clears it for every caller.
     */
    private KizyConfiguratorListener m_listener = null;

    public final void registerListener(KizyConfiguratorListener listener) {
        m_listener = listener;
    }

    public final void unregisterListener() {
        m_listener = null;
    }

    /**
     * The notify methods drop the event when no listener is registered. Nothing is queued for a
     * later registration.
     */
    protected final void notifyFinishedListener(List<String> mDeviceUrlArray) {
        if (m_listener != null) {
            m_listener.pairingFinished(mDeviceUrlArray);
        }
    }

    protected final void notifyFailedListener(String errorMessage) {
        if (m_listener != null) {
            m_listener.pairingFailed(errorMessage);
        }
    }

    /**
     * Server errors go to their own callback, kept apart from ordinary pairing failures.
     */
    protected final void notifyPairingServerError(String errorMessage) {
        if (m_listener != null) {
            m_listener.pairingFailedServerError(errorMessage);
        }
    }

    /**
     * Launch the pairing
     * @param gatewayUrl, the gateway where to pair the device
     */
    public abstract void startPairing(String gatewayUrl);

    public abstract int getImageDevice();

    public abstract int getInstructionString();
}
