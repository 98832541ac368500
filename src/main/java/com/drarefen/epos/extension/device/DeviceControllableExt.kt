/*
 * Checks, ignoring case, whether a device's controllable string contains the word Platinum or
 * MicroModule.
 */
package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device

fun Device.isControllablePlatinum(): Boolean {
    return this.controllable.contains("Platinum", ignoreCase = true)
}

fun Device.isControllableMicroModule(): Boolean {
    return this.controllable.contains("MicroModule", ignoreCase = true)
}
