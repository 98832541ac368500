/*
 * RTN callbacks for created device strings, for stop success or failure, and for a nullable error.
 */
package com.drarefen.epos.listeners

interface RTNConfiguratorListener : EPListener {
    fun onRTNDeviceCreated(devices: List<String?>)
    fun onRTNStopSuccess()
    fun onRTNStopFail(error: String?)
    fun onRTNError(error: String?)
}
