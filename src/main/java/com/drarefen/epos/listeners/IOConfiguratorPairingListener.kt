/*
 * Paired success and failure callbacks for four steps: sending the system key, discovering
 * actuators, propagating the transfer key and reverting to a key. Each failure carries a non-null
 * message, and only actuator discovery returns data, as possibly-null device strings.
 */
package com.drarefen.epos.listeners

interface IOConfiguratorPairingListener : EPListener {
    fun onSendSystemKeyError(error: String)
    fun onSendSystemKeySuccess()
    fun onDiscoverActuactorsFail(error: String)
    fun onDiscoverActuactorsSuccess(devices: List<String?>)
    fun onPropagateTransferKeyFail(error: String)
    fun onPropagateTransferKeySuccess()
    fun onRevertToKeyError(error: String)
    fun onRevertToKeySuccess()
}
