/*
 * Reads the paired micro-module low-battery state by its state name, and tests whether the
 * controllable string mentions MicroModule, ignoring case.
 */
package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device

fun Device.getMicroModuleLowBatteryState(): String {
    return this.getValueForDeviceStateName(
        "io:PairedMicroModuleWithLowBatteryState",
    )
}

fun Device.isMicroModuleControllable(): Boolean {
    return this.controllable.contains("MicroModule", ignoreCase = true)
}
