/*
 * Finds gateways on the local network by NSD (DNS-SD) browsing for the selected service type and
 * reports each resolved box to one Listener. startLocalDiscover starts browsing inside a
 * Completable that never completes, so its 10-second timeout works as the discovery deadline.
 * onServiceFound filters what is found and passes matches to resolveService, whose callback builds
 * LocalGateway values. The timeout, the discovery failure callbacks, onDiscoveryStopped and a
 * resolved named match all call clean(), which resets the disposable, the name filter, the found
 * list and the manager but not the listener.
 */
package fr.drarefen.boxconnection.manager

import android.annotation.TargetApi
import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log
import com.drarefen.epos.models.LocalGateway
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@TargetApi(16)
class LocalManager : NsdManager.DiscoveryListener {

    interface Listener {
        fun onLocalGatewayDiscovered(localGateway: LocalGateway)
        fun onLocalGatewayDiscoverError(errorCode: Int)
    }

    enum class ServiceType(val value: String) {
        HTTP("_http._tcp."),
        HTTPS("_https._tcp.")
    }

    companion object {
        private val TAG = LocalManager::class.java.simpleName
        private val BOX_SERVICE_NAME_REGXP = "\\d{4}-\\d{4}-\\d{4}".toRegex()

        /**
         * One lazily created instance, so every caller shares the same listener, filter and
         * discovery state.
         */
        val INSTANCE: LocalManager by lazy { LocalManager() }
    }

    private var discover : Disposable? = null
    private var listener : LocalManager.Listener? = null
    var serviceType : ServiceType = ServiceType.HTTPS
    private var serviceName = ""
    private var nsdManager : NsdManager? = null
    /**
     * Written by NSD callbacks and read by the main-thread timeout handler, hence a concurrent
     * list.
     */
    private val services = CopyOnWriteArrayList<NsdServiceInfo>()

    fun startLocalDiscover(context: Context, listener: Listener, serviceName : String = "") {
        this.listener = listener
        this.serviceName = serviceName
        // The create block never signals completion, so this subscription ends only through
        // timeout (onError) or disposal in clean().
        discover = Completable
            .create {
                // Skips starting a second browse while a manager and an active subscription both
                // exist.
                if (nsdManager == null || discover == null) {
                    nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager?
                    try {
                        nsdManager?.discoverServices(serviceType.value, NsdManager.PROTOCOL_DNS_SD, this)
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
            .timeout(10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { _ ->
                // Reached when discovery times out
                if (serviceName.isNotEmpty() || services.isEmpty()) {
                    // Reached when nothing matched, or when a name was given and the requested
                    // box was not resolved in time.
                    listener.onLocalGatewayDiscoverError(1001)
                }
                clean()
            }, onComplete = {})

    }

    /**
     * Disposing first cancels the pending timeout; stopServiceDiscovery can throw when this
     * listener is not registered, and the catch keeps clean() callable in that case.
     */
    fun clean() {
        discover?.dispose()
        discover = null
        serviceName = ""
        services.clear()
        try {
            nsdManager?.stopServiceDiscovery(this)
            nsdManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resolveService(service: NsdServiceInfo) {
        nsdManager?.resolveService(service, object : NsdManager.ResolveListener {
            override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                when(errorCode) {
                    NsdManager.FAILURE_ALREADY_ACTIVE -> {
                        Log.e(TAG, "FAILURE_ALREADY_ACTIVE")
                        // Retries immediately with no delay or retry limit while another resolve
                        // is still running.
                        resolveService(serviceInfo)
                    }
                    NsdManager.FAILURE_MAX_LIMIT -> Log.e(TAG, "FAILURE_MAX_LIMIT")
                    NsdManager.FAILURE_INTERNAL_ERROR -> Log.e(TAG, "FAILURE_INTERNAL_ERROR")
                }
            }

            override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                Log.e(TAG, "Resolve Succeeded. $serviceInfo")

                // Services resolved without a host are not reported.
                serviceInfo.host?.let {
                    val gateway = LocalGateway(serviceInfo.serviceName, serviceInfo.host.hostAddress, serviceInfo.port)
                    listener?.run {
                        // With no filter, every resolved box is reported and browsing continues.
                        // With a filter such as "1234-5678-9012", only the service with that name
                        // (case-insensitive) is reported. The listener is then dropped and
                        // discovery stopped.
                        if (serviceName.isEmpty())
                            this.onLocalGatewayDiscovered(gateway)
                        else if (serviceName.equals(service.serviceName, true)) {
                            this.onLocalGatewayDiscovered(gateway)
                            this@LocalManager.listener = null
                            clean()
                        }
                    }
                }
            }
        })
    }

    override fun onServiceFound(serviceInfo: NsdServiceInfo?) {
        Log.d(TAG, "NsdService: $serviceInfo")

        serviceInfo?.let {service ->
            if (service.serviceType != serviceType.value) {
                Log.d(TAG, "Unknown Service Type: ${service.serviceType}")
            } else {
                // The whole name must match: "1234-5678-9012" is accepted, "box-1234-5678-9012" is
                // ignored.
                if (BOX_SERVICE_NAME_REGXP.matches(service.serviceName)) {
                    Log.d(TAG, "Found box : ${service.serviceName}")
                    services.add(service)
                    resolveService(service)
                }
            }
        }
    }

    /**
     * clean() keeps the listener, so it is still notified after the reset.
     */
    override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {
        clean()
        listener?.onLocalGatewayDiscoverError(errorCode)
    }

    override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
        clean()
        listener?.onLocalGatewayDiscoverError(errorCode)
    }

    override fun onDiscoveryStarted(serviceType: String?) {
        Log.d(TAG, "Service discovery started")
    }

    override fun onDiscoveryStopped(serviceType: String?) {
        clean()
    }

    override fun onServiceLost(serviceInfo: NsdServiceInfo?) {
        services.remove(serviceInfo)
    }
}
