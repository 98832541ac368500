package com.drarefen.epos.listeners

import com.drarefen.epos.models.DeviceState

/**
 * onDeviceEvent groups several devices in one call, while the other callbacks concern a single
 * device. onDeviceStateChanged receives only the states that changed, not the full state list.
 */
interface DeviceManagerListener : EPListener {
    /**
     * This method is called when an event occurs on [Device]s.
     *
     * @param deviceUrls A list containing the URLs of the [Device]s concerned.
     */
    fun onDeviceEvent(deviceUrls: List<String>)

    /**
     * This method is called when a [Device] is created.
     *
     * @param deviceUrl The URL of the created [Device].
     */
    fun onDeviceCreated(deviceUrl: String)

    /**
     * This method is called when the state of a [Device] is changed.
     *
     * @param deviceUrl The URL of the [Device] whose states changed.
     * @param deviceStates A list containing the [DeviceState]s that have changed.
     */
    fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>)

    /**
     * This method is called when a [Device] is removed.
     *
     * @param deviceUrl The URL of the removed [Device].
     */
    fun onDeviceRemoved(deviceUrl: String)
}
