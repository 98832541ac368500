/*
 * Separates a configurator-level error, carrying a nullable EPError, from per-gateway discovery
 * results. Those results carry a nullable gateway id and either device URLs or an error.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError

interface ZigbeeConfiguratorDiscoverListener : EPListener {
    fun onZigbeeDiscoverConfiguratorError(error: EPError?)
    fun onZigbeeDiscoverCompletedEvent(gatewayId: String?, deviceUrls: List<String>)
    fun onZigbeeDiscoverFailedEvent(gatewayId: String?, error: EPError?)
}
