package fr.drarefen.boxconnection.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import fr.drarefen.boxconnection.BoxConnection
import fr.drarefen.boxconnection.BoxError
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import java.util.concurrent.TimeUnit

/**
 * Joins a Wi-Fi network by its SSID and password (WPA2, or an open network when the password is
 * empty). From Android 10 the system is asked for that network through a Wi-Fi specifier and the
 * process is bound to it; before, the network is saved through WifiManager and enabled.
 */
class WifiConnectionManager {

    companion object {
        private const val TIMEOUT_MS = 30000

        val INSTANCE: WifiConnectionManager by lazy { WifiConnectionManager() }
    }

    /**
     * The request of the last joined network. It stays registered, since releasing it drops that
     * network; the next join releases it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Fails with CANNOT_ENABLE_WIFI when Wi-Fi is off and cannot be switched on (apps may no longer
     * do it from Android 10), with CANNOT_CONNECT_TO_WIFI when the network is not joined in time.
     */
    fun connectToWifi(context: Context, ssid: String, password: String): Completable {
        val appContext = context.applicationContext
        return Completable.create { emitter ->
            val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            if (!wifiManager.isWifiEnabled && !wifiManager.setWifiEnabled(true)) {
                emitter.onError(BoxError(BoxConnection.Error.CANNOT_ENABLE_WIFI))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestNetwork(appContext, ssid, password, emitter)
            } else {
                enableNetwork(appContext, wifiManager, ssid, password, emitter)
            }
        }.timeout(TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS, Completable.error(BoxError(BoxConnection.Error.CANNOT_CONNECT_TO_WIFI)))
    }

    private fun requestNetwork(context: Context, ssid: String, password: String, emitter: CompletableEmitter) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val specifier = WifiNetworkSpecifier.Builder().setSsid(ssid).apply {
            if (password.isNotEmpty()) setWpa2Passphrase(password)
        }.build()
        // A box's own access point gives no internet access.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivityManager.bindProcessToNetwork(network)
                emitter.onComplete()
            }

            // Called when the user declines the network or it is not found before the timeout.
            override fun onUnavailable() {
                emitter.onError(BoxError(BoxConnection.Error.CANNOT_CONNECT_TO_WIFI))
            }
        }
        networkCallback = callback
        connectivityManager.requestNetwork(request, callback, TIMEOUT_MS)
    }

    /**
     * Saves and enables the network, then waits for the system to report it connected.
     */
    @Suppress("DEPRECATION")
    private fun enableNetwork(context: Context, wifiManager: WifiManager, ssid: String, password: String, emitter: CompletableEmitter) {
        val configuration = WifiConfiguration().apply {
            SSID = "\"$ssid\""
            if (password.isEmpty()) allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            else preSharedKey = "\"$password\""
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                if (info?.isConnected == true && wifiManager.connectionInfo?.ssid == configuration.SSID) emitter.onComplete()
            }
        }
        context.registerReceiver(receiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        emitter.setCancellable { context.unregisterReceiver(receiver) }
        val networkId = wifiManager.addNetwork(configuration)
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true))
            emitter.onError(BoxError(BoxConnection.Error.CANNOT_CONNECT_TO_WIFI))
    }
}
