package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPBFTGateway

/**
 * Listener interface for handling callbacks when using [BFTConfigurator].
 */
interface BFTConfiguratorGatewaysDiscoverListener : EPListener {

    /**
     * Called when the discovery process for Gateways fails.
     *
     * @param error The error message explaining the failure.
     */
    fun onGatewaysDiscoverFail(error: String?)

    /**
     * Called when the discovery process for Gateways succeeds.
     *
     * @param gateways A list of [EPBFTGateway] instances representing the discovered Gateways.
     */
    fun onGatewaysDiscoverSuccess(gateways: List<EPBFTGateway>?)

}
