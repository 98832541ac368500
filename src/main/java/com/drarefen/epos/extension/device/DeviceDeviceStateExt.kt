package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.DeviceState

/**
 * The first name match wins, ignoring case; null when nothing matches.
 */
fun Device.findDeviceState(deviceStateName: String): DeviceState? {
    // Search a copy so the device's list may change meanwhile
    return ArrayList(this.deviceStates).firstOrNull { param ->
        param.name.equals(deviceStateName, ignoreCase = true)
    }
}

fun Device.findDeviceStateValue(deviceStateName: String): String {
    // An absent state gives an empty string rather than null.
    return findDeviceState(deviceStateName)?.value ?: ""
}
