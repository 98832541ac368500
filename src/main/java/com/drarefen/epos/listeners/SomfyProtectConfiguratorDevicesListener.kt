/*
 * Single discovery completion callback with a success flag, a non-null device list and a nullable
 * error message.
 */
package com.drarefen.epos.listeners

interface SomfyProtectConfiguratorDevicesListener : EPListener {
    fun onSomfyProtectDevicesDiscoveryComplete(success: Boolean, devices: List<String>, error: String?)
}
