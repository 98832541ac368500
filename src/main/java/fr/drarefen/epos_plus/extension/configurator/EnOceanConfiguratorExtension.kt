package fr.drarefen.epos_plus.extension.configurator

import com.drarefen.epos.configurator.EnoceanConfigurator
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.overkiz.EnOceanTransceiver
import com.drarefen.epos.listeners.EnoceanConfiguratorListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Gateway
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Start enocean "learn" with a [timeout].
 *
 * Will emit all paired devices known to the [DeviceManager] on onNext, then complete.
 *
 * @param timeout, the scan is stopped when the timeout is ended.
 * @param transceiver,  enocean Transceiver method used for pairing process.
 * @param actionName, action name used for pairing process.
 *
 * @throws [Throwable] either `EnOcean: timeout` if the timeout is ended,
 *                   or `EnOcean: failed` if the call to epos fails.
 */
fun EnoceanConfigurator.startLearnWithTimeOutRx(
    timeout: Int,
    transceiver: EnOceanTransceiver,
    actionName: String,
): Observable<List<Device>> =
    Observable.create { emitter ->
        startLearnWithTimeOut(
            timeout,
            transceiver,
            actionName,
            object : EnoceanConfiguratorListener {
                // Runs once with every URL reported as paired, emits a single list and ends the
                // stream.
                override fun onEnoceanStartLearnSuccess(deviceUrls: List<String>) {
                    val devices = mutableListOf<Device>()
                    // URLs the DeviceManager does not know are dropped, so three URLs with one
                    // unknown give a list of two, and an empty list is emitted rather than an
                    // error.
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

                override fun onEnoceanStartLearnFail() {
                    // Without this check an error raised after disposal would be routed to
                    // RxJavaPlugins as undeliverable.
                    if (!emitter.isDisposed)
                        emitter.onError(Throwable("EnOcean: failed"))
                }

                // Stop callbacks belong to stopLearn; the listener interface requires them but
                // they never end this stream.
                override fun onEnoceanStopLearnSuccess() {
                    // noop
                }

                override fun onEnoceanStopLearnFail() {
                    // noop
                }

                override fun onEnoceanLearnTimeOut() {
                    if (!emitter.isDisposed)
                        emitter.onError(Throwable("EnOcean: timeout"))
                }
            },
        )
    }

/**
 * Stop enocean "learn" on gateway [gateway].
 *
 * @throws [Throwable] `stop failed` if stopping the learn fails
 */
fun EnoceanConfigurator.stopLearn(gateway: Gateway): Completable =
    Completable.create { emitter ->
        stopLearn(
            gateway.gateWayId,
            object : EnoceanConfiguratorListener {
                // Start and timeout callbacks belong to the learn itself, so they neither complete
                // nor fail this stop request.
                override fun onEnoceanStartLearnSuccess(deviceUrls: List<String>) {
                    // noop
                }

                override fun onEnoceanStartLearnFail() {
                    // noop
                }

                override fun onEnoceanStopLearnSuccess() {
                    emitter.onComplete()
                }

                override fun onEnoceanStopLearnFail() {
                    if (!emitter.isDisposed)
                        emitter.onError(Throwable("stop failed"))
                }

                override fun onEnoceanLearnTimeOut() {
                    // noop
                }
            },
        )
    }
