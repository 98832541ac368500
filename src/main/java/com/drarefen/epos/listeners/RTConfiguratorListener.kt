/*
 * Generic RT configurator callbacks typed by the RTGenericConfigurator subtype, so the
 * ready-to-associate callback receives the concrete configurator. The other callbacks pass a
 * nullable Device or a non-null error message.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.configurator.RTGenericConfigurator
import com.drarefen.epos.device.Device

interface RTConfiguratorListener<T : RTGenericConfigurator> : EPListener {
    fun onRTDeviceReadyToAssociate(configurator: T)
    fun onRTDeviceReadyToDelete(device: Device?)
    fun onRTDeviceCreated(device: Device?)
    fun onRTError(error: String)
}
