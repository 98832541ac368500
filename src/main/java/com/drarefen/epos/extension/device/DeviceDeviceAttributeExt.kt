package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.DeviceAttribute

/**
 * The first name match wins, ignoring case; null when nothing matches.
 */
fun Device.findAttribute(attributeName: String): DeviceAttribute? {
    // Search a copy so the device's list may change meanwhile
    return ArrayList(this.deviceAttributes).firstOrNull { param ->
        param.name.equals(attributeName, ignoreCase = true)
    }
}

fun Device.findAttributeValue(attributeName: String): String {
    // An absent attribute gives an empty string rather than null.
    return findAttribute(attributeName)?.value ?: ""
}
