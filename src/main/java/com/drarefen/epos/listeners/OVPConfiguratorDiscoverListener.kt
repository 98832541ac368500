/*
 * Separate success and failure callbacks for device discovery and for sensor discovery, each
 * returning possibly-null device strings or a non-null message.
 */
package com.drarefen.epos.listeners

interface OVPConfiguratorDiscoverListener: EPListener {
    fun onOVPDiscoverSuccess(devices: List<String?>)
    fun onOVPDiscoverFail(error: String)
    fun onOVPDiscoverSensorSuccess(devices: List<String?>)
    fun onOVPDiscoverSensorFail(error: String)
}
