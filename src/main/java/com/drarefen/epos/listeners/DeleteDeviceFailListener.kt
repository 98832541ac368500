package com.drarefen.epos.listeners

/**
 * deviceUrl is nullable, so a failure may arrive without naming the device.
 */
interface DeleteDeviceFailListener : EPListener {
    /**
     * This method is called when an error occurred during the deletion of a device.
     *
     * This callback provides information about the [Device] that caused the failure.
     *
     * @param deviceUrl The URL of the [Device] that caused the error.
     */
    fun onDeleteDeviceFail(deviceUrl: String?)
}
