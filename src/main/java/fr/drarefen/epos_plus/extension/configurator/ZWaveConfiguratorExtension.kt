/*
 * Wraps callback-based Z-Wave configurator calls in RxJava types, so starting inclusion, or
 * stopping inclusion or exclusion, on a gateway runs once per subscription and its listener
 * outcome becomes one stream event. Each listener reacts only to the mode it requested, and the
 * opposite mode's callbacks do nothing.
 */
package fr.drarefen.epos_plus.extension.configurator

import com.drarefen.epos.configurator.ZWaveConfigurator
import com.drarefen.epos.device.Device
import com.drarefen.epos.listeners.ZWaveConfiguratorListener
import com.drarefen.epos.listeners.ZWaveConfiguratorStopListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Gateway
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The gateway id and the timeout are passed to startInclusionMode in that order. The returned
 * Observable emits at most one list and then completes, or it fails.
 */
fun ZWaveConfigurator.startInclusionModeWithGatewayRx(timeout: Int, gateway: Gateway) : Observable<List<Device>> {
    return Observable.create { emitter ->
        startInclusionMode(gateway.gateWayId,timeout,object : ZWaveConfiguratorListener {
            override fun onFinishInclusionMode(list_devices: List<String?>) {
                // Each reported URL is looked up in the DeviceManager singleton, and URLs with no
                // known device are dropped, so three URLs with one unknown yield a list of two.
                val devices = arrayListOf<Device>().apply {
                    list_devices.forEach { url ->
                        val device : Device? = DeviceManager.getInstance().getDeviceByUrl(url)
                        if (device != null) {
                            add(device)
                        }
                    }
                }
                emitter.onNext(devices)
                emitter.onComplete()
            }

            override fun onFailedInclusionMode(error: String) {
                // The isDisposed check keeps a failure that arrives after the subscriber has gone
                // from reaching RxJava's global error handler. The message gets a "ZWave: "
                // prefix.
                if (!emitter.isDisposed) {
                    emitter.onError(Throwable("ZWave: $error"))
                }
            }

            override fun onFinishExclusionMode(list_devices: List<String?>) {
                // not implemented
            }

            override fun onFailedExclusionMode(error: String) {
                // not implemented
            }
        })
    }
}

/**
 * A successful stop request completes the Completable, and a failure passes the listener's text on
 * unchanged as the error message.
 */
fun ZWaveConfigurator.stopInclusionModeWithGatewayRx(gateway: Gateway) : Completable {
    return Completable.create { emitter ->
        this@stopInclusionModeWithGatewayRx.stopInclusionMode(
            gateway.gateWayId,
            object : ZWaveConfiguratorStopListener {
                override fun onInclusionStopSuccess() {
                    emitter.onComplete()
                }

                override fun onInclusionStopFailed(failure: String) {
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable(failure))
                    }
                }

                override fun onExclusionStopSuccess() {
                    // not implemented
                }

                override fun onExclusionStopFailed(failure: String) {
                    // not implemented
                }
            }
        )
    }
}

/**
 * Works like the inclusion stop, except that only the exclusion callbacks drive the emitter, with
 * the same disposed check before onError.
 */
fun ZWaveConfigurator.stopExclusionModeWithGatewayRx(gateway: Gateway) : Completable {
    return Completable.create { emitter ->
        this@stopExclusionModeWithGatewayRx.stopExclusionMode(gateway.gateWayId, object : ZWaveConfiguratorStopListener {
            override fun onExclusionStopSuccess() {
                emitter.onComplete()
            }

            override fun onExclusionStopFailed(failure: String) {
                if (!emitter.isDisposed) {
                    emitter.onError(Throwable(failure))
                }
            }

            override fun onInclusionStopFailed(failure: String) {
                // not implemented
            }

            override fun onInclusionStopSuccess() {
                // not implemented
            }
        })
    }
}
