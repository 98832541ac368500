package fr.drarefen.epos_plus.extension.configurator

import com.drarefen.epos.configurator.IOConfigurator
import com.drarefen.epos.device.Device
import com.drarefen.epos.listeners.IOConfiguratorDiscoverListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Gateway
import io.reactivex.Observable

/**
 * Start IO discover on gateway [gateway].
 *
 * Will emit a [List] of [Device] on onNext, then complete.
 *
 * @param gateway epos gateway.
 *
 * @throws [Throwable] if the discover fails or a server error is returned
 */
fun IOConfigurator.startIODiscoverRx(gateway: Gateway): Observable<List<Device>> =
    Observable.create { emitter ->
        startIODiscover(
            gateway.gateWayId,
            object : IOConfiguratorDiscoverListener {
                override fun onIODiscoverSuccess(deviceUrls: List<String?>) {
                    val devices = mutableListOf<Device>()
                    // Unknown URLs are skipped, so the list can be shorter than deviceUrls or
                    // empty.
                    deviceUrls.forEach {
                        val device = DeviceManager
                            .getInstance()
                            .getDeviceByUrl(it)
                        if (device != null)
                            devices += device
                    }
                    emitter.onNext(devices)
                    emitter.onComplete()
                }

                // Server and local failures both become "IO: " plus the given text, so subscribers
                // can only tell them apart by message.
                override fun onIODiscoverServerError(error: String) {
                    if (!emitter.isDisposed)
                        emitter.onError(Throwable("IO: $error"))
                }

                override fun onIODiscoverFail(error: String) {
                    if (!emitter.isDisposed)
                        emitter.onError(Throwable("IO: $error"))
                }
            }
        )
    }
