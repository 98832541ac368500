package fr.drarefen.epos_plus.extension.configurator

import com.drarefen.epos.configurator.ZigbeeConfigurator
import com.drarefen.epos.listeners.ZigbeeConfiguratorDiscoverListener
import com.drarefen.epos.listeners.ZigbeeConfiguratorNetworkListener
import com.drarefen.epos.models.EPError
import io.reactivex.Single

/**
 * Create a new Zigbee network on gateway [gatewayId], set [force] to true to overwrite
 * if there is already a Zigbee network on the gateway.
 *
 * Will complete on onSuccess with a [List] of device URLs.
 *
 * @throws [Throwable] if the request fails or [EPError] is returned
 */
fun ZigbeeConfigurator.createZigbeeNetworkOnGatewayRx(
    gatewayId: String,
    force: Boolean,
): Single<List<String>> =
    Single.create { emitter ->
        createZigbeeNetworkOnGateway(
            gatewayId,
            object : ZigbeeConfiguratorNetworkListener {
                override fun onZigbeeNetworkFailedEvent(
                    eventType: ZigbeeConfigurator.ZigbeeNetworkEvent,
                    gatewayId: String?,
                    error: EPError?
                ) {
                    // A null error gives a Throwable whose message is null.
                    emitter.onError(Throwable(error?.errorString))
                }

                override fun onZigbeeNetworkConfiguratorError(error: EPError?) {
                    emitter.onError(Throwable(error?.errorString))
                }

                // The event type and gateway id are not used; only the device URLs reach the
                // subscriber.
                override fun onZigbeeNetworkCompletedEvent(
                    eventType: ZigbeeConfigurator.ZigbeeNetworkEvent,
                    gatewayId: String?,
                    deviceUrls: List<String>
                ) {
                    // URLs are passed on as strings, not resolved to devices through the
                    // DeviceManager.
                    emitter.onSuccess(deviceUrls)
                }
            },
            force
        )
    }

/**
 * Start zigbee discover on [gatewayId].
 *
 * Will complete on onSuccess with a [List] of device URLs.
 *
 * @param actionLabel, optional, empty by default.
 *
 * @throws [Throwable] if the request fails or [EPError] is returned
 */
fun ZigbeeConfigurator.pairDeviceWithGatewayRx(
    gatewayId: String,
    actionLabel: String = "",
): Single<List<String>> =
    Single.create { emitter ->
        pairDeviceWithGateway(
            gatewayId,
            actionLabel,
            object : ZigbeeConfiguratorDiscoverListener {
                override fun onZigbeeDiscoverCompletedEvent(
                    gatewayId: String?,
                    deviceUrls: List<String>
                ) {
                    // A Single takes one terminal signal, so the first of success or error ends
                    // the pairing stream.
                    emitter.onSuccess(
                        deviceUrls,
                    )
                }

                override fun onZigbeeDiscoverFailedEvent(
                    gatewayId: String?,
                    error: EPError?
                ) {
                    emitter.onError(Throwable(error?.errorString))
                }

                override fun onZigbeeDiscoverConfiguratorError(error: EPError?) {
                    emitter.onError(Throwable(error?.errorString))
                }
            },
        )
    }
