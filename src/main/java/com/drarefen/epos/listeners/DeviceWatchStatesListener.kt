package com.drarefen.epos.listeners

/**
 * Interface for listening to device state changes.
 */
interface DeviceWatchStatesListener : EPListener {
    /**
     * This method is called when the watch for a given device is finished.
     *
     * @param deviceUrl The URL of a device with a watch that finished.
     */
    fun onDeviceWatchFinished(deviceUrl: String?)
}
