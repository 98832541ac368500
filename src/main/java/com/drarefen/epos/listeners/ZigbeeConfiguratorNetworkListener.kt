/*
 * Has the same shape as ZigbeeConfiguratorDiscoverListener, but tags each gateway result with a
 * ZigbeeConfigurator.ZigbeeNetworkEvent, so the implementer can tell which network event a
 * completion or failure belongs to. Configurator-level errors carry only a nullable EPError, with
 * no event type or gateway id.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.configurator.ZigbeeConfigurator
import com.drarefen.epos.models.EPError

interface ZigbeeConfiguratorNetworkListener : EPListener {
    fun onZigbeeNetworkConfiguratorError(error: EPError?)
    fun onZigbeeNetworkCompletedEvent(eventType: ZigbeeConfigurator.ZigbeeNetworkEvent, gatewayId: String?, deviceUrls: List<String>)
    fun onZigbeeNetworkFailedEvent(eventType: ZigbeeConfigurator.ZigbeeNetworkEvent, gatewayId: String?, error: EPError?)
}
