/*
 * Has the same four callback shapes as RTConfiguratorListener, but fixed to RTDConfigurator: ready
 * to associate, a nullable Device when ready to delete or created, and a non-null error.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.configurator.RTDConfigurator
import com.drarefen.epos.device.Device

interface RTDConfiguratorListener : EPListener {
    fun onRTDDeviceReadyToAssociate(configurator: RTDConfigurator)
    fun onRTDDeviceReadyToDelete(device: Device?)
    fun onRTDDeviceCreated(device: Device?)
    fun onRTDError(error: String)
}
