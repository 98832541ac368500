/*
 * Callbacks for gateway events and for a failed gateway synchronization.
 */
package com.drarefen.epos.listeners

interface GatewayManagerListener : EPListener {
    fun onGatewayEvent()
    fun onGatewaySyncFailedEvent()
}
