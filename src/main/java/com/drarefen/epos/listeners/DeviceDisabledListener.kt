package com.drarefen.epos.listeners

/**
 * Reported once per device; deviceUrl is never null here.
 */
interface DeviceDisabledListener : EPListener {
    /**
     * This method is called when a device is reported as disabled.
     *
     * @param deviceUrl The URL of the disabled [Device].
     */
    fun onDeviceDisabled(deviceUrl: String)
}
